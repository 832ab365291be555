// Stand-in for the game's server: the endpoints of GameCenterService and BenefitService.
package gameserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static gameserver.GameServer.intParam;
import static gameserver.GameServer.map;

public class GameCenterRoutes implements Routes {
    static final int SHAKES_A_DAY = 10;
    /** A popup ad after every POPUP_AD_LEVELS-th level, once a player has passed that many. */
    static final int POPUP_AD_LEVELS = 2;

    @Override
    public Object handle(String path, Map<String, Object> p, State s, RecordedRequest request) throws GameServer.Fail {
        switch (path) {
            case "benefit/level/pass": {
                int mission = intParam(p, "mission", 0);
                // a pass counts once, but may be reported again until its reward is claimed
                boolean isNew = mission > 0 && (s.levelsPassed.add(mission) || !s.levelsRewarded.contains(mission));
                return map("isSuccess", isNew, "mission", mission);
            }
            case "benefit/level/reward":
            case "benefit/level/fight_reward": {
                int mission = intParam(p, "mission", 0);
                if (!s.levelsPassed.contains(mission) || !s.levelsRewarded.add(mission)) {
                    throw new GameServer.Fail(4003, "关卡" + mission + "没有可领的奖励");
                }
                int coins = 100 * intParam(p, path.endsWith("fight_reward") ? "tag" : "times", 1);
                return map("coins", coins, "totalCoins", s.addCoins(coins, "闯关奖励"),
                        "popupAdConfig", s.levelsPassed.size() >= POPUP_AD_LEVELS ? POPUP_AD_LEVELS : 0);
            }
            case "game_center/reward_info":
                if (LevelRoutes.BUBBLE.equals(p.get("key"))) {
                    return map("coins", LevelRoutes.bubbleCoins(s), "hasCoupon", false);
                }
                return map("coins", 100 + 20 * s.levelsPassed.size(), "hasCoupon", s.coupons < 5);
            case "game_center/coupon/get":
            case "game_center/coupon/send": {
                int count = intParam(p, "count", 1);
                if (count <= 0) {
                    throw new GameServer.Fail(4004, "count must be positive");
                }
                s.coupons += count;
                return map("count", count, "totalCount", s.coupons);
            }
            case "game_center/coins/send":
            case "game_center/coins/send_user": {
                int coins = intParam(p, "coins", 100);
                s.addCoins(coins, "金币奖励");
                return map("coins", coins, "hasCoupon", false, "couponNum", 0);
            }
            case "game_center/user_profile":
                return map("coins", s.coins, "cash", s.cash, "beans", s.beans, "coupons", s.coupons,
                        "nickName", s.profile.get("nick_name"), "profilePic", s.profile.get("profile_picture"),
                        "nick", s.profile.get("nick_name"), "gender", s.profile.get("gender"), "birthday", s.profile.get("birthday"));
            case "game_center/beans/receive": {
                int amount = 10 + ecpm(p) / 100;
                s.beans += amount;
                return map("amount", amount, "totalBeans", s.beans);
            }
            case "game_center/shake/reward": {
                int ecpm = ecpm(p);
                if (s.shakeTimes >= SHAKES_A_DAY) {
                    throw new GameServer.Fail(4005, "今日摇一摇次数已用完");
                }
                s.shakeTimes++;
                int coins = 20 + ecpm / 100;
                s.addCoins(coins, "摇一摇");
                return map("coins", coins, "leftTimes", SHAKES_A_DAY - s.shakeTimes);
            }
            case "game_center/shake/info":
                return map("coins", 0, "leftTimes", SHAKES_A_DAY - s.shakeTimes);
            case "game_center/video_reward": {
                int coins = 30 + ecpm(p) / 50;
                return map("coins", coins, "totalCoins", s.addCoins(coins, "看视频"));
            }
            case "game_center/ecpm/upload":
                s.ecpmUploads++;
                return map("tag", intParam(p, "t", 0) + "-" + intParam(p, "e", 0) + "-" + s.ecpmUploads);
            case "game_center/user_info/modify":
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (!e.getKey().startsWith("_") && !"type".equals(e.getKey())) {
                        s.profile.put(e.getKey(), e.getValue());
                    }
                }
                return map("headImgUrl", s.profile.get("profile_picture"), "nickName", s.profile.get("nick_name"));
            case "game_center/property_history": {
                int size = Math.max(1, intParam(p, "page_size", 50));
                int from = Math.max(0, intParam(p, "page", 1) - 1) * size;
                List<Map<String, Object>> page = new ArrayList<>(
                        s.assets.subList(Math.min(from, s.assets.size()), Math.min(from + size, s.assets.size())));
                return map("assetList", page);
            }
            default:
                return null;
        }
    }

    /** The ecpm that CrazyUtil.encodeEcpm hid in en_params with the request's ts. */
    static int ecpm(Map<String, Object> p) throws GameServer.Fail {
        Object enParams = p.get("en_params");
        if (enParams == null || p.get("ts") == null) {
            throw new GameServer.Fail(4002, "missing en_params");
        }
        try {
            return (int) (Long.parseLong(enParams.toString(), 16) ^ (long) Double.parseDouble(p.get("ts").toString()));
        } catch (NumberFormatException e) {
            throw new GameServer.Fail(4002, "bad en_params");
        }
    }
}
