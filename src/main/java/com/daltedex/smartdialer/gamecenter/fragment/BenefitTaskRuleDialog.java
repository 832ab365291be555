/*
 * Shows a centered, non-cancelable dialog with benefit task rules. The isNewUser flag chooses
 * between the new-user and daily rule strings. The text is rendered with extra gaps between
 * paragraphs by setParagraphSpacing, and both buttons only close the dialog.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.game.idiomhero.crosswords.dialog.RewardDialog;
import com.game.matrix_crazygame.alpha.R;

public class BenefitTaskRuleDialog extends RewardDialog implements View.OnClickListener {

    private boolean isNewUser;

    public BenefitTaskRuleDialog(@NonNull Context context, boolean isNewUser) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The flag must be stored before init() runs, because the runnable that init posts reads
        // it.
        this.isNewUser = isNewUser;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_benefit_task_rule);
        TextView tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_btn).setOnClickListener(this);
        // The text is set from a posted runnable, so it runs on a later pass of the main thread
        // queue rather than inside init.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                int res = isNewUser ? R.string.benefit_task_new_user_rule : R.string.benefit_task_day_rule;
                setParagraphSpacing(getContext(), tvContent, getContext().getString(res), DensityUtil.dp2px(15));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is fixed at 290dp and the height wraps the content.
        params.width = DensityUtil.dp2px(290);
        window.setDimAmount(0.75f);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_btn || v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Puts a '\r' after every '\n', then covers each '\r' with an ImageSpan of a transparent
     * drawable 1px wide and height px tall. The first line after each break therefore grows by
     * that height. For example, "A\nB" becomes "A\n\rB" and index 2 gets the span. If the drawable
     * is null, the text is set with the raw '\r' characters and no spacing.
     */
    public static void setParagraphSpacing(Context context, TextView textView, String strValue, int height) {
        strValue = strValue.replace("\n", "\n\r");
        SpannableString spannableString = new SpannableString(strValue);
        Drawable transparentDraw = ContextCompat.getDrawable(context, R.drawable.shape_transparent_bg);
        if (transparentDraw != null) {
            transparentDraw.setBounds(0, 0, 1, height);
            for (int i = 0, len = spannableString.length(); i < len; i++) {
                if (spannableString.charAt(i) == '\r') {
                    spannableString.setSpan(new ImageSpan(transparentDraw), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(spannableString);
    }
}
