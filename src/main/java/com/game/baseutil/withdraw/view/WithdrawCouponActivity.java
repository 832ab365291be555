/*
 * Hosts the withdrawal coupon page. It sets the status bar and title bar, then loads coupon data
 * from WithdrawService and swaps the fragment in R.id.fragment_container according to the outcome.
 * A result code of 2000 with at least one coupon shows WithdrawCouponFragment. A 2000 with no
 * result or an empty list shows a no-data page. Any other code, or a null response, shows an error
 * page whose retry calls fetchData again. Network failures fall to onError, which picks between
 * mock data and the error page by debug mode.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.NoDataFragment;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawCouponResult;
import com.game.matrix_crazygame.alpha.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WithdrawCouponActivity extends BaseFragmentActivity implements View.OnClickListener {

  /**
   * Each fetchData call, including retries from the error page, adds its subscription here;
   * onDestroy unsubscribes them.
   */
  private CompositeSubscription mSubscriptions = new CompositeSubscription();

  /**
   * Static entry point; it can be called with any Context.
   */
  public static final void start(Context context) {
    Intent starter = new Intent(context, WithdrawCouponActivity.class);
    // Contexts that are not an Activity, a Service too, get FLAG_ACTIVITY_NEW_TASK, which
    // startActivity needs when called outside an Activity task.
    if (!(context instanceof Activity)) {
      starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
    setContentView(R.layout.withdraw_frag_base);

    initHeadbar();
    // The request starts once per creation, and the page is chosen later, when the response or
    // error arrives.
    fetchData();

    StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_coupon_page_show");
  }

  private void initHeadbar() {
    View headbarContainer = findViewById(R.id.func_bar);
    headbarContainer.setVisibility(View.VISIBLE);
    headbarContainer.findViewById(R.id.func_bar_back).setOnClickListener(this);
    TextView titleTv = headbarContainer.findViewById(R.id.func_bar_title);
    titleTv.setText("提现券");
  }

  private void changeToNodataPage() {
    NoDataFragment noDataFragment = NoDataFragment
        .newInstance(getClass().getSimpleName(), "暂无提现券",
            R.drawable.withdraw_history_no_data);
    FragmentSwitcher
        .showFragment(getSupportFragmentManager(), R.id.fragment_container, noDataFragment);
  }

  private void changeToErrorPage() {
    // Each call builds a new ErrorFragment bound to this activity's fetchData.
    FragmentSwitcher.showFragment(getSupportFragmentManager(), R.id.fragment_container,
        ErrorFragment.newInstance(this::fetchData));
  }

  private void fetchData() {
    // The request runs on the background io scheduler and its callbacks are delivered on the main
    // thread, so the fragment switches below happen on the main thread.
    Subscription subscribe = NetHandler.createService(WithdrawService.class)
        .getCouponInfo(AccountUtil.getAuthToken()).subscribeOn(BackgroundExecutor.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BaseResponse<WithdrawCouponResult>>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            if (BaseUtil.isDebugMode()) {
              // 调试模式下展示模拟数据
              FragmentSwitcher
                  .showFragment(WithdrawCouponActivity.this.getSupportFragmentManager(),
                      R.id.fragment_container,
                      WithdrawCouponFragment.newInstance(WithdrawCouponResult.mock()));
            } else {
              changeToErrorPage();
            }
          }

          @Override
          public void onNext(BaseResponse<WithdrawCouponResult> withdrawCouponResultBaseResponse) {
            handleResponse(withdrawCouponResultBaseResponse);
          }

          public void handleResponse(
              BaseResponse<WithdrawCouponResult> resultBaseResponse) {
            // 2000 is the only result code treated as success; a null response also takes the
            // error branch.
            if (resultBaseResponse != null && resultBaseResponse.resultCode == 2000) {
              if (resultBaseResponse.result == null || resultBaseResponse.result.list == null
                  || resultBaseResponse.result.list.size() == 0) {
                changeToNodataPage();
              } else {
                FragmentSwitcher
                    .showFragment(WithdrawCouponActivity.this.getSupportFragmentManager(),
                        R.id.fragment_container,
                        WithdrawCouponFragment.newInstance(resultBaseResponse.result));
              }
            } else {
              changeToErrorPage();
            }
          }
        });
    mSubscriptions.add(subscribe);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A request still pending then no longer holds the page or switches its fragments.
    mSubscriptions.clear();
  }

  @Override
  public void onClick(View view) {
    // Only the title bar's back button is wired to this listener, and it closes the page.
    switch (view.getId()) {
      case R.id.func_bar_back:
        finish();
        break;
      default:
        break;
    }
  }
}
