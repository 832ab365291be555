/*
 * Describes one ad network to the mediation core. MediationContext.init calls checkInitConfig with
 * the entry whose "name" equals getName, then calls initialize. MediationContext.createLoader
 * later picks from the loader-type list that matches an ad unit's "type".
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;

import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One ad network. checkInitConfig reads its entry of eldedor_mediation_init_config and runs
 * before initialize.
 */
public interface IPlatform {
    /**
     * False skips this entry; an exception thrown here passes out of MediationContext.init.
     */
    boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig);

    /**
     * MediationContext.init ignores the result and registers the platform either way.
     */
    boolean initialize(Context context, IPlatformUniform platformUniform);

    String getName();

    String getVersion();

    IAdmUtils getAdmUtils();

    IInstallToastHelper getInstallToastHelper();

    List<IMaterialLoaderType> getDrawType();

    List<IMaterialLoaderType> getEmbeddedType();

    List<IMaterialLoaderType> getIncentiveType();

    List<IMaterialLoaderType> getNotificationType();

    List<IMaterialLoaderType> getPopupType();

    List<IMaterialLoaderType> getSplashType();

    List<IMaterialLoaderType> getStripType();
}
