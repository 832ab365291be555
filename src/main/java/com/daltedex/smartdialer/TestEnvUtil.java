package com.daltedex.smartdialer;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether the pre-release server domain is chosen (the debug page's switch).
 */
public class TestEnvUtil {

    private static final String KEY_TEST_ENV = "test_env";

    public static boolean isTestEnv() {
        return PrefUtil.getKeyBoolean(KEY_TEST_ENV, false);
    }

    public static void setTestEnv(boolean testEnv) {
        PrefUtil.setKey(KEY_TEST_ENV, testEnv);
    }
}
