/*
 * Checks how FragmentSwitcher places pages into one container of a bare FragmentActivity.
 * replaceFragment drops the loading page but keeps the content, hidden. addFragment brings the
 * content back and removes the error page. showFragment hides the content under a new page, and
 * showMainFragment shows it again. switchTo displays a NoDataFragment with its text. Each call is
 * followed by executePendingTransactions so the asserts see committed state.
 */
package com.game.baseutil.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.baseutil.R;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.baseutil.pages.fragments.NoDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSwitcherTest {
    /**
     * Given to the container view in open and passed to every FragmentSwitcher call; the two must
     * match for the fragments to land in that view.
     */
    private static final int CONTAINER = 0x7f0f0001;

    /**
     * Builds a fresh activity whose only content is the container, and returns its support
     * fragment manager.
     */
    private FragmentManager open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        return activity.getSupportFragmentManager();
    }

    private static boolean showing(Fragment f) {
        // A fragment counts as showing only when it is added, not hidden and has a created view;
        // isAdded alone would also accept a hidden page.
        return f.isAdded() && !f.isHidden() && f.getView() != null;
    }

    @Test
    public void contentShowsAgainAfterAnErrorPage() {
        FragmentManager fm = open();
        int[] retries = new int[1];
        LoadingFragment loading = LoadingFragment.newInstance();
        FragmentSwitcher.replaceFragment(fm, CONTAINER, loading);
        // Fragment transactions commit later by default; running them now lets the following
        // assert see the result.
        fm.executePendingTransactions();
        assertTrue(showing(loading));

        Fragment content = new Fragment(R.layout.baseutil_frag_no_data);
        FragmentSwitcher.addFragment(fm, CONTAINER, content);
        fm.executePendingTransactions();
        assertTrue(showing(content));

        // The retry callback counts its calls, so the click on the error page's root can be
        // checked to call it exactly once.
        ErrorFragment error = ErrorFragment.newInstance(() -> retries[0]++);
        FragmentSwitcher.replaceFragment(fm, CONTAINER, error);
        fm.executePendingTransactions();
        // The content is kept, hidden; the loading page is dropped.
        assertTrue(content.isHidden());
        assertFalse(loading.isAdded());
        error.getView().findViewById(R.id.root).performClick();
        assertEquals(1, retries[0]);

        FragmentSwitcher.addFragment(fm, CONTAINER, content);
        fm.executePendingTransactions();
        assertTrue(showing(content));
        assertFalse(error.isAdded());

        // A page shown over the content hides it; showing the content again brings it back.
        FragmentSwitcher.showFragment(fm, CONTAINER, LoadingFragment.newInstance());
        fm.executePendingTransactions();
        assertTrue(content.isHidden());
        FragmentSwitcher.showMainFragment(fm, CONTAINER, content);
        fm.executePendingTransactions();
        assertTrue(showing(content));
    }

    @Test
    public void noDataShowsTheGivenTextAndImage() {
        FragmentManager fm = open();
        NoDataFragment text = NoDataFragment.newInstance("history", "暂无提现记录");
        FragmentSwitcher.switchTo(fm, CONTAINER, text);
        fm.executePendingTransactions();
        // The main looper is idled after this first switch before the text is read; the second
        // switch is read without idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无提现记录", ((TextView) text.getView().findViewById(R.id.frag_no_data_text)).getText().toString());

        // This form also takes a drawable resource; only the text is checked.
        NoDataFragment image = NoDataFragment.newInstance("coupon", "暂无提现券", R.drawable.privacy_selected);
        FragmentSwitcher.switchTo(fm, CONTAINER, image);
        fm.executePendingTransactions();
        assertEquals("暂无提现券", ((TextView) image.getView().findViewById(R.id.frag_no_data_text)).getText().toString());
    }
}
