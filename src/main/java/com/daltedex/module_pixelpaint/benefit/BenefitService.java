/*
 * A Retrofit interface whose methods each return an Rx Observable of BaseResponse, so nothing is
 * sent until the Observable is subscribed. Each method passes the token and a timestamp as query
 * parameters and the level data as the request body map.
 */
package com.daltedex.module_pixelpaint.benefit;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightBean;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Passing game levels and the rewards for them.
 */
public interface BenefitService {

    /**
     * Sends a version string and returns FinishFightBean; the two reward calls carry a key query
     * instead.
     */
    @POST("benefit/level/pass")
    Observable<BaseResponse<FinishFightBean>> passLevelNotReward(@Query("_token") String token, @Query("_ts") long ts, @Query("_v") String version, @Body Map<String, Object> params);

    @POST("benefit/level/reward")
    Observable<BaseResponse<FinishFightResult>> passGameReward(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params, @Query("key") String key);

    @POST("benefit/level/fight_reward")
    Observable<BaseResponse<FinishFightResult>> getUserFightReward(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> params, @Query("key") String key);
}
