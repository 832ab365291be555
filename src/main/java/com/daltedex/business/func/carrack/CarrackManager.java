package com.daltedex.business.func.carrack;

import android.content.Context;
import android.util.Log;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.impl.MediationContext;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * The app's ad manager. It asks the mediation core for an ad unit's (tu's) materials and shows
 * them; the ad units are set in res/raw/eldedor_mediation_init_config.json.
 */
public class CarrackManager {
    private static final String TAG = "CarrackManager";

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onFailed();

        void onSuccess(IEmbeddedMaterial material);
    }

    public interface OnPopupMaterialFetchCallback {
        void onFailed();

        void onSuccess(IPopupMaterial material);
    }

    private final MediationContext core = MediationContext.get();
    private final Set<Integer> functionConfigTus = new HashSet<>();

    public void init(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.eldedor_mediation_init_config)) {
            core.init(context, new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()));
        } catch (Exception e) {
            Log.e(TAG, "mediation config unreadable", e);
        }
    }

    public void checkCanLoad(OnCheckCanLoadCallBack callBack) {
        if (!core.isInitialized()) callBack.OnError();
        else if (bbase.getToken().isEmpty()) callBack.OnTokenFail();
        else callBack.OnSuccess();
    }

    public boolean allowRequestMaterial() {
        return core.isInitialized();
    }

    public void requestMaterialBySourceName(int tu, LoadMaterialCallBack callBack, Map<String, Object> extras) {
        if (extras != null && extras.get("pf_log") != null) Log.i(TAG, "request " + tu + " pf_log " + extras.get("pf_log"));
        core.request(tu, callBack);
    }

    public void destroy(IMaterial material) {
        if (material instanceof MaterialImpl) core.destroy((MaterialImpl) material);
    }

    /** The ad unit's running request reports to no one any more. */
    public void finish(int tu) {
        core.finish(tu);
    }

    /** Marks the ad units that want their platform's function config; none of the platforms here has one. */
    public void setNeedFunctionConfig(int tu, boolean need) {
        if (need) functionConfigTus.add(tu);
        else functionConfigTus.remove(tu);
    }

    /** A width only: the height is 0, which the loaders take as their default height. */
    public void setTemplateSize(int tu, float width) {
        setTemplateSize(tu, width, 0f);
    }

    public void setTemplateSize(int tu, float width, float height) {
        core.setTemplateSize(tu, new SizeF(width, height));
    }

    public int getHighestEcpmMaterialSpace(List<Integer> tus) {
        return core.highestEcpmTu(tus);
    }

    public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int tu) {
        return new ArrayList<>(core.take(tu, EmbeddedMaterialImpl.class, Integer.MAX_VALUE));
    }

    public IEmbeddedMaterial fetchEmbeddedMaterial(int tu) {
        List<EmbeddedMaterialImpl> materials = core.take(tu, EmbeddedMaterialImpl.class, 1);
        return materials.isEmpty() ? null : materials.get(0);
    }

    /**
     * Shows the ad unit's best cached native ad in the container, laid out by view or, without
     * one, as its title over its description. The callback hears of the material before it shows.
     */
    public void showEmbeddedUseBBase(int tu, ViewGroup container, ICustomMaterialView view,
                                     OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        List<EmbeddedMaterialImpl> materials = core.take(tu, EmbeddedMaterialImpl.class, 1);
        if (materials.isEmpty()) {
            callback.onFailed();
            return;
        }
        EmbeddedMaterialImpl material = win(tu, materials.get(0));
        material.setOnMaterialClickListener(clickListener);
        callback.onSuccess(material);
        Context context = container.getContext();
        View root = view != null ? view.createMaterialView(context, material) : defaultView(context, material);
        container.removeAllViews();
        container.addView(material.wrapMaterialView(root, root, root, root, root, root));
        material.registerView(context, root);
    }

    private View defaultView(Context context, IEmbeddedMaterial material) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[]{material.getTitle(), material.getDescription()}) {
            TextView textView = new TextView(context);
            textView.setText(text);
            root.addView(textView);
        }
        return root;
    }

    /**
     * Shows the ad unit's best cached full-screen ad: an interstitial, a full-screen video or a
     * reward video. The callback hears of the material before it shows, and fails if it cannot
     * show.
     */
    public void showMaterialByPopup(int tu, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener,
                                    OnPopupMaterialFetchCallback callback) {
        List<IPopupMaterial> materials = core.take(tu, IPopupMaterial.class, 1);
        if (materials.isEmpty()) {
            callback.onFailed();
            return;
        }
        MaterialImpl material = win(tu, (MaterialImpl) materials.get(0));
        material.setOnMaterialClickListener(clickListener);
        material.setOnMaterialCloseListener(closeListener);
        callback.onSuccess((IPopupMaterial) material);
        boolean shown;
        if (material instanceof PopupMaterialImpl) {
            shown = ((PopupMaterialImpl) material).showAsPopup();
        } else {
            Context activity = core.getActivityContext();
            shown = ((IncentiveMaterialImpl) material).show(activity != null ? activity : core.getAppContext());
        }
        if (!shown) callback.onFailed();
    }

    /** The shown material wins its auction at the price of the best one left in the cache. */
    private <T extends MaterialImpl> T win(int tu, T material) {
        material.biddingWin(core.peekEcpm(tu));
        return material;
    }
}
