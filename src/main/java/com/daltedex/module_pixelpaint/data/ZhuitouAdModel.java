/*
 * Turns an embedded ad material into the fields a Zhuitou ad page uses: app icon, name, package,
 * whether it is an install, and how many coupons it is worth. generateFromMaterial fills every
 * field and hands the model to the callback at once, on the caller's thread. ecpm and placement
 * read the kept material, so they need a model built by generateFromMaterial.
 */
package com.daltedex.module_pixelpaint.data;

import android.view.View;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;

/** A follow-up (zhuitou) ad: an app to install or open for withdraw coupons. */
public class ZhuitouAdModel {
    public interface Callback {
        void onGenerated(ZhuitouAdModel model);
    }

    /** The ad material, with the calls the result page makes on its action button. */
    public static class Material {
        private final IEmbeddedMaterial mMaterial;

        Material(IEmbeddedMaterial material) {
            mMaterial = material;
        }

        /**
         * Only an EmbeddedMaterialImpl gets the registerView call; any other material is left
         * untouched.
         */
        public void onImpressionForCallToAction(View view) {
            if (mMaterial instanceof EmbeddedMaterialImpl) {
                ((EmbeddedMaterialImpl) mMaterial).registerView(view.getContext(), view);
            }
        }

        /**
         * Only a MaterialImpl receives onClick; for other materials the tap does nothing here.
         */
        public void callToAction(View view) {
            if (mMaterial instanceof MaterialImpl) {
                ((MaterialImpl) mMaterial).onClick();
            }
        }
    }

    public String iconUrl;
    public String appName;
    public String pkgName;
    public boolean isInstall;
    public boolean isForNaga;
    public boolean isZhitouAd = true;
    public int couponSource;
    public Object sspid;
    public Material material;
    private int couponNum;
    private IEmbeddedMaterial mRaw;

    public int getCouponNum() {
        return couponNum;
    }

    public double ecpm() {
        return mRaw.getEcpm();
    }

    public String placement() {
        return mRaw.getPlacement();
    }

    /** An app ad names its package in the description; one to download is an install ad, worth two coupons. */
    public static void generateFromMaterial(IEmbeddedMaterial material, Callback callback) {
        ZhuitouAdModel model = new ZhuitouAdModel();
        model.mRaw = material;
        model.material = new Material(material);
        model.iconUrl = material.getIconUrl();
        model.appName = material.getTitle();
        model.pkgName = material.getDescription();
        // String.valueOf turns a null action title into "null", so this check never throws. Any
        // title containing 下载 marks an install ad.
        model.isInstall = String.valueOf(material.getActionTitle()).contains("下载");
        // Materials that are not a MaterialImpl get sspid 0, boxed as an Integer.
        model.sspid = material instanceof MaterialImpl ? ((MaterialImpl) material).getSSPId() : 0;
        // Coupons are 0 with a null or empty package name, otherwise 2 for an install and 1 for an
        // open. For example, a non-empty description with an action title containing 下载 gives 2.
        model.couponNum = model.pkgName == null || model.pkgName.isEmpty() ? 0 : model.isInstall ? 2 : 1;
        callback.onGenerated(model);
    }

    @Override
    public String toString() {
        return "ZhuitouAdModel{" + appName + "," + pkgName + ",install=" + isInstall + ",coupons=" + couponNum + "}";
    }
}
