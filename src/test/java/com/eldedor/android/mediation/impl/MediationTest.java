/*
 * Exercises the ad mediation layer end to end under Robolectric. Most tests ask bbase.carrack()
 * for an ad unit and idle the main looper so the load callbacks run. They then inspect the cached
 * material through the core's peek or through the show calls' callbacks. The request helper is the
 * shared entry: it asserts that exactly one of the two load callbacks fired and returns whether it
 * was onFinished. The events list records callback names in firing order and is cleared before
 * each unit in the looping tests, so every comparison covers a single show.
 */
package com.eldedor.android.mediation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleRegistry;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialRewardListener;
import com.eldedor.android.mediation.impl.mintegral.MIntegralPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad units of eldedor_mediation_init_config, through CarrackManager, the core, each platform's loaders and their SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * peek returns a unit's cached material cast to the given class. Peeked units are still found
     * by the later fetch and highest-eCPM calls in the same test, so peeking leaves them in the
     * cache.
     */
    private final MediationContext core = MediationContext.get();
    /**
     * Compared as whole lists, so an extra, missing or repeated callback fails a test, not only a
     * wrong order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // TPApplication started bbase and the core; the loaders that need an activity get this one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * One flag per callback. The XOR assert fails when neither fired after idling and also when
     * both fired, so every unit must answer exactly once.
     */
    private boolean request(int tu) {
        boolean[] result = new boolean[2];
        bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override public void onFinished() { result[0] = true; }

            @Override public void onFailed() { result[1] = true; }
        }, null);
        // The flags are read only after the main looper has run its queued work;
        // finishedUnitIsNotAnswered depends on the same ordering to show that finish comes first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("ad unit " + tu + " answered once", result[0] ^ result[1]);
        return result[0];
    }

    @Test
    public void eachLoaderOfEachPlatformReachesItsMaterial() {
        // Unit 877301 cannot load without a template size; failedLoadsAndUnknownUnitsReportFailure
        // shows the same request failing when none is set.
        bbase.carrack().setTemplateSize(877301, 320f, 250f);
        // Each row holds an ad unit, the simple class name its material must have, and its
        // expected eCPM, which is compared as a double with a 1e-9 tolerance.
        Object[][] units = {
                {877000, "RewardVideoMaterial", 10.0}, {870110, "RewardVideoMaterial", 3.5},
                {877027, "BdRewardVideoMaterial", 15.0}, {877025, "BdInterstitialMaterial", 8.0},
                {870140, "InterstitialPopupMaterial", 4.0}, {877226, "NewInterstitialPopupMaterial", 3.5},
                {870150, "InterstitialVideoMaterial", 3.5}, {877073, "NativeEmbeddedMaterial", 3.0},
                {877205, "NativeEmbeddedMaterial", 3.5}, {870100, "BannerMaterialImpl", 2.0},
                {877301, "NativeMaterial", 3.5}, {877303, "SplashMaterial", 3.5},
                {877188, "KsFullScreenVideoMaterial", 3.0}, {877132, "KsNativeMaterial", 4.0},
                {877302, "KsFeedMaterial", 3.0},
        };
        for (Object[] unit : units) {
            int tu = (Integer) unit[0];
            assertTrue("ad unit " + tu, request(tu));
            MaterialImpl material = core.peek(tu, MaterialImpl.class);
            assertEquals(unit[1], material.getClass().getSimpleName());
            assertEquals("ecpm of " + tu, (Double) unit[2], material.getEcpm(), 1e-9);
        }
        // Kuaishou's two native ads come highest eCPM first.
        assertEquals(2, bbase.carrack().fetchEmbeddedMaterials(877132).size());
        // The eCPMs of these three units are 4.0, 8.0 and 3.0 from the table above, so the highest
        // is 877025 with 8.0.
        assertEquals(877025, bbase.carrack().getHighestEcpmMaterialSpace(Arrays.asList(870140, 877025, 877073)));
    }

    @Test
    public void popupShowsThenReportsShownAndClose() {
        // Each popup-capable unit is loaded and then shown. The expected list is success from the
        // fetch callback, shown from its listener, then close. No click is expected because
        // nothing taps the popup.
        for (int tu : new int[]{870150, 870140, 877226, 877025, 877188}) {
            assertTrue(request(tu));
            events.clear();
            bbase.carrack().showMaterialByPopup(tu, () -> events.add("click"), () -> events.add("close"),
                    new CarrackManager.OnPopupMaterialFetchCallback() {
                        @Override public void onFailed() { events.add("failed"); }

                        @Override public void onSuccess(IPopupMaterial material) {
                            events.add("success");
                            // The shown listener is installed only inside onSuccess, so the
                            // expected order also requires the material to report shown after that
                            // callback has returned.
                            material.setOnMaterialShownListener(() -> events.add("shown"));
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ad unit " + tu, Arrays.asList("success", "shown", "close"), events);
        }
    }

    @Test
    public void rewardVideoPaysItsRewardBeforeClose() {
        // Only reward-video units. The reward listener is attached to the cached material before
        // the show call, so it is in place whenever the reward fires.
        for (int tu : new int[]{877000, 870110, 877027}) {
            assertTrue(request(tu));
            events.clear();
            core.peek(tu, IncentiveMaterialImpl.class).setOnMaterialRewardListener(new OnMaterialRewardListener() {
                @Override public void onVideoComplete() { events.add("complete"); }

                @Override public void onRewarded(float amount, String tag) { events.add("reward"); }
            });
            bbase.carrack().showMaterialByPopup(tu, () -> { }, () -> events.add("close"), new CarrackManager.OnPopupMaterialFetchCallback() {
                @Override public void onFailed() { events.add("failed"); }

                @Override public void onSuccess(IPopupMaterial material) { }
            });
            shadowOf(Looper.getMainLooper()).idle();
            // The reward may appear anywhere in the list, but close must be the last entry, so a
            // reward that arrives after close fails. The message includes the list to show the
            // order.
            assertTrue("ad unit " + tu + " " + events, events.contains("reward"));
            assertEquals("close", events.get(events.size() - 1));
        }
    }

    @Test
    public void nativeAdShowsInItsContainerAndCountsOneImpression() {
        // The container is made the activity's content so the material's view is attached to a
        // real window.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        assertTrue(request(877073));
        bbase.carrack().showEmbeddedUseBBase(877073, container, null, () -> events.add("click"),
                new CarrackManager.OnEmbeddedMaterialFetchCallback() {
                    @Override public void onFailed() { events.add("failed"); }

                    @Override public void onSuccess(IEmbeddedMaterial material) {
                        material.setOnMaterialShownListener(() -> events.add("shown"));
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        // A click on the outer child does not count as an ad click; the list must still hold only
        // shown.
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("shown"), events);
        // The campaign view registered with the SDK takes the click.
        ((FrameLayout) container.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("shown", "click"), events);
        // The material left the cache when it showed.
        assertEquals(0, bbase.carrack().getHighestEcpmMaterialSpace(Arrays.asList(877073)));
    }

    @Test
    public void aNativeStripShownTwiceForwardsOnceAndLeavesItsActivityWhenDestroyed() {
        // A ComponentActivity gives the strip a LifecycleRegistry to observe. The observer count
        // is read before loading so the asserts measure only what the strip adds.
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        LifecycleRegistry lifecycle = (LifecycleRegistry) host.getLifecycle();
        int observers = lifecycle.getObserverCount();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        bbase.carrack().setTemplateSize(877301, 320f, 250f);
        assertTrue(request(877301));
        StripMaterialImpl strip = core.peek(877301, StripMaterialImpl.class);
        // Adding the same strip twice must register a single lifecycle observer, which the next
        // assert checks.
        strip.addStrip(container);
        strip.addStrip(container);
        assertEquals(observers + 1, lifecycle.getObserverCount());
        strip.destroy();
        // destroy removes that observer again, returning the count to its starting value.
        assertEquals(observers, lifecycle.getObserverCount());
    }

    @Test
    public void failedLoadsAndUnknownUnitsReportFailure() {
        // 123456 is not in the unit table, so the request must answer through onFailed.
        assertFalse(request(123456));
        bbase.carrack().showMaterialByPopup(123456, () -> { }, () -> { }, new CarrackManager.OnPopupMaterialFetchCallback() {
            @Override public void onFailed() { events.add("failed"); }

            @Override public void onSuccess(IPopupMaterial material) { events.add("success"); }
        });
        // This is checked without idling the looper, so showMaterialByPopup reports failure for an
        // unknown unit before returning.
        assertEquals(Arrays.asList("failed"), events);
        // Without a template size the advanced native strip cannot load.
        assertFalse(request(877301));
        // An SDK that has no ad for the placement fails the load, with and without a bid.
        for (boolean bidding : new boolean[]{false, true}) {
            String[] reason = new String[1];
            // The loader is built straight from the platform's first incentive type, bypassing
            // CarrackManager, so the listener sees the raw failure reason. Both bidding values
            // must produce the same reason.
            LoadImpl loader = new MIntegralPlatform().getIncentiveType().get(0).createLoadImpl(1, "", null);
            loader.load(activity, 1, bidding, -1, new LoadImpl.Listener() {
                @Override public void onLoaded(LoadImpl l, List<MaterialImpl> materials) { reason[0] = "loaded"; }

                @Override public void onFailed(LoadImpl l, String why) { reason[0] = why; }
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("EXCEPTION_UNIT_ID_EMPTY", reason[0]);
        }
    }

    @Test
    public void finishedUnitIsNotAnswered() {
        boolean[] answered = new boolean[1];
        // The unit is finished before the looper runs. Neither callback may fire afterwards, yet
        // the loaded material still reaches the cache, so finish only silences the answer.
        bbase.carrack().requestMaterialBySourceName(877000, new LoadMaterialCallBack() {
            @Override public void onFinished() { answered[0] = true; }

            @Override public void onFailed() { answered[0] = true; }
        }, null);
        bbase.carrack().finish(877000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answered[0]);
        assertNotNull(core.peek(877000, MaterialImpl.class));
    }
}
