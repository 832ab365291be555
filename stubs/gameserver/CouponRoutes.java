// Stand-in for the game's server: the coupon centre (WithdrawService.getCouponCenter) and what a user leaving it is told.
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static gameserver.GameServer.map;

public class CouponRoutes implements Routes {
    /** The coupons that one withdrawal needs, and the cash (fen) it pays. */
    static final int NEED_COUPONS = 10;
    static final int WITHDRAW_CASH = 30;

    @Override
    public Object handle(String path, Map<String, Object> p, State s, RecordedRequest request) {
        switch (path) {
            case "coupon_center/info": {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                boolean withdrewToday = false;
                for (Map<String, Object> w : s.withdrawals) {
                    withdrewToday |= String.valueOf(w.get("time")).startsWith(today);
                }
                int status = withdrewToday ? 3 : s.coupons >= NEED_COUPONS ? 2 : 0;
                int level = 1;
                for (int passed : s.levelsPassed) {
                    level = Math.max(level, passed + 1);
                }
                List<Object> tasks = new ArrayList<>();
                tasks.add(map("taskId", 1, "type", 1, "title", "玩成语闯关领提现券", "couponNum", 1, "level", level));
                tasks.add(map("taskId", 2, "type", 2, "title", "看视频领提现券", "couponNum", 1));
                String app = s.registerRewardApp;
                s.registerRewardApp = null;
                return map("userInfo", map("status", status, "coins", s.coins, "canWithdrawCash", WITHDRAW_CASH,
                                "myWithDrawCouponNum", s.coupons, "needWithdrawCouponNum", NEED_COUPONS,
                                "timeLimitTodayCnt", 0, "timeLimitValidCnt", 0),
                        "taskList", tasks, "rewardRegisterAppName", app);
            }
            case "coupon_center/exit_info":
                return map("couponNum", s.coupons, "needCouponNum", NEED_COUPONS, "cash", WITHDRAW_CASH);
            default:
                return null;
        }
    }
}
