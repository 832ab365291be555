/*
 * register adds an attach-state listener to the view. Each time the view is attached to a window,
 * a "view_show" record with the given type and id is written under "path_metis".
 */
package com.daltedex.metis.event;

import android.content.Context;
import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/** Watches a view (e.g. an ad button) and records when it is shown on screen. */
public class MetisEventMonitor {
    public static void register(Context context, View view, String type, String id) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attaching counts as being shown, so a view that is detached and attached again
                // is recorded again; the context argument is not used.
                Map<String, Object> data = new HashMap<>();
                data.put("event", "view_show");
                data.put("type", type);
                data.put("id", id);
                StatRecorder.record("path_metis", data);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
