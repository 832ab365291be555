/*
 * Sends a material request for one tu and records the outcome, with the ecpm then cached for that
 * tu, to the path_unified_ad_space stat; nothing goes back to the caller. requestAd is static and
 * keeps no state, so it works without an instance; an instance only stores the tu that
 * requestRewardAD uses. The request is skipped for tu 0, when ads are switched off, when the
 * network is down, or when carrack refuses material requests.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;

import com.android.utils.carrack.sdk.Carrack;
import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IFetchAdListener;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.HashMap;
import java.util.Map;

public class CacheRewardAdPresenterNew {
    public static final String TAG = "CacheAdPresenter";
    private final int mTu;

    public CacheRewardAdPresenterNew(Context context, int tu) {
        mTu = tu;
    }

    /** requestAd for this presenter's tu; the result goes to stats, not to the listener. */
    public void requestRewardAD(IFetchAdListener listener) {
        requestAd(mTu);
    }

    public static void requestAd(final int tu) {
        Log.i(TAG, String.format("requestAd tu: %s", tu));
        if (tu == 0) {
            return;
        }
        if (!AdUtils.isAdOpen()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            Log.i(TAG, String.format("tu: %s，isConnected no,return", tu));
            return;
        }
        // A refused request is only logged; unlike onFailed it records no stat.
        if (bbase.carrack().allowRequestMaterial()) {
            bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    Log.i(TAG, String.format("request ad onFinished, tu: %s", tu));
                    recordTu(tu, true);
                }

                @Override
                public void onFailed() {
                    Log.i(TAG, String.format("request ad onFailed, tu: %s", tu));
                    recordTu(tu, false);
                }
            }, null);
        } else {
            Log.i(TAG, String.format("not allow request, tu: %s", tu));
        }
    }

    private static void recordTu(int tu, boolean result) {
        // Recording is best effort: any exception while building or sending the event is printed
        // and swallowed, so neither load callback throws from here.
        try {
            Map<String, Object> p = new HashMap<>();
            p.put("event", "upload_tu_ecpm");
            p.put("tu", tu);
            p.put("isSuccess", result);
            // The ecpm is peeked from what carrack has cached for the tu, not taken from this
            // request, and it is read on failure as well as on success.
            p.put("ecpm", ValueOf.toInt(Carrack.i.peekMaterialEcpm(tu)));
            StatRecorder.record("path_unified_ad_space", p);
            TLog.i(TAG, "path_unified_ad_space  " + p.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
