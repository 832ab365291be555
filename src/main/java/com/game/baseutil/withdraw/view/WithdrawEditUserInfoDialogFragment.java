/*
 * Shows the user's avatar and nickname from a Parcelable UserInfo and offers closing, editing the
 * nickname or changing the avatar. newInstance puts the UserInfo in the arguments; onViewCreated
 * finds the views and only then calls bindData, which writes to them. The nickname action opens
 * WithdrawEditNickNameDialogFragment with the current name and a listener that refreshes the host
 * WithdrawActivity. The avatar action starts an image cropper on the host activity and hands it
 * the UserInfo; both actions dismiss this dialog.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.matrix_crazygame.alpha.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import rx.subscriptions.CompositeSubscription;

public class WithdrawEditUserInfoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String KEY_USER_INFO = "KEY_USER_INFO";

    private CompositeSubscription mCompositeSubscription;

    private RelativeLayout mRlCancel;
    private RelativeLayout mRlEditNickName;
    private TextView mTvUserInfoTitle;
    private TextView mTvNickName;
    private TextView mTvCancel;
    private ImageView mIvHead;

    private UserInfo mUserInfoBean;
    private String mNickName = "";


    public static WithdrawEditUserInfoDialogFragment newInstance(UserInfo userInfo) {
        WithdrawEditUserInfoDialogFragment fragment = new WithdrawEditUserInfoDialogFragment();
        // With a null userInfo no arguments are set, so onViewCreated binds nothing and the views
        // keep their layout defaults.
        if(userInfo != null){
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_USER_INFO, userInfo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void bindData(UserInfo userInfo) {
        // Glide.with(this) ties the image load to this fragment's lifecycle; the head image is
        // drawn through GlideRoundTransform with 360.
        Glide.with(this).load(userInfo.headImgUrl)
                .transform(new GlideRoundTransform(getContext(), 360))
                .into(mIvHead);
        mTvNickName.setText(userInfo.nickName);
        // Kept so the nickname dialog can prefill it and reject an unchanged name.
        mNickName = userInfo.nickName;

        // The nickname dialog sets this flag after a successful change; once true, the confirm and
        // current-avatar strings replace the cancel and random strings.
        boolean hasEdit =  PrefUtil.getKeyBoolean("key_has_edit_user_info", false);
        if(hasEdit){
            mTvCancel.setText(getString(R.string.withdraw_edit_info_confirm));
            mTvUserInfoTitle.setText(getString(R.string.withdraw_edit_info_current_head));
        } else {
            mTvCancel.setText(getString(R.string.withdraw_edit_info_cancel));
            mTvUserInfoTitle.setText(getString(R.string.withdraw_edit_info_random));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdraw_dialog_edit_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        mTvUserInfoTitle = view.findViewById(R.id.tv_user_info_title);
        mIvHead = view.findViewById(R.id.iv_user_icon);
        mIvHead.setOnClickListener(this);
        mTvNickName = view.findViewById(R.id.tv_user_name);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mRlCancel = view.findViewById(R.id.rl_cancel);
        mRlCancel.setOnClickListener(this);

        mRlEditNickName = view.findViewById(R.id.rl_edit_nick_name);
        mRlEditNickName.setOnClickListener(this);

        mCompositeSubscription = new CompositeSubscription();
        Bundle args = getArguments();
        // bindData runs only after every view field above is assigned, since it writes to mIvHead,
        // mTvNickName, mTvCancel and mTvUserInfoTitle.
        if(args != null){
            UserInfo userInfo = args.getParcelable(KEY_USER_INFO);
            if(userInfo != null){
                bindData(userInfo);
            }
            // May be null when the Parcelable is missing; the avatar click checks for that before
            // passing it on.
            mUserInfoBean = userInfo;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mCompositeSubscription != null){
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        int resId = view.getId();
        // Close and rl_cancel both only dismiss; neither sends any result.
        if (resId == R.id.close) {
            dismissAllowingStateLoss();
        } else if (resId == R.id.rl_cancel) {
            dismissAllowingStateLoss();
        } else if (resId == R.id.rl_edit_nick_name) {
            // The current nickname is passed so the edit dialog prefills it and rejects an
            // unchanged name.
            // The listener runs after this dialog has dismissed itself, so it keeps the host and
            // checks for a context; the host reloads to show the new name.
            final android.app.Activity host = getActivity();
            WithdrawEditNickNameDialogFragment nickNameDialogFragment = WithdrawEditNickNameDialogFragment.newInstance(mNickName, new WithdrawEditNickNameDialogFragment.NickNameChangeListener() {
                @Override
                public void onNickNameChanged() {
                    if(host instanceof WithdrawActivity){
                        ((WithdrawActivity) host).fetchData();
                    }
                    if(getContext() != null && !TextUtils.isEmpty(mNickName)){
                        mTvUserInfoTitle.setText(getContext().getString(R.string.withdraw_edit_info_current_head));
                        mTvNickName.setText(mNickName);
                    }
                }
            });
            // The nickname dialog is added through this fragment's manager before this dialog
            // dismisses itself, so the new dialog replaces this one on screen.
            if(getFragmentManager() != null){
                getFragmentManager().beginTransaction().add(nickNameDialogFragment, "WithdrawEditNickNameDialogFragment").commitAllowingStateLoss();
            }

            StatRecorder.recordEvent("Path_withdraw_cash", "coupon_name_change_click");
            dismissAllowingStateLoss();
        }  else if (resId == R.id.iv_user_icon) {
            // The cropper is started on the activity, not the fragment, so its result goes to the
            // activity's onActivityResult; the UserInfo is handed to WithdrawActivity along with
            // it.
            if(getActivity() != null){
                CropImage.activity()
                        .setAspectRatio(1, 1)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .start(getActivity());
                if(mUserInfoBean != null && getActivity() instanceof WithdrawActivity){
                    ((WithdrawActivity)getActivity()).setUserInfoBean(mUserInfoBean);
                }
            }
            // Dismissed even without an activity, so an avatar tap always closes the dialog.
            dismissAllowingStateLoss();
        }
    }
}
