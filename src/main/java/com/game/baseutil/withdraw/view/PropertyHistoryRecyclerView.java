/*
 * Shows the wallet history as a vertical list backed by a PropertyHistoryAdapter made in the
 * constructor. refresh() fetches the property info on the IO scheduler. On the main thread it then
 * replaces the adapter's rows with the history cells, a single no-data row or a single error row.
 */
package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.holder.ErrorObject;
import com.daltedex.dialer.base.ui.holder.NoDataObject;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.PropertyInfoResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/** The wallet's history list; refresh() loads it from the server. */
public class PropertyHistoryRecyclerView extends RecyclerView {
    private final PropertyHistoryAdapter mAdapter;

    public PropertyHistoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayoutManager with default settings gives the one-column vertical list.
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new PropertyHistoryAdapter(context);
        setAdapter(mAdapter);
    }

    /**
     * Each call sends a new request, and its answer replaces whatever rows the adapter shows.
     */
    public void refresh() {
        NetHandler.createService(WithdrawService.class).earningTabPropertyInfo(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PropertyInfoResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and rejected responses both end here, leaving one
                        // ErrorObject row.
                        mAdapter.setData(Collections.singletonList(new ErrorObject()));
                    }

                    @Override
                    public void onNext(BaseResponse<PropertyInfoResult> response) {
                        // A null response, a code other than 2000 or a missing result is handled
                        // as an error.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            onError(null);
                        } else if (response.result.cells == null || response.result.cells.isEmpty()) {
                            // A null or empty cell list shows one NoDataObject row instead of an
                            // empty list.
                            mAdapter.setData(Collections.singletonList(new NoDataObject()));
                        } else {
                            // The copy types the cells as plain objects, the same element type the
                            // error and no-data rows are passed with.
                            List<Object> rows = new ArrayList<>(response.result.cells);
                            mAdapter.setData(rows);
                        }
                    }
                });
    }
}
