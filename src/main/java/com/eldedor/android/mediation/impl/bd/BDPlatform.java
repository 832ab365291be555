/*
 * Registers the bd network with one loader type for popups and one for incentives, and lists none
 * for the other kinds. checkInitConfig requires a non-empty "app_id" and reads "confirm_download"
 * into static state. initialize keeps the core's IPlatformUniform in a package-visible static
 * field.
 */
package com.eldedor.android.mediation.impl.bd;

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
 * Baidu: an express interstitial for popups and a reward video for incentives.
 */
public class BDPlatform implements IPlatform {
    /**
     * Null until initialize; since it is static, the last initialize call sets it for every
     * instance.
     */
    static IPlatformUniform mediationContext;
    /**
     * Set by each checkInitConfig call; with two matching config entries, the later entry's value
     * holds.
     */
    private static boolean confirmDownload;

    /** Whether an app download asks the user first; "confirm_download" in the platform config. */
    static boolean shouldConfirmDownload() {
        return confirmDownload;
    }

    /** Baidu's bidding-fail reason: 203 lost on price, 900 any other loss. */
    static String getLossReason(String winner) {
        // Only the exact string "LOW_PRICE" gives "203"; any other value, null included, gives
        // "900".
        return "LOW_PRICE".equals(winner) ? "203" : "900";
    }

    @Override
    public boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig) {
        // optString gives an empty string when the key is absent, so a missing app_id and an empty
        // one both throw here, out of MediationContext.init.
        if (TextUtils.isEmpty(platformConfig.optString("app_id"))) {
            throw new IllegalArgumentException("no baidu app_id, set it in eldedor_mediation_init_config");
        }
        // Absent means false.
        confirmDownload = platformConfig.optBoolean("confirm_download");
        return true;
    }

    @Override
    public boolean initialize(Context context, IPlatformUniform platformUniform) {
        mediationContext = platformUniform;
        return true;
    }

    @Override
    public String getName() {
        return "baidu";
    }

    @Override
    public String getVersion() {
        return "BD_9.3";
    }

    @Override
    public IAdmUtils getAdmUtils() {
        // No helper for this platform; callers get null.
        return null;
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        // Builds a new list and loader type on each call. MediationContext.createLoader takes it
        // for a unit of type "popup" whose "loader" is empty or matches this type's name.
        return Collections.singletonList(new BaseMaterialLoaderType(this, "express_interstitial", 1) {
            @Override
            public LoadImpl createLoadImpl(int slotId, String placement, StripSize size) {
                return new BdInterstitialLoader(slotId, placement, this);
            }
        });
    }

    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        // Same pattern for units of type "incentive".
        return Collections.singletonList(new BaseMaterialLoaderType(this, "reward_video", 2) {
            @Override
            public LoadImpl createLoadImpl(int slotId, String placement, StripSize size) {
                return new BdRewardVideoLoader(slotId, placement, this);
            }
        });
    }

    @Override
    public List<IMaterialLoaderType> getDrawType() {
        return Collections.emptyList();
    }

    /**
     * An empty list: a unit naming this platform with type embedded, strip or splash gets no
     * loader.
     */
    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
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

    @Override
    public List<IMaterialLoaderType> getStripType() {
        return Collections.emptyList();
    }
}
