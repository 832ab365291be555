package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: keeps the host context in mContext, gives the window a transparent
 * background so the layout's own shape shows, and lets subclasses size the window in setLayout.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setLayout(window);
        }
    }

    /** Called once the dialog's window exists; the default leaves its size alone. */
    protected void setLayout(@NonNull Window window) {
    }
}
