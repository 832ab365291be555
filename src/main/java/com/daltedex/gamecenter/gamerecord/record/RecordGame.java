/*
 * Each method builds a map with base(), which fills "event", "game_id" and "game_name", then adds
 * its own keys. It hands the map to StatRecorder.record under the single path "path_game_record",
 * so all game statistics share one path and are told apart only by their event value.
 */
package com.daltedex.gamecenter.gamerecord.record;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Game statistics: items shown, loading time, play page shown and time played. */
public class RecordGame {
    private static final String PATH = "path_game_record";

    public static void show(String gameId, String gameName, List<?> items) {
        Map<String, Object> data = base("show", gameId, gameName);
        // items must not be null; only its size is logged, e.g. a list of 12 games gives count 12.
        data.put("count", items.size());
        StatRecorder.record(PATH, data);
    }

    public static void loadingTime(long millis, String gameId, String gameName, int type) {
        Map<String, Object> data = base("loading_time", gameId, gameName);
        data.put("time", millis);
        data.put("type", type);
        StatRecorder.record(PATH, data);
    }

    public static void playShow(String gameId, String gameName, int type) {
        Map<String, Object> data = base("play_show", gameId, gameName);
        data.put("type", type);
        StatRecorder.record(PATH, data);
    }

    public static void playTime(long seconds, String gameId, String gameName, int type) {
        Map<String, Object> data = base("play_time", gameId, gameName);
        // The key "time" also appears in loadingTime, but there it holds milliseconds and here
        // seconds; the "event" value tells which unit applies.
        data.put("time", seconds);
        data.put("type", type);
        StatRecorder.record(PATH, data);
    }

    private static Map<String, Object> base(String event, String gameId, String gameName) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", event);
        data.put("game_id", gameId);
        data.put("game_name", gameName);
        return data;
    }
}
