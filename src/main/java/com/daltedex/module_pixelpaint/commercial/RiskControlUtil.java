package com.daltedex.module_pixelpaint.commercial;

import com.daltedex.dialer.base.pref.PrefUtil;

/** Risk control: an ad unit whose setting "risk_close_naga_icon_<tu>" is on shows no ad. */
public class RiskControlUtil {
    public static boolean closeNagaIcon(int tu) {
        return PrefUtil.getKeyBoolean("risk_close_naga_icon_" + tu, false);
    }
}
