/*
 * Builds a vertical layout in code, with the icon above the text, both centered horizontally.
 * bindData fills them, and getText reads back the text shown.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One member privilege: its icon and its short text, with a count where it has one.
 */
public class PrivilegeView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mDesc;

    public PrivilegeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        mDesc = new TextView(context);
        addView(mIcon);
        addView(mDesc);
    }

    public void bindData(int iconRes, String desc, int count) {
        mIcon.setImageResource(iconRes);
        // A positive count is appended after ×, so 提现 with 3 shows 提现×3. A count of 0 or less
        // shows the text alone.
        mDesc.setText(count > 0 ? String.format("%s×%d", desc, count) : desc);
    }

    public CharSequence getText() {
        return mDesc.getText();
    }
}
