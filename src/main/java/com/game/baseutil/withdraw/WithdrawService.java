/*
 * Retrofit interface of the withdraw and wallet endpoints. Each call returns an RxJava Observable
 * of a BaseResponse, and Retrofit sends the request when that Observable is subscribed. Every
 * method takes the user's token as the _token query value, and the POST bodies are serialized from
 * AlipayInfo or WithdrawParam.
 */
package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.smartdialer.nc.data.WithdrawInfo;
import com.game.baseutil.withdraw.model.AlipayInfo;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.PropertyInfoResult;
import com.game.baseutil.withdraw.model.WithdrawCouponResult;
import com.game.baseutil.withdraw.model.WithdrawHistoryResult;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The withdraw and wallet endpoints of the game server. */
public interface WithdrawService {

    /**
     * The version, device id and channel query values are what CommonRequestParams'
     * getStatusVersionParam, getStatusDeviceParam and getStatusChannelParam return.
     */
    @GET("/withdraw/status")
    Observable<BaseResponse<WithdrawInfoModel>> getWithdrawStatus(@Query("_token") String token, @Query("version") String version,
                                                                  @Query("device_id") String deviceId, @Query("channel") String channel);

    /**
     * AlipayInfo.encrypt gives the Base64 form of the payee record; the encrypt flag travels
     * separately as a query value.
     */
    @POST("/withdraw/payee")
    Observable<BaseResponse> uploadZhifubaoInfo(@Query("_token") String token, @Query("encrypt") int encrypt, @Body AlipayInfo info);

    /**
     * The WithdrawParam body carries the cash, tier, task and day, with amounts in cents, and the
     * reply data is a WithdrawInfo.
     */
    @POST("/withdraw/apply")
    Observable<BaseResponse<WithdrawInfo>> withdraw(@Query("_token") String token, @Body WithdrawParam param);

    @GET("/withdraw/property")
    Observable<BaseResponse<PropertyInfoResult>> earningTabPropertyInfo(@Query("_token") String token);

    @GET("/withdraw/history")
    Observable<BaseResponse<WithdrawHistoryResult>> earningTabWithdrawHistory(@Query("_token") String token, @Query("type") String type);

    @GET("/withdraw/coupons")
    Observable<BaseResponse<WithdrawCouponResult>> getCouponInfo(@Query("_token") String token);

    /**
     * This POST sends no body: install state, source, tag, ecpm, placement and package name all go
     * as query values.
     */
    @POST("/withdraw/zhitou_coupon")
    Observable<BaseResponse<CouponInfo>> getZhitouCoupon(@Query("_token") String token, @Query("install") boolean install,
                                                         @Query("source") int source, @Query("tag") int tag, @Query("ecpm") double ecpm,
                                                         @Query("placement") String placement, @Query("pkg") String pkgName);

    /**
     * Besides the token, the code, app, device and extra strings are passed through unchanged as
     * query values.
     */
    @GET("/coupon_center/info")
    Observable<BaseResponse<CouponCenterDataBean>> getCouponCenter(@Query("_token") String token, @Query("code") String code,
                                                                   @Query("app") String app, @Query("device") String device,
                                                                   @Query("extra") String extra);
}
