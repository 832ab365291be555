/*
 * Shows a red-packet dialog with two reward routes. The left button plays a popup ad and then asks
 * for a fixed coin reward. The right button's touch listener stores a coupon tag and plays a
 * reward video; when the video ends, the code may claim beans and then asks for coins tagged with
 * that coupon. A successful coin response opens a RewardShowDialog and closes this fragment. A
 * click on that dialog shows any bean toast, posts a refresh event and notifies the dismiss
 * listener. mRewardStatus and mBeansAmount join the bean response and that click, which arrive in
 * either order. onDismiss destroys the ad presenters and clears pending coin requests.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.util.AnimationUtil;
import com.daltedex.module_pixelpaint.util.BeanUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.game.idiomhero.util.AmountFormatter;
import com.game.idiomhero.net.LevelApiService;
import com.game.idiomhero.net.NetResponse;
import com.game.matrix_crazygame.alpha.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class GetCoinDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private Context mContext;
    private DialogInterface.OnDismissListener mListener;
    /**
     * Amount shown on the right button, read from the "right_data" argument.
     */
    private int rightCoins;
    private View ivRightTip;
    private boolean hasCoupon = false;
    private ImageView ivLeDouTag;

    private PopupAdPresenter mLeftAdPresenter;
    private RewardAdPresenter mRightAdHelper;

    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * The toast for claimed beans needs both the bean response and the reward-dialog click. This
     * field records which one came first, so the toast is shown once, when the second one arrives.
     */
    private int mRewardStatus = 0;//0 初始，1 先领到乐豆，2 先点了奖励弹窗

    /**
     * Beans from the latest bean response, kept until the toast shows them and then set back to 0.
     */
    private int mBeansAmount;
    /**
     * Tag delivered by the right button's touch callback; it is sent with both the bean request
     * and the coin request.
     */
    private int mCouponTag;

    /**
     * Arguments go through a Bundle so onCreate can read them again after the fragment is
     * recreated.
     */
    public static GetCoinDialogFragment newInstance(int coins, boolean hasCoupon) {
        GetCoinDialogFragment fragment = new GetCoinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("right_data", coins);
        bundle.putBoolean("hasCoupon", hasCoupon);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rightCoins = bundle.getInt("right_data");
            hasCoupon = bundle.getBoolean("hasCoupon");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_get_coin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        TextView tvRight = view.findViewById(R.id.tv_right);
        ivRightTip = view.findViewById(R.id.iv_right_tip);
        ivLeDouTag = view.findViewById(R.id.ivLeDouTag);

        // A coupon shows the shaking tip. Only without a coupon is the bean tag considered, and
        // then it shows only when beans are enabled.
        if (hasCoupon) {
            ivRightTip.setVisibility(View.VISIBLE);
            AnimationUtil.execShake(ivRightTip);
        } else {
            if (EzParamUtils.canShowLeDou()) {
                ivLeDouTag.setVisibility(View.VISIBLE);
            } else {
                ivLeDouTag.setVisibility(View.INVISIBLE);
            }
        }
        tvRight.setText(String.format("领%s元", AmountFormatter.format(rightCoins)));

        view.findViewById(R.id.iv_left).setOnClickListener(this);
        ImageView ivRight = view.findViewById(R.id.iv_right);
        // The right button gets no click listener. Its touch listener reports through
        // mCouponStatCallback, which stores the coupon tag and then starts the video. The stat key
        // depends on whether beans are enabled.
        ivRight.setOnTouchListener(OnStatTouchListener.newInstance(EzParamUtils.canShowLeDou() ? "2013_idiom_master_jingxi" : "6",
                getContext(), mCouponStatCallback, mSubscription));
        // Uses the same ad id, 870110, that initRightAd receives below.
        MetisEventMonitor.register(getContext(), ivRight, "ad", String.valueOf(870110));

        // ivCoinTip falls into onClick's else branch, so tapping it closes the dialog.
        view.findViewById(R.id.ivCoinTip).setOnClickListener(this);
        initLeftAd(870150);
        initRightAd(870110);

        final HashMap<String, Object> data = new HashMap<>();
        data.put("event", "bubble_dialog_show");
        data.put("source", "idiomhero");
        StatRecorder.record("path_red_pocket", data);
    }

    /**
     * Both onAdDisable and onAdClose call getReward(true), so the 200-coin request is sent whether
     * or not an ad could be shown.
     */
    protected void initLeftAd(int adId) {
        mLeftAdPresenter = new PopupAdPresenter(mContext, adId, new IRewardPopListener() {
            @Override
            public void onAdDisable() {
                getReward(true);
            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(List<Object> result) {
                getReward(true);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward(List<Object> result) {

            }
        });
        mLeftAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, 5));

    }

    /**
     * A disabled ad and a closed video both end in onRightVideoFinish.
     */
    public void initRightAd(int adId) {
        mRightAdHelper = new RewardAdPresenter(mContext, adId, new IRewardPopListener() {
            @Override
            public void onAdDisable() {
                onRightVideoFinish();
            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(List<Object> result) {
                onRightVideoFinish();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward(List<Object> result) {

            }
        });
        mRightAdHelper.setLoadingDialog(new VideoLoadingDialog(mContext, 5));
        // The coin request for this button is issued by onRightVideoFinish.
        mRightAdHelper.setAutoGetCoupon(false);
    }

    /**
     * The bean request runs on its own. A network failure in receiveBeans returns early but does
     * not stop getReward(false).
     */
    private void onRightVideoFinish() {
        if (EzParamUtils.canShowLeDou()) {
            receiveBeans();
        }
        getReward(false);
    }

    private void receiveBeans() {
        if (NetworkUtil.isNetworkAvailable() == false) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }

        // Cleared before the request, so a failed request cannot leave an earlier amount to be
        // toasted.
        mBeansAmount = 0;
        ApiSevice.getInstance().receiveBeans(2013, mRightAdHelper.getUsedTu(), mCouponTag, mRightAdHelper.getEcpm(), "idiom_master", "jingxi", new ApiSevice.ObserverCallBack<BaseResponse<BeanInfo>>() {
            @Override
            public void onNext(BaseResponse<BeanInfo> response) {
                handleBeansResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
            }
        });
    }

    private void handleBeansResponse(BaseResponse<BeanInfo> response) {
        // A missing result, or a result code other than 2000, leaves mBeansAmount at 0 and
        // mRewardStatus unchanged.
        if (response == null || response.result == null || response.resultCode != 2000) {
            ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
            return;
        }

        mBeansAmount = response.result.amount;

        // State 0 means the beans came first: the amount is kept and the state moves to 1 for
        // checkShowBeanToast. State 2 means the reward dialog was already clicked, so the toast is
        // shown now. State 1 changes nothing.
        if (mRewardStatus == 0) {
            mRewardStatus = 1;
        } else if (mRewardStatus == 2) {
            if (mBeansAmount > 0) {
                BeanUtil.toast(mContext, String.format("%d乐豆", mBeansAmount));
                mBeansAmount = 0;
            }
        }

        // Checked after the state update, so a zero amount still moves state 0 to 1; no bean toast
        // follows, because the amount is not positive.
        if (response.result.amount <= 0) {
            ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试!");
        }
    }

    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int couponTag) {
            mCouponTag = couponTag;
            doGetCouponClick();
        }
    };


    /**
     * true (left route) asks for a fixed 200 coins; false (right route) sends mCouponTag instead.
     * The request is added to mSubscription, so the clear in onDismiss cancels it if it is still
     * pending.
     */
    private void getReward(final boolean adBlocked) {
        final Map<String, Object> data = new HashMap<>();
        data.put("type", "in_game_bubble_red_packet");
        if (adBlocked) {
            data.put("coins", 200);
        } else {
            data.put("tag", mCouponTag);
        }
        mSubscription.add(LevelApiService.getInstance().sendCoins(data, new LevelApiService.LevelCallback<NetResponse<SendCoins>>() {

            @Override
            public void onNext(NetResponse<SendCoins> response) {
                handleRewardResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
            }

            public void handleRewardResponse(NetResponse<SendCoins> response) {
                if (response.resultCode != 2000 || response.result == null) {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                    return;
                }

                // RewardShowDialog needs a live activity; otherwise the result is dropped and this
                // dialog stays open.
                if (ContextUtil.activityIsAlive(getContext()) == false)
                    return;

                final HashMap<String, Object> data = new HashMap<>();
                data.put("event", "bubble_reward_dialog_show");
                data.put("source", "idiomhero");
                StatRecorder.record("path_red_pocket", data);

                // The new dialog outlives this fragment. dismissAllowingStateLoss below triggers
                // onDismiss, which destroys both presenters, while the click lambda still reads
                // mListener and the bean state fields.
                final RewardShowDialog dialog = new RewardShowDialog(getContext(),
                        response.result.coins, 870140,
                        true, response.result.couponNum, di -> onRewardDialogClick(adBlocked, di));
                dialog.show();
                dismissAllowingStateLoss();
            }

            // Steps run in this order: record the click, maybe toast beans, post
            // ZhuitouRefreshEvent, notify mListener with a null dialog, then dismiss.
            private void onRewardDialogClick(boolean adBlocked, DialogInterface di) {
                final HashMap<String, Object> data = new HashMap<>();
                data.put("event", "bubble_reward_dialog_click");
                data.put("source", "idiomhero");
                StatRecorder.record("path_red_pocket", data);

                checkShowBeanToast(adBlocked);
                RxBus.getIns().post(new ZhuitouRefreshEvent());

                if (mListener != null) mListener.onDismiss(null);
                dismiss();
            }
        }));
    }

    /**
     * 看视频提示领豆，领红包，不需要提示
     */
    private void checkShowBeanToast(boolean adBlocked) {
        // Only the right route with beans enabled takes part. Example: a click in state 0 sets 2,
        // and handleBeansResponse toasts later. If the beans came first (state 1), the toast shows
        // here and the amount is zeroed so it cannot appear twice.
        if (adBlocked || EzParamUtils.canShowLeDou() == false) return;

        if (mRewardStatus == 0) {
            mRewardStatus = 2;
        } else if (mRewardStatus == 1) {
            if (mBeansAmount > 0) {
                BeanUtil.toast(mContext, String.format("%d乐豆", mBeansAmount));
                mBeansAmount = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left button only starts the popup ad; the reward request comes from the ad listener.
        if (v.getId() == R.id.iv_left) {
            final HashMap<String, Object> data = new HashMap<>();
            data.put("event", "bubble_dialog_left_click");
            data.put("source", "idiomhero");
            StatRecorder.record("path_red_pocket", data);

            if (mLeftAdPresenter != null) mLeftAdPresenter.startPopupAD();
        } else {
            // Every other click, including ivCoinTip, passes the current dialog to mListener
            // before closing.
            if (mListener != null) {
                mListener.onDismiss(getDialog());
            }
            final HashMap<String, Object> data = new HashMap<>();
            data.put("event", "bubble_dialog_close");
            data.put("source", "idiomhero");
            StatRecorder.record("path_red_pocket", data);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Reached from the touch callback after mCouponTag is stored, so the video and the later
     * requests carry that tag.
     */
    private void doGetCouponClick() {
        final HashMap<String, Object> data = new HashMap<>();
        data.put("event", "bubble_dialog_right_click");
        data.put("source", "idiomhero");
        StatRecorder.record("path_red_pocket", data);

        if (mRightAdHelper != null) mRightAdHelper.startRewardAD(null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ivRightTip.clearAnimation();
        if (mLeftAdPresenter != null) mLeftAdPresenter.onDestroy();
        if (mRightAdHelper != null) mRightAdHelper.onDestroy();
        mSubscription.clear();
    }
}
