/*
 * Loads reward videos with timeout disabled and eCPM updates enabled. The SDK ad needs an
 * Activity, so requestMediation uses the mediation context's current activity. When there is none,
 * it asks RelayActivityManager to run loadAd with an activity it supplies. loadAd stores the ad in
 * rewardVideoAd, where the listener and material read it, sets the download confirmation policy
 * and starts loading.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;

public class BdRewardVideoLoader extends LoadImpl {

    /**
     * Package-visible so BdRewardVideoListener can read the price and pass the ad to the material;
     * each loadAd call replaces it.
     */
    RewardVideoAd rewardVideoAd;

    public BdRewardVideoLoader(int positionId, String placementId, IMaterialLoaderType loaderType) {
        super(positionId, placementId, loaderType);
    }

    @Override
    public int getSSPId() {
        return 100;
    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public void onTimeOut() {}

    @Override
    public void requestMediation(final Context context, int adNum) {
        Activity activity = BDPlatform.mediationContext.getActivityContext();
        // Without a current activity, loading happens inside the RelayActivityManager callback,
        // using the activity that callback receives.
        if (activity != null)
            loadAd(activity);
        else
            RelayActivityManager.getInstance().runWithRelayActivity(context, this::loadAd);
    }

    private void loadAd(Activity activity) {
        // The listener receives the same activity so that the material it builds on success uses
        // it too.
        rewardVideoAd = new RewardVideoAd(activity, mPlacement, new BdRewardVideoListener(this, activity));
        // download confirmation policy depends on the platform setting
        if (BDPlatform.shouldConfirmDownload()) {
            rewardVideoAd.setDownloadAppConfirmPolicy(1);
        } else {
            rewardVideoAd.setDownloadAppConfirmPolicy(3);
        }
        rewardVideoAd.load();
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }
}
