/*
 * A loading dialog whose line of text is the app's ads_loading string resource.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;

import com.daltedex.module_pixelpaint.R;

public class AdLoadingDialog extends AbsLoadingDialog {
    public AdLoadingDialog(Context context) {
        super(context, context.getString(R.string.ads_loading));
    }
}
