package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;

import java.util.UUID;

/** The withdraw request parameters, the cached withdraw status and the coupon-video limits. */
public class CommonRequestParams {
    private static final String KEY_DEVICE_ID = "key_withdraw_device_id";
    private static final String KEY_VIDEO_DAILY_COUNT_PRE = "key_withdraw_video_ad_daily_count_";
    static final int VIDEO_DAILY_LIMIT = 5;
    private static final long VIDEO_AD_INTERVAL_MILLIS = 60 * 1000;

    private static WithdrawInfoModel sWithdrawInfo;

    public static String getVersion() {
        return "1.0";
    }

    public static String getChannel() {
        return "default";
    }

    public static synchronized String getDeviceId() {
        String id = PrefUtil.getKeyString(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefUtil.setKey(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getUserId() {
        return getDeviceId();
    }

    // getWithdrawStatus's version, device id and channel query values
    public static String getStatusVersionParam() {
        return getVersion();
    }

    public static String getStatusDeviceParam() {
        return getDeviceId();
    }

    public static String getStatusChannelParam() {
        return getChannel();
    }

    public static String getAppParam() {
        return getVersion();
    }

    public static String getDeviceParam() {
        return getDeviceId();
    }

    public static String getExtraParam() {
        return getChannel();
    }

    /** Keeps the latest status; the FAQ's minimum and the payee form's account are read from prefs. */
    public static void cacheWithdrawInfo(WithdrawInfoModel info) {
        sWithdrawInfo = info;
        if (info == null) {
            return;
        }
        if (info.bigExchangeList != null && !info.bigExchangeList.isEmpty()) {
            PrefUtil.setKey("key_daily_withdraw_limit_cash_min", info.bigExchangeList.get(0).amount);
        }
        if (info.alipayName != null) {
            PrefUtil.setKey("key_withdraw_alipay_name", info.alipayName);
        }
    }

    public static void saveWithdrawInfo(WithdrawInfoModel info) {
        cacheWithdrawInfo(info);
    }

    public static WithdrawInfoModel getWithdrawInfo() {
        return sWithdrawInfo;
    }

    public static boolean isVideoDailyLimitReached() {
        return PrefUtil.getKeyInt(todayVideoKey(), 0) >= VIDEO_DAILY_LIMIT;
    }

    /** Counts a coupon won by a video toward today's limit. */
    public static void onCouponObtained() {
        String key = todayVideoKey();
        PrefUtil.setKey(key, PrefUtil.getKeyInt(key, 0) + 1);
    }

    public static long getVideoAdInterval() {
        return VIDEO_AD_INTERVAL_MILLIS;
    }

    /** Server flags with no server switch here: the WeChat tips are on, the certification options shown. */
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isOptionHidden() {
        return false;
    }

    private static String todayVideoKey() {
        return KEY_VIDEO_DAILY_COUNT_PRE + BenefitUtil.getDate(ServerTimeHelper.getServerTime());
    }
}
