/*
 * Keeps seven reward-ad tus cached by having a CacheRewardAdPresenterNew for each request an ad
 * immediately and then every 25 minutes. Each start method owns one static presenter and one
 * CompositeSubscription. It clears any timer running in that composite, creates the presenter on
 * first call, then subscribes a fresh Observable.interval whose ticks run on the Android main
 * thread. Because all state is static, it is shared by every caller and lives as long as the
 * class. The methods are independent of each other: calling one again restarts only its own timer.
 */
package com.daltedex.module_pixelpaint.common;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.CacheRewardAdPresenterNew;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every start method follows the same pattern and differs only in its tu and its own pair of
 * static fields.
 */
@Deprecated
public class CacheTuUtil {
    private static final String TAG = "CacheTuUtil";
    /**
     * 25 × 60 × 1000 = 1,500,000 ms, so requests after the first come 25 minutes apart; the first
     * fires with no delay.
     */
    private static final long INTERVAL = 25 * 60 * 1000;
    /**
     * One composite per tu, created on first start and kept; clear() unsubscribes its timers but
     * leaves it usable for the next add.
     */
    private static CompositeSubscription compositeSubscription115;
    private static CompositeSubscription compositeSubscription124;
    private static CompositeSubscription compositeSubscription125;
    private static CompositeSubscription compositeSubscription143;
    private static CompositeSubscription compositeSubscription144;
    private static CompositeSubscription compositeSubscription170;
    private static CompositeSubscription compositeSubscription171;
    /**
     * Each presenter is created once, with the context of the first call, and reused by every
     * later tick and restart; a later context is ignored.
     */
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter115;
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter124;
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter125;
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter143;
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter144;
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter170;
    private static CacheRewardAdPresenterNew cacheRewardAdPresenter171;

    /**
     * A null context returns before anything changes, so a timer already running keeps running.
     */
    public static void startCacheTu115(Context context) {
        if (context == null) {
            return;
        }
        // Clearing first makes a repeat call restart the cycle instead of adding a second timer:
        // calls at minute 0 and minute 10 give requests at 0, 10, 35, 60 and so on.
        if (null != compositeSubscription115) compositeSubscription115.clear();
        if (null == cacheRewardAdPresenter115)
            cacheRewardAdPresenter115 = new CacheRewardAdPresenterNew(context, 877115);
        TLog.i(TAG, "startCacheTu - 877115");
        // interval(0, INTERVAL) emits 0, 1, 2 and on, the first right away; observeOn moves each
        // tick to the main thread before requestRewardAD runs.
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - 877115");
                        // The tick value is unused; every tick makes the same request with null
                        // extras.
                        cacheRewardAdPresenter115.requestRewardAD(null);
                    }
                });
        // Created after subscribing, on first use only; later calls reuse the composite cleared
        // above.
        if (null == compositeSubscription115)
            compositeSubscription115 = new CompositeSubscription();
        compositeSubscription115.add(subscription);
    }

    /**
     * Same steps as startCacheTu115, for tu 877124 with its own composite and presenter.
     */
    public static void startCacheTu124(Context context) {
        if (context == null) {
            return;
        }
        // Only this tu's timer is cancelled; timers of the other tus are untouched.
        if (null != compositeSubscription124) compositeSubscription124.clear();
        if (null == cacheRewardAdPresenter124)
            cacheRewardAdPresenter124 = new CacheRewardAdPresenterNew(context, 877124);
        TLog.i(TAG, "startCacheTu - 877124");
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - 877124");
                        cacheRewardAdPresenter124.requestRewardAD(null);
                    }
                });
        if (null == compositeSubscription124)
            compositeSubscription124 = new CompositeSubscription();
        compositeSubscription124.add(subscription);
    }

    /**
     * Same steps as startCacheTu115, for tu 877125.
     */
    public static void startCacheTu125(Context context) {
        if (context == null) {
            return;
        }
        if (null != compositeSubscription125) compositeSubscription125.clear();
        if (null == cacheRewardAdPresenter125)
            cacheRewardAdPresenter125 = new CacheRewardAdPresenterNew(context, 877125);
        TLog.i(TAG, "startCacheTu - 877125");
        // Each call subscribes a new interval, so the first request of a restart fires at once.
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - 877125");
                        cacheRewardAdPresenter125.requestRewardAD(null);
                    }
                });
        if (null == compositeSubscription125)
            compositeSubscription125 = new CompositeSubscription();
        compositeSubscription125.add(subscription);
    }

    /**
     * Same steps as startCacheTu115, for tu 877143.
     */
    public static void startCacheTu143(Context context) {
        if (context == null) {
            return;
        }
        if (null != compositeSubscription143) compositeSubscription143.clear();
        // The presenter survives restarts, so a later call with a different context still requests
        // through the first one.
        if (null == cacheRewardAdPresenter143)
            cacheRewardAdPresenter143 = new CacheRewardAdPresenterNew(context, 877143);
        TLog.i(TAG, "startCacheTu - 877143");
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - 877143");
                        cacheRewardAdPresenter143.requestRewardAD(null);
                    }
                });
        if (null == compositeSubscription143)
            compositeSubscription143 = new CompositeSubscription();
        compositeSubscription143.add(subscription);
    }

    /**
     * Same steps as startCacheTu115, for tu 877144.
     */
    public static void startCacheTu144(Context context) {
        if (context == null) {
            return;
        }
        if (null != compositeSubscription144) compositeSubscription144.clear();
        if (null == cacheRewardAdPresenter144)
            cacheRewardAdPresenter144 = new CacheRewardAdPresenterNew(context, 877144);
        TLog.i(TAG, "startCacheTu - 877144");
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    // As in the other methods, an error stops this tu's requests silently.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - 877144");
                        cacheRewardAdPresenter144.requestRewardAD(null);
                    }
                });
        if (null == compositeSubscription144)
            compositeSubscription144 = new CompositeSubscription();
        compositeSubscription144.add(subscription);
    }

    /**
     * Same steps as startCacheTu115, for tu 877170.
     */
    public static void startCacheTu170(Context context) {
        if (context == null) {
            return;
        }
        if (null != compositeSubscription170) compositeSubscription170.clear();
        if (null == cacheRewardAdPresenter170)
            cacheRewardAdPresenter170 = new CacheRewardAdPresenterNew(context, 877170);
        TLog.i(TAG, "startCacheTu - 877170");
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Runs on the main thread because of observeOn, about every 1,500,000 ms.
                        TLog.i(TAG, "request cache tu - 877170");
                        cacheRewardAdPresenter170.requestRewardAD(null);
                    }
                });
        if (null == compositeSubscription170)
            compositeSubscription170 = new CompositeSubscription();
        compositeSubscription170.add(subscription);
    }

    /**
     * Same steps as startCacheTu115, for tu 877171.
     */
    public static void startCacheTu171(Context context) {
        if (context == null) {
            return;
        }
        // A null composite means this tu was never started, so there is nothing to clear.
        if (null != compositeSubscription171) compositeSubscription171.clear();
        if (null == cacheRewardAdPresenter171)
            cacheRewardAdPresenter171 = new CacheRewardAdPresenterNew(context, 877171);
        TLog.i(TAG, "startCacheTu - 877171");
        Subscription subscription = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "request cache tu - 877171");
                        cacheRewardAdPresenter171.requestRewardAD(null);
                    }
                });
        if (null == compositeSubscription171)
            compositeSubscription171 = new CompositeSubscription();
        // Adding to the composite is what lets the next call cancel this timer through clear().
        compositeSubscription171.add(subscription);
    }

}
