/*
 * Binds the welfare page's sign-in entry. fetchSignInfo loads the sign state into mInfo and the
 * label. A tap on the entry then opens the sign dialog, built from that state, the current server
 * time and the listener set earlier. Taps do nothing until a fetch has succeeded, and nothing
 * while a dialog is already open. fetchTimeRewardInfo releases DialogManager's queue, and clear
 * drops the dialog reference.
 */
package com.daltedex.smartdialer.gamecenter.sign;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.matrix_crazygame.alpha.R;

import rx.subscriptions.CompositeSubscription;

/**
 * The sign-in entry of the welfare page: it shows the signed days and opens the 7-day sign dialog.
 */
public class SignEntryView {
    private final FragmentManager mFragmentManager;
    private final TextView mTvSign;
    /**
     * Set this before the tap that opens the dialog, because newInstance captures the listener at
     * that moment.
     */
    private GameCenterSignDialogFragment.OnDialogClickListener mListener;
    private GameCenterSignDialogFragment mDialog;
    private SigninInfo mInfo;

    public SignEntryView(View rootView, FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        mTvSign = rootView.findViewById(R.id.tv_sign_entry);
        rootView.findViewById(R.id.sign_entry).setOnClickListener(v -> showSignDialog());
    }

    public void setOnDialogClickListener(GameCenterSignDialogFragment.OnDialogClickListener listener) {
        mListener = listener;
    }

    public void fetchSignInfo(CompositeSubscription subscription) {
        subscription.add(NetApiManager.getInstance().signinInfo(new NetApiManager.ObserverCallBack<BaseResponse<SigninInfo>>() {
            @Override
            public void onNext(BaseResponse<SigninInfo> response) {
                // Only result code 2000 with a body replaces the state. Other codes and errors
                // keep the previous info and label.
                if (response.resultCode == 2000 && response.result != null) {
                    mInfo = response.result;
                    // For example, signed today with 3 days shows 已签3天, while not yet signed shows
                    // 签到 whatever the count.
                    mTvSign.setText(mInfo.hasSignToday() ? String.format("已签%d天", mInfo.signDays) : "签到");
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    private void showSignDialog() {
        // A missing state or an open dialog makes the tap do nothing, which keeps a second dialog
        // from stacking on the first.
        if (mInfo == null || isDialogShowing()) {
            return;
        }
        mDialog = GameCenterSignDialogFragment.newInstance(mInfo, ServerTimeHelper.getServerTime(), mListener);
        mDialog.show(mFragmentManager, "sign");
    }

    /**
     * The stand-in server gives no time reward, so the dialog turn ends here.
     */
    public void fetchTimeRewardInfo() {
        // Ends the current DialogManager turn, so the next queued dialog, if there is one, opens.
        DialogManager.getInstance().dismiss();
    }

    public boolean isDialogShowing() {
        Dialog dialog = mDialog == null ? null : mDialog.getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * The fragment is not dismissed here. After this, isDialogShowing answers false and the next
     * tap builds a new dialog.
     */
    public void clear() {
        mDialog = null;
    }
}
