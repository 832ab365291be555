/*
 * Shows a full-screen, non-cancelable dialog announcing a member level upgrade, built from a
 * MemberInfoModel passed in through the fragment arguments. onCreate reads the model back and
 * saves its level through MemberUtil. onViewCreated binds the views, fills them through bindUI and
 * records a show event. Either button dismisses the dialog and then calls the stored dismiss
 * listener; the check button first opens the model's rights URL and records a click event.
 * DialogManager is notified when the view is destroyed.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.model.MemberInfoModel;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.util.MemberUtil;
import com.daltedex.smartdialer.gamecenter.view.PrivilegeView;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanLevelUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "BeanLevelUpgradeDialog";
    private TextView levelTitle;
    private ImageView levelIcon;
    private TextView tvLevelBean;
    private ConstraintLayout clEffect;
    private TextView tvSaveCn;
    private TextView tvEarnMore;
    private LinearLayout llPrivilegeContent;
    private MemberInfoModel mModel;
    private DialogInterface.OnDismissListener mOnDialogListener;

    /**
     * The model travels in the arguments bundle under "member_model", the same key onCreate reads,
     * so it is restored with the fragment rather than held only in a field.
     */
    public static BeanLevelUpgradeDialog newInstance(MemberInfoModel model) {
        BeanLevelUpgradeDialog fragment = new BeanLevelUpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("member_model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is invoked from onClick right after either button dismisses the dialog.
     */
    public void setOnDialogListener(DialogInterface.OnDismissListener l) {
        mOnDialogListener = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
        setStyle(STYLE_NORMAL, com.daltedex.module_pixelpaint.R.style.dialog_fullscreen_no_anim);

        // If the arguments or the model are missing, mModel stays null, so binding, the level save
        // and both stat events are all skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mModel = (MemberInfoModel) bundle.getSerializable("member_model");
        }
        if (mModel != null) {
            MemberUtil.saveCurLevel(mModel.memberLevel);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bean_level_upgrade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        levelTitle = view.findViewById(R.id.level_title);
        levelIcon = view.findViewById(R.id.level_icon);
        tvLevelBean = view.findViewById(R.id.tv_level_bean);
        clEffect = view.findViewById(R.id.cl_effect);
        tvSaveCn = view.findViewById(R.id.tv_save_cn);
        tvEarnMore = view.findViewById(R.id.tv_earn_more);
        llPrivilegeContent = view.findViewById(R.id.ll_tq_content);

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.btn_check_tq).setOnClickListener(this);
        view.findViewById(com.daltedex.business.R.id.btn_close).setOnClickListener(this);

        bindUI(mModel);

        if (mModel != null) {
            Map<String, Object> values = new HashMap<>();
            values.put("event", "withdrawal_level_up_show");
            // A null scene is sent as an empty string so the stat map never carries null.
            values.put("scene", mModel.scene == null ? "" : mModel.scene);
            values.put("level", MemberUtil.getStatLevelString(mModel.memberLevel));
            StatRecorder.record("path_level_system", values);
        }
    }

    /**
     * Levels 1 to 3 each pick a title and icon. Level 1 shows the bean line and hides the effect
     * panel, while levels 2 and 3 do the reverse and fill in the save and earn numbers. Any other
     * level is logged and returns before privileges are added, leaving the layout's defaults.
     */
    private void bindUI(MemberInfoModel model) {
        if (model == null) {
            return;
        }

        int memberLevel = model.memberLevel;
        if (memberLevel == 1) {//乐豆会员
            levelTitle.setText("\u4e50\u8c46\u4f1a\u5458");
            levelIcon.setImageResource(R.drawable.bean_level_bean);
            tvLevelBean.setVisibility(View.VISIBLE);
            clEffect.setVisibility(View.GONE);
        } else if (memberLevel == 2) {//黄金会员
            levelTitle.setText("\u9ec4\u91d1\u4f1a\u5458");
            levelIcon.setImageResource(R.drawable.bean_level_gold);
            tvLevelBean.setVisibility(View.GONE);
            clEffect.setVisibility(View.VISIBLE);
            if (model.privilegeEffect != null) {
                // Appending "" turns the numbers into strings, so setText takes a CharSequence
                // instead of an int, which would be treated as a string resource id.
                tvSaveCn.setText(model.privilegeEffect.saveCnNum + "");
                tvEarnMore.setText(model.privilegeEffect.earnMoreNum + "");
            }
        } else if (memberLevel == 3) {//铂金会员
            levelTitle.setText("\u94c2\u91d1\u4f1a\u5458");
            levelIcon.setImageResource(R.drawable.bean_level_platinum);
            tvLevelBean.setVisibility(View.GONE);
            clEffect.setVisibility(View.VISIBLE);
            if (model.privilegeEffect != null) {
                tvSaveCn.setText(model.privilegeEffect.saveCnNum + "");
                tvEarnMore.setText(model.privilegeEffect.earnMoreNum + "");
            }
        } else {
            Log.e(TAG, "this is wrong memberLevel: " + memberLevel);
            return;
        }

        // The privilege row is filled only for a non-empty list.
        if (model.privilegeInfoList != null && model.privilegeInfoList.size() > 0) {
            addPrivilege(model.privilegeInfoList);
        }
    }

    /**
     * Adds one PrivilegeView per entry. Type 1 gets the discount icon, type 2 the withdraw icon
     * with the model's withdrawCount as its number, and any other type the bean icon; types 1 and
     * 3 pass 0.
     */
    private void addPrivilege(List<MemberInfoModel.PrivilegeInfo> infos) {
        // Old children are cleared first so that binding again does not duplicate items.
        llPrivilegeContent.removeAllViews();

        for (MemberInfoModel.PrivilegeInfo info : infos) {
            PrivilegeView pv = new PrivilegeView(mContext);
            if (info.type == 1) {
                pv.bindData(R.drawable.privilege_discount, info.shortDesc, 0);
            } else if (info.type == 2) {
                pv.bindData(R.drawable.privilege_withdraw_num, info.shortDesc, mModel == null ? 0 : mModel.withdrawCount);
            } else {
                pv.bindData(R.drawable.privilege_bean, info.shortDesc, 0);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each item gets 10dp on both sides, so neighbouring items sit 20dp apart.
            params.rightMargin = DimentionUtil.dp2px(10);
            params.leftMargin = DimentionUtil.dp2px(10);
            llPrivilegeContent.addView(pv, params);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the id check, so a second tap cannot dismiss twice
        // or open the browser twice.
        if (ClickUtils.isFastClick()) return;

        if (v.getId() == com.daltedex.business.R.id.btn_close) {
            dismissAllowingStateLoss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onDismiss(getDialog());
            }
        } else if (v.getId() == R.id.btn_check_tq) {
            // The browser and the click stat need both the model and a context; the dialog is
            // dismissed either way.
            if (mModel != null && mContext != null) {
                BrowserActivity.start(mContext, mModel.memberRightUrl, false, "beanMember");

                Map<String, Object> values = new HashMap<>();
                values.put("event", "withdrawal_level_up_click");
                values.put("scene", mModel.scene == null ? "" : mModel.scene);
                values.put("level", MemberUtil.getStatLevelString(mModel.memberLevel));
                StatRecorder.record("path_level_system", values);
            }
            dismissAllowingStateLoss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onDismiss(getDialog());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The dialog window is sized here, stretched to match its parent with a 0.75 dim behind
        // it.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        window.setDimAmount(0.75f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // DialogManager is told to dismiss whenever the view is torn down, whichever path closed
        // the dialog.
        DialogManager.getInstance().dismiss();
    }
}
