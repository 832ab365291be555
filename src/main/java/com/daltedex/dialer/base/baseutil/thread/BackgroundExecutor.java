package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler that requests are subscribed on, off the main thread.
 */
public class BackgroundExecutor {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
