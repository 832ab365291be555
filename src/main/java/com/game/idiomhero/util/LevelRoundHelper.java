package com.game.idiomhero.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how many times each level has been shown in this run: the round of the current try.
 */
public class LevelRoundHelper {
    private static final Map<Integer, Integer> sRounds = new HashMap<>();

    public static synchronized void onLevelShow(int level) {
        sRounds.put(level, getRound(level) + 1);
    }

    public static synchronized int getRound(int level) {
        Integer round = sRounds.get(level);
        return round == null ? 0 : round;
    }
}
