/*
 * startRewardAD checks the tu, the ad switch, the network and the request allowance, then asks the
 * shared carrack for the material while mLoadingDialog shows. When loading finishes, showReward
 * shows the ad as a popup and wires listeners for click, close, impression, video end and reward.
 * Rewards from one show collect in a list that both onReward and onAdClose receive. mMaterial,
 * mUsedTu and recordS persist between calls and feed getEcpm, getUsedTu and the stat records.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.puzzle.bean.VideoRewardBean;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialRewardListener;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays one reward video for the tu given at construction: it loads the ad unit behind a loading
 * dialog, shows the video and reports its reward, end and close. With auto get coupon on (the
 * default) a rewarded close also claims the video reward from the server.
 */
public class RewardAdPresenter extends AbsAdPresenter {
    private Context mContext;
    private AbsLoadingDialog mLoadingDialog;
    private IRewardPopListener mListener;
    /**
     * When this is off, a rewarded close claims nothing here. When it is on, a close after at
     * least one reward calls getVideoReward.
     */
    private boolean mAutoGetCoupon = true;
    private int mUsedTu;
    /**
     * Id shared by all records of one startRewardAD call, so its request, impression, click and
     * close can be grouped; it is empty until the first call.
     */
    private String recordS = "";

    public RewardAdPresenter(Context context, int tu) {
        this(context, tu, null);
    }

    public RewardAdPresenter(Context context, int tu, IRewardPopListener listener) {
        mContext = context;
        mTu = tu;
        mListener = listener;
        mLoadingDialog = new AdLoadingDialog(context);
    }

    /** Null turns off the loading UI. */
    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    public void setAutoGetCoupon(boolean autoGetCoupon) {
        mAutoGetCoupon = autoGetCoupon;
    }

    /** extras go with the ad request, as in requestMaterialBySourceName. */
    public void startRewardAD(HashMap<String, Object> extras) {
        // The tu is added to the millis as numbers before it becomes a string, e.g. 5 + 1000 gives
        // "1005", which is then hashed.
        recordS = MD5Util.getMD5(mTu + System.currentTimeMillis() + "");
        // The request is recorded before any check, so even a tu of 0 or disabled ads leave a
        // "reward_video_request" record.
        recordTu(mTu, "reward_video_request");
        // A tu of 0 fails at once through onFetchAdFailed, before the ad switch is looked at.
        if (mTu == 0) {
            fetchFailed();
            return;
        }
        // With ads switched off, only onAdDisable is sent and never onFetchAdFailed, so a listener
        // waiting for a fetch result hears only onAdDisable here.
        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showToast(mContext, "网络异常，请稍候重试");
            fetchFailed();
            return;
        }
        if (!bbase.carrack().allowRequestMaterial()) {
            fetchFailed();
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.showLoading();
        }
        // onFinished and onFailed each dismiss the loading dialog first, so it closes on either
        // outcome before the popup shows.
        bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                dismissLoading();
                showReward(mTu);
            }

            @Override
            public void onFailed() {
                dismissLoading();
                recordTu(mTu, "reward_video_request_failed");
                fetchFailed();
            }
        }, extras);
    }

    private void showReward(int tu) {
        // A new list is made for each show and captured by the close lambda and the reward
        // listener; the close checks it to see whether a reward was earned.
        List<Object> rewards = new ArrayList<>();
        bbase.carrack().showMaterialByPopup(tu, () -> {
            recordTu(tu, "reward_video_click");
            bbase.usage().recordADClick(tu, null, null);
            if (mListener != null) {
                mListener.onAdClick();
            }
        }, () -> {
            recordTu(tu, "reward_video_close");
            bbase.usage().recordADClose(tu, null, null);
            // The server is asked for coins only when at least one onRewarded came before the
            // close; a close with an empty list claims nothing.
            if (mAutoGetCoupon && !rewards.isEmpty()) {
                getVideoReward();
            }
            if (mListener != null) {
                mListener.onAdClose(rewards);
            }
        }, new CarrackManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onFailed() {
                recordTu(tu, "reward_video_request_failed");
                fetchFailed();
            }

            @Override
            public void onSuccess(IPopupMaterial material) {
                // Stored before the shown listener can fire, so getEcpm and the "pid" in recordTu
                // use this material from the impression on.
                mUsedTu = tu;
                mMaterial = material;
                material.setOnMaterialShownListener(() -> {
                    recordTu(tu, "reward_video_impression");
                    if (mListener != null) {
                        mListener.onAdShow();
                    }
                    // The ecpm is cast to int, dropping any fraction, e.g. 35.7 becomes 35.
                    uploadEcpm(tu, material.getPlacement(), (int) material.getEcpm());
                });
                // Only incentive materials report the video's end and its reward; for other popup
                // types rewards stays empty and nothing is claimed on close.
                if (material instanceof IncentiveMaterialImpl) {
                    ((IncentiveMaterialImpl) material).setOnMaterialRewardListener(new OnMaterialRewardListener() {
                        @Override
                        public void onVideoComplete() {
                            if (mListener != null) {
                                mListener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onRewarded(float amount, String tag) {
                            recordTu(tu, "reward_video_reward");
                            rewards.add(amount);
                            if (mListener != null) {
                                mListener.onReward(rewards);
                            }
                        }
                    });
                }
                if (mListener != null) {
                    mListener.onFetchAdSuccess(material);
                }
            }
        });
    }

    /** The server pays coins for the watched video, more for a higher ecpm. */
    private void getVideoReward() {
        // Copied to a local so the callback still has the context after onDestroy sets mContext to
        // null.
        Context context = mContext;
        ApiSevice.getInstance().videoReward(getEcpm(), new ApiSevice.ObserverCallBack<BaseResponse<VideoRewardBean>>() {
            @Override
            public void onNext(BaseResponse<VideoRewardBean> response) {
                // A toast appears only for resultCode 2000 with a result present; errors and other
                // codes are ignored without notice.
                if (context != null && response != null && response.resultCode == 2000 && response.result != null) {
                    ToastUtil.showToast(context, context.getString(R.string.ads_reward_coins, response.result.coins));
                }
            }

            @Override public void onError(Throwable e) { }
        });
    }

    private void fetchFailed() {
        if (mListener != null) {
            mListener.onFetchAdFailed();
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    /** The ad unit whose video was shown last; 0 before one shows. */
    public int getUsedTu() {
        return mUsedTu;
    }

    public int getEcpm() {
        // Truncates the material's ecpm to int; returns 0 before any material is fetched.
        return mMaterial == null ? 0 : (int) mMaterial.getEcpm();
    }

    private void recordTu(int tu, String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("recordS", recordS);
        map.put("tu", tu);
        // tu and original_tu always match here, since every recordTu call passes mTu or the tu
        // that showReward received from mTu.
        map.put("original_tu", mTu);
        if (mMaterial != null) {
            map.put("pid", mMaterial.getPlacement());
        }
        StatRecorder.record("path_unified_ad_space", map);
    }

    @Override
    public void onDestroy() {
        // Once the fields below are cleared, callbacks still pending reach no listener and no
        // loading dialog.
        destroyAd(mTu);
        dismissLoading();
        mListener = null;
        mLoadingDialog = null;
        mContext = null;
    }
}
