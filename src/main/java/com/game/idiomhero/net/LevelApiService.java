/*
 * Sends the game's requests for finishing a level, sending coins and fetching the user profile
 * through a Retrofit interface. Each request goes out with the account's auth token as the
 * "_token" query parameter. subscribe runs every request on the io scheduler and sends the result
 * or error to a LevelCallback on the Android main thread. Each method returns the Rx Subscription,
 * which callers can unsubscribe to stop getting callbacks.
 */
package com.game.idiomhero.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.game.idiomhero.model.PassResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The idiom game's server calls. Answers come to the callback on the main thread.
 */
public class LevelApiService {

    public interface LevelCallback<T> {
        void onNext(T t);

        void onError(Throwable e);
    }

    /**
     * The paths are relative; NetHandler.createService builds the implementation for them.
     */
    interface Api {
        @POST("idiom/level/finish")
        Observable<NetResponse<PassResult>> finishLevel(@Query("_token") String token, @Body Map<String, Object> params);

        @POST("idiom/coins/send")
        Observable<NetResponse<SendCoins>> sendCoins(@Query("_token") String token, @Body Map<String, Object> params);

        @GET("game_center/user_profile")
        Observable<NetResponse<UserProfile>> getUserProfile(@Query("_token") String token);
    }

    private static final LevelApiService sInstance = new LevelApiService();

    public static LevelApiService getInstance() {
        return sInstance;
    }

    /** Reports a coupon-centre level passed. */
    public Subscription finishLevel(int level, LevelCallback<NetResponse<PassResult>> callback) {
        // The request body holds only the level number, under the key "level".
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        return subscribe(api().finishLevel(AccountUtil.getAuthToken(), params), callback);
    }

    /** Claims in-game coins: "coins" for a fixed amount, or "tag" for a counted video touch. */
    public Subscription sendCoins(Map<String, Object> params, LevelCallback<NetResponse<SendCoins>> callback) {
        // The caller's map is sent as the body as given; the token is added as a query parameter.
        return subscribe(api().sendCoins(AccountUtil.getAuthToken(), params), callback);
    }

    public Subscription getUserProfile(LevelCallback<NetResponse<UserProfile>> callback) {
        return subscribe(api().getUserProfile(AccountUtil.getAuthToken()), callback);
    }

    private static Api api() {
        // A service instance is requested on each call instead of being kept in a field.
        return NetHandler.createService(Api.class);
    }

    private static <T> Subscription subscribe(Observable<T> observable, LevelCallback<T> callback) {
        // Subscribes on the io scheduler so the network call runs off the main thread, and
        // observes on the main thread so callbacks can touch views.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go straight to the callback; callback must not be null, since it
                        // is called without a check.
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        callback.onNext(t);
                    }
                });
    }
}
