/*
 * Drives the landing page under Robolectric. A long press on its title starts nothing until the QA
 * debug pref key is set; after that it starts DebugActivity. A tap on the start view then starts
 * HomeActivity and finishes the landing page.
 */
package com.daltedex.smartdialer.startup;

import android.content.Intent;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.debug.DebugActivity;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.game.matrix_crazygame.alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {

    @Test
    public void startButtonOpensHomeThroughTheTracerAndALongPressOnTheTitleTheDebugPageInQa() {
        LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        activity.findViewById(R.id.landing_title).performLongClick();
        // getNextStartedActivity also takes the intent off the queue, so each later check sees
        // only starts that came after the previous one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PrefUtil.setKey(DaltedexUtils.KEY_QA_DEBUG, true);
        activity.findViewById(R.id.landing_title).performLongClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.landing_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
