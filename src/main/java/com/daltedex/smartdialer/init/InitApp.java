package com.daltedex.smartdialer.init;

/**
 * Start-up values of the app.
 */
public class InitApp {
    private static final int DEFAULT_BEAN_AMOUNT = 3000;

    /** The beans a new user gets for logging in. */
    public static int defaultBeanAmount() {
        return DEFAULT_BEAN_AMOUNT;
    }
}
