/*
 * Puts the welfare endpoints behind one shared instance. Each public method reads the current auth
 * token from AccountUtil, builds its call on a service that NetHandler creates, and passes the
 * call to subscribe. That method runs the request on the background I/O scheduler and delivers the
 * parsed BaseResponse, or the error, to the caller's ObserverCallBack on the Android main thread.
 * The Subscription it returns lets the caller stop delivery, and the entry views add it to a
 * CompositeSubscription for that.
 */
package com.daltedex.smartdialer.gamecenter.net;

import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.gamecenter.model.BenefitPageData;
import com.daltedex.smartdialer.gamecenter.model.BoxInfo;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.daltedex.smartdialer.home.recommend.bean.RecommendTab;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The welfare page's requests: page data, sign-in and the box; and one tab of recommended games (the
 * debug page's game list). Answers arrive on the main thread.
 */
public class NetApiManager {

    /**
     * Retrofit interface for the welfare endpoints. Every call sends the token as the _token query
     * parameter, and the paths resolve against the base URL of the service that NetHandler builds.
     */
    interface WelfareService {
        @GET("welfare/page")
        Observable<BaseResponse<BenefitPageData>> pageData(@Query("_token") String token, @Query("keys") String keys);

        @GET("welfare/signin/info")
        Observable<BaseResponse<SigninInfo>> signinInfo(@Query("_token") String token);

        @POST("welfare/signin")
        Observable<BaseResponse<SigninReward>> signin(@Query("_token") String token, @Query("tag") int couponTag);

        @GET("welfare/box")
        Observable<BaseResponse<BoxInfo>> boxInfo(@Query("_token") String token);

        @POST("welfare/box/open")
        Observable<BaseResponse<BoxInfo>> openBox(@Query("_token") String token);

        @GET("recommend/tab")
        Observable<BaseResponse<RecommendTab>> recommendTab(@Query("_token") String token, @Query("tab") String tab);
    }

    private static final NetApiManager sInstance = new NetApiManager();

    public static NetApiManager getInstance() {
        return sInstance;
    }

    private WelfareService service() {
        return NetHandler.createService(WelfareService.class);
    }

    /**
     * The keys are joined with commas, so {"userInfo","tasks"} is sent as keys=userInfo,tasks. An
     * empty array sends an empty keys value.
     */
    public Subscription pageData(String[] keys, ObserverCallBack<BaseResponse<BenefitPageData>> callBack) {
        return subscribe(service().pageData(AccountUtil.getAuthToken(), TextUtils.join(",", keys)), callBack);
    }

    public Subscription signinInfo(ObserverCallBack<BaseResponse<SigninInfo>> callBack) {
        return subscribe(service().signinInfo(AccountUtil.getAuthToken()), callBack);
    }

    /**
     * couponTag is sent as the tag query parameter. The day cell in the sign dialog passes -1.
     */
    public Subscription signin(int couponTag, ObserverCallBack<BaseResponse<SigninReward>> callBack) {
        return subscribe(service().signin(AccountUtil.getAuthToken(), couponTag), callBack);
    }

    public Subscription boxInfo(ObserverCallBack<BaseResponse<BoxInfo>> callBack) {
        return subscribe(service().boxInfo(AccountUtil.getAuthToken()), callBack);
    }

    public Subscription openBox(ObserverCallBack<BaseResponse<BoxInfo>> callBack) {
        return subscribe(service().openBox(AccountUtil.getAuthToken()), callBack);
    }

    public Subscription recommendTabForSingle(String tab, ObserverCallBack<BaseResponse<RecommendTab>> callBack) {
        return subscribe(service().recommendTab(AccountUtil.getAuthToken(), tab), callBack);
    }

    /**
     * subscribeOn keeps the network work off the main thread, and observeOn brings the callbacks
     * back to it so they can touch views. Completion is ignored, so a caller hears only onNext on
     * success or onError on failure. callBack must not be null, because both handlers call it
     * without a check.
     */
    private <T> Subscription subscribe(Observable<T> observable, ObserverCallBack<T> callBack) {
        return observable.subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        callBack.onNext(t);
                    }
                });
    }

    /**
     * A typed alias of the framework callback with no members of its own, so callers can name it
     * as NetApiManager.ObserverCallBack.
     */
    public abstract static class ObserverCallBack<T> extends com.daltedex.smartdialer.framework.net.ObserverCallBack<T> {
    }
}
