/*
 * Tests the ApiSevice client against a local GameServer, checking both the parsed responses and
 * the server-side State they change. Each test gets its own server, and setUp stores a fresh token
 * through AccountUtil before any request is made. Each request goes through Wait.call, whose
 * result is treated as either the BaseResponse or a Throwable for the error path. The ok helper
 * asserts success and narrows the type. Assertions then read the response fields and the State
 * object tied to the same token.
 */
package com.daltedex.module_pixelpaint.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Wait.call;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.gamecenter.reward.RewardInfo;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.puzzle.bean.UploadEcpmBean;
import com.daltedex.module_pixelpaint.puzzle.bean.VideoRewardBean;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;
import gameserver.State;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class ApiSeviceTest {
    private GameServer server;
    private State state;
    /**
     * One shared singleton is used for every test; only the stored token and the server change
     * between tests.
     */
    private final ApiSevice api = ApiSevice.getInstance();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // The token is stored before any call because requests take it from AccountUtil;
        // signUsesTheStoredToken shows getAuthToken returning the same value.
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        // The State for this token is the server's own record, so tests can check effects such as
        // levelsPassed, coins and beans directly instead of trusting the reply.
        state = GameServer.state(token);
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the server down after every test means each test starts with a fresh server and
        // fresh counts.
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseResponse<T> ok(Object answer) {
        BaseResponse<T> response = (BaseResponse<T>) answer;
        assertEquals(response.errMsg, 2000, response.resultCode);
        return response;
    }

    @Test
    public void levelsPayOnceEach() {
        BaseResponse<FinishFightResult> r = ok(call(cb -> api.finishLevelWithReward(true, 3, "k", cb)));
        assertEquals(200, r.result.coins);
        // The reply and the server agree: 200 coins are reported, and level 3 is recorded as
        // passed.
        assertTrue(state.levelsPassed.contains(3));
        // The same level again: the pass is not new, so the chain stops at its error path.
        assertTrue(call(cb -> api.finishLevelWithReward(3, "k", cb)) instanceof Throwable);

        // finishLevel is only checked for arriving as a response, not for its code, before the
        // reward for level 4 is claimed.
        assertTrue(call(cb -> api.finishLevel(4, cb)) instanceof BaseResponse);
        ok(call(cb -> api.passGameReward(4, 1, "k", cb)));
        // 300 is the running balance after level 3's 200 coins and this pass reward.
        assertEquals(300, state.coins);
        // Not 2000: a second reward for the same level.
        assertEquals(4003, ((BaseResponse<?>) call(cb -> api.passGameReward(4, 1, "k", cb))).resultCode);
        // The expected coins are written as a sum, 100 + 20 * 2 = 140.
        assertEquals(100 + 20 * 2, ((SendCoins) ok(call(cb -> api.getRewardInfo("lucky_coins", cb))).result).coins);
    }

    @Test
    public void couponsAndCoinsChangeTheBalance() {
        assertEquals(1, ((CouponInfo) ok(call(cb -> api.getCoupon(31, 1, cb))).result).totalCount);
        // Coupon totals accumulate across calls: 1 after the first call, then 3 after this one.
        assertEquals(3, ((CouponInfo) ok(call(cb -> api.getCoupon(20, 2, 7, "pkg", cb))).result).totalCount);
        Map<String, Object> params = new HashMap<>();
        params.put("count", 4);
        // The same map, with count 4, goes to both sendCoupon and getCoupon, taking the total from
        // 3 to 7 and then to 11.
        assertEquals(7, ((CouponInfo) ok(call(cb -> api.sendCoupon(params, cb))).result).totalCount);
        assertEquals(11, ((CouponInfo) ok(call(cb -> api.getCoupon(params, cb))).result).totalCount);

        Map<String, Object> coins = new HashMap<>();
        coins.put("coins", 50);
        ok(call(cb -> api.sendCoins(coins, cb)));
        // The map is changed after the first call has returned, so the second request sends coins
        // 50 with tag 1. Both grants count, giving 100.
        coins.put("tag", 1);
        ok(call(cb -> api.sendCoins(coins, cb)));
        // refreshCoinInfo reports both balances built up above: 50 + 50 coins and 11 coupons.
        UserProfile profile = (UserProfile) ok(call(cb -> api.refreshCoinInfo(cb))).result;
        assertEquals(100, profile.coins);
        assertEquals(11, profile.coupons);
    }

    @Test
    public void adRewardsReadTheEncodedEcpm() {
        assertEquals(10 + 25, ((BeanInfo) ok(call(cb -> api.receiveBeans(2013, 870110, 0, 2500, "idiom_master", "jingxi", cb))).result).amount);
        // The beans stored on the server match the amount in the reply, 10 + 25 = 35.
        assertEquals(35, state.beans);
        assertEquals(20 + 5, ((RewardInfo) ok(call(cb -> api.shakeReward(1, 877000, 2, 500, cb))).result).coins);
        assertEquals(9, ((RewardInfo) ok(call(cb -> api.shakeRewardInfo(cb))).result).leftTimes);
        assertEquals(30 + 10, ((VideoRewardBean) ok(call(cb -> api.videoReward(500, cb))).result).coins);
        // Only the shake reward of 25 and the video reward of 40 reach the coin balance in this
        // test, giving 65.
        assertEquals(25 + 40, state.coins);
        // The expected tag starts with the unit 877073 and the 300 passed in, joined by hyphens
        // and followed by 1.
        assertEquals("877073-300-1", ((UploadEcpmBean) ok(call(cb -> api.uploadEcpm(877073, "p", "", 300, cb))).result).tag);
    }

    @Test
    public void signUsesTheStoredToken() {
        assertEquals(state.token, ApiSevice.getAuthToken());
        String sign = ApiSevice.createSign("seed", 5);
        // The signature has a fixed length of 12 for this seed and count.
        assertEquals(12, sign.length());
        AccountUtil.setToken(GameServer.issueToken());
        // Storing a new token changes the signature for the same seed and count, so the signature
        // depends on the stored token.
        assertFalse(sign.equals(ApiSevice.createSign("seed", 5)));
    }

    @Test
    public void missingTokenIsRefused() {
        // Deleting this essential preference is how the test removes the stored token.
        com.daltedex.dialer.base.pref.PrefEssentialUtil.deleteKey("seattle_tp_cookie");
        // Refusal arrives as an ordinary response with code 4001, not on the Throwable path.
        assertEquals(4001, ((BaseResponse<?>) call(cb -> api.refreshCoinInfo(cb))).resultCode);
        assertEquals(4001, ((BaseResponse<?>) call(cb -> api.receiveBeans(1, 2, 0, 3, cb))).resultCode);
    }

    @Test
    public void offlineCallsTakeTheirErrorPath() {
        Wait.goOffline();
        assertTrue(call(cb -> api.getRewardInfo("k", cb)) instanceof Throwable);
        assertTrue(call(cb -> api.receiveBeans(1, 2, 0, 3, cb)) instanceof Throwable);
        // With the network gone, no bean grant reaches the server, so the balance stays at its
        // starting 0.
        assertEquals(0, state.beans);
    }
}
