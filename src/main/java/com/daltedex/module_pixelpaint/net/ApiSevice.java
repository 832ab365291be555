/*
 * Wraps the game-center and benefit HTTP endpoints used by the puzzle module. Each call builds a
 * request from an auth token, usually a timestamp in seconds, and a parameter map. Every request
 * creates its service interface through NetHandler, subscribes on a background scheduler and
 * delivers on the Android main thread. The result or error goes through an HttpsObserver to the
 * caller's ObserverCallBack, and the Subscription is returned so the caller can unsubscribe.
 * Several int-argument methods encode values with CrazyUtil, fill a map and pass it to a map-based
 * overload on the singleton.
 */
package com.daltedex.module_pixelpaint.net;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.gamecenter.reward.RewardInfo;
import com.daltedex.module_pixelpaint.benefit.BenefitService;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightBean;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.puzzle.bean.UploadEcpmBean;
import com.daltedex.module_pixelpaint.puzzle.bean.VideoRewardBean;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.crazyso.CrazyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiSevice {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance cannot hand
     * another thread a reference to a partly constructed object.
     */
    private volatile static ApiSevice instance;

    public static ApiSevice getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApiSevice.class) {
                if (instance == null) {
                    instance = new ApiSevice();
                }
            }
        }
        return instance;
    }


    /**
     * Pulls the auth_token value out of the stored cookie string. For "a=1; auth_token=xyz; b=2"
     * the tag is found, the start moves past "auth_token=", the end is the next ";", and "xyz" is
     * returned. With no following ";" the value runs to the end of the string, and with no tag or
     * no stored cookie the result is an empty string.
     */
    public static String getAuthToken() {
        String tpCookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        if (tpCookie == null) {
            return "";
        }
        String tag = "auth_token=";

        int index = tpCookie.indexOf(tag);
        if (index < 0) {
            return "";
        }
        index += tag.length();
        int endindex = tpCookie.indexOf(";", index);
        if (endindex < 0) {
            endindex = tpCookie.length();
        }
        return tpCookie.substring(index, endindex);
    }


    /**
     * Callback handed to each request; both methods run on the main thread because every chain
     * observes on AndroidSchedulers.mainThread().
     */
    public interface ObserverCallBack<T> {

        void onError(Throwable e);

        void onNext(T t);
    }

    /**
     * Adapts an ObserverCallBack to an RxJava Observer: values pass straight through, and errors
     * have their stack trace printed before being forwarded. Completion is not reported to the
     * callback at all.
     */
    static class HttpsObserver<T> implements Observer<T> {

        ObserverCallBack<T> callBack;

        public HttpsObserver(ObserverCallBack<T> tObserverCallBack) {
            callBack = tObserverCallBack;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            callBack.onError(e);
        }

        @Override
        public void onNext(T t) {
            callBack.onNext(t);
        }
    }


    public Subscription finishLevelWithReward(
            int mission,
            String key,
            final ObserverCallBack<BaseResponse<FinishFightResult>> back) {
        // Delegates with the doubling flag off, so no times parameter is added to the reward
        // request.
        return finishLevelWithReward(false, mission, key, back);
    }

    /**
     * 接口一： 完成一关，上传当前数据
     * 接口二： 获取奖励
     */
    public Subscription finishLevelWithReward(
            boolean isDouble, int mission, String key, final ObserverCallBack<BaseResponse<FinishFightResult>> back) {
        // Two chained requests: the level pass is posted first, and the reward request is made
        // only from its response. The same params map feeds both, so the reward call also carries
        // game_type, mission and ticket_version.
        long ts = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("game_type", "puzzle");
        params.put("mission", mission);
        params.put("ticket_version", "1");
        return NetHandler.createService(BenefitService.class)
                .passLevelNotReward(getAuthToken(), ts, "v3.5", params)
                .flatMap(new Func1<BaseResponse<FinishFightBean>, Observable<BaseResponse<FinishFightResult>>>() {
                    @Override
                    public Observable<BaseResponse<FinishFightResult>> call(BaseResponse<FinishFightBean> finishFightBeanBaseResponse) {
                        // Only a result code of 2000 with a non-null result whose isSuccess is set
                        // leads on to the reward call. Any other response becomes an error
                        // carrying the server's errMsg, which reaches the callback's onError
                        // instead of onNext.
                        if (finishFightBeanBaseResponse.resultCode == 2000
                                && finishFightBeanBaseResponse.result != null
                                && finishFightBeanBaseResponse.result.isSuccess) {
                            if (isDouble) {
                                // Doubling adds times=2 to the shared map just before the reward
                                // request, which is sent with a fresh timestamp rather than the
                                // one used for the level pass.
                                params.put("times", 2);
                            }
                            return NetHandler.createService(BenefitService.class).passGameReward(getAuthToken(), System.currentTimeMillis() / 1000,
                                    params, key);
                        } else {
                            return Observable.error(new Throwable("api access failed, error message:"
                                    + finishFightBeanBaseResponse.errMsg));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * 完成一关，上传当前数据
     */
    public Subscription finishLevel(int mission, final ObserverCallBack<BaseResponse<FinishFightBean>> back) {
        // Same level-pass request as the first step of finishLevelWithReward, but with version
        // string v3.6 and no reward request after it.
        long ts = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("game_type", "puzzle");
        params.put("mission", mission);
        params.put("ticket_version", "1");
        return NetHandler.createService(BenefitService.class)
                .passLevelNotReward(getAuthToken(), ts, "v3.6", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    public Subscription passGameReward(
            int mission,
            int times,
            String key,
            final ObserverCallBack<BaseResponse<FinishFightResult>> back) {
        long ts = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("game_type", "puzzle");
        params.put("mission", mission);
        // The times argument is sent under the key tag, not times.
        params.put("tag", times);
        return NetHandler.createService(BenefitService.class)
                .getUserFightReward(getAuthToken(), ts, params, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }



    public Subscription getRewardInfo(
            String key,
            final ObserverCallBack<BaseResponse<SendCoins>> back) {
        return NetHandler.createService(GameCenterService.class)
                .getRewardInfo(getAuthToken(), key, "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * Posts to the getCoupon endpoint with a seconds timestamp; ticketToken travels under the key
     * count.
     */
    public Subscription getCoupon(int source, int ticketToken,
                                  final ObserverCallBack<BaseResponse<CouponInfo>> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("count", ticketToken);
        long ts = System.currentTimeMillis() / 1000;
        return NetHandler.createService(GameCenterService.class)
                .getCoupon(getAuthToken(), ts, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * Unlike the two-argument overload, this one posts to the sendCoupon endpoint without a
     * timestamp and adds tag. It adds pkg_name only when the value is neither null nor empty.
     */
    public Subscription getCoupon(int source, int ticketToken, int tag, String pkgName,
                                  final ObserverCallBack<BaseResponse<CouponInfo>> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("count", ticketToken);
        params.put("tag", tag);


        if (!TextUtils.isEmpty(pkgName)) {
            params.put("pkg_name", pkgName);
        }
        return NetHandler.createService(GameCenterService.class)
                .sendCoupon(getAuthToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }


    public Subscription sendCoupon(Map<String, Object> params,
                                   final ObserverCallBack<BaseResponse<CouponInfo>> back) {
        // Posts a caller-built map as is; the four-argument getCoupon builds the same kind of
        // request from separate arguments.
        return NetHandler.createService(GameCenterService.class)
                .sendCoupon(getAuthToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    public Subscription sendCoins(Map<String, Object> params, final ObserverCallBack<BaseResponse<SendCoins>> back) {

        // A map containing tag goes to sendUserCoins with no timestamp; any other map goes to
        // sendCoins with a seconds timestamp. Both branches use the AccountUtil token rather than
        // the cookie token.
        if (params.containsKey("tag")) {
            return NetHandler.createService(GameCenterService.class)
                    .sendUserCoins(AccountUtil.getAuthToken(), "v3.5", params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpsObserver<>(back));
        }
        long ts = System.currentTimeMillis() / 1000;
        return NetHandler.createService(GameCenterService.class)
                .sendCoins(AccountUtil.getAuthToken(), ts, params, "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * Map form of the two-argument getCoupon: same endpoint and timestamp, with the caller's map
     * in place of source and count.
     */
    public Subscription getCoupon(Map<String, Object> params,
                                  final ObserverCallBack<BaseResponse<CouponInfo>> back) {
        long ts = System.currentTimeMillis() / 1000;

        return NetHandler.createService(GameCenterService.class)
                .getCoupon(getAuthToken(), ts, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * Builds a request signature by concatenating the seed, the cookie auth token and the
     * timestamp, hashing the result with MD5Util and prefixing the hash's first ten characters
     * with v1, which gives a twelve-character string.
     */
    public static String createSign(String tu_seed, long ts) {
        return "v1" + MD5Util.getMD5(tu_seed + getAuthToken() + ts).substring(0, 10);
    }

    /**
     * Fetches the user profile using the cookie token and version string v8.
     */
    public Subscription refreshCoinInfo(final ObserverCallBack<BaseResponse<UserProfile>> back) {
        return NetHandler.createService(GameCenterService.class)
                .refreshCoinInfo(getAuthToken(), "v8")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }


    public Subscription shakeReward(int source, int tuId, int tag, int ecpm, final ObserverCallBack<BaseResponse<RewardInfo>> back) {
        // An ecpm of zero is only logged as a warning; the request is still sent.
        if (ecpm ==0) {
            TLog.w("ApiService","receiveBeans ecpm:" + ecpm);
        }

        // Server time divided by 1000, for example 12,345 becomes 12. The same ts is used by both
        // CrazyUtil encoders and is also sent as ts.
        long ts = ServerTimeHelper.getServerTime() / 1000;
        String params = CrazyUtil.encodeEcpm(ts, ecpm);
        String tu = CrazyUtil.encodeTu(ts, tuId);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("source", source);
        paramsMap.put("ts", ts);
        paramsMap.put("tu", tu);
        paramsMap.put("en_params", params);
        // tag is sent only when it is positive; zero or a negative value leaves the key out.
        if (tag > 0) {
            paramsMap.put("tag", tag);
        }
        // The map overload reads server time again for its timestamp argument, so that value can
        // differ from the ts stored in the map if a second boundary passes between the two reads.
        return getInstance().shakeReward(paramsMap, back);
    }

    public Subscription receiveBeans(int source, int tuId, int typeTag, int ecpm, final ObserverCallBack<BaseResponse<BeanInfo>> back) {
        // The empty gameCode and position strings are dropped by the isEmpty checks, so this
        // overload sends neither key.
        return receiveBeans(source, tuId, typeTag, ecpm, "", "", back);
    }


    public Subscription receiveBeans(int source, int tuId, int typeTag, int ecpm, String gameCode, String position,final ObserverCallBack<BaseResponse<BeanInfo>> back) {
        if (ecpm ==0) {
            TLog.w("ApiService","receiveBeans ecpm:" + ecpm + ";gameCode:"+ gameCode + ";position:" + position);
        }


        long ts = ServerTimeHelper.getServerTime() / 1000;
        String params = CrazyUtil.encodeEcpm(ts, ecpm);
        String tu = CrazyUtil.encodeTu(ts, tuId);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("source", source);
        paramsMap.put("ts", ts);
        paramsMap.put("tu", tu);
        paramsMap.put("en_params", params);
        // Optional fields: game_code and position are added only when non-empty, and tag only when
        // positive.
        if (!TextUtils.isEmpty(gameCode)) {
            paramsMap.put("game_code", gameCode);
        }
        if (!TextUtils.isEmpty(position)) {
            paramsMap.put("position", position);
        }
        if (typeTag > 0) {
            paramsMap.put("tag", typeTag);
        }
        return getInstance().receiveBeans(paramsMap, back);
    }


    /**
     * Subscribes on BackgroundExecutor.io(), the Schedulers.io() thread pool.
     */
    public Subscription receiveBeans(HashMap<String, Object> paramsMap,final ObserverCallBack<BaseResponse<BeanInfo>> back) {
        long ts = ServerTimeHelper.getServerTime() / 1000;
        // Sends the caller's map unchanged, with the AccountUtil token and a server-time timestamp
        // as separate arguments; no keys are added here.
        return NetHandler.createService(GameCenterService.class)
                .receiveBeans(AccountUtil.getAuthToken(), ts, paramsMap)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    public Subscription shakeReward(HashMap<String, Object> paramsMap,final ObserverCallBack<BaseResponse<RewardInfo>> back) {
        long ts = ServerTimeHelper.getServerTime() / 1000;
        return NetHandler.createService(GameCenterService.class)
                .shakeReward(AccountUtil.getAuthToken(), ts, paramsMap)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }


    /**
     * Sends only the AccountUtil token, with no timestamp or parameter map.
     */
    public Subscription shakeRewardInfo(final ObserverCallBack<BaseResponse<RewardInfo>> back) {
        return NetHandler.createService(GameCenterService.class)
                .shakeRewardInfo(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * Private; reached through videoReward(int, ...), which builds the map with ts and the encoded
     * ecpm.
     */
    private Subscription videoReward(HashMap<String, Object> paramsMap,final ObserverCallBack<BaseResponse<VideoRewardBean>> back) {
        long ts = ServerTimeHelper.getServerTime() / 1000;
        return NetHandler.createService(GameCenterService.class)
                .videoReward(AccountUtil.getAuthToken(), ts, paramsMap)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }

    /**
     * Private; reached through the public uploadEcpm, and unlike the other map calls it passes no
     * timestamp argument beyond the ts inside the map.
     */
    private Subscription uploadEcpm(HashMap<String, Object> paramsMap,final ObserverCallBack<BaseResponse<UploadEcpmBean>> back) {
        return NetHandler.createService(GameCenterService.class)
                .uploadEcpm(AccountUtil.getAuthToken(), paramsMap)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(back));
    }


    public Subscription videoReward(int ecpm,
                                    final ObserverCallBack<BaseResponse<VideoRewardBean>> back) {
        long ts = ServerTimeHelper.getServerTime() / 1000;
        // Only ts and the encoded ecpm are sent; there is no source, tu or tag.
        String params = CrazyUtil.encodeEcpm(ts, ecpm);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ts", ts);
        paramsMap.put("en_params", params);

        return getInstance().videoReward(paramsMap, back);
    }

    /**
     * 上传 ecpm
     */
    public Subscription uploadEcpm(int type, String position, String target, int ecpm,
                                    final ObserverCallBack<BaseResponse<UploadEcpmBean>> back) {
        // ecpm is sent unencoded under the key e, unlike the reward calls that encode it with
        // CrazyUtil; position, type and target go under p, t and ta.
        long ts = ServerTimeHelper.getServerTime() / 1000;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ts", ts);
        paramsMap.put("e", ecpm);
        paramsMap.put("p", position);
        paramsMap.put("t", type);
        paramsMap.put("ta", target);
        return getInstance().uploadEcpm(paramsMap, back);
    }
}
