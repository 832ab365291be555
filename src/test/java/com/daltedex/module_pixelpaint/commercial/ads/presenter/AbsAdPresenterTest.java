/*
 * Exercises AbsAdPresenter.prefetchTu through an anonymous subclass whose onDestroy calls
 * destroyAd on mTu. Results reach the listener only when the main looper runs, so each test idles
 * it before reading events, which gets one entry per success or failure. mPrefetchAd becomes true
 * only once a success has been delivered.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.utils.carrack.sdk.Carrack;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IFetchAdListener;
import com.eldedor.android.mediation.api.IMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** prefetchTu through bbase, CarrackManager, the mediation core, a platform loader and its SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AbsAdPresenterTest {
    private final List<String> events = new ArrayList<>();
    private final AbsAdPresenter presenter = new AbsAdPresenter() {
        // onDestroy passes the presenter's current unit mTu to destroyAd, which the last test uses
        // to drop a fetch that is still pending.
        @Override public void onDestroy() { destroyAd(mTu); }
    };
    private final IFetchAdListener listener = new IFetchAdListener() {
        @Override public void onFetchAdSuccess(IMaterial material) { events.add("success " + material); }

        @Override public void onFetchAdFailed() { events.add("failed"); }
    };

    @Before
    public void setUp() {
        // Baidu's reward video loads on the activity in front.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void prefetchCachesTheAdUnitsMaterial() {
        presenter.setPfLog("pf");
        presenter.prefetchTu(877027, listener);
        // Nothing has been delivered before the looper runs, so the flag is still false.
        assertFalse(presenter.mPrefetchAd);
        shadowOf(Looper.getMainLooper()).idle();
        // Success arrives with a null material, while the cache itself holds the unit's material
        // with the eCPM checked below.
        assertEquals(Arrays.asList("success null"), events);
        assertTrue(presenter.mPrefetchAd);
        // Baidu's eCPM level 1500 is 15 in the cache.
        assertEquals(15.0, Carrack.i.peekMaterialEcpm(877027), 1e-9);
    }

    @Test
    public void prefetchOfAnUnknownUnitFails() {
        // Unit 1 is unknown, so after idling the listener hears only a failure and the flag stays
        // false.
        presenter.prefetchTu(1, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(presenter.mPrefetchAd);
    }

    @Test
    public void destroyedPresenterHearsNothingMore() {
        presenter.prefetchTu(877000, listener);
        // Destroying before the looper runs means the listener hears nothing at all, not even a
        // failure.
        presenter.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), events);
    }
}
