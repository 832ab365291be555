/*
 * Declares the game centre's HTTP calls for Retrofit. Each method names a relative path under
 * game_center and sends the auth token as the _token query. Each POST also sends its params map as
 * the request body. Every method but one returns an rx Observable, which sends nothing until
 * subscribed and delivers the reply wrapped in BaseResponse. modifyUserInfoSync instead returns a
 * Call that its caller runs itself. Because the paths have no leading slash, Retrofit resolves
 * them against the base URL's own path.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.gamecenter.reward.RewardInfo;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.puzzle.bean.UploadEcpmBean;
import com.daltedex.module_pixelpaint.puzzle.bean.VideoRewardBean;
import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.retrofit.service.UserInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The game centre's account of coins, coupons, beans and the user's profile.
 */
public interface GameCenterService {

    /**
     * key and _v are added to the query string next to the token.
     */
    @GET("game_center/reward_info")
    Observable<BaseResponse<SendCoins>> getRewardInfo(@Query("_token") String token, @Query("key") String key, @Query("_v") String version);

    @POST("game_center/coupon/get")
    Observable<BaseResponse<CouponInfo>> getCoupon(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params);

    @POST("game_center/coupon/send")
    Observable<BaseResponse<CouponInfo>> sendCoupon(@Query("_token") String token, @Body Map<String, Object> params);

    @POST("game_center/coins/send_user")
    Observable<BaseResponse<SendCoins>> sendUserCoins(@Query("_token") String token, @Query("_v") String version, @Body Map<String, Object> params);

    /**
     * Query parameters can sit anywhere in the signature; _v still goes into the URL even though
     * it follows the body.
     */
    @POST("game_center/coins/send")
    Observable<BaseResponse<SendCoins>> sendCoins(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params, @Query("_v") String version);

    /**
     * This is the same GET as getUserProfile, with the same path and query.
     */
    @GET("game_center/user_profile")
    Observable<BaseResponse<UserProfile>> refreshCoinInfo(@Query("_token") String token, @Query("_v") String version);

    @GET("game_center/user_profile")
    Observable<BaseResponse<UserProfile>> getUserProfile(@Query("_token") String token, @Query("_v") String version);

    @POST("game_center/beans/receive")
    Observable<BaseResponse<BeanInfo>> receiveBeans(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params);

    @POST("game_center/shake/reward")
    Observable<BaseResponse<RewardInfo>> shakeReward(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params);

    @GET("game_center/shake/info")
    Observable<BaseResponse<RewardInfo>> shakeRewardInfo(@Query("_token") String token);

    @POST("game_center/video_reward")
    Observable<BaseResponse<VideoRewardBean>> videoReward(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params);

    @POST("game_center/ecpm/upload")
    Observable<BaseResponse<UploadEcpmBean>> uploadEcpm(@Query("_token") String token, @Body Map<String, Object> params);

    /**
     * _ts is taken as an int here, where the other methods take a long; Retrofit writes either as
     * text in the query.
     */
    @POST("game_center/user_info/modify")
    Observable<BaseResponse<UserInfo>> modifyUserInfo(@Query("_token") String token, @Query("_ts") int ts, @Query("_v") String version, @Body Map<String, Object> params);

    /**
     * This is the same request as modifyUserInfo, as a Call: execute() runs it on the calling
     * thread, and enqueue() runs it in the background.
     */
    @POST("game_center/user_info/modify")
    Call<BaseResponse<UserInfo>> modifyUserInfoSync(@Query("_token") String token, @Query("_ts") int ts, @Query("_v") String version, @Body Map<String, Object> params);

    /**
     * page and page_size are sent as query values along with the token and version.
     */
    @GET("game_center/property_history")
    Observable<BaseResponse<AssetDetails>> getPropertyHistory(@Query("_token") String token, @Query("page") int page, @Query("page_size") int pageSize, @Query("_v") String version);
}
