/*
 * Retrofit endpoints of the draw; each sends the auth token as the _token query and answers with a
 * LottoInfo wrapped in a BaseResponse.
 */
package com.daltedex.smartdialer.lotto.model;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The lucky-code draw: the current issue, the user's three-digit choice and the draw.
 */
public interface LottoService {

    @GET("lotto/info")
    Observable<BaseResponse<LottoInfo>> getLottoInfo(@Query("_token") String token);

    @POST("lotto/choice")
    Observable<BaseResponse<LottoInfo>> postChoiceNum(@Query("_token") String token, @Body Map<String, Object> params);

    @POST("lotto/draw")
    Observable<BaseResponse<LottoInfo>> draw(@Query("_token") String token);
}
