// Stand-in for the game's server: the welfare page's endpoints (page data, 7-day sign-in and its double reward, box) and the game-list tab.
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static gameserver.GameServer.map;

public class WelfareRoutes implements Routes {
    static final long BOX_INTERVAL_MS = 60 * 60 * 1000L;
    static final int BOX_COINS = 50;

    /** When each token's box opens next. */
    private final Map<String, Long> boxOpenTime = new HashMap<>();

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    static int prize(int day) {
        return 100 * (day + 1);
    }

    /** The games on offer: the built-in idiom game (with the player's progress) and one engine game. */
    static List<Map<String, Object>> gameList(State s) {
        return Arrays.asList(
                map("code", "idiom_master", "apkTitle", "成语英雄", "gameType", "own", "allCategoryStr", "成语·闯关",
                        "taskStatus", 1, "progress", s.levelsPassed.stream().max(Integer::compare).orElse(0), "taskTotal", 10, "rewardCoin", 3000, "nexCoins", 100),
                map("code", "u3d_jump", "apkTitle", "跳一跳", "gameType", "u3d", "allCategoryStr", "休闲", "taskStatus", 100));
    }

    @Override
    public Object handle(String path, Map<String, Object> p, State s, RecordedRequest request) throws GameServer.Fail {
        switch (path) {
            case "welfare/page": {
                List<String> keys = Arrays.asList(String.valueOf(p.get("keys")).split(","));
                Map<String, Object> page = map("newUser", s.levelsPassed.isEmpty());
                if (keys.contains("user_info")) {
                    page.put("userInfo", map("coins", s.coins, "cash", s.cash, "beans", s.beans, "coupons", s.coupons));
                }
                if (keys.contains("game_list")) {
                    page.put("gameList", gameList(s));
                }
                if (keys.contains("tasks")) {
                    page.put("tasks", Arrays.asList(
                            map("type", "walk", "title", "走路赚钱", "rewardUnit", "wc", "couponNum", 5, "rewardCount", 5, "detail", map("isDone", false)),
                            map("type", "withdraw_cash", "title", "提现0.3元", "detail", map("isDone", !s.withdrawals.isEmpty())),
                            map("type", "withdraw_guide", "title", "提现攻略", "rewardCount", 2, "detail", map("isDone", false))));
                }
                return page;
            }
            case "welfare/signin/info": {
                List<Map<String, Object>> prizes = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    prizes.add(map("num", prize(i), "beanAmount", 0));
                }
                // Signed today and not yet doubled: the day's prize again, offered in yuan (10000 coins a yuan).
                boolean signed = today().equals(s.signedOn);
                return map("signDays", s.signDays, "hasSigned", signed,
                        "doubleRewardCash", signed && !today().equals(s.doubledOn) ? prize(s.signDays - 1) / 10000.0 : 0,
                        "hasCoupon", false, "prizeList", prizes);
            }
            case "welfare/signin": {
                if (today().equals(s.signedOn)) {
                    throw new GameServer.Fail(4006, "今日已签到");
                }
                if (s.signDays >= 7) {
                    s.signDays = 0;
                }
                int coins = prize(s.signDays);
                s.signDays++;
                s.signedOn = today();
                s.addCoins(coins, "签到奖励");
                return map("signDays", s.signDays, "num", coins, "beanAmount", 0);
            }
            case "idiom/coins/send": {
                if (!"sign_in_red_packet".equals(p.get("type"))) {
                    return null;
                }
                if (!today().equals(s.signedOn) || today().equals(s.doubledOn)) {
                    throw new GameServer.Fail(4009, "今日已领取");
                }
                // The video claim (by its touch tag) doubles the day's prize; the popup pays what it names.
                int coins = p.containsKey("tag") ? prize(s.signDays - 1) : GameServer.intParam(p, "coins", 0);
                s.doubledOn = today();
                s.addCoins(coins, "签到翻倍");
                return map("coins", coins, "couponNum", 0);
            }
            case "recommend/tab":
                if (!"game_list".equals(p.get("tab"))) {
                    throw new GameServer.Fail(4008, "没有这个推荐页");
                }
                return map("gameList", gameList(s));
            case "welfare/box":
                return map("nextOpenTime", boxOpenTime.getOrDefault(s.token, 0L), "coins", 0);
            case "welfare/box/open": {
                long now = System.currentTimeMillis();
                if (now < boxOpenTime.getOrDefault(s.token, 0L)) {
                    throw new GameServer.Fail(4007, "宝箱还没准备好");
                }
                boxOpenTime.put(s.token, now + BOX_INTERVAL_MS);
                s.addCoins(BOX_COINS, "宝箱奖励");
                return map("nextOpenTime", now + BOX_INTERVAL_MS, "coins", BOX_COINS);
            }
            default:
                return null;
        }
    }
}
