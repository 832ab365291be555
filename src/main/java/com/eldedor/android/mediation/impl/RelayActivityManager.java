package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work that needs an activity when the app has none in front: it opens RelayActivity, which
 * runs the waiting work and closes.
 */
public final class RelayActivityManager {
    public interface ActivityTask {
        void run(Activity activity);
    }

    private static final RelayActivityManager INSTANCE = new RelayActivityManager();
    private final List<ActivityTask> pending = new ArrayList<>();

    public static RelayActivityManager getInstance() {
        return INSTANCE;
    }

    public void runWithRelayActivity(Context context, ActivityTask task) {
        pending.add(task);
        context.startActivity(new Intent(context, RelayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void runPending(Activity activity) {
        List<ActivityTask> tasks = new ArrayList<>(pending);
        pending.clear();
        for (ActivityTask task : tasks) task.run(activity);
    }
}
