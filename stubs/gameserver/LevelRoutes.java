// Stand-in for the game's server: the idiom game's endpoints (LevelApiService).
package gameserver;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static gameserver.GameServer.intParam;
import static gameserver.GameServer.map;

public class LevelRoutes implements Routes {
    /** Coupons a player can win in the coupon centre. */
    static final int COUPON_LIMIT = 20;
    /** The in-game bubble red packet: its reward_info key and its claim's type. */
    static final String BUBBLE = "in_game_bubble_red_packet";

    /** What the bubble offers and its video claim pays: 3000 coins, 100 fewer a level passed, at least 500. */
    static int bubbleCoins(State s) {
        return Math.max(500, 3000 - 100 * s.levelsPassed.size());
    }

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
                if (!BUBBLE.equals(p.get("type"))) {
                    throw new GameServer.Fail(4000, "bad type");
                }
                // A video claim (by its touch tag) pays what the bubble offered and adds a coupon.
                boolean video = p.containsKey("tag");
                int coins = video ? bubbleCoins(s) : intParam(p, "coins", 0);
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
