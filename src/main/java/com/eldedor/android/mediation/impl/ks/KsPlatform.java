/*
 * Registers Kuaishou with the mediation layer. checkInitConfig requires an app_id in the platform
 * config, and initialize keeps the given platform uniform in a static field. Embedded, strip and
 * popup slots get one loader type each: native, feed and full-screen video. Incentive, draw,
 * notification and splash slots get none. Each loader type builds a loader bound to the slot and
 * the placement, and posId turns that placement into the numeric position id that the loaders put
 * in their scene.
 */
package com.eldedor.android.mediation.impl.ks;

import android.content.Context;
import android.text.TextUtils;

import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Kuaishou: native ads for embedded, feed ads for strips and full-screen videos for popups. A
 * placement is the Kuaishou position id.
 */
public class KsPlatform implements IPlatform {
    /**
     * Package-visible and static, so it holds the uniform from the latest initialize call; it
     * stays null until initialize runs.
     */
    static IPlatformUniform sPlatformUniform;

    @Override
    public boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig) {
        // optString returns an empty string for a missing key, so a missing app_id and an empty
        // one both throw here rather than making the method return false.
        if (TextUtils.isEmpty(platformConfig.optString("app_id"))) {
            throw new IllegalArgumentException("no kuaishou app_id, set it in eldedor_mediation_init_config");
        }
        return true;
    }

    @Override
    public boolean initialize(Context context, IPlatformUniform platformUniform) {
        sPlatformUniform = platformUniform;
        return true;
    }

    @Override
    public String getName() {
        return "kuaishou";
    }

    @Override
    public String getVersion() {
        return "KS_3.3";
    }

    @Override
    public IAdmUtils getAdmUtils() {
        return null;
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
        // Each list holds a single loader type; its createLoadImpl makes a new loader for every
        // slot and placement it is asked for.
        return Collections.singletonList(new BaseMaterialLoaderType(this, "native", 1) {
            @Override
            public LoadImpl createLoadImpl(int slotId, String placement, StripSize size) {
                return new KsNativeLoader(slotId, placement, this);
            }
        });
    }

    @Override
    public List<IMaterialLoaderType> getStripType() {
        return Collections.singletonList(new BaseMaterialLoaderType(this, "feed", 2) {
            @Override
            public LoadImpl createLoadImpl(int slotId, String placement, StripSize size) {
                return new KsFeedLoader(slotId, placement, this);
            }
        });
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        return Collections.singletonList(new BaseMaterialLoaderType(this, "full_screen_video", 3) {
            @Override
            public LoadImpl createLoadImpl(int slotId, String placement, StripSize size) {
                return new KsFullScreenVideoLoader(slotId, placement, this);
            }
        });
    }

    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        // Empty lists mean Kuaishou offers no loader for incentive, draw, notification or splash
        // slots.
        return Collections.emptyList();
    }

    @Override
    public List<IMaterialLoaderType> getDrawType() {
        return Collections.emptyList();
    }

    @Override
    public List<IMaterialLoaderType> getNotificationType() {
        return Collections.emptyList();
    }

    @Override
    public List<IMaterialLoaderType> getSplashType() {
        return Collections.emptyList();
    }

    /** The position id of a placement; 0 when it is not a number, which Kuaishou answers with an error. */
    static long posId(String placement) {
        // "12345" gives 12345, while "ad-1", a value beyond the long range, or null each throw
        // NumberFormatException and give 0.
        try {
            return Long.parseLong(placement);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
