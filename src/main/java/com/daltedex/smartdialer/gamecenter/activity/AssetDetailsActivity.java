/*
 * Shows a paged list of the user's asset history, fetched from
 * GameCenterService.getPropertyHistory 50 rows at a time. onCreate wires the views and the
 * load-more footer, then initData requests page 1 and switches between the loading, error and
 * empty views. Reaching the footer calls loadMore for the next page. Both requests hand their list
 * to bindData, which sets the mHasMoreData and mPageNum values that the load-more listener reads.
 * Responses arrive on the main thread, and both request paths add their subscription to
 * mCompositeSubscription so that onDestroy can clear them.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.game.matrix_crazygame.alpha.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AssetDetailsActivity extends BaseAppCompatActivity {
    private RecyclerView mRecyclerView;
    private AssetDetailsAdapter mDetailsAdapter;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Last page bound successfully: 0 until the first page binds, then 1, and each appended page
     * adds one.
     */
    private int mPageNum = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * False by default, so load-more does nothing until a full first page of 50 rows has been
     * bound; an empty or failed first load leaves it false.
     */
    private boolean mHasMoreData;
    private RelativeLayout mNoData;
    private LinearLayout mNetError;
    private LinearLayout mLoading;
    /**
     * Checked by the load-more listener together with mHasMoreData, and set back to false at the
     * start of bindData.
     */
    private boolean mIsLoading;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AssetDetailsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.activity_asset_details);
        // Created before any request is made, because initData and loadMore add to it and
        // onDestroy clears it.
        mCompositeSubscription=new CompositeSubscription();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNoData = findViewById(R.id.no_data);
        mNetError = findViewById(R.id.net_error);
        mLoading = findViewById(R.id.loading);
        mRecyclerView = findViewById(R.id.recycler_view);
        DividerItemDecoration decor =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decor.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_asset_detail));
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDetailsAdapter = new AssetDetailsAdapter();
        mRecyclerView.setAdapter(mDetailsAdapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-down refresh is off, so once the first page loads, further requests come only from
        // the load-more footer.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one bound: after page 1 binds, mPageNum is 1,
                // so this requests page 2.
                if (mHasMoreData&&!mIsLoading){
                    loadMore(mPageNum+1);
                }
            }
        });
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any pending request, so its callbacks no longer reach the views of
        // this finished activity.
        mCompositeSubscription.clear();
    }
    private void scrollToTop(){
        if (mRecyclerView!=null){
            mRecyclerView.scrollToPosition(0);
        }
    }
    /**
     * On failure this only shows a toast and ends the footer's loading state. mPageNum and
     * mHasMoreData stay as they were, so the next load-more requests the same page again.
     */
    private void loadMore(int page){
        Subscription s = NetHandler.createService(GameCenterService.class).getPropertyHistory(
                AccountUtil.getAuthToken(),
                page, 50, "v1")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AssetDetails>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(AssetDetailsActivity.this, "网络异常，请重试");
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(BaseResponse<AssetDetails> response) {
                        // Only a non-null response with resultCode 2000 and a non-null result is
                        // bound; any other response is handled like a network error.
                        if (response != null
                                && (response.resultCode == 2000)
                                && response.result != null) {

                            // Passing false makes bindData append the rows and advance mPageNum by
                            // one; a null list here marks the end of the data.
                            bindData(response.result.assetList, false);
                        } else {
                            ToastUtil.showMessage(AssetDetailsActivity.this, "网络异常，请重试");
                            refreshLayout.finishLoadMore();
                        }

                    }
                });
        // Each request's subscription is added to mCompositeSubscription, which onDestroy clears.
        mCompositeSubscription.add(s);
    }
    /**
     * Always requests page 1, with the same page size of 50 as loadMore. The loading view is
     * hidden on every outcome. Failure shows the error view. A successful empty list shows the
     * no-data view and skips bindData, which leaves mHasMoreData false.
     */
    private void initData() {
        Subscription s = NetHandler.createService(GameCenterService.class).getPropertyHistory(
                AccountUtil.getAuthToken(),
                1, 50, "v1")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AssetDetails>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.setVisibility(View.GONE);
                        mNetError.setVisibility(View.VISIBLE);
                        ToastUtil.showMessage(AssetDetailsActivity.this, "网络异常，请重试");
                    }

                    @Override
                    public void onNext(BaseResponse<AssetDetails> response) {
                        mLoading.setVisibility(View.GONE);
                        if (response != null
                                && (response.resultCode == 2000)
                                && response.result != null) {
                            mNetError.setVisibility(View.GONE);
                            List<AssetDetails.Asset>assetList=response.result.assetList;
                            if (assetList==null||assetList.size()==0){
                                mNoData.setVisibility(View.VISIBLE);
                            }else {
                                mNoData.setVisibility(View.GONE);
                                bindData(assetList,true);
                            }

                        } else {
                            mNetError.setVisibility(View.VISIBLE);
                            ToastUtil.showMessage(AssetDetailsActivity.this, "网络异常，请重试");
                        }

                    }
                });
        mCompositeSubscription.add(s);
    }
    /**
     * Page size is 50, matching the request size. A short page marks the end: 50 rows keeps
     * load-more open, while 37 rows calls setNoMoreData(true) so the footer stops triggering.
     * finishLoadMore runs on both branches to end the footer's loading state. A later page
     * without a list also marks the end.
     */
    private void bindData(List<AssetDetails.Asset>assetList,boolean isFirst){
        // Runs on the main thread, reached only from the success paths of initData and loadMore.
        mIsLoading=false;
        if (assetList == null || assetList.size()<50){
            mHasMoreData=false;
        }else {
            mHasMoreData=true;
        }
        if (mHasMoreData) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);//设置数据全部加载完成，将不能再次触发加载功能
        }
        // A first load replaces the adapter's rows, resets mPageNum to 1 and scrolls back to the
        // top; later pages are appended below the existing rows.
        if (isFirst) {
            mPageNum = 1;
            mDetailsAdapter.updateDatas(assetList);
            scrollToTop();
        } else {
            // Rises by one for every bound page, even an empty one, without regard to the page
            // number that loadMore requested.
            mPageNum = mPageNum + 1;
            mDetailsAdapter.appendDatas(assetList);
        }
    }
}
