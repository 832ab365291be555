// Stand-in for the game's server: the lucky-code draw (lotto/...), one three-digit choice an issue, drawn at random.
package gameserver;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.RecordedRequest;

import static gameserver.GameServer.map;

public class LottoRoutes implements Routes {
    /** What each issue adds to the pool, in fen; a pool nobody wins rolls on to the next issue. */
    static final long POOL_PER_ISSUE = 100000;
    private static final Map<String, Lotto> LOTTOS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static class Lotto {
        int issue = 1;
        String choice;
        long pool = POOL_PER_ISSUE;
    }

    @Override
    public Object handle(String path, Map<String, Object> p, State s, RecordedRequest request) throws GameServer.Fail {
        if (!path.startsWith("lotto/")) {
            return null;
        }
        Lotto lotto = LOTTOS.computeIfAbsent(s.token, token -> new Lotto());
        synchronized (lotto) {
            switch (path) {
                case "lotto/info":
                    return map("issue", lotto.issue, "choiceNum", lotto.choice, "luckyAward", lotto.pool);
                case "lotto/choice": {
                    Object num = p.get("lucky_num");
                    if (num == null || !num.toString().matches("\\d{3}")) {
                        throw new GameServer.Fail(4201, "幸运码须为三位数字");
                    }
                    boolean res = lotto.choice == null;
                    if (res) {
                        lotto.choice = num.toString();
                    }
                    return map("res", res, "issue", lotto.issue, "choiceNum", lotto.choice, "luckyAward", lotto.pool);
                }
                case "lotto/draw": {
                    if (lotto.choice == null) {
                        throw new GameServer.Fail(4202, "本期尚未选择幸运码");
                    }
                    String lucky = String.format("%03d", RANDOM.nextInt(1000));
                    boolean won = lucky.equals(lotto.choice);
                    Map<String, Object> result = map("issue", lotto.issue, "choiceNum", lotto.choice, "luckyNum", lucky,
                            "luckyAward", lotto.pool, "won", won);
                    if (won) {
                        s.cash += (int) lotto.pool;
                        lotto.pool = 0;
                    }
                    lotto.pool += POOL_PER_ISSUE;
                    lotto.issue++;
                    lotto.choice = null;
                    return result;
                }
                default:
                    return null;
            }
        }
    }
}
