package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The QA switches that the debug page shows and flips.
 */
public class DaltedexUtils {

    public static final String KEY_QA_DEBUG = "qa_debug";
    public static final String KEY_ENCRYPT_SDK = "encrypt_sdk_open";
    public static final String KEY_LOG_BBASE = "log_bbase";
    public static final String KEY_LOG_MEDIATION = "log_mediation";
    public static final String KEY_LOG_USAGE = "log_usage";

    public static boolean isQaDebug() {
        return PrefUtil.getKeyBoolean(KEY_QA_DEBUG, false);
    }

    /** A debuggable build, or one that QA switched to debug. */
    public static boolean isQaOrDev() {
        return BaseUtil.isDebugMode() || isQaDebug();
    }

    public static boolean encryptSdkOpen() {
        return PrefUtil.getKeyBoolean(KEY_ENCRYPT_SDK, true);
    }

    public static boolean logBBase() {
        return PrefUtil.getKeyBoolean(KEY_LOG_BBASE, false);
    }

    public static boolean logMediation() {
        return PrefUtil.getKeyBoolean(KEY_LOG_MEDIATION, false);
    }

    public static boolean logUsage() {
        return PrefUtil.getKeyBoolean(KEY_LOG_USAGE, false);
    }

    /** Flips the switch stored under key (unset reads as def) and returns its new state. */
    public static boolean toggle(String key, boolean def) {
        boolean on = !PrefUtil.getKeyBoolean(key, def);
        PrefUtil.setKey(key, on);
        return on;
    }
}
