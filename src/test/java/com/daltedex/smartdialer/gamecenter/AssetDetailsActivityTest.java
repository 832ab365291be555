/*
 * Tests the asset history page, AssetDetailsActivity, against a local GameServer, seeding coin
 * records in State before launching the activity. Rows arrive 50 at a time. Paging is driven by
 * calling the SmartRefreshLayout's load-more listener, read by reflection, and a short page ends
 * the paging. One test puts a route at the front of GameServer.ROUTES so that page 2 comes back
 * without a list. Other tests bind AssetDetailsAdapter directly to check that a reused row is
 * cleared, and check the empty and offline screens.
 */
package com.daltedex.smartdialer.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.gamecenter.activity.AssetDetailsActivity;
import com.daltedex.smartdialer.gamecenter.activity.AssetDetailsAdapter;
import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.game.matrix_crazygame.alpha.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

import gameserver.GameServer;
import gameserver.Routes;
import gameserver.State;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailsActivityTest {
    private GameServer server;
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        state = GameServer.state(token);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void historyLoadsFiftyRowsAPageUntilAShortPage() {
        for (int i = 0; i < 120; i++) {
            // 120 records make pages of 50, 50 and 20, so the third load is the short page that
            // stops paging.
            state.addCoins(10, "闯关奖励");
        }
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Wait.until(() -> list.getAdapter().getItemCount() == 50);
        // Once the first page is shown, the loading view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // The listener is a private field of SmartRefreshLayout; calling it directly stands in for
        // a pull-up gesture.
        OnLoadMoreListener loadMore = ReflectionHelpers.getField(refresh, "mLoadMoreListener");
        loadMore.onLoadMore(refresh);
        Wait.until(() -> list.getAdapter().getItemCount() == 100);
        loadMore.onLoadMore(refresh);
        Wait.until(() -> list.getAdapter().getItemCount() == 120);
        // A short page ends it: a further load-more asks for nothing.
        loadMore.onLoadMore(refresh);
        long end = System.currentTimeMillis() + 300;
        // Nothing should change, so the test simply waits 300 ms of real time before checking that
        // the count is still 120.
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals(120, list.getAdapter().getItemCount());
    }

    @Test
    public void aLaterPageWithoutAListEndsTheHistoryWithoutAnError() {
        for (int i = 0; i < 50; i++) {
            state.addCoins(10, "闯关奖励");
        }
        // This route answers an empty map only for page 2 of property_history and returns null for
        // every other request.
        Routes noList = (path, params, s, request) -> "game_center/property_history".equals(path)
                && GameServer.intParam(params, "page", 1) == 2 ? new HashMap<>() : null;
        // Inserting at index 0 puts this route ahead of the others already in the list.
        GameServer.ROUTES.add(0, noList);
        try {
            AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            Wait.until(() -> list.getAdapter().getItemCount() == 50);
            SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
            ((OnLoadMoreListener) ReflectionHelpers.getField(refresh, "mLoadMoreListener")).onLoadMore(refresh);
            // The no-more-data flag being set is how the page ends paging in this case.
            Wait.until(() -> ReflectionHelpers.<Boolean>getField(refresh, "mNoMoreData"));
            // A missing list on a later page ends the history silently, with no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(50, list.getAdapter().getItemCount());
        } finally {
            // ROUTES is static, so the route is removed in finally to keep it out of later tests,
            // even when an assertion fails.
            GameServer.ROUTES.remove(noList);
        }
    }

    @Test
    public void aRecycledRowShowsNoneOfThePreviousAssetsText() {
        AssetDetails.Asset first = new AssetDetails.Asset();
        first.title = "闯关奖励";
        first.time = "2026-12-18 10:00";
        first.rewardName = "金币";
        AssetDetailsAdapter adapter = new AssetDetailsAdapter();
        // The second asset has none of its fields set, so binding it checks that each text is
        // cleared rather than left from the first asset.
        adapter.updateDatas(Arrays.asList(first, new AssetDetails.Asset()));
        // A parent view is needed to inflate the row; the same holder is then bound to position 0
        // and then position 1, as happens when a row is reused.
        AssetDetailsAdapter.VH row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        for (int id : new int[]{R.id.tv_title, R.id.tv_time, R.id.tv_reward_name}) {
            assertEquals("", ((TextView) row.itemView.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void emptyHistoryShowsNoDataAndOfflineShowsTheNetError() {
        AssetDetailsActivity empty = Robolectric.buildActivity(AssetDetailsActivity.class).setup().get();
        // No records are seeded here, so the first load comes back empty and the no-data view
        // shows.
        Wait.until(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        Wait.goOffline();
        AssetDetailsActivity offline = Robolectric.buildActivity(AssetDetailsActivity.class).setup().get();
        Wait.until(() -> offline.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        // When offline, the network error view replaces the list and the loading view is hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.loading).getVisibility());
    }
}
