/*
 * Builds a horizontal consent row from the base_login_privacy layout. The view with id privacy
 * gets a PrivacyClickListener, and the privacy_read text gets two clickable ranges. Tapping a
 * range looks up IntentUtil by name at run time and calls startAgreementPage or startPrivacyPage
 * with this view's context. If the class or method is missing, the error is printed and nothing
 * opens. Other code reads the consent state through isPrivacySelect.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.baseutil.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Privacy consent row. It starts unselected; PrivacyClickListener toggles mIsSelect and the check
 * icon.
 */
public class LoginPrivacyView extends LinearLayout {
    /**
     * mIsSelect is package-private so PrivacyClickListener can flip it directly; this getter is
     * how code outside the package reads it.
     */
    public boolean isPrivacySelect() {
		return mIsSelect;
	}

	boolean mIsSelect;
    /**
     * All three constructors call init after super, so every creation path inflates the same
     * children and wires the same listeners.
     */
    public LoginPrivacyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LoginPrivacyView(Context context) {
        super(context);
        init(context);
    }

    public LoginPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
        // inflate attaches the layout's children to this view, which lets the findViewById calls
        // below find them.
        inflate(context, R.layout.base_login_privacy, this);
        setupPrivacyAgreementText(findViewById(R.id.privacy_read));
        findViewById(R.id.privacy).setOnClickListener(new PrivacyClickListener(this));
	}

    private void setupPrivacyAgreementText(TextView privacyRead) {
        String content=getResources().getString(R.string.base_login_privacy_note_new);

        SpannableString spannable=new SpannableString(content);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Because the class is loaded by name, this module needs no compile-time reference
                // to it; the lookup repeats on every tap.
                Class clsIntentUtils = null;
                try {
                    clsIntentUtils = Class.forName("com.daltedex.smartdialer.utils.IntentUtil");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (clsIntentUtils == null) {
                    return ;
                }
                try {
                    Method method = clsIntentUtils.getDeclaredMethod("startAgreementPage", Context.class);

                    // The null receiver means startAgreementPage is called as a static method.
                    method.invoke(null, getContext());

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the range in the link color without ClickableSpan's default underline.
                ds.setColor(Color.parseColor("#2A95F6"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Class clsIntentUtils = null;
                try {
                    clsIntentUtils = Class.forName("com.daltedex.smartdialer.utils.IntentUtil");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (clsIntentUtils == null) {
                    return ;
                }
                try {
                    Method method = clsIntentUtils.getDeclaredMethod("startPrivacyPage", Context.class);

                    method.invoke(null, getContext());

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2A95F6"));
                ds.setUnderlineText(false);
            }
        };


        // The offsets index into the string resource: [5,11) and [12,18) each cover six
        // characters, and index 11 between them is not clickable. If the string changes, these
        // offsets must follow it, and setSpan throws when 18 exceeds the text length.
        spannable.setSpan(agreementSpan,5,11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacySpan,12,18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the tap highlight.
        privacyRead.setMovementMethod(LinkMovementMethod.getInstance());
        privacyRead.setHighlightColor(Color.TRANSPARENT);
        privacyRead.setText(spannable);
    }

}
