/*
 * A dialog that hosts an embedded ad in its container. Construction sets up the title, the close
 * button and dismiss handling. setShowSceneAndTu then records the scene, builds the presenter and
 * starts the show. A fetch failure or a disabled ad dismisses the dialog. Each dismissal, by
 * button or otherwise, destroys any presenter and then passes on to the caller's listener.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.listener.AdDialogCallback;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.eldedor.android.mediation.api.IMaterial;

/**
 * Shows a cached info-flow (native) ad in a dialog, under a title or the coins won. It closes by
 * its button, and by itself when the ad cannot be shown.
 */
public class RewardFailInfoFlowAdDialog extends Dialog {
    private final AdContainer mContainer;
    private EmbededAdPresenter mPresenter;
    private IMaterial mMaterial;

    public RewardFailInfoFlowAdDialog(Context context, int coins, String title, boolean cancelable, boolean showCoins,
                                      DialogInterface.OnDismissListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_info_flow_dialog);
        setCancelable(cancelable);
        TextView titleView = findViewById(R.id.ads_dialog_title);
        // With showCoins set, the title is the coin text and title is ignored. Otherwise a null
        // title hides the view; for example, showCoins false with a null title gives GONE.
        titleView.setText(showCoins ? context.getString(R.string.ads_reward_coins, coins) : title);
        titleView.setVisibility(showCoins || title != null ? View.VISIBLE : View.GONE);
        mContainer = findViewById(R.id.ads_dialog_container);
        findViewById(R.id.ads_dialog_close).setOnClickListener(v -> dismiss());
        // One dismiss listener does both jobs because a Dialog keeps only one; a second
        // setOnDismissListener would drop the presenter cleanup.
        setOnDismissListener(dialog -> {
            // mPresenter is null when setShowSceneAndTu was never called.
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
    }

    /** Shows the ad unit's cached ad; the callback hears when it has been seen. */
    public void setShowSceneAndTu(int tu, String scene, AdDialogCallback callback) {
        StatRecorder.recordExtraEvent("path_unified_ad_space", "info_flow_dialog", "scene", scene);
        mPresenter = new EmbededAdPresenter(tu);
        mPresenter.setPrefetchAd(tu, true);
        mPresenter.showEmbededAd(mContainer, null, new IAdListener() {
            @Override public void onFetchAdSuccess(IMaterial material) {
                // The material is kept for onAdShown, which receives no material of its own.
                mMaterial = material;
            }

            @Override public void onFetchAdFailed() {
                // dismiss runs the dismiss listener set in the constructor, so a failure also
                // destroys the presenter and tells the caller.
                dismiss();
            }

            @Override public void onAdShown() {
                if (callback != null) {
                    callback.onAdShow(mMaterial);
                }
            }

            @Override public void onAdClick() { }

            @Override public void onAdDisable() {
                dismiss();
            }
        });
    }
}
