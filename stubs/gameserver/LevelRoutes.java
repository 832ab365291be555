// Stand-in for the game's server: the idiom game's endpoints (LevelApiService).
package gameserver;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static gameserver.GameServer.intParam;
import static gameserver.GameServer.map;

public class LevelRoutes implements Routes {
    /** Coupons a player can win in the coupon centre. */
    static final int COUPON_LIMIT = 20;

    @Override
    public Object handle(String path, Map<String, Object> p, State s, RecordedRequest request) throws GameServer.Fail {
        switch (path) {
            case "idiom/level/finish": {
                int level = intParam(p, "level", 0);
                if (level <= 0) {
                    throw new GameServer.Fail(4000, "bad level");
                }
                s.levelsPassed.add(level);
                boolean limitReached = s.coupons >= COUPON_LIMIT;
                if (!limitReached) {
                    s.coupons++;
                }
                return map("passed", true, "couponLimitReached", limitReached);
            }
            case "idiom/coins/send": {
                if (!"in_game_bubble_red_packet".equals(p.get("type"))) {
                    throw new GameServer.Fail(4000, "bad type");
                }
                // A video claim (by its touch tag) pays more and adds a coupon.
                boolean video = p.containsKey("tag");
                int coins = video ? 500 : intParam(p, "coins", 0);
                int couponNum = video ? 1 : 0;
                s.addCoins(coins, "成语红包");
                s.coupons += couponNum;
                return map("coins", coins, "couponNum", couponNum);
            }
            default:
                return null;
        }
    }
}
