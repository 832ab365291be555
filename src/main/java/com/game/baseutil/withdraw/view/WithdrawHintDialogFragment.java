/*
 * Shows a withdrawal hint dialog in one of three styles, chosen by an int kept in the fragment
 * arguments. The newInstance overloads pack the subtitle, bottom-button text, close-button flag
 * and style into a Bundle, and onCreate reads them back. The style then picks the layout in
 * onCreateView, the subtitle source in onViewCreated and the window size in setLayout. A
 * DialogOnClickListener, held only as a field, is told when the view is shown, when either button
 * is clicked and when the dialog is dismissed. showBanHintDialog maps a ban type to a style and
 * adds the dialog with no listener.
 */
package com.game.baseutil.withdraw.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.baseutil.DialogOnClickListener;
import com.game.matrix_crazygame.alpha.R;

/**
 * 提现提示页，封号
 */
public class WithdrawHintDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String EXTRA_SUB_TITLE = "extra_sub_title";
    private static final String EXTRA_NEED_CLOSE = "extra_need_close";
    private static final String EXTRA_BOTTOM_BTN_TEXT = "extra_bottom_btn_text";
    /**
     * Passed to the listener's onNotifyData each time the dialog's view is created.
     */
    public static final String EVENT_DIALOG_SHOW = "event_show";

    /**
     * Dialog style values: 0 uses the plain layout with the caller's subtitle, while 1 and 2 use
     * their own full-screen layouts with fixed HTML subtitles. showBanHintDialog also reuses these
     * values as ban types.
     */
    public static final int SPECIAL_0 = 0;
    public static final int SPECIAL_1 = 1;
    public static final int SPECIAL_2 = 2;

    public static final String EXTRA_STYLE = "dialog_style";


    private String mSubTitle;
    private boolean mNeedShowClose;
    private String mBottomBtnText;
    private DialogOnClickListener mListener;
    private int mDialogStyle;

    public static WithdrawHintDialogFragment newInstance(String subTitle, boolean needShowClose, DialogOnClickListener listener) {
        // An empty bottom text keeps whatever label the layout already has, since onViewCreated
        // only overrides it when the text is non-empty.
        return newInstance(subTitle, "", needShowClose, listener);
    }

    public static WithdrawHintDialogFragment newInstance(String subTitle, String bottomBtnText, boolean needShowClose, DialogOnClickListener listener) {
        return newInstance(0, subTitle, bottomBtnText, needShowClose, listener);
    }
    public static WithdrawHintDialogFragment newInstance(int style, String subTitle, boolean needShowClose, DialogOnClickListener listener) {
        return newInstance(style, subTitle, "", needShowClose, listener);
    }
    public static WithdrawHintDialogFragment newInstance(int style, String subTitle, String bottomBtnText, boolean needShowClose, DialogOnClickListener listener) {
        WithdrawHintDialogFragment fragment = new WithdrawHintDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SUB_TITLE, subTitle);
        bundle.putBoolean(EXTRA_NEED_CLOSE, needShowClose);
        bundle.putString(EXTRA_BOTTOM_BTN_TEXT, bottomBtnText);
        bundle.putInt(EXTRA_STYLE, style);
        fragment.setArguments(bundle);
        // The listener is set on the instance and not put in the Bundle, so a fragment rebuilt
        // from its arguments alone has none; every use checks for null.
        fragment.mListener = listener;
        return fragment;
    }


    public static void showBanHintDialog(int type,String content,FragmentManager fragmentManager){
        if(fragmentManager==null){
            return;
        }
        WithdrawHintDialogFragment fragment=null;
        // Types and styles do not match one to one: type 2 gives style 0 with content as the
        // subtitle, type 1 gives style 1, and any other type, 0 included, gives style 2. Content
        // is used only for type 2.
        switch (type){
            case SPECIAL_2:
                fragment = WithdrawHintDialogFragment.newInstance(content, true, null);
                break;
            case SPECIAL_1:
                fragment = WithdrawHintDialogFragment.newInstance(SPECIAL_1, "", true, null);
                break;
            default:
                fragment = WithdrawHintDialogFragment.newInstance(SPECIAL_2, "", true, null);
                break;
        }
        // Added by tag without a container, so it shows as a dialog; commitAllowingStateLoss lets
        // this run even after the host's state has been saved.
        fragmentManager.beginTransaction().add(fragment,"bean_withdraw_hint_dialog").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments these reads would
        // throw NullPointerException.
        Bundle args = getArguments();
        mSubTitle = args.getString(EXTRA_SUB_TITLE);
        mBottomBtnText = args.getString(EXTRA_BOTTOM_BTN_TEXT);
        mNeedShowClose = args.getBoolean(EXTRA_NEED_CLOSE, true);
        mDialogStyle = args.getInt(EXTRA_STYLE, SPECIAL_0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        if (mDialogStyle == SPECIAL_1) {
            // Inflated with no parent, so the window size comes from setLayout rather than from
            // the root's layout params.
            view = inflater.inflate(R.layout.withdraw_hint_1_dialog_fragment, null);
        } else if(mDialogStyle == SPECIAL_2){
            view = inflater.inflate(R.layout.withdraw_hint_2_dialog_fragment, null);
        }else {
            view = inflater.inflate(R.layout.withdraw_hint_dialog_fragment, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView subtitle = view.findViewById(com.daltedex.business.R.id.subtitle);
        // Styles 1 and 2 ignore mSubTitle and render a string resource as HTML; style 0 shows the
        // caller's text as plain text.
        if(mDialogStyle == SPECIAL_1){
            subtitle.setText(Html.fromHtml(mContext.getString(R.string.hint_ban_1)));
        }else if(mDialogStyle == SPECIAL_2){
            subtitle.setText(Html.fromHtml(mContext.getString(R.string.hint_ban_2)));
        }
        else {
            subtitle.setText(mSubTitle);
        }
        View close = view.findViewById(com.android.utils.carrack.sdk.R.id.close);
        // A hidden close button still gets the click listener, but it cannot be tapped while it is
        // GONE.
        if (!mNeedShowClose) {
            close.setVisibility(View.GONE);
        }
        close.setOnClickListener(this);

        TextView bottom = view.findViewById(R.id.bottom);
        if (!TextUtils.isEmpty(mBottomBtnText)) {
            bottom.setText(mBottomBtnText);
        }
        bottom.setOnClickListener(this);
        // Fires on every view creation, so a recreated view reports the show event again.
        if (mListener != null) {
            mListener.onNotifyData(EVENT_DIALOG_SHOW);
        }
        Log.i("wdhint", String.format("onViewCreated %s", this));
    }

    @Override
    protected void setLayout(@NonNull Window window) {
        // Both special styles get a full-screen window; style 0 is sized to its content.
        if(mDialogStyle == SPECIAL_1 || mDialogStyle == SPECIAL_2){
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ClickUtils.isFastClick, are dropped before any callback
        // runs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        final int id = v.getId();
        // Both buttons notify the listener first and then dismiss, so the listener hears the click
        // while the fragment is still attached.
        if (id == com.android.utils.carrack.sdk.R.id.close) {
            if (mListener != null) {
                mListener.onCloseClick();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.bottom) {
            if (mListener != null) {
                mListener.onBottomClick();
            }
            dismissAllowingStateLoss();
            Log.i("wdhint", String.format("bottom click %s", this));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }
}
