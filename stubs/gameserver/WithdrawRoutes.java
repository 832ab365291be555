// Stand-in for the game's server: the withdraw and wallet endpoints, computed from the token's State.
package gameserver;

import static gameserver.GameServer.intParam;
import static gameserver.GameServer.map;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class WithdrawRoutes implements Routes {
    /** The tiers in fen and how many days each is paid over. */
    static final int[] TIERS = {30, 100, 500, 1000, 2000, 5000};
    static final int[] DAYS = {1, 2, 3, 3, 5, 7};

    @Override
    public Object handle(String path, Map<String, Object> params, State s, RecordedRequest request) throws GameServer.Fail {
        switch (path) {
            case "withdraw/status":
                return status(s);
            case "withdraw/payee":
                return payee(s, params);
            case "withdraw/apply":
                return apply(s, params);
            case "withdraw/property":
                return property(s);
            case "withdraw/history": {
                List<Object> cells = new ArrayList<>(s.withdrawals);
                java.util.Collections.reverse(cells);
                return map("mCells", cells);
            }
            case "withdraw/coupons":
                return coupons(s);
            case "withdraw/zhitou_coupon": {
                int count = "true".equals(params.get("install")) ? 2 : 1;
                s.coupons += count;
                return map("count", count, "totalCount", s.coupons);
            }
            default:
                return null;
        }
    }

    private static int get(State s, String key) {
        Object v = s.withdraw.get(key);
        return v == null ? 0 : (Integer) v;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private static boolean withdrewToday(State s) {
        return today().equals(s.withdraw.get("lastDay"));
    }

    private static boolean allDone(State s) {
        return get(s, "tier") == TIERS.length - 1 && get(s, "done") >= DAYS[TIERS.length - 1];
    }

    /** The coupons a day of a tier needs. */
    private static int need(int tier, int day) {
        return tier + day + 1;
    }

    private static Object status(State s) {
        int tier = get(s, "tier");
        int done = get(s, "done");
        List<Object> tasks = new ArrayList<>();
        for (int d = 0; d < DAYS[tier]; d++) {
            int cash = TIERS[tier] / DAYS[tier] + (d == DAYS[tier] - 1 ? TIERS[tier] % DAYS[tier] : 0);
            int status = d < done ? 3 : d == done && !withdrewToday(s) ? 4 : 1;
            tasks.add(map("taskId", d + 1, "day", d + 1, "status", status, "cash", cash, "needCouponCnt", need(tier, d)));
        }
        List<Object> tiers = new ArrayList<>();
        for (int amount : TIERS) {
            tiers.add(map("amount", amount));
        }
        int listStatus = allDone(s) ? 4 : withdrewToday(s) ? 3 : 0;
        Object nick = s.profile.get("nick_name");
        return map("status", get(s, "status"), "userBanLevel", get(s, "banLevel"), "allCash", s.cash, "couponNum", s.coupons,
                "activateDay", 1, "yunZhangHaoNotWithdrew", s.withdrawals.isEmpty(), "alipayName", s.withdraw.get("alipayName"),
                "weixinOpenid", "wx_" + s.userId, "nickName", nick == null ? "用户" + s.userId : nick,
                "headImgUrl", s.profile.get("profile_picture"), "bigExchangeList", tiers,
                "taskListInfo", map("id", tier + 1, "status", listStatus, "needCash", TIERS[tier], "tasks", tasks,
                        "rewardCouponCnt", get(s, "rewardCoupons")));
    }

    private static String decode(Object value) throws GameServer.Fail {
        try {
            return value == null ? "" : new String(Base64.getDecoder().decode(value.toString()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new GameServer.Fail(4000, "bad payee");
        }
    }

    private static Object payee(State s, Map<String, Object> params) throws GameServer.Fail {
        String account = decode(params.get("alipayName"));
        String name = decode(params.get("name"));
        if (account.isEmpty() || name.isEmpty() || decode(params.get("shenfenzheng")).isEmpty()) {
            throw new GameServer.Fail(20071, "收款信息不完整");
        }
        if ("alipay".equals(params.get("accountType"))) {
            s.withdraw.put("alipayName", account);
        }
        s.withdraw.put("payeeName", name);
        // New payee details clear a failed payee check.
        if (get(s, "status") == 4) {
            s.withdraw.put("status", 0);
        }
        return map("accountType", params.get("accountType"));
    }

    private static Object apply(State s, Map<String, Object> params) throws GameServer.Fail {
        if (get(s, "banLevel") > 0) {
            throw new GameServer.Fail(20090, "提现异常");
        }
        int tier = get(s, "tier");
        int done = get(s, "done");
        int payType = intParam(params, "payType", 2);
        if (allDone(s) || withdrewToday(s) || intParam(params, "listId", 0) != tier + 1 || intParam(params, "taskId", 0) != done + 1) {
            throw new GameServer.Fail(20080, "提现任务状态异常");
        }
        if (payType == 2 && s.withdraw.get("alipayName") == null) {
            throw new GameServer.Fail(20081, "请先填写收款信息");
        }
        int cash = TIERS[tier] / DAYS[tier] + (done == DAYS[tier] - 1 ? TIERS[tier] % DAYS[tier] : 0);
        if (s.cash < cash) {
            throw new GameServer.Fail(20082, "余额不足");
        }
        if (s.coupons < need(tier, done)) {
            throw new GameServer.Fail(20083, "提现券不足");
        }
        s.cash -= cash;
        s.coupons -= need(tier, done);
        s.withdraw.put("spent", get(s, "spent") + need(tier, done));
        s.withdraw.put("lastDay", today());
        if (done + 1 == DAYS[tier] && tier < TIERS.length - 1) {
            s.withdraw.put("tier", tier + 1);
            s.withdraw.put("done", 0);
        } else {
            s.withdraw.put("done", done + 1);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        s.withdrawals.add(map("title", payType == 2 ? "提现到支付宝" : "提现到微信", "icon", "", "time", time,
                "status", 3, "type", "default", "amount", cash));
        // A withdrawal gives one coupon back, and a user who has beans as many beans as the cash in fen.
        s.coupons += 1;
        int beans = s.beans > 0 ? cash : 0;
        s.beans += beans;
        return map("payType", payType, "amount", cash, "displayName", s.withdraw.get("alipayName"), "autoCouponNumber", 1, "beanAmount", beans);
    }

    private static Object property(State s) {
        List<Object> cells = new ArrayList<>();
        int all = 0;
        for (Map<String, Object> asset : s.assets) {
            cells.add(map("title", asset.get("title"), "time", asset.get("time"), "amount", asset.get("amount")));
            all += Math.max(0, ((Number) asset.get("amount")).intValue());
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int daily = 0;
        for (Map<String, Object> asset : s.assets) {
            if (String.valueOf(asset.get("time")).startsWith(day)) {
                daily += Math.max(0, ((Number) asset.get("amount")).intValue());
            }
        }
        return map("coin", s.coins, "redPackage", s.cash, "dailyCoins", daily, "allCoins", all, "cells", cells);
    }

    /** The coupons held, then those spent on withdrawals. */
    private static Object coupons(State s) {
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
        List<Object> list = new ArrayList<>();
        int spent = get(s, "spent");
        for (int i = 0; i < s.coupons; i++) {
            list.add(map("id", s.userId + "-" + (spent + i + 1), "time", expiry, "activated", true));
        }
        for (int i = 0; i < spent; i++) {
            list.add(map("id", s.userId + "-" + (i + 1), "time", expiry, "activated", false));
        }
        return map("list", list);
    }
}
