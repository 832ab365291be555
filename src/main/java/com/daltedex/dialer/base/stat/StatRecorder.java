/*
 * Every statistic ends in record(path, data), which only writes one info line to the log tagged
 * "StatRecorder". The other overloads build a fresh HashMap and delegate to it, so events and
 * extra keys all arrive as map entries.
 */
package com.daltedex.dialer.base.stat;

import com.daltedex.base.tplog.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: each record is a path and its key/value data, written to the log.
 */
public class StatRecorder {

    public static void record(String path, Map<String, Object> data) {
        TLog.i("StatRecorder", "%s %s", path, data);
    }

    public static void record(String path, String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        record(path, data);
    }

    public static void recordEvent(String path, String event) {
        record(path, "event", event);
    }

    /**
     * If key is "event", the second put replaces the event name with value.
     */
    public static void recordExtraEvent(String path, String event, String key, String value) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", event);
        data.put(key, value);
        record(path, data);
    }
}
