/*
 * Checks that binding a view a second time replaces what the first binding left. A highlighted
 * task row bound twice must stop the animator set from its first bind. A coupon-centre fragment
 * whose view is torn down and made again by detach and attach must show the progress from a later
 * refresh. Both tests drive the real adapter and fragment under Robolectric.
 */
package com.game.baseutil.withdraw.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterUserInfoBean;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.matrix_crazygame.alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Views bound again, by a rebind or on a view made again, show only the new binding. */
@RunWith(RobolectricTestRunner.class)
public class RebindTest {

    @Test
    public void aHighlightRowBoundAgainKeepsOnePulse() {
        // Only the next-highlight flag is set, and it is what makes the bound row start its
        // animator set.
        TaskItem next = new TaskItem();
        next.isNextHighlightTask = true;
        BigExchangeTaskAdapter adapter = new BigExchangeTaskAdapter(null);
        adapter.setData(Collections.singletonList(next));
        // A bare FrameLayout serves only as the parent the row is inflated against.
        HolderBase row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The animator set is read from the holder's private mAnimatorSet field by reflection, so
        // renaming that field breaks this test.
        AnimatorSet first = ReflectionHelpers.getField(row, "mAnimatorSet");
        assertTrue(first.isRunning());
        adapter.onBindViewHolder(row, 0);
        // Only the first set is checked: after the second bind it must no longer be running,
        // whether or not a new one was started.
        assertFalse(first.isRunning());
    }

    /**
     * With a need of 10, coupons(3) should show "3/10" and coupons(5) should show "5/10" in the
     * progress text.
     */
    private static CouponCenterDataBean coupons(int mine) {
        CouponCenterDataBean data = new CouponCenterDataBean();
        data.userInfo = new CouponCenterUserInfoBean();
        data.userInfo.myWithDrawCouponNum = mine;
        data.userInfo.needWithdrawCouponNum = 10;
        return data;
    }

    @Test
    public void aCouponCentreViewMadeAgainShowsTheNextRefresh() {
        // setup() takes the host through create, start and resume, so the transactions below can
        // commit at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CouponCenterFragment fragment = CouponCenterFragment.newInstance(coupons(3));
        // Each commitNow runs its transaction synchronously. Detach destroys the fragment's view
        // and attach builds a new one on the same fragment instance.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The refresh comes after the view is rebuilt, so the text it sets must land in the new
        // view, not in the one from the first attach.
        fragment.refresh(coupons(5));
        assertEquals("5/10", ((TextView) fragment.getView().findViewById(R.id.tv_progress)).getText().toString());
    }
}
