// Stand-in base, not in the Mintegral SDK, for its video handlers: a load succeeds at once unless the unit id is empty; a show of a loaded ad reports shown, complete, then closed.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class BaseVideoHandler<L> {
    private final String unitId;
    private L listener;
    private boolean ready;

    protected BaseVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    protected void setListener(L listener) {
        this.listener = listener;
    }

    protected abstract void reportLoaded(L listener, MBridgeIds ids);

    protected abstract void reportLoadFail(L listener, MBridgeIds ids, String msg);

    protected abstract void reportShowFail(L listener, MBridgeIds ids, String msg);

    /** Shown, complete, then closed. */
    protected abstract void reportPlayed(L listener, MBridgeIds ids);

    public void load() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) {
                reportLoadFail(listener, ids, "EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            ready = true;
            reportLoaded(listener, ids);
        });
    }

    public void show() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!ready) {
                reportShowFail(listener, ids, "not ready");
                return;
            }
            ready = false;
            reportPlayed(listener, ids);
        });
    }
}
