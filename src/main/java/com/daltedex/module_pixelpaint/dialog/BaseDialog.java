/*
 * A base dialog with no title bar and a transparent window background, so the content layout draws
 * its own frame. Subclasses call mOnClickListener from their buttons.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** A title-less dialog on a transparent window that reports its buttons to a DialogOnClickListener. */
public class BaseDialog extends Dialog {
    protected DialogOnClickListener mOnClickListener;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow() can return null, so the background is set only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnClickListener(DialogOnClickListener listener) {
        mOnClickListener = listener;
    }
}
