/*
 * A simple tips dialog that inflates its layout, logs one show event each time the view is
 * created, and closes on either the close icon or the confirm button.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.game.matrix_crazygame.alpha.R;

public class WithdrawTipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The bundle is empty; the fragment needs no inputs.
     */
    public static WithdrawTipsDialogFragment newInstance() {
        Bundle args = new Bundle();
        WithdrawTipsDialogFragment f = new WithdrawTipsDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The event is recorded in onCreateView, so a recreated view records it again.
        StatRec.record("Path_withdraw_cash", "yzh_wechat_tips_show");
        return inflater.inflate(R.layout.wd_dialog_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        initView(view);

    }

    private void initView(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // Confirm is handled by its own listener, so onClick only has to deal with the close icon.
        view.findViewById(R.id.iv_confirm).setOnClickListener((v) -> {
            // The state-loss variant lets the dialog close even after state has been saved.
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        }
    }

}
