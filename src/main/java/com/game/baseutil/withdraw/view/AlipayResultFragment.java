/*
 * Shows the result page after a withdrawal request, with an embedded ad below it whose button
 * earns withdrawal coupons. onViewCreated fills the texts from the arguments, then calls
 * requestZhuitouAd. A fetched material becomes a ZhuitouAdModel that bindData shows. A touch on
 * the button reaches doGetCouponClick, which sets mHasClick and fires the ad's call to action.
 * When the user comes back, onResume reads that flag and either shows a hint dialog, claims a
 * coupon through rewardCoupon or rewardCoupon4Naga, or just requests the next ad.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.gamecenter.zhitou.ZhitouHelper;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.ZhuitouAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.common.CouponSourceUtil;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.data.ZhuitouControl;
import com.daltedex.module_pixelpaint.dialog.ZhuiTouAdClickHintDialog;
import com.daltedex.module_pixelpaint.gbean.GBean;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.GlideRoundTransform;
import com.daltedex.smartdialer.framework.net.ObserverCallBack;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.ResUtils;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.matrix_crazygame.alpha.R;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Its arguments are read once in onCreate, and its ad state persists across resumes until
 * onDestroyView releases it.
 */
public class AlipayResultFragment extends BaseFragment {
  /**
   * The four keys below are written by newInstance and read back in onCreate.
   */
  private static final String EXTRA_RES = "extra_res";
  public static final String EXTRA_PAY_TYPE = "extra_pay_type";
  public static final String EXTRA_IS_MORROW = "extra_is_morrow";
  public static final String EXTRA_SHOW_UNLOCK_BEAN_GUIDE = "extra_show_unlock_bean_guide";

  /**
   * False marks an abnormal withdrawal, which shows a warning title and hides the hint and bottom
   * texts.
   */
  private boolean mRes;
  /**
   * Only 1 is handled as WeChat with an exact-time hint; any other value, including the default 2,
   * gets the Alipay hint.
   */
  private int mPayType;
  /**
   * Chooses between the two hint strings for pay type 1, and between the two stat events for a
   * normal result.
   */
  private boolean isMorrow = false;
  private boolean mShowUnlockBeanGuide;//是否显示金币兑换红包任务引导

  /**
   * Handed to each touch listener that bindData installs, then cleared and nulled in
   * onDestroyView.
   */
  private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

