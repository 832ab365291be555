/*
 * Base class holding the state that ad presenters share: the current tu, whether a material was
 * prefetched, the held material and a pf_log string sent with prefetch requests. prefetchTu runs
 * the carrack load check and then a material request, and sets mPrefetchAd only when that request
 * finishes; setPfLog must be called before prefetchTu for its value to be sent. uploadEcpm reports
 * an impression's ecpm, chaining the tag from each accepted reply into the next upload through
 * preferences. destroyAd releases the held material and finishes the tu.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.utils.Utils;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IFetchAdListener;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.puzzle.bean.UploadEcpmBean;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.HashMap;

public abstract class AbsAdPresenter {
  boolean mPrefetchAd;
  int mTu;
  long lastAdUploadTs;
  IMaterial mMaterial;
  String mPfLog;

  public void prefetchTu(int tu, IFetchAdListener listener) {
    mTu = tu;

    // Cleared first so callers see no prefetch until this request finishes; the listener hears
    // only the material request's outcome, never a checkCanLoad error or a refused request.
    mPrefetchAd = false;
    bbase.carrack().checkCanLoad(new CarrackManager.OnCheckCanLoadCallBack() {
      @Override public void OnSuccess() {
        if (bbase.carrack().allowRequestMaterial()) {
          HashMap<String, Object> map = new HashMap<>();
          // A null or empty pf log sends a null map rather than an empty one.
          if ( TextUtils.isEmpty( mPfLog ) ) {
            map = null;
            Log.i("pf_log_info_1","pf=null");
          } else {
            map.put("pf_log", mPfLog);
            Log.i("pf_log_info_1",mPfLog);
          }
          bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
            @Override public void onFinished() {
              mPrefetchAd = true;
              if (listener != null) {
                listener.onFetchAdSuccess(null);
              }
            }

            @Override public void onFailed() {
              if (listener != null) {
                listener.onFetchAdFailed();
              }
            }
          }, map);
        }
      }

      @Override public void OnError() { }

      @Override public void OnTokenFail() { }
    });
  }

  public void setPfLog(String pfLog) {
    this.mPfLog = pfLog;
  }

  public void destroyAd(int tu) {
    if (mMaterial != null) {
      bbase.carrack().destroy(mMaterial);
    }
    bbase.carrack().finish(tu);
  }

  public void triggerAd(int tu) { }

  public abstract void onDestroy();

  public void enableFunctionConfig(int tu) {
    bbase.carrack().setNeedFunctionConfig(tu, true);
  }

  public void recordAdClose(int tu) {
    // Hashing the bbase token with a marker and the current time gives each close its own token.
    String token = Utils.getStringMD5(bbase.getToken() + "closeAdUseCustom" + System.currentTimeMillis());
    bbase.usage().recordADClose(tu, token, null);
  }

  protected void uploadEcpm(int originTu, String placement, int ecpm) {
    if (!NetworkUtil.isNetworkAvailable()) {
      return;
    }
    // A zero ecpm or tu is not reported.
    if (ecpm == 0 || originTu == 0) {
      return;
    }
    // Drops calls within 2000 ms of the last accepted one: after an upload at t=10000, a call at
    // t=11500 returns and one at t=12000 proceeds. The timestamp is set before the request, so a
    // failed upload still starts the wait.
    if (System.currentTimeMillis() - lastAdUploadTs < 2000) {
      return;
    }
    lastAdUploadTs = System.currentTimeMillis();
    //每次上报需要带上后台返回的tag，第一次上报tag为空
    String tag = PrefUtil.getKeyString("ad_last_show_tag", "");
    ApiSevice.getInstance().uploadEcpm(originTu, placement, tag, ecpm, new ApiSevice.ObserverCallBack<BaseResponse<UploadEcpmBean>>() {
      @Override
      public void onNext(BaseResponse<UploadEcpmBean> response) {
        // Only a reply with resultCode 2000 and a non-null result replaces the stored tag;
        // otherwise the old tag is sent again next time.
        if (response != null && response.resultCode == 2000 && response.result != null) {
          //将tag保存以供下次上报使用
          PrefUtil.setKey("ad_last_show_tag", response.result.tag);
        }
      }

      @Override public void onError(Throwable e) { }
    });
  }
}
