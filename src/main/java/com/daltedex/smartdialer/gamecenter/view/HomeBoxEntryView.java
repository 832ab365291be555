/*
 * fetchBoxInfo loads the box state and sets the label. A tap runs openBox, which checks readiness
 * against server time, sends the open request, keeps the returned state and shows the coins in a
 * HintTextDialog. Dismissing that dialog notifies the listener. The open request is held in mOpen
 * so clear can cancel it, while the fetch goes into the caller's CompositeSubscription.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.fragment.HintTextDialog;
import com.daltedex.smartdialer.gamecenter.model.BoxInfo;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.matrix_crazygame.alpha.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The box entry of the welfare page: when the box is ready a tap opens it and shows the coins.
 */
public class HomeBoxEntryView {

    public interface OnDialogClickListener {
        void onDismiss();
    }

    private final View mEntry;
    private final TextView mTvBox;
    private OnDialogClickListener mListener;
    /**
     * Stays null until the first successful fetch, so until then canOpen is false and a tap only
     * shows a toast.
     */
    private BoxInfo mInfo;
    private Subscription mOpen;

    public HomeBoxEntryView(View rootView, FragmentManager fragmentManager) {
        mEntry = rootView.findViewById(R.id.box_entry);
        mTvBox = rootView.findViewById(R.id.tv_box_entry);
        mEntry.setOnClickListener(v -> openBox());
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    private boolean canOpen() {
        // A nextOpenTime of 0, or one already passed, counts as ready. For example, next 1000
        // against server time 900 is not ready.
        return mInfo != null && mInfo.nextOpenTime <= ServerTimeHelper.getServerTime();
    }

    public void fetchBoxInfo(CompositeSubscription subscription) {
        subscription.add(NetApiManager.getInstance().boxInfo(new NetApiManager.ObserverCallBack<BaseResponse<BoxInfo>>() {
            @Override
            public void onNext(BaseResponse<BoxInfo> response) {
                // Only result code 2000 with a body updates the state and label. Errors are
                // ignored.
                if (response.resultCode == 2000 && response.result != null) {
                    mInfo = response.result;
                    mTvBox.setText(canOpen() ? "开宝箱" : "稍后再开");
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    private void openBox() {
        if (!canOpen()) {
            ToastUtil.showMessage(mEntry.getContext(), "宝箱还没准备好，稍后再来");
            return;
        }
        // Not added to the composite, but kept here so clear can cancel it.
        mOpen = NetApiManager.getInstance().openBox(new NetApiManager.ObserverCallBack<BaseResponse<BoxInfo>>() {
            @Override
            public void onNext(BaseResponse<BoxInfo> response) {
                // A non-2000 code or an empty body shows a busy toast and leaves the state as it
                // was.
                if (response.resultCode != 2000 || response.result == null) {
                    ToastUtil.showMessage(mEntry.getContext(), "网络繁忙，请稍后重试");
                    return;
                }
                // The returned state replaces the old one, so the next tap checks the new
                // nextOpenTime.
                mInfo = response.result;
                mTvBox.setText("稍后再开");
                HintTextDialog dialog = new HintTextDialog(mEntry.getContext(), String.format("获得%d金币", response.result.coins));
                // The listener hears any dismissal of the hint dialog, not only the OK button.
                dialog.setOnDismissListener(d -> {
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(mEntry.getContext(), "网络异常，请重试");
            }
        });
    }

    public void clear() {
        // Unsubscribing stops the open request's callbacks from reaching views after the page is
        // gone. The fetch is released by the composite that owns it.
        if (mOpen != null) {
            mOpen.unsubscribe();
        }
    }
}