  // 追投广告相关
  private RelativeLayout adContainer;
  private ImageView adIv;
  private TextView adTitleTv;
  private TextView adButtonTv;
  private ZhuitouAdPresenter adPresenter;
  /**
   * Invoked by the OnStatTouchListener from bindData.
   */
  private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
    @Override
    public void onSuc(View view, int couponTag) {
      // Stored before the click is handled, so the later coupon request carries this tag as its
      // anti-abuse value.
      mCouponTag = couponTag;
      doGetCouponClick();
    }
  };
  /**
   * The model last bound by bindData; the click, resume and reward code all read it.
   */
  private ZhuitouAdModel adData;
  /**
   * Kept so that the previous material can be destroyed when a new one arrives, and again in
   * onDestroyView.
   */
  private IEmbeddedMaterial zhuitouMaterial;
  /**
   * True while the hint dialog is open, so onResume does not open a second one; the dialog's
   * callback clears it.
   */
  private boolean isShowing = false;
  private TextView adHintTv;

  /**
   * Lets onResume tell a return from the ad's app apart from an ordinary resume. Each outcome of
   * that return resets it.
   */
  private boolean mHasClick;
  private int mCouponTag; // 防刷
  /**
   * Cleared on every click and set just before a coupon request. One click therefore sends at most
   * one request, even if onResume runs again before the response.
   */
  private boolean mHasTriggerReward = false; // 防多次触发送礼

  private ZhuitouControl zhuiTouControl;

  /**
   * Created lazily, so the same instance records the open time on click and checks the elapsed
   * interval in onResume.
   */
  public ZhuitouControl getZhuiTouControl() {
    if (zhuiTouControl == null) {
      zhuiTouControl = new ZhuitouControl();
    }
    return zhuiTouControl;
  }

  /**
   * Use this instead of the constructor; the values travel in the arguments bundle, so they
   * survive the fragment being recreated.
   */
  public static AlipayResultFragment newInstance(boolean res, int payType, boolean isMorrow,
      boolean showUnlockBeanGuide) {
    AlipayResultFragment fragment = new AlipayResultFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(EXTRA_RES, res);
    bundle.putInt(EXTRA_PAY_TYPE, payType);
    bundle.putBoolean(EXTRA_IS_MORROW, isMorrow);
    bundle.putBoolean(EXTRA_SHOW_UNLOCK_BEAN_GUIDE, showUnlockBeanGuide);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Without arguments the fields keep their initializers, so mRes stays false and mPayType stays
   * 0.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // A bundle missing the key falls back to true, i.e. a normal result.
      mRes = bundle.getBoolean(EXTRA_RES, true);
      // A missing pay type defaults to 2, which takes the non-WeChat branch in onViewCreated.
      mPayType = bundle.getInt(EXTRA_PAY_TYPE, 2);
      isMorrow = bundle.getBoolean(EXTRA_IS_MORROW, false);
      mShowUnlockBeanGuide = bundle.getBoolean(EXTRA_SHOW_UNLOCK_BEAN_GUIDE, false);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.withdraw_frag_alipay_result, container, false);
  }

  /**
   * The three text blocks run in order. The WeChat block runs last and only for a normal result,
   * so an abnormal result keeps its warning title whatever the pay type.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    TextView tvHint = view.findViewById(R.id.hint);

    // For example, mPayType 1 with isMorrow true shows withdraw_result_hint_morrow, while mPayType
    // 2 shows the fixed Alipay sentence.
    if(mPayType==1) {//只有微信才精确显示时间
      if (isMorrow) {
        tvHint.setText(getString(R.string.withdraw_result_hint_morrow));
      } else {
        tvHint.setText(getString(R.string.withdraw_result_hint_right_now));
      }//end of morrow
    }
    else{
      tvHint.setText("提现秒到账，注意查收支付宝钱包");
    }

    // Hides the payout-time hint, because no payout follows an abnormal withdrawal.
    if(!mRes){
      tvHint.setVisibility(View.GONE);
      TextView tvTitle = view.findViewById(R.id.result_main_title_tv);
      tvTitle.setText("异常提现！请合规获取资产！");

      TextView tvBottom = view.findViewById(R.id.bottom);
      tvBottom.setVisibility(View.GONE);

    }//异常提现，隐藏发放时间
    else
    {
      // Only a normal result is recorded, under an event name chosen by isMorrow.
      if (isMorrow) {
        StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_withdraw_type_morrow");
      } else {
        StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_withdraw_type_right_now");
      }//end of morrow
    }

    // Overrides the title and bottom text that the layout supplies for Alipay.
    if(mRes && mPayType==1){//微信提现
      TextView tvTitle = view.findViewById(R.id.result_main_title_tv);
      tvTitle.setText("微信提现申请已提交");

      TextView tvBottom = view.findViewById(R.id.bottom);

      // Html.fromHtml turns each &gt; into a > separator between menu steps.
      tvBottom.setText(Html.fromHtml("微信查询方式：微信 &gt; 我 &gt; 支付 &gt; 钱包 &gt; 账单"));
    }//end of 微信提现

    adContainer = view.findViewById(R.id.ad_container);
    adButtonTv = view.findViewById(R.id.ad_button);
    adIv = view.findViewById(R.id.ad_image);
    adTitleTv = view.findViewById(R.id.ad_title);
    adHintTv = view.findViewById(R.id.hint_tv);

    ImageView beanGuideIv = view.findViewById(R.id.iv_bean_guide);
    // The listener is attached even when the image ends up hidden; it only fires while the image
    // is visible.
    beanGuideIv.setOnClickListener(v -> {
      GBean.dispatch(getContext(), false,0);
    });

    // Visible only when the caller passed showUnlockBeanGuide true.
    if (mShowUnlockBeanGuide) {
      beanGuideIv.setVisibility(View.VISIBLE);
    } else {
      beanGuideIv.setVisibility(View.GONE);
    }

    // The first ad request; onResume requests again on later resumes.
    requestZhuitouAd();
  }

  /**
   * Receives the model produced from a fetched material. Null hides the ad block. The button is
   * re-enabled here because onResume disables it while a reward is claimed.
   */
  public void bindData(final ZhuitouAdModel model) {
    Log.i("zhuitou", String.format("zhuitou ad model: %s", model));
    // A null model is logged first, then the whole ad area is hidden.
    if (model == null) {
      adContainer.setVisibility(View.GONE);
      return;
    }

    // Saving the model lets the click handler, onResume and setRewardText read it later.
    adContainer.setVisibility(View.VISIBLE);
    adButtonTv.setEnabled(true);
    adData = model;

    // load ad icon
    GlideRoundTransform transform = new GlideRoundTransform(getContext(), 18);
    // Loads the icon with the rounded transform into the image view.
    Glide.with(getContext())
        .load(model.iconUrl)
        .transform(transform)
        .into(adIv);
    // set ad title && button text
    if(adData.isInstall){
      adButtonTv.setText("立即安装");
    } else {
      adButtonTv.setText("立即打开");
    }
    setRewardText();

    if (this.adData.isInstall) {
      adHintTv.setText("请务必允许\u201c疯狂乐斗\u201d安装应用");
    } else {
      adHintTv.setText("请务必允许\u201c疯狂乐斗\u201d打开应用");
    }

    // report ad show
    model.material.onImpressionForCallToAction(adButtonTv);
    // register ui event
    adButtonTv.setOnTouchListener(OnStatTouchListener.newInstance(model.couponSource, getContext(), mCouponStatCallback, mCompositeSubscription));
    // register ui event to metis
    MetisEventMonitor.register(getContext(), adButtonTv, "ad", "withdraw_result_ad");

    // Records one show event with the ad type, package name and sspid; the click event in
    // doGetCouponClick uses the same keys.
    Map<String, Object> values = new HashMap<>();
    values.put("event", "withdraw_finish_page_direct_ad_show");
    values.put("type", model.isInstall ? "install" : "open");
    values.put("ad_package_name", model.pkgName);
    values.put("sspid", model.sspid);
    StatRecorder.record("path_direct_ad", values);
  }

  /**
   * Reached through the touch listener's callback. It leaves the app through the ad's call to
   * action, and onResume finishes the flow.
   */
  private void doGetCouponClick() {

    // Repeated taps within ClickUtils' window are dropped.
    if(ClickUtils.isFastClick()){
      return;
    }

    //追投添加体验时长判断
    if (EzalterUtil.isCouponOptimizeTest()) {
      // Only open-type ads record the start time, matching the interval check that onResume
      // applies to them.
      if (!adData.isInstall) {
        getZhuiTouControl().recordTime();
      }
    }

    // An open-type ad needs its app already installed. Here mHasClick stays false, so the next
    // onResume only requests a new ad.
    if (!adData.isInstall && !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName)) {
      ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", adData.appName));
      return;
    }

    // The flags are set before callToAction because that call can move the user to another app,
    // and onResume reads them on return.
    mHasClick = true;
    mHasTriggerReward = false;
    adData.material.callToAction(adButtonTv);
    Map<String, Object> values = new HashMap<>();
    values.put("event", "withdraw_finish_page_direct_ad_click");
    values.put("type", adData.isInstall ? "install" : "open");
    values.put("ad_package_name", adData.pkgName);
    values.put("sspid", adData.sspid);
    StatRecorder.record("path_direct_ad", values);
  }

  /**
   * Returns early until the model and views exist. It formats the install or open reward string
   * with getCouponNum and renders it as HTML.
   */
  private void setRewardText() {
    if (adData == null || adTitleTv == null || getContext() == null) {
      return;
    }
    if (adData.isInstall) {
      adTitleTv.setText(Html.fromHtml(ResUtils.getString(R.string.withdraw_zhuitou_ad_reward_text_install, adData.getCouponNum())));
    } else {
      adTitleTv.setText(Html.fromHtml(ResUtils.getString(R.string.withdraw_zhuitou_ad_reward_text_open, adData.getCouponNum())));
    }
  }

  /**
   * Branches on the click flag. Install ads need the package installed, open ads grant directly,
   * and plain resumes just refresh the ad.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (mHasClick && adData != null) {
      // Install ads are rewarded only after the dialog, and only once the package shows as
      // installed.
      if (adData.isInstall) {
        boolean installed = false;
        // Any exception from the check counts as not installed.
        try {
          installed = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
        } catch (Exception ignored) {}
        if (installed) {
          adButtonTv.setEnabled(false);
          // If a dialog is already open, mHasClick stays true, so a later resume tries again.
          if (getContext() != null) {//当前展示时不展示新的dialog
            if (!isShowing) {
              isShowing = true;
              // The dialog takes over the reward; when it closes, its callback clears isShowing
              // and requests the next ad.
              mHasClick = false;
              new ZhuiTouAdClickHintDialog(getContext(), adData.couponSource, adData, dialog -> {
                isShowing = false;
                requestZhuitouAd();
              }).show();
            }
          }
        } else {
          // The app is not installed, so the click is dropped and a fresh ad is requested.
          mHasClick = false;
          // 未安装，继续请求广告
          requestZhuitouAd();
        }
        return;
      } else {
        // The model's isForNaga flag skips the interval check and claims through
        // rewardCoupon4Naga, passing the model's coupon count.
        if (adData.isForNaga) {
          adButtonTv.setEnabled(false);
          rewardCoupon4Naga(adData.couponSource, adData.getCouponNum(), false, adData.isZhitouAd, adData.pkgName);
          // 再请求一次广告
          requestZhuitouAd();
          return;
        } else {
          //追投体验时长
          if (EzalterUtil.isCouponOptimizeTest()) {
            // Too short a stay: the flag resets so another click is needed, and no reward or new
            // ad request happens on this resume.
            if (!getZhuiTouControl().checkTimeInterval()) {
              ToastUtil.showMessage(getContext(), "需体验" + EzParamUtils.zhiTouOpenTime() + "s才能领取奖励");
              mHasClick = false;//重置点击事件
              return;
            }
          }
          // Disabled until bindData binds the next model.
          adButtonTv.setEnabled(false);
          rewardCoupon(adData.couponSource, false, adData.isZhitouAd, adData.ecpm(), adData.placement(), adData.pkgName);
          // 再请求一次广告
          requestZhuitouAd();
          return;
        }
      }
    }

    // Reached on a plain resume, or when the click flag is false.
    requestZhuitouAd();
  }

  /**
   * Releases the presenter, the current material and the touch listeners' subscriptions. Each
   * field is nulled so that a second call does nothing.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (adPresenter != null) {
      adPresenter.onDestroy();
      adPresenter = null;
    }

    if (zhuitouMaterial != null) {
      zhuitouMaterial.destroy();
      zhuitouMaterial = null;
    }

    if (mCompositeSubscription != null) {
      mCompositeSubscription.clear();
      mCompositeSubscription = null;
    }
  }

  /**
   * Fetches one embedded ad and, on success, passes it through ZhuitouAdModel into bindData.
   */
  private void requestZhuitouAd() {
    // Both gates return without touching the views, so the ad block keeps its current state.
    if (!ZhuitouUtil.canShowZhuiTouAd()) {
      return;
    }

    if (ZhuitouUtil.isTodayLimit()) {
      Log.i("zhuitou", "today limit, do not request zhuitou ad");
      return;
    }

    // Reused across requests; onDestroyView destroys it.
    if (adPresenter == null) {
      adPresenter = new ZhuitouAdPresenter(877132);
    }
    // A fresh AdContainer is passed each time. The shown views are filled by bindData, not by this
    // container.
    adPresenter.showEmbededAd(new AdContainer(getContext()), null, new IAdListener() {
      @Override
      public void onFetchAdSuccess(IMaterial material) {
        // Results arriving after the activity has gone are ignored.
        if (!ContextUtil.activityIsAlive(getContext()))
          return;
        // The previous material is destroyed before it is replaced, so only one stays alive.
        if (zhuitouMaterial != null) {
          zhuitouMaterial.destroy();
          zhuitouMaterial = null;
        }
        // Non-embedded materials are dropped, and the ad block keeps its state.
        if (material instanceof IEmbeddedMaterial) {
          zhuitouMaterial = (IEmbeddedMaterial) material;
          ZhuitouAdModel.generateFromMaterial(zhuitouMaterial, model -> bindGeneratedModel(model));
        }
      }

      // Hides the block when no model is produced or its coupon count is 0 or less.
      private void bindGeneratedModel(ZhuitouAdModel model) {
        // isForNaga picks one of two coupon source codes. That source is later sent with the claim
        // and passed to CouponSourceUtil.setTodayLimit.
        if (model != null && model.getCouponNum() > 0) {
          // set coupon source
          model.couponSource = model.isForNaga ? 48 : 49;
          try {
            bindData(model);
          } catch (Exception e) {
            Log.i("zhuitou", "bindData crash: " + e.getMessage());
            e.printStackTrace();
          }
        } else {
          adContainer.setVisibility(View.GONE);
        }
      }

      // A failed fetch hides the block instead of leaving an old ad on screen.
      @Override
      public void onFetchAdFailed() {
        adContainer.setVisibility(View.GONE);
      }

      @Override
      public void onAdClick() {
      }

      @Override
      public void onAdDisable() {
      }
    });
  }

  // naga追投领取奖励
  private void rewardCoupon4Naga(int couponSource, int couponNum, boolean isInstall, boolean isZhitouAd, String pkgName) {
    // Claims couponNum coupons through ApiSevice for the model's isForNaga case. It returns
    // without a request when the fragment is detached or a reward was already triggered for this
    // click.
    if (getContext() == null) {
      return;
    }

    // Shows a toast only; the code goes on to the guard and the request.
    if (!NetworkUtil.isNetworkAvailable()) {
      ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
    }

    // 领取过了
    if (mHasTriggerReward)
      return;

    // 标记已领取
    mHasTriggerReward = true;

    // Sends the tag captured by the touch callback along with the source, count and package.
    ApiSevice.getInstance().getCoupon(couponSource, couponNum, mCouponTag, pkgName, new ApiSevice.ObserverCallBack() {
      @Override
      public void onNext(Object response) {
        // Result codes are checked in order: null gives a generic error, 20051 shows the server
        // message, 20052 and 20062 mark today's limit, and 2000 with a positive count succeeds.
        BaseResponse<CouponInfo> baseResponse = (BaseResponse<CouponInfo>) response;
        // Cleared before the detach check, so a late response still ends the click.
        mHasClick = false;
        if (getContext() == null) {
          return;
        } else if (baseResponse == null) {
          ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
        } else if (baseResponse.resultCode == 20051) {
          // Shows the server's own errMsg text.
          ToastUtil.showMessageInCenter(getContext(), baseResponse.errMsg);
        } else if (baseResponse.resultCode == 20052) {// 全部超过限制
          // Zhitou ads also set ZhuitouUtil's daily limit, which makes requestZhuitouAd stop from
          // then on.
          if (isZhitouAd) {
            ZhuitouUtil.setTodayLimit();
          }
          CouponSourceUtil.setTodayLimit(couponSource);
          ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
        } else if (baseResponse.resultCode == 20062) {// 超限
          if (isZhitouAd) {
            ZhuitouUtil.setTodayLimit();
          }
          CouponSourceUtil.setTodayLimit(couponSource);
          ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
        } else if (baseResponse.resultCode == 2000
            && baseResponse.result != null && baseResponse.result.count > 0) {// 成功
          // For example, resultCode 2000 with count 3 shows a toast for 3 and records reward_num
          // 3.
          ZhuitouUtil.showToast(getContext(), isInstall ? "安装成功" : "打开成功", baseResponse.result.count);
          recordGetReward(baseResponse.result.count);
        } else {// 其余都当服务异常处理
          ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
        }
      }

      // A failed request clears the click but leaves mHasTriggerReward set.
      @Override
      public void onError(Throwable e) {
        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        e.printStackTrace();
        mHasClick = false;
      }
    });
  }


  // 领取奖励
  private void rewardCoupon(int couponSource, boolean isInstall, boolean isZhitouAd, double ecpm, @Nullable String placement, String pkgName) {
    // Same flow as rewardCoupon4Naga, but claims through ZhitouHelper with ecpm and placement
    // instead of a coupon count.
    if (getContext() == null) {
      return;
    }

    if (!NetworkUtil.isNetworkAvailable()) {
      ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
    }

    // 领取过了
    if (mHasTriggerReward)
      return;
    // 标记已领取
    mHasTriggerReward = true;

    // The response handling below matches rewardCoupon4Naga branch for branch.
    ZhitouHelper.getCoupon(isInstall, couponSource, mCouponTag, ecpm, placement, pkgName, new ObserverCallBack() {
      @Override
      public void onNext(Object response) {
        // The response arrives untyped and is cast to BaseResponse of CouponInfo.
        BaseResponse<CouponInfo> baseResponse = (BaseResponse<CouponInfo>) response;
        mHasClick = false;
        if (getContext() == null) {
          return;
        } else if (baseResponse == null) {
          ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
        } else if (baseResponse.resultCode == 20051) {
          ToastUtil.showMessageInCenter(getContext(), baseResponse.errMsg);
        } else if (baseResponse.resultCode == 20052) {// 全部超过限制
          if (isZhitouAd) {
            ZhuitouUtil.setTodayLimit();
          }
          CouponSourceUtil.setTodayLimit(couponSource);
          ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
        } else if (baseResponse.resultCode == 20062) {// 超限
          if (isZhitouAd) {
            ZhuitouUtil.setTodayLimit();
          }
          CouponSourceUtil.setTodayLimit(couponSource);
          ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
        } else if (baseResponse.resultCode == 2000
            && baseResponse.result != null && baseResponse.result.count > 0) {// 成功
          ZhuitouUtil.showToast(getContext(), isInstall ? "安装成功" : "打开成功", baseResponse.result.count);
          recordGetReward(baseResponse.result.count);
        } else {// 其余都当服务异常处理
          ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
        }
      }

      @Override
      public void onError(@NonNull Throwable e) {
        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        e.printStackTrace();
        mHasClick = false;
      }
    });
  }

  /**
   * Logs the reward against the current adData. If bindData has already bound the next ad, its
   * type and package are what get recorded.
   */
  private void recordGetReward(int rewardNum) {
    if (adData == null) {
      return;
    }
    Map<String, Object> values = new HashMap<>();
    values.put("event", "direct_ad_get_benefit");
    values.put("reward_type", "coupon");
    values.put("reward_num", rewardNum);
    values.put("ad_type", adData.isInstall ? "install" : "open");
    values.put("ad_package_name", adData.pkgName);
    values.put("sspid", adData.sspid);
    StatRecorder.record("path_direct_ad", values);
  }
}
