/*
 * Runs mediation for the whole app as one object. init reads the config once per application
 * context, starting the built-in platforms whose entries pass checkInitConfig and indexing ad
 * units by "tu". request builds a loader for a unit; on success it merges the materials into that
 * unit's cache, kept sorted by eCPM, and then answers the waiting callbacks. peek, take, peekEcpm
 * and highestEcpmTu read or drain that cache, while the activity lifecycle callbacks track the
 * foreground and oldest activities for platforms that need one.
 */
package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SizeF;

import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.bd.BDPlatform;
import com.eldedor.android.mediation.impl.ks.KsPlatform;
import com.eldedor.android.mediation.impl.mintegral.MIntegralPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mediation core. It reads eldedor_mediation_init_config (the platforms and the ad units, each
 * unit an ad type on one platform's loader), loads an ad unit through its platform's loader, keeps
 * the loaded materials per ad unit, highest eCPM first, and tells the platforms which activity is
 * in front.
 */
public final class MediationContext implements IPlatformUniform, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MediationContext";
    /**
     * Created with the class, and get always returns this one object, so init decides all of its
     * state.
     */
    private static final MediationContext INSTANCE = new MediationContext();

    private Context appContext;
    /**
     * Stays 1 when the config has no "usd_exchange".
     */
    private double usdExchange = 1;
    private final Map<String, IPlatform> platforms = new HashMap<>();
    private final Map<Integer, JSONObject> units = new HashMap<>();
    private final Map<Integer, List<MaterialImpl>> cache = new HashMap<>();
    /**
     * Holds the callbacks of each unit's running request. The list object itself marks which
     * request may answer, so answer compares it by identity.
     */
    private final Map<Integer, List<LoadMaterialCallBack>> waiting = new HashMap<>();
    /**
     * Read only when a strip loader is created, so setTemplateSize must come before request to
     * reach that loader.
     */
    private final Map<Integer, SizeF> templateSizes = new HashMap<>();
    /**
     * Oldest first, since onActivityCreated appends.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity resumed;

    public static MediationContext get() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Starts each configured platform that this build has. A platform whose config is wrong
     * throws, as its checkInitConfig does.
     */
    public void init(Context context, JSONObject config) {
        // A second init with the same application's context returns at once, even with a different
        // config.
        if (appContext == context.getApplicationContext()) return;
        // Everything from an earlier context is dropped before the new config is read.
        for (Map<?, ?> map : new Map<?, ?>[]{platforms, units, cache, waiting, templateSizes}) map.clear();
        activities.clear();
        appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        }
        usdExchange = config.optDouble("usd_exchange", 1);
        JSONArray platformConfigs = config.optJSONArray("platforms");
        // Only these platforms can start. Each runs checkInitConfig and initialize once per config
        // entry bearing its name, so two such entries initialize it twice while the map keeps the
        // one object.
        for (IPlatform platform : new IPlatform[]{new MIntegralPlatform(), new BDPlatform(), new KsPlatform()}) {
            for (int i = 0; platformConfigs != null && i < platformConfigs.length(); i++) {
                JSONObject platformConfig = platformConfigs.optJSONObject(i);
                if (platform.getName().equals(platformConfig.optString("name"))
                        && platform.checkInitConfig(appContext, platformConfig, platformConfigs)) {
                    platform.initialize(appContext, this);
                    platforms.put(platform.getName(), platform);
                }
            }
        }
        JSONArray unitConfigs = config.optJSONArray("units");
        for (int i = 0; unitConfigs != null && i < unitConfigs.length(); i++) {
            JSONObject unit = unitConfigs.optJSONObject(i);
            // A unit without "tu" is stored under 0, and a repeated tu replaces the earlier entry.
            units.put(unit.optInt("tu"), unit);
        }
    }

    /**
     * Loads the ad unit's materials into the cache; the callback hears the end unless
     * finish(tu) comes first.
     */
    public void request(int tu, LoadMaterialCallBack callBack) {
        LoadImpl loader = createLoader(tu);
        // Fails at once, without touching waiting, when init has not run or the unit, its platform
        // or a matching loader type is missing.
        if (loader == null) {
            Log.w(TAG, "no platform loader for ad unit " + tu);
            if (callBack != null) callBack.onFailed();
            return;
        }
        List<LoadMaterialCallBack> callBacks = waiting.get(tu);
        // A request made while another for the same unit runs joins that list. Whichever of the
        // two answers first calls both callbacks and removes the list; the other's answer is
        // dropped, though its materials still enter the cache.
        if (callBacks == null) waiting.put(tu, callBacks = new ArrayList<>());
        if (callBack != null) callBacks.add(callBack);
        final List<LoadMaterialCallBack> own = callBacks;
        JSONObject unit = units.get(tu);
        // Defaults are one ad, no bidding and a price of -1 when the unit gives none.
        loader.load(appContext, unit.optInt("ad_num", 1), unit.optBoolean("bidding"), unit.optDouble("ecpm", -1), new LoadImpl.Listener() {
            @Override public void onLoaded(LoadImpl l, List<MaterialImpl> materials) {
                List<MaterialImpl> list = cache.get(tu);
                if (list == null) cache.put(tu, list = new ArrayList<>());
                list.addAll(materials);
                // The sort is descending and stable: cached 3.0 plus new 5.0 and 1.0 gives 5.0,
                // 3.0, 1.0, and equal prices keep their arrival order.
                list.sort((a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
                answer(tu, own, true);
            }

            @Override public void onFailed(LoadImpl l, String reason) {
                Log.i(TAG, "ad unit " + tu + " failed: " + reason);
                answer(tu, own, false);
            }
        });
    }

    private void answer(int tu, List<LoadMaterialCallBack> callBacks, boolean loaded) {
        // If the list is gone or replaced, by finish or a newer request, there is nothing to call.
        if (waiting.get(tu) != callBacks) return;
        waiting.remove(tu);
        for (LoadMaterialCallBack callBack : callBacks) {
            if (loaded) callBack.onFinished();
            else callBack.onFailed();
        }
    }

    private LoadImpl createLoader(int tu) {
        JSONObject unit = units.get(tu);
        if (unit == null || appContext == null) return null;
        IPlatform platform = platforms.get(unit.optString("platform"));
        if (platform == null) return null;
        List<IMaterialLoaderType> types;
        // Any other type string gives no loader.
        switch (unit.optString("type")) {
            case "popup": types = platform.getPopupType(); break;
            case "incentive": types = platform.getIncentiveType(); break;
            case "embedded": types = platform.getEmbeddedType(); break;
            case "strip": types = platform.getStripType(); break;
            case "splash": types = platform.getSplashType(); break;
            default: return null;
        }
        String loaderName = unit.optString("loader");
        for (IMaterialLoaderType type : types) {
            // An empty "loader" picks the first type the platform lists.
            if (loaderName.isEmpty() || loaderName.equals(type.getName())) {
                String size = unit.optString("size");
                LoadImpl loader = type.createLoadImpl(tu, unit.optString("placement"),
                        size.isEmpty() ? null : StripSize.valueOf("STRIP_" + size));
                if (loader instanceof StripLoadImpl) ((StripLoadImpl) loader).mTemplateSize = templateSizes.get(tu);
                return loader;
            }
        }
        return null;
    }

    /** Later results of the ad unit's running request reach no callback. */
    public void finish(int tu) {
        // A later request for the unit starts a new list, so the old request's answer cannot reach
        // it.
        waiting.remove(tu);
    }

    public void setTemplateSize(int tu, SizeF size) {
        templateSizes.put(tu, size);
    }

    /** The highest eCPM among the ad unit's cached materials, or 0 when it has none. */
    public double peekEcpm(int tu) {
        MaterialImpl material = peek(tu, MaterialImpl.class);
        return material == null ? 0 : material.getEcpm();
    }

    /** The ad unit's cached material of the kind with the highest eCPM, left in the cache. */
    public <T> T peek(int tu, Class<T> kind) {
        List<MaterialImpl> list = cache.get(tu);
        if (list != null) {
            for (MaterialImpl material : list) {
                // The list is sorted, so the first match is the highest eCPM of that kind.
                if (kind.isInstance(material)) return kind.cast(material);
            }
        }
        return null;
    }

    /** Takes the ad unit's cached materials of the kind out of the cache, highest eCPM first. */
    public <T> List<T> take(int tu, Class<T> kind, int max) {
        List<T> taken = new ArrayList<>();
        List<MaterialImpl> list = cache.get(tu);
        // remove shifts the next item into index i, so i advances only past skipped items; a max
        // of 0 or less takes nothing.
        for (int i = 0; list != null && i < list.size() && taken.size() < max; ) {
            if (kind.isInstance(list.get(i))) taken.add(kind.cast(list.remove(i)));
            else i++;
        }
        return taken;
    }

    /** Of the ad units, the one whose cached material has the highest eCPM; 0 when none has one. */
    public int highestEcpmTu(List<Integer> tus) {
        int best = 0;
        double bestEcpm = Double.NEGATIVE_INFINITY;
        for (int tu : tus) {
            MaterialImpl material = peek(tu, MaterialImpl.class);
            // The comparison is strict, so on a tie the unit earlier in tus wins.
            if (material != null && material.getEcpm() > bestEcpm) {
                best = tu;
                bestEcpm = material.getEcpm();
            }
        }
        return best;
    }

    /** Destroys the material and drops it from the cache. */
    public void destroy(MaterialImpl material) {
        // Removes the material from every unit's list, matched by equals.
        for (List<MaterialImpl> list : cache.values()) list.remove(material);
        material.destroy();
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override public Activity getActivityContext() {
        return resumed;
    }

    @Override public Activity getActivityCreatedFirst() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    @Override public double getUSDExchange() {
        return usdExchange;
    }

    @Override public void trackAdExpose(Object sdkAd, MaterialImpl material) {
        Log.i(TAG, "expose ad unit " + material.getSlotId() + " placement " + material.getPlacement());
    }

    @Override public void trackAdClick(MaterialImpl material) {
        Log.i(TAG, "click ad unit " + material.getSlotId() + " placement " + material.getPlacement());
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override public void onActivityPaused(Activity activity) {
        // Pausing a different activity leaves the current one in place.
        if (resumed == activity) resumed = null;
    }

    @Override public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
