/*
 * Offers one follow-up before the user leaves a withdrawal flow: cancel closes this dialog and its
 * host activity, and confirm acts on an integer type passed in the fragment arguments. The three
 * actions are a rewarded video, the coupon center, or continuing the cash withdrawal with the
 * money amount shown in the text. onViewCreated copies the arguments into the type and money
 * fields, fills the layout and records a show event. onClick branches on the same stored type to
 * record a leave or click event and act. Only the video type builds the reward ad presenter, whose
 * close callback requests a coupon and, on success, swaps this dialog for a reward dialog.
 */
package com.game.baseutil.withdraw.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.matrix_crazygame.alpha.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitRemainDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Compared against the stored type in onViewCreated and onClick; any value other than
     * TYPE_VIDEO or TYPE_VOUCHER_CENTER, TYPE_ACTION included, takes the cash branches.
     */
    public static int TYPE_VIDEO = 0;
    public static int TYPE_VOUCHER_CENTER = 1;
    public static int TYPE_ACTION = 2;

    /**
     * Bundle keys shared by newInstance, which writes them, and onViewCreated, which reads them
     * back.
     */
    public static String KEY_TYPE = "KEY_TYPE";
    public static String KEY_MONEY = "KEY_MONEY";

    /**
     * Built only for TYPE_VIDEO by initRewardAD and null for the other types, so onClick uses it
     * only in the video branch and onDestroyView checks for null.
     */
    private RewardAdPresenter mRewardAdPresenter;

    /**
     * Set from the arguments in onViewCreated; onClick relies on the value stored there.
     */
    private int type = 0;
    private String money = "";

    /**
     * The values go into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static ExitRemainDialogFragment newInstance(int type, String money) {
        ExitRemainDialogFragment fragment = new ExitRemainDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putString(KEY_MONEY, money);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_withdraw_exit_remain, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirmRel).setOnClickListener(this);

        ImageView img = view.findViewById(R.id.img);
        TextView title = view.findViewById(R.id.title);
        TextView desc = view.findViewById(R.id.desc);
        View confirmVideo = view.findViewById(R.id.confirmVideo);
        TextView confirm = view.findViewById(R.id.confirm);

        Bundle arguments = getArguments();
        // A missing type reads as -1, so the check below returns early and leaves the layout as
        // inflated; the arguments are expected to come from newInstance.
        type = arguments.getInt(KEY_TYPE, -1);
        money  = arguments.getString(KEY_MONEY, "");

        if (type == -1) {
            return;
        }

        // Each branch sets the confirm label, title, picture and description for its type, then
        // records a show event under the shared "Path_withdraw_cash" path.
        if (type == TYPE_VIDEO) {
            confirmVideo.setVisibility(View.VISIBLE);
            confirm.setText(getString(R.string.withdraw_video));
            title.setText(getString(R.string.withdraw_title_1));
            img.setImageResource(R.drawable.withdraw_keep_dialog_b);
            desc.setText(Html.fromHtml(getString(R.string.withdraw_video_des)));
            // The presenter is built here, before any click, because the video branch of onClick
            // calls startRewardAD on it directly.
            initRewardAD();
            Map<String, Object> params = new HashMap<>();
            params.put("event", "remain_dialog_video_show");
            StatRecorder.record("Path_withdraw_cash", params);
        } else if (type == TYPE_VOUCHER_CENTER) {
            confirmVideo.setVisibility(View.GONE);
            confirm.setText(getString(R.string.withdraw_voucher_center));
            title.setText(getString(R.string.withdraw_title_2));
            img.setImageResource(R.drawable.withdraw_keep_dialog_b);
            desc.setText(getString(R.string.withdraw_coupon));
            Map<String, Object> params = new HashMap<>();
            params.put("event", "remain_dialog_coupon_center_show");
            StatRecorder.record("Path_withdraw_cash", params);
        } else {
            confirmVideo.setVisibility(View.GONE);
            confirm.setText(getString(R.string.withdraw_go));
            title.setText(getString(R.string.withdraw_video));
            title.setText(getString(R.string.withdraw_title_2));
            img.setImageResource(R.drawable.withdraw_keep_go);
            // The money string is inserted into the withdraw_do text, and the result is parsed as
            // HTML.
            desc.setText(Html.fromHtml(getString(R.string.withdraw_do, money)));
            Map<String, Object> params = new HashMap<>();
            params.put("event", "remain_dialog_cash_show");
            StatRecorder.record("Path_withdraw_cash", params);
        }
    }

    @Override
    protected void setLayout(@NonNull Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are ignored, so one burst of taps cannot start
        // two ads or open the coupon center twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Cancel records a leave event for the current type, then dismisses and finishes the host
        // activity.
        if (id == R.id.cancel) {
            if (type == TYPE_VIDEO) {
                Map<String, Object> params = new HashMap<>();
                params.put("event", "remain_dialog_video_leave");
                StatRecorder.record("Path_withdraw_cash", params);
            } else if (type == TYPE_VOUCHER_CENTER) {
                Map<String, Object> params = new HashMap<>();
                params.put("event", "remain_dialog_coupon_center_leave");
                StatRecorder.record("Path_withdraw_cash", params);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("event", "remain_dialog_cash_leave");
                StatRecorder.record("Path_withdraw_cash", params);
            }
            dismissAllowingStateLoss();
            getActivity().finish();
        } else if (id == R.id.confirmRel) {
            // In the video branch the dialog stays open; onAdFinished dismisses it only after the
            // server grants a coupon.
            if (type == TYPE_VIDEO) {
                mRewardAdPresenter.startRewardAD(null);
                Map<String, Object> params = new HashMap<>();
                params.put("event", "remain_dialog_video_click");
                StatRecorder.record("Path_withdraw_cash", params);
            } else if (type == TYPE_VOUCHER_CENTER) {
                Map<String, Object> params = new HashMap<>();
                params.put("event", "remain_dialog_coupon_center_click");
                StatRecorder.record("Path_withdraw_cash", params);
                // The coupon center is started from the host activity before this dialog is
                // dismissed.
                CouponCenterActivity.start(getActivity());
                dismissAllowingStateLoss();
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("event", "remain_dialog_cash_click");
                StatRecorder.record("Path_withdraw_cash", params);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Only onAdClose does any work; the other callbacks are empty. Its getContext check skips the
     * coupon request when the fragment is no longer attached, where getContext returns null.
     */
    private void initRewardAD() {
        mRewardAdPresenter = new RewardAdPresenter(getContext(), 877054, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial adInfo) {
            }

            @Override
            public void onFetchAdFailed() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onReward(List<Object> objects) {
            }

            @Override
            public void onAdClose(List<Object> objects) {
                if (getContext() == null) {
                    return;
                }
                onAdFinished();
            }

            @Override
            public void onAdDisable() {
            }

            @Override
            public void onVideoComplete() {
            }
        });
        mRewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 6));
        mRewardAdPresenter.setAutoGetCoupon(false);
    }

    /**
     * Called after the reward ad closes. It shows a toast when NetworkUtil reports no network,
     * then asks ApiSevice for a coupon and handles the reply through the callback below.
     */
    private void onAdFinished() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        }
        ApiSevice.getInstance().getCoupon(31, 1, new ApiSevice.ObserverCallBack() {
            @Override
            public void onError(Throwable e) {
                // A failed request gets the same toast text as the no-network check above.
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
            }

            @Override
            public void onNext(Object t) {
                // The callback receives a plain Object, which is cast to BaseResponse;
                // handleCouponResponse then reads its result as CouponInfo.
                handleCouponResponse((BaseResponse) t);
            }

            // The checks run in order: a detached fragment does nothing, a null response gets a
            // service toast, and the three listed codes each get their own toast (the first shows
            // the server's errMsg). Anything else that is not 2000, or has a null result or a
            // count of 0 or less, gets the service toast. For example, resultCode 2000 with count
            // 0 shows the service toast and keeps this dialog open.
            public void handleCouponResponse(BaseResponse<CouponInfo> response) {
                if (getContext() == null) {
                    return;
                }
                if (response == null) {
                    ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                    return;
                }
                if (response.resultCode == 20051) {
                    ToastUtil.showMessageInCenter(getContext(), response.errMsg);
                    return;
                }
                if (response.resultCode == 20052) {
                    ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
                    return;
                }
                if (response.resultCode == 20062) {
                    ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
                    return;
                }
                if (response.resultCode != 2000 || response.result == null || response.result.count <= 0) {
                    ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                    return;
                }

                // This dialog is dismissed first; the reward dialog is then built on the activity
                // and shown with the granted count.
                dismissAllowingStateLoss();

                new RewardShowDialog(getActivity(), 0, 877205, false, response.result.count, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The presenter is released and the reference cleared; the null check covers the non-video
        // types, which never create one.
        super.onDestroyView();
        if (mRewardAdPresenter != null) {
            mRewardAdPresenter.onDestroy();
            mRewardAdPresenter = null;
        }
    }
}
