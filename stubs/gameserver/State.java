// Stand-in for the game's server: what it keeps for one token; later areas may add fields.
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class State {
    public final String token;
    public final String userId;
    public int coins;
    /** In fen. */
    public int cash;
    public int beans;
    public int coupons;
    public int signDays;
    /** The days (yyyy-MM-dd) of the last sign-in and of its double-reward claim. */
    public String signedOn, doubledOn;
    public final Set<Integer> levelsPassed = new HashSet<>();
    public final Set<Integer> levelsRewarded = new HashSet<>();
    public final List<Map<String, Object>> withdrawals = new ArrayList<>();
    public final Map<String, Object> profile = new HashMap<>();
    /** Coin history, newest first, as AssetDetails.Asset fields. */
    public final List<Map<String, Object>> assets = new ArrayList<>();
    /** The withdraw progress and payee, kept by WithdrawRoutes. */
    public final Map<String, Object> withdraw = new HashMap<>();
    /** An app whose registration reward the coupon centre announces once. */
    public String registerRewardApp;
    public int shakeTimes;
    public int ecpmUploads;

    public State(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public int addCoins(int amount, String title) {
        coins += amount;
        Map<String, Object> asset = new HashMap<>();
        asset.put("title", title);
        asset.put("amount", amount);
        asset.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        asset.put("rewardName", "金币");
        assets.add(0, asset);
        return coins;
    }
}
