package com.daltedex.module_pixelpaint.common;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TuUtil {
    /** The ad units of the list that have no material cached, in order. */
    public static List<Integer> getNoCacheTuList(List<Integer> tus) {
        List<Integer> noCache = new ArrayList<>();
        for (int tu : tus) {
            if (bbase.carrack().getHighestEcpmMaterialSpace(Collections.singletonList(tu)) <= 0) {
                noCache.add(tu);
            }
        }
        return noCache;
    }
}
