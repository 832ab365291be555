/*
 * Checks LoginPrivacyView on its own. Clicking the privacy view flips the consent flag and swaps
 * the checkbox drawable each time. Each of the two clickable spans in the consent text starts an
 * activity whose data string ends with the agreement page path or the privacy page path.
 */
package com.daltedex.dialer.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginPrivacyViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int icon(LoginPrivacyView view) {
        // Reads which drawable resource the checkbox image was created from, through Robolectric's
        // drawable shadow, so it can be compared with the R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(R.id.privacy_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clickTogglesConsentAndIcon() {
        LoginPrivacyView view = new LoginPrivacyView(app);
        // A new view starts without consent.
        assertFalse(view.isPrivacySelect());
        view.findViewById(R.id.privacy).performClick();
        assertTrue(view.isPrivacySelect());
        assertEquals(R.drawable.privacy_selected, icon(view));
        // A second click clears consent again, so the view toggles rather than only setting
        // consent.
        view.findViewById(R.id.privacy).performClick();
        assertFalse(view.isPrivacySelect());
        assertEquals(R.drawable.privacy_unselected, icon(view));
    }

    @Test
    public void linksOpenTheAgreementAndPrivacyPages() {
        LoginPrivacyView view = new LoginPrivacyView(app);
        TextView text = view.findViewById(R.id.privacy_read);
        Spanned spanned = (Spanned) text.getText();
        // The spans are found by character position: offsets 5 to 6 fall inside the first link and
        // 12 to 13 inside the second, so the text must keep its links there. Calling onClick
        // directly skips touch handling.
        spanned.getSpans(5, 6, ClickableSpan.class)[0].onClick(text);
        // Each span click starts one activity, and the activities are read off the application
        // shadow in the order they started.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("page/agreement"));
        spanned.getSpans(12, 13, ClickableSpan.class)[0].onClick(text);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("page/privacy"));
    }
}
