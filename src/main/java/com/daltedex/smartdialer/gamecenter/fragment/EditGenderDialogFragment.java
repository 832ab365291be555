/*
 * Shows three gender choices. A tap sends the chosen code to modifyUserInfo with the auth token
 * and the current time in seconds. The request runs on the io scheduler, and the answer is handled
 * on the main thread. Only resultCode 2000 counts as success: the listener is told, a toast is
 * shown and the dialog closes. Any other answer or error shows the failure toast and keeps the
 * dialog open, so the user can choose again.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Edits the user's gender; the listener hears of a change that the server took.
 */
public class EditGenderDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Each tap adds its own request, so quick repeated taps can have several in flight.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private EditListener mListener;

    public static EditGenderDialogFragment newInstance(EditListener listener) {
        EditGenderDialogFragment fragment = new EditGenderDialogFragment();
        // The listener is kept in a field, not in the arguments, so a fragment that the system
        // re-creates has none; the null check in onClick covers that.
        fragment.mListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_gender, container, false);
        view.findViewById(R.id.gender_male).setOnClickListener(this);
        view.findViewById(R.id.gender_female).setOnClickListener(this);
        view.findViewById(R.id.gender_secret).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // As UserProfile.getGender() reads them: 1 男, 2 女, anything else 保密.
        int gender = v.getId() == R.id.gender_male ? 1 : v.getId() == R.id.gender_female ? 2 : 0;
        Map<String, Object> params = new HashMap<>();
        params.put("type", "update");
        params.put("gender", gender);
        // Integer division gives seconds; for example, 12345678 ms becomes 12345.
        mSubscriptions.add(NetHandler.createService(GameCenterService.class)
                .modifyUserInfo(AccountUtil.getAuthToken(), (int) (System.currentTimeMillis() / 1000), "v2", params)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.resultCode == 2000) {
                        if (mListener != null) {
                            mListener.onEditSuc();
                        }
                        ToastUtil.showMessageInCenter(getContext(), "性别修改成功");
                        // The state-loss variant lets the dialog close even when the answer
                        // arrives after the host has saved its state.
                        dismissAllowingStateLoss();
                    } else {
                        ToastUtil.showMessageInCenter(getContext(), "性别修改失败，请稍候重试～");
                    }
                }, e -> ToastUtil.showMessageInCenter(getContext(), "性别修改失败，请稍候重试～")));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A pending save no longer reaches the dismissed dialog.
        mSubscriptions.clear();
    }

    public interface EditListener {
        void onEditSuc();
    }
}
