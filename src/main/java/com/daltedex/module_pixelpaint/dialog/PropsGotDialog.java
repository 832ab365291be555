/*
 * A non-cancelable DialogFragment that reports how many hints were won, read from the count
 * argument. It closes only through its OK button, which dismisses the dialog and then calls
 * onClose.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.game.matrix_crazygame.alpha.R;

/**
 * Tells the player how many props (type 1 = hint) were won.
 */
public class PropsGotDialog extends DialogFragment {

    public interface OnActionCallback {
        void onClose();
    }

    private OnActionCallback mCallback;

    /**
     * The values go in the Bundle so they survive recreation; the callback, held in a field, does
     * not.
     */
    public static PropsGotDialog newInstance(int propType, int count) {
        PropsGotDialog dialog = new PropsGotDialog();
        Bundle args = new Bundle();
        args.putInt("prop_type", propType);
        args.putInt("count", count);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionCallback(OnActionCallback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cancel is off, so the button is the only way for the user to close the dialog and
        // trigger onClose.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_props_got, container, false);
        ((TextView) view.findViewById(R.id.tv_props_got)).setText(String.format("获得提示×%s", requireArguments().getInt("count")));
        view.findViewById(R.id.btn_props_got_ok).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mCallback != null) mCallback.onClose();
        });
        return view;
    }
}
