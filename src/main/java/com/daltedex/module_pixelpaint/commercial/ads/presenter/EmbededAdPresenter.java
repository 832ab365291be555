/*
 * Shows embedded ad materials in an AdContainer and reports each step to the path_unified_ad_space
 * stat. showEmbededAd checks the ad switch and risk control, then either shows mTu at once when a
 * prefetch is marked or picks the cached tu with the highest ecpm, requesting tu 877073 first.
 * showEmbeded displays that tu, wires click and impression callbacks, keeps the material in
 * mMaterial and refills missing cache tus. getEmbededAds instead requests and hands back the whole
 * list of materials. setPrefetchAd must be called before showEmbededAd for the direct path to be
 * taken.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.BBaseMaterialViewCompat;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.commercial.RiskControlUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.model.UnifySize;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.common.CacheTuUtilNew;
import com.daltedex.module_pixelpaint.common.TuUtil;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmbededAdPresenter extends AbsAdPresenter {
  private static final String TAG = "EmbededAdPresenter";
  private BBaseMaterialViewCompat mMaterailViewCompat;
  private ICustomMaterialView mCustomMaterialView;
  /**
   * Attempt id, regenerated by showEmbededAd and getEmbededAds and sent with every stat event so
   * that the events of one attempt can be joined.
   */
  private String recordS = "";
  /**
   * Tu given to setPrefetchAd; 0 means unset, and then the container is tagged with mTu.
   */
  private int mOriginTu = 0;
  /**
   * When false, cacheTu does nothing after a show or an empty result.
   */
  private boolean mNeedCacheTu = true;
  private UnifySize mUnifySize;

  public EmbededAdPresenter(int tu) {
    mTu = tu;
  }

  /**
   * 设置模板广告尺寸，高度为0时只设置宽度
   */
  public void setupUnifiedData(int tu, UnifySize unifySize) {
    if (unifySize.height == 0f) {
      bbase.carrack().setTemplateSize(tu, unifySize.width);
    } else {
      bbase.carrack().setTemplateSize(tu, unifySize.width, unifySize.height);
    }
  }

  /**
   * 标记广告已预加载，并记录原始tu和是否需要缓存
   */
  public void setPrefetchAd(int tu, boolean needCache) {
    mPrefetchAd = true;
    mOriginTu = tu;
    mNeedCacheTu = needCache;
  }

  public void showEmbededAd(final AdContainer rightContainer, final ICustomMaterialView customMaterialView, final IAdListener listener) {
    Log.i(TAG, "call fetch ad: " + mTu);
    if (rightContainer != null) {
      rightContainer.setTu(this.mOriginTu == 0 ? mTu : mOriginTu);
    }
    // The sum is numeric, not string concatenation: tu 5 at 1000 ms hashes "1005".
    recordS = MD5Util.getMD5("" + (mTu + System.currentTimeMillis()));
    // Logged before the ad switch check, so every call counts as a request even when ads are off.
    recordTu(mTu, "reward_video_request");

    if (!AdUtils.isAdOpen()) {
      if (listener != null) {
        listener.onAdDisable();
      }
      return;
    }

    if (RiskControlUtil.closeNagaIcon(mTu)) {
      if (listener != null) {
        listener.onFetchAdFailed();
      }
      return;
    }

    // prefetchTu also sets this flag once its request finishes, so either path shows mTu without a
    // new request.
    if (mPrefetchAd) {
      showEmbeded(mTu, rightContainer, customMaterialView, listener);
    } else {
      if (bbase.carrack().allowRequestMaterial()) {
        //该tu需要先请求一次再展示，其他tu直接展示ecpm最高的缓存
        if (mTu != 877073) {
          // The chosen tu can differ from mTu; show events then carry that tu, while original_tu
          // stays mTu.
          int tu = getHighestEcpmTu(mTu);
          showEmbeded(tu, rightContainer, customMaterialView, listener);
        } else {
          HashMap<String, Object> p = new HashMap<>();
          bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
              TLog.i(TAG, "request onFinished");
              int tu = getHighestEcpmTu(mTu);
              showEmbeded(tu, rightContainer, customMaterialView, listener);
            }

            @Override
            public void onFailed() {
              TLog.i(TAG, "request onFailed");
              recordTu(mTu, "reward_video_request_failed");
              // A failed request still falls back to the caches, so a material cached earlier can
              // still be shown.
              int tu = getHighestEcpmTu(mTu);
              showEmbeded(tu, rightContainer, customMaterialView, listener);
            }
          }, p);
        }
      } else {
        if (listener != null) {
          listener.onFetchAdFailed();
        }
      }
    }
  }

  private void showEmbeded(final int tu, final AdContainer rightContainer, final ICustomMaterialView customMaterialView, final IAdListener listener) {
    if (!AdUtils.isAdOpen()) {
      Log.i(TAG, "ad closed");
      if (listener != null) {
        listener.onAdDisable();
      }
      return;
    }
    // getHighestEcpmTu yields 0 or less when no material is available; the cache refill still runs
    // before the failure is reported.
    if (tu <= 0) {//没有物料时也发起缓存请求
      cacheTu(0);
      if (listener != null) {
        listener.onFetchAdFailed();
      }
      return;
    }
    // A null container ends the call here without telling the listener, after the checks above
    // have passed.
    if (rightContainer == null) {
      return;
    }

    bbase.carrack().showEmbeddedUseBBase(tu, rightContainer, customMaterialView, new OnMaterialClickListener() {
      @Override
      public void onMaterialClick() {
        Log.i(TAG, "on ad material click : " + tu);
        recordTu(tu, "reward_video_click");
        bbase.usage().recordADClick(tu, null, null);
        if (listener != null) {
          listener.onAdClick();
        }
      }
    }, new CarrackManager.OnEmbeddedMaterialFetchCallback() {
      @Override
      public void onFailed() {
        Log.i(TAG, "fetch ad failed : " + tu);
        recordTu(tu, "reward_video_request_failed");

        if (listener != null) {
          listener.onFetchAdFailed();
        }
      }

      @Override
      public void onSuccess(final IEmbeddedMaterial material) {
        Log.i(TAG, "fetch ad success : " + tu);

        if (material != null) {
          material.setOnMaterialShownListener(new OnMaterialShownListener() {
            @Override public void onMaterialShown() {
              recordTu(tu, "reward_video_impression");
              if (listener != null) {
                listener.onAdShown();
              }
              // The ecpm is uploaded on impression, not on fetch, and is subject to the 2 second
              // throttle in uploadEcpm.
              uploadEcpm(tu, material.getPlacement(), (int) material.getEcpm());
            }
          });
          // Kept so that getEcpm, the pid in recordTu and destroyAd act on the last fetched
          // material.
          mMaterial = material;
        }

        if (listener != null) {
          listener.onFetchAdSuccess(material);
        }
        // The refill runs after every successful fetch, including one that returns a null
        // material.
        cacheTu(tu);
      }
    });
  }


  public void getEmbededAds(final IAdListener listener) {
    Log.i(TAG, "call fetch ad: " + mTu);
    recordS = MD5Util.getMD5("" + (mTu + System.currentTimeMillis()));
    recordTu(mTu, "reward_video_request");

    if (!AdUtils.isAdOpen()) {
      if (listener != null) {
        listener.onAdDisable();
      }
      return;
    }

    if (RiskControlUtil.closeNagaIcon(mTu)) {
      if (listener != null) {
        listener.onFetchAdFailed();
      }
      return;
    }

    if (bbase.carrack().allowRequestMaterial()) {
      HashMap<String, Object> p = new HashMap<>();
      bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
        @Override public void onFinished() {
          // Takes every embedded material cached for mTu at once; mMaterial is not updated, so
          // getEcpm and destroyAd do not see these materials.
          List<IEmbeddedMaterial> materials = bbase.carrack().fetchEmbeddedMaterials(mTu);

          if (listener != null) {
            listener.onFetchEmbeddedAdsSuccess(materials);
          }
        }

        @Override public void onFailed() {
          recordTu(mTu, "reward_video_request_failed");

          if (listener != null) {
            listener.onFetchAdFailed();
          }
        }
      }, p);
    } else {
      if (listener != null) {
        listener.onFetchAdFailed();
      }
    }
  }

  /**
   * Missing tus from the low-stream list come first, then those from the stream list, capped at
   * getNoCacheTuRequestSize: with 3 and 4 missing and a size of 5, all 3 low-stream tus and the
   * first 2 stream tus remain. The shown tu is added after the cap, so the list can exceed the
   * size by one.
   */
  private void cacheTu(int showTu) {
    if (!mNeedCacheTu) {
      return;
    }
    TLog.d(TAG, "原始TU：" + mTu + "播放的TU：" + showTu + " 播放结束开始请求没有缓存的广告");
    List<Integer> noCacheTuList = new ArrayList<>();
    noCacheTuList.addAll(TuUtil.getNoCacheTuList(CacheTuUtilNew.getLowStreamCacheTuList()));
    noCacheTuList.addAll(TuUtil.getNoCacheTuList(CacheTuUtilNew.getStreamCacheTuList()));
    int noCacheTuRequestSize = CacheTuUtilNew.getNoCacheTuRequestSize();
    if (noCacheTuList.size() > noCacheTuRequestSize) {
      noCacheTuList = noCacheTuList.subList(0, noCacheTuRequestSize);
    }
    TLog.d(TAG, "没有缓存的TU总数组：" + noCacheTuList.toString());
    if (CacheTuUtilNew.isCacheTu(showTu) && !noCacheTuList.contains(showTu)) {
      noCacheTuList.add(showTu);
    }
    CacheTuUtilNew.startCacheList(noCacheTuList);
  }

  public int getEcpm() {
    if (null == mMaterial) {
      return 0;
    }
    // Truncates the material's ecpm to int; returns 0 when nothing has been fetched or shown.
    return (int)mMaterial.getEcpm();
  }

  /**
   * A null fetch keeps the previous material, so the result may be an older material or null.
   */
  public IEmbeddedMaterial fetchMaterail(int tu) {
    IEmbeddedMaterial material = bbase.carrack().fetchEmbeddedMaterial(tu);
    if (material != null) {
      mMaterial = material;
    }
    return (IEmbeddedMaterial) mMaterial;
  }

  /**
   * Releases mMaterial and finishes mTu, which can differ from the tu that was actually shown.
   */
  @Override public void onDestroy() {
    destroyAd(mTu);
  }

  private void recordTu(int tu, String event) {
    Map<String, Object> p = new HashMap<>();
    p.put("event", event);
    p.put("recordS", recordS);
    p.put("tu", tu);
    p.put("original_tu", mTu);
    if (mMaterial != null) {
      p.put("pid", mMaterial.getPlacement());
    }
    // The prefetch key is added only when true; otherwise it is absent rather than false.
    if (mPrefetchAd) {
      p.put("prefetch", true);
    }
    StatRecorder.record("path_unified_ad_space", p);
  }

  /**
   * The requested tu is listed first, then the stream and low-stream cache tus; carrack's choice
   * is returned unchanged, and showEmbeded treats a value of 0 or less as nothing to show.
   */
  private int getHighestEcpmTu(int tu) {
    List<Integer> tuList = new ArrayList<>();
    tuList.add(tu);
    tuList.addAll(CacheTuUtilNew.getStreamCacheTuList());
    tuList.addAll(CacheTuUtilNew.getLowStreamCacheTuList());
    int returnTu = bbase.carrack().getHighestEcpmMaterialSpace(tuList);
    Log.i(TAG, String.format("bbase return highest ecpm tu: %s, result tu: %s", tu, returnTu));
    return returnTu;
  }

}
