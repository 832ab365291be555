/*
 * Builds one map from the event name and every given pair, then hands it to StatRecorder under the
 * path.
 */
package com.daltedex.module_pixelpaint.framework.stat;

import android.util.Pair;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/** Records an event with optional key-value pairs under a stat path. */
public class StatRec {
    @SafeVarargs
    public static void record(String path, String event, Pair<String, ?>... values) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", event);
        // Pairs are put after the event name, so a pair keyed "event" replaces it, and a repeated
        // key keeps its last value.
        for (Pair<String, ?> value : values) {
            data.put(value.first, value.second);
        }
        StatRecorder.record(path, data);
    }
}
