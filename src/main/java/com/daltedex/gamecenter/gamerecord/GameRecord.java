package com.daltedex.gamecenter.gamerecord;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Records which game items of a scrolling page have been on screen: once per item while attached,
 * checked when the page scrolls, lays out or reports new data.
 */
public class GameRecord {
    private static final Map<View, Runnable> sCheckers = new WeakHashMap<>();

    /** Whether the record named key is switched on ("ez_param" preferences; on by default). */
    public static boolean isEnable(String key) {
        Context context = BaseUtil.getAppContext();
        return context == null || context.getSharedPreferences(EzParamUtils.PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, true);
    }

    /**
     * Watches scrollView; items whose view is visible are handed to bridge.record once. The
     * offsets (px, null for 0) shrink the area that counts as visible at its top and bottom.
     */
    public static <T> void attach(Fragment fragment, View scrollView, RecordBridge<T> bridge,
                                  Integer topOffset, Integer bottomOffset) {
        if (scrollView == null) {
            return;
        }
        final Set<T> recorded = new HashSet<>();
        final int top = topOffset == null ? 0 : topOffset;
        final int bottom = bottomOffset == null ? 0 : bottomOffset;
        Runnable check = () -> {
            List<T> data = bridge.data();
            List<View> views = bridge.recordContainers();
            if (data == null || views == null || fragment.getView() == null) {
                return;
            }
            Rect area = new Rect();
            if (!scrollView.getGlobalVisibleRect(area)) {
                return;
            }
            area.top += top;
            area.bottom -= bottom;
            List<T> shown = new ArrayList<>();
            Rect rect = new Rect();
            for (int i = 0; i < Math.min(data.size(), views.size()); i++) {
                View view = views.get(i);
                if (view != null && view.isShown() && view.getGlobalVisibleRect(rect)
                        && Rect.intersects(rect, area) && recorded.add(data.get(i))) {
                    shown.add(data.get(i));
                }
            }
            if (!shown.isEmpty()) {
                bridge.record(shown);
            }
        };
        sCheckers.put(scrollView, check);
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        observer.addOnScrollChangedListener(check::run);
        observer.addOnGlobalLayoutListener(check::run);
        scrollView.post(check);
    }

    /** The page's items changed: checks again what is on screen. */
    public static void notifyDataChanged(View scrollView) {
        Runnable check = scrollView == null ? null : sCheckers.get(scrollView);
        if (check != null) {
            scrollView.post(check);
        }
    }
}
