/*
 * Runs each ad presenter against a Robolectric activity with a GameServer session. setUp starts
 * the server, issues a token, hands it to AccountUtil and keeps the server's State for it, so
 * tests can assert what the server recorded. Listener callbacks land as short strings in events,
 * and most checks compare that whole list after idling the main looper. Tests that hinge on
 * timeouts or timers replace RxJava's computation scheduler with a TestScheduler, and tearDown
 * resets that hook and shuts the server down.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.utils.carrack.sdk.Carrack;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.commercial.FullAdControlManager;
import com.daltedex.module_pixelpaint.commercial.TableSceneUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.common.CacheTuUtil;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialog;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import gameserver.State;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import testutil.Wait;

/** The presenters' jobs through bbase, CarrackManager, the mediation core, the platform loaders and their SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {
    /**
     * Both listeners append to this one list, so the order across callbacks is kept and an exact
     * comparison catches any extra or missing event.
     */
    private final List<String> events = new ArrayList<>();
    private final IRewardPopListener popListener = new IRewardPopListener() {
        @Override public void onFetchAdSuccess(IMaterial material) { events.add("fetched"); }

        @Override public void onFetchAdFailed() { events.add("failed"); }

        @Override public void onAdDisable() { events.add("disabled"); }

        @Override public void onAdShow() { events.add("shown"); }

        @Override public void onAdClick() { events.add("click"); }

        @Override public void onVideoComplete() { events.add("complete"); }

        @Override public void onReward(List<Object> rewards) { events.add("reward"); }

        @Override public void onAdClose(List<Object> rewards) { events.add("close"); }
    };
    private final IAdListener adListener = new IAdListener() {
        @Override public void onFetchAdSuccess(IMaterial material) { events.add("fetched"); }

        @Override public void onFetchAdFailed() { events.add("failed"); }

        @Override public void onAdClick() { events.add("click"); }

        @Override public void onAdDisable() { events.add("disabled"); }

        @Override public void onAdShown() { events.add("shown"); }

        // Only the count is recorded, as in "2 ads".
        @Override public void onFetchEmbeddedAdsSuccess(List<IEmbeddedMaterial> materials) { events.add(materials.size() + " ads"); }
    };
    /**
     * Kept so a test can pause the activity.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    private GameServer server;
    private State state;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        server = GameServer.start();
        String token = GameServer.issueToken();
        // The session is in place before any presenter runs, so ecpm uploads and reward payments
        // reach the server under this token and show up in state.
        AccountUtil.setToken(token);
        state = GameServer.state(token);
    }

    @After
    public void tearDown() throws Exception {
        // Resets the scheduler hooks so a TestScheduler installed by one test cannot freeze timers
        // in the next.
        RxJavaHooks.reset();
        server.shutdown();
    }

    /**
     * Runs every task queued on the main looper, which is where the ad results reach the
     * listeners.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads a unit's material into the cache through bbase.carrack(), with callbacks that ignore
     * the outcome, then idles so later steps find it cached.
     */
    private void request(int tu) {
        bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override public void onFinished() { }

            @Override public void onFailed() { }
        }, null);
        idle();
    }

    @Test
    public void popupShowsLoadingThenTheAdAndReportsClose() {
        PopupAdPresenter presenter = new PopupAdPresenter(activity, 870140, popListener);
        presenter.startPopupAD();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows at once, before the looper runs; idling then delivers the ad
        // and closes it.
        assertTrue(loading instanceof AdLoadingDialog && loading.isShowing());
        idle();
        assertFalse(loading.isShowing());
        // The popup reports fetched, shown and close in that order, with no click or reward.
        assertEquals(Arrays.asList("fetched", "shown", "close"), events);
        // The close is counted once for unit 870140 in bbase.usage().
        assertEquals(1, bbase.usage().getCloseCount(870140));
        assertEquals(4, presenter.getEcpm());
        // The impression uploaded the ecpm.
        Wait.until(() -> state.ecpmUploads == 1);
    }

    @Test
    public void popupFailsOfflineAndOnAnUnknownUnit() {
        // An unknown unit fails only after idling.
        new PopupAdPresenter(activity, 1, popListener).startPopupAD();
        idle();
        assertEquals(Arrays.asList("failed"), events);
        // Offline, the second presenter fails at once without idling and shows the network toast,
        // and its failure is appended after the first.
        Wait.goOffline();
        new PopupAdPresenter(activity, 870140, popListener).startPopupAD();
        assertEquals("网络异常，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("failed", "failed"), events);
    }

    @Test
    public void betweenLevelsAnAdThatDoesNotLoadIn5SecondsFails() {
        TestScheduler clock = new TestScheduler();
        // From here on every use of the computation scheduler runs on clock, which the test moves
        // by hand.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // Baidu's reward video waits for an activity in front, so it never loads here.
        controller.pause();
        FullAdControlManager control = new FullAdControlManager(activity, popListener, 877027);
        control.showPopupAd();
        idle();
        // 4900 ms is just short of 5 seconds, and nothing has been reported yet.
        clock.advanceTimeBy(4900, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(new ArrayList<String>(), events);
        // The last 100 ms reach 5000 ms: the failure is reported and the dialog is no longer
        // showing.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        control.destroy();
    }

    @Test
    public void prefetchedTableSceneStreamUnitOpensTheInfoFlowDialog() {
        // Caching 877205 first is what makes getHighestTableSceneTu pick it for the coupon-center
        // scene.
        request(877205);
        int tu = TableSceneUtil.getHighestTableSceneTu("show_table_coupon_center");
        assertEquals(877205, tu);
        PopupAdPresenter presenter = new PopupAdPresenter(activity, tu);
        // With the prefetch scene set, the popup for this cached unit opens a
        // RewardFailInfoFlowAdDialog whose container holds one ad view.
        presenter.setPrefetchAd("show_table_scene");
        presenter.startPopupAD();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardFailInfoFlowAdDialog && dialog.isShowing());
        AdContainer container = dialog.findViewById(com.daltedex.module_pixelpaint.R.id.ads_dialog_container);
        assertEquals(1, container.getChildCount());
        // The impression counted a table show.
        assertEquals(1, PrefUtil.getKeyInt("table_show_count", 0));
    }

    @Test
    public void aStreamUnitShownBetweenLevelsIsNoFailureAfter5Seconds() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        request(877205);
        PopupAdPresenter presenter = new PopupAdPresenter(activity, 877205, popListener);
        presenter.setPrefetchAd("show_table_scene");
        // Started with true: after a full 5 seconds the listener has heard nothing, and the latest
        // dialog is still the info-flow one.
        presenter.startPopupAD(true);
        idle();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardFailInfoFlowAdDialog);
        assertEquals(new ArrayList<String>(), events);
    }

    @Test
    public void embeddedShowsTheBestOfItsUnitAndTheCachesThenRefillsThem() {
        request(877205);
        AdContainer container = new AdContainer(activity);
        activity.setContentView(container);
        EmbededAdPresenter presenter = new EmbededAdPresenter(877073);
        // Unit 877073 competes with the cached 877205 and the higher ecpm material is shown, yet
        // the container still reports 877073 as its unit.
        presenter.showEmbededAd(container, null, adListener);
        idle();
        // 877205 (3.5) beat 877073 (3.0).
        assertEquals(Arrays.asList("fetched", "shown"), events);
        assertEquals(877073, container.getTu());
        assertEquals(1, container.getChildCount());
        // The impression uploaded 877205's ecpm; the server's tag names the unit.
        Wait.until(() -> "877205-3-1".equals(PrefUtil.getKeyString("ad_last_show_tag", "")));
        // The shown cache unit was requested again.
        assertEquals(3.5, Carrack.i.peekMaterialEcpm(877205), 1e-9);
        // Destroyed at the end so the presenter does not outlive the test.
        presenter.onDestroy();
    }

    @Test
    public void embeddedListsAndFailures() {
        // getEmbededAds on unit 877132 reports a list of two materials.
        new EmbededAdPresenter(877132).getEmbededAds(adListener);
        idle();
        assertEquals(Arrays.asList("2 ads"), events);
        // Cleared so the next check sees only its own events.
        events.clear();
        // No cached material for an ad unit shown straight from the caches.
        new EmbededAdPresenter(877302).showEmbededAd(new AdContainer(activity), null, adListener);
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void zhuitouLoadsItsOwnUnitBeforeShowing() {
        // The first event is fetched, since this presenter loads its own unit before showing.
        new ZhuitouAdPresenter(877132).showEmbededAd(new AdContainer(activity), null, adListener);
        idle();
        assertEquals("fetched", events.get(0));
    }

    @Test
    public void rewardVideoPaysItsRewardAndTheVideoReward() {
        RewardAdPresenter presenter = new RewardAdPresenter(activity, 877027, popListener);
        presenter.startRewardAD(null);
        idle();
        // The full reward-video sequence: reward comes before complete, and close comes last.
        assertEquals(Arrays.asList("fetched", "shown", "reward", "complete", "close"), events);
        assertEquals(877027, presenter.getUsedTu());
        // An ecpm of 15 matches the value AbsAdPresenterTest finds cached for unit 877027.
        assertEquals(15, presenter.getEcpm());
        // Auto get coupon is on: the server paid the video reward.
        Wait.until(() -> state.coins > 0);
    }

    @Test
    public void rewardVideoFailuresAndTheAdSwitch() {
        new RewardAdPresenter(activity, 1, popListener).startRewardAD(null);
        idle();
        // With the ad_open preference false, the next presenter reports disabled at once, without
        // idling.
        PrefUtil.setKey("ad_open", false);
        new RewardAdPresenter(activity, 877027, popListener).startRewardAD(null);
        assertEquals(Arrays.asList("failed", "disabled"), events);
    }

    @Test
    public void ecpmUploadSavesTheTagAndKeepsItsSpacing() {
        AbsAdPresenter presenter = new EmbededAdPresenter(877073);
        presenter.uploadEcpm(877073, "p", 30);
        // Two uploads in a row for the same unit and ecpm reach the server only once, as
        // ecpmUploads == 1 shows.
        presenter.uploadEcpm(877073, "p", 30);
        // The upload finishes asynchronously, so the test waits for a non-empty tag before
        // comparing it.
        Wait.until(() -> !PrefUtil.getKeyString("ad_last_show_tag", "").isEmpty());
        assertEquals("877073-30-1", PrefUtil.getKeyString("ad_last_show_tag", ""));
        assertEquals(1, state.ecpmUploads);
    }

    @Test
    public void cacheTimerRequestsItsUnitAndRecordsTheEcpm() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // The cache timer schedules its request on the computation scheduler; triggerActions runs
        // what is due without moving time, then idling delivers the load.
        CacheTuUtil.startCacheTu115(activity);
        clock.triggerActions();
        idle();
        assertEquals(6.0, Carrack.i.peekMaterialEcpm(877115), 1e-9);
        boolean recorded = false;
        // The upload is recorded as a log line under the StatRecorder tag, and the loop looks for
        // one line with both the event name and ecpm=6.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatRecorder")) {
            recorded |= item.msg.contains("event=upload_tu_ecpm") && item.msg.contains("ecpm=6");
        }
        assertTrue(recorded);
    }
}
