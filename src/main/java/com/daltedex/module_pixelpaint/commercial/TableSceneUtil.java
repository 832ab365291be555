package com.daltedex.module_pixelpaint.commercial;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.common.CacheTuUtilNew;
import com.game.idiomhero.util.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "table" ad shown when a page opens: the best cached full-screen or info-flow ad, at most
 * MAX_SHOWS_A_DAY times a day.
 */
public class TableSceneUtil {
    public static final int MAX_SHOWS_A_DAY = 3;
    private static final List<Integer> TABLE_TUS = Arrays.asList(870140, 877025);

    public static boolean canShowTable() {
        return showsToday() < MAX_SHOWS_A_DAY;
    }

    /** The cached table ad unit with the highest eCPM, or 0 when none is cached. */
    public static int getHighestTableSceneTu(String scene) {
        List<Integer> tus = new ArrayList<>(TABLE_TUS);
        tus.addAll(CacheTuUtilNew.getStreamCacheTuList());
        tus.addAll(CacheTuUtilNew.getLowStreamCacheTuList());
        return bbase.carrack().getHighestEcpmMaterialSpace(tus);
    }

    public static void setTableShow(int tu) {
        int shows = showsToday() + 1;
        PrefUtil.setKey("table_show_day", TimeFormat.today());
        PrefUtil.setKey("table_show_count", shows);
    }

    private static int showsToday() {
        return TimeFormat.today().equals(PrefUtil.getKeyString("table_show_day", "")) ? PrefUtil.getKeyInt("table_show_count", 0) : 0;
    }
}
