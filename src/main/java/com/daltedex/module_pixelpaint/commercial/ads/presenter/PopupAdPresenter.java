/*
 * Shows a popup ad for one tu through the carrack material API, reporting each step to an optional
 * IRewardPopListener and to the "path_unified_ad_space" stat. startPopupAD checks the tu, the ad
 * switch and the network first. It then either shows a prefetched material at once or requests one
 * behind a loading dialog and shows it when the request finishes. showPopup destroys any earlier
 * material and, for a prefetched table scene, may open an info-flow dialog instead. An optional
 * 5-second countdown reports a fetch failure unless onSuccess has set isFetchAdSuccess first.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.baseutil.LazyLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.TableSceneUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.AdDialogCallback;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.common.CacheTuUtilNew;
import com.daltedex.module_pixelpaint.dialog.AbsLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialog;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PopupAdPresenter extends AbsAdPresenter {
    private static final String TAG = "PopupAdPresenter";
    private Context mContext;
    private AbsLoadingDialog mLoadingDialog;
    /**
     * Per-attempt id sent with every stat event; it is replaced at the start of each showPopupAd,
     * so events from one attempt share it.
     */
    private String recordS = "";
    /**
     * Set only by setPrefetchAd; the value "show_table_scene" selects the stream-dialog path and
     * marks the table as shown on impression.
     */
    private String mScene = "";
    private IRewardPopListener mListener;
    private Subscription mSubscription;
    /**
     * Cleared when a countdown starts and set in onSuccess; the countdown's single tick reads it
     * to decide whether to report failure.
     */
    private boolean isFetchAdSuccess = false;

    public PopupAdPresenter(Context context, int tu) {
        this(context, tu, null);
    }

    public PopupAdPresenter(Context context, int tu, IRewardPopListener listener) {
        super();
        mContext = context;
        mTu = tu;
        mListener = listener;
        // Default loading dialog; setLoadingDialog may replace it, and a null dialog turns the
        // show and dismiss calls into no-ops.
        mLoadingDialog = new AdLoadingDialog(context);
    }

    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    private void showLoading(){
        if (mLoadingDialog != null) {
            mLoadingDialog.showLoading();
        }
    }

    private void dismissLoading(){
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    /**
     * With mPrefetchAd set, showPopupAd skips the material request for mTu and shows at once.
     */
    public void setPrefetchAd(String prefetchScene) {
        mPrefetchAd = true;
        mScene = prefetchScene;
    }

    public void startPopupAD() {
        showPopupAd(mTu, null);
    }

    public void startPopupAD(boolean showCountdown) {
        showPopupAd(mTu, null, showCountdown);
    }

    private void showPopupAd(int tu, HashMap<String, Object> extras) {
        showPopupAd(tu, extras, false);
    }

    private void showPopupAd(int tu, HashMap<String, Object> extras, boolean showCountdown) {
        // tu and the time are both numbers, so they are added before the string conversion: tu 5
        // at time 1000 hashes "1005".
        recordS = MD5Util.getMD5(tu + System.currentTimeMillis() + "");
        // Recorded before any check, so a call that is rejected below still logs a request event.
        recordTu(tu, "reward_video_request");
        Log.i(TAG, String.format("showPopupAd tu: %s", tu));
        // A tu of 0 is reported as a fetch failure, with no toast and no stat beyond the request
        // event.
        if (tu == 0) {
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            return;
        }

        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }
        // Offline shows a toast and reports failure; no countdown has started yet, so none needs
        // stopping.
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showToast(mContext, "网络异常，请稍候重试");
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            return;
        }
        // The countdown starts only after every early check has passed.
        if (showCountdown) {
            countDown();
        }
        if (mPrefetchAd && mTu == tu) {
            showPopup(tu);
        } else {
            // When carrack refuses a request, failure is reported at once and the countdown is
            // stopped so it cannot report a second failure.
            if (bbase.carrack().allowRequestMaterial()) {
                showLoading();
                bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        // showPopup is called before the dialog is dismissed, so the loading
                        // dialog stays up until the show request has been made.
                        showPopup(tu, showCountdown);
                        dismissLoading();
                    }

                    @Override
                    public void onFailed() {
                        recordTu(tu, "reward_video_request_failed");
                        // Stopping the countdown here keeps the listener from getting
                        // onFetchAdFailed twice for one attempt.
                        stopCountDown();
                        if (mListener != null) {
                            mListener.onFetchAdFailed();
                        }
                        dismissLoading();
                    }
                }, extras);
            } else {
                stopCountDown();
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }
        }
    }

    private void showPopup(int tu) {
        showPopup(tu, false);
    }
    private void showPopup(int tu, boolean showCountdown) {
        // Any material from an earlier show is destroyed first; mMaterial is replaced only when
        // onSuccess receives a non-null material.
        if (null != mMaterial) bbase.carrack().destroy(mMaterial);

        // A prefetched table scene whose tu is in either stream cache list shows an info-flow
        // dialog instead. This path calls no listener method, and a running countdown stops, as
        // the dialog is shown.
        if ("show_table_scene".equals(mScene) && (CacheTuUtilNew.getStreamCacheTuList().contains(tu) || CacheTuUtilNew.getLowStreamCacheTuList().contains(tu))) {
            stopCountDown();
            showStream(tu);
            return;
        }

        // Click, close and fetch results each arrive through their own callback; impression is
        // wired later on the fetched material.
        bbase.carrack().showMaterialByPopup(tu, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                Log.i(TAG, "onMaterialClick : " + tu);
                recordTu(tu, "reward_video_click");
                bbase.usage().recordADClick(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                Log.i(TAG, "onMaterialClose : " + tu);
                // The ecpm logged here comes from mMaterial, which onSuccess set for this show.
                TLog.d("ECPM", "ecpm:" + getEcpm());
                recordTu(tu, "reward_video_close");
                bbase.usage().recordADClose(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClose(null);
                }
            }
        }, new CarrackManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onFailed() {
                Log.i(TAG, "onFailed : " + tu);
                recordTu(tu, "reward_video_request_failed");
                // A failed popup fetch stops the countdown for the same reason as a failed
                // request.
                stopCountDown();
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }

            @Override
            public void onSuccess(IPopupMaterial material) {
                Log.i(TAG, "onSuccess : " + tu);
                // Set before the 5-second tick fires, this makes the tick a no-op; the timer
                // itself is not cancelled here.
                isFetchAdSuccess = true;
                if (showCountdown) {
                    ToastUtil.showCustomToast(mContext, View.inflate(mContext, R.layout.toast_game_next_loading, null), Toast.LENGTH_LONG);
                }
                if (mListener != null) {
                    mListener.onFetchAdSuccess(null);
                }
                // A null material still reports success to the listener but leaves mMaterial as it
                // was, and no impression is recorded.
                if (material != null) {
                    material.setOnMaterialShownListener(new OnMaterialShownListener() {
                        @Override
                        public void onMaterialShown() {
                            recordTu(tu, "reward_video_impression");
                            if (mListener != null) {
                                mListener.onAdShow();
                            }
                            // Only a prefetched table scene marks the table as shown on
                            // impression.
                            if (mPrefetchAd && "show_table_scene".equals(mScene)) {
                                TableSceneUtil.setTableShow(tu);
                            }
                            uploadEcpm(tu, material.getPlacement(), (int) material.getEcpm());
                        }
                    });
                    mMaterial = material;
                }
            }
        });
    }

    private void showStream(int tu) {
        // The table is marked shown only when the dialog reports an ad shown, not when the dialog
        // opens.
        RewardFailInfoFlowAdDialog streamDialog = new RewardFailInfoFlowAdDialog(mContext, 0, null, true, false, null);
        streamDialog.setShowSceneAndTu(tu, "table", new AdDialogCallback() {
            @Override
            public void onAdShow(IMaterial material) {
                TableSceneUtil.setTableShow(tu);
            }
        });
        streamDialog.show();
    }

    /**
     * Returns 0 while no material is held; otherwise the material's ecpm cast to int.
     */
    public int getEcpm() {
        if (mMaterial == null) {
            return 0;
        }
        return (int) mMaterial.getEcpm();
    }

    /**
     * Uses mTu for "original_tu" while "tu" is the argument; "pid" is added only when a material
     * is held.
     */
    private void recordTu(int tu, String event) {

        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("recordS", recordS);
        map.put("tu", tu);
        map.put("original_tu", mTu);
        if (mMaterial != null) {
            map.put("pid", mMaterial.getPlacement());
        }
        // Only when mTu equals 877188 is the stored third-game app name attached, read with a null
        // default.
        if (mTu == 877188) {
            map.put("gamename", PrefUtil.getKeyString("third_game_app_name", null));
        }
        StatRecorder.record("path_unified_ad_space", map);
    }

    /**
     * One-shot 5-second timer delivered on the main thread; if no fetch succeeded by then it
     * destroys the ad, hides loading and reports failure.
     */
    private void countDown() {
        isFetchAdSuccess = false;
        mSubscription = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the listener hears nothing on this path.
                        Log.e(TAG, "全屏广告倒计时 onError" + e.getMessage());
                        e.printStackTrace();
                        LazyLog.print(e);
                    }

                    @Override
                    public void onNext(Long tick) {
                        Log.i(TAG, "全屏广告倒计时=" + tick);
                        if (!isFetchAdSuccess) {
                            destroyAd(mTu);
                            dismissLoading();
                            if (mListener != null) {
                                mListener.onFetchAdFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when no countdown was started or it has already ended or been cancelled.
     */
    private void stopCountDown() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Returns false after onDestroy, since the dialog reference is cleared there.
     */
    public boolean isDialogShowing() {
        if (mLoadingDialog != null) {
            return mLoadingDialog.isShowing();
        }
        return false;
    }

    /**
     * The countdown is stopped and the loading dialog hidden before the references are cleared.
     * Callbacks that arrive later find a null listener and skip it.
     */
    @Override
    public void onDestroy() {
        destroyAd(mTu);
        stopCountDown();
        dismissLoading();
        mListener = null;
        mLoadingDialog = null;
        mContext = null;
    }
}
