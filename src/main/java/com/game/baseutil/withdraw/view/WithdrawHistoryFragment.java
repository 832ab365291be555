/*
 * Displays a withdrawal history result as a vertical RecyclerView list. newInstance stores the
 * result as a Serializable argument. onCreateView builds the list and adapter, then reads the
 * argument back and copies its cells into mDataList, which the adapter uses for its item count and
 * binding. Each row shows a title, an icon loaded through Glide, a time, a formatted amount and a
 * status label.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.model.WithdrawHistoryCell;
import com.game.baseutil.withdraw.model.WithdrawHistoryResult;
import com.game.matrix_crazygame.alpha.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryFragment extends BaseFragment {

    public static WithdrawHistoryFragment newInstance(WithdrawHistoryResult result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        WithdrawHistoryFragment fragment = new WithdrawHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Backing list read by the adapter; parseDetailResult only ever replaces its contents as a
     * whole.
     */
    private List<WithdrawHistoryCell> mDataList = new ArrayList<>();
    private HistoryAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.withdraw_frag_history, container, false);
        RecyclerView list = ret.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        list.setHasFixedSize(false);
        list.setLayoutManager(layoutManager);
        // The adapter is attached before parseDetailResult runs, so that its notifyDataSetChanged
        // reaches the list.
        mAdapter = new HistoryAdapter();
        list.setAdapter(mAdapter);
        Bundle bundle = getArguments();
        WithdrawHistoryResult result = (WithdrawHistoryResult) bundle.getSerializable("result");
        parseDetailResult(result);
        return ret;
    }

    /**
     * A null result, or one with no cells, leaves mDataList as it was, so earlier rows stay on
     * screen. Before the view exists mAdapter is null: the cells are only stored, and the adapter
     * reads them once it is created.
     */
    public void parseDetailResult(WithdrawHistoryResult result) {
        if (result != null && result.mCells != null && result.mCells.size() > 0) {
            mDataList.clear();
            mDataList.addAll(result.mCells);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The amount is in hundredths of the unit shown. setScale(2) followed by division by 100 keeps
     * two decimals, so 150 becomes 150.00, then 1.50, giving "+1.50元", and 5 gives "+0.05元". Zero
     * yields an empty string, so no amount is shown.
     */
    private String formatAmount(long amount) {
        if(amount == 0){
            return "";
        }
        try {
            return "+" + BigDecimal.valueOf(amount).setScale(2).divide(new BigDecimal(100)).toString() + "元";
        } catch (Exception e) {
            return "";
        }
    }

    private class HistoryHolder extends HolderBase<WithdrawHistoryCell> {
        private TextView title;
        private TextView time;
        private TextView cash;
        private TextView status;
        private ImageView icon;

        public HistoryHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            cash = view.findViewById(R.id.cash);
            status = view.findViewById(R.id.status);

        }

        @Override
        public void bindHolder(WithdrawHistoryCell cell) {
            super.bindHolder(cell);
            title.setText(cell.title);
            // DiskCacheStrategy.ALL keeps both the source image and the resized image on disk, so
            // a rebound row reuses the cached files.
            Glide.with(WithdrawHistoryFragment.this.getContext())
                    .load(cell.icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(icon);

            time.setText(cell.time);
            // The label normally comes from the numeric status, but any cell of type "shopping"
            // shows the fixed exchange-success label instead.
            String statusStr = statusLabel(cell.status);
            if("shopping".equals(cell.type)){
                statusStr = "兑换成功";
            }
            cash.setText(formatAmount(cell.amount));
            status.setText(statusStr);
        }

        private String statusLabel(int statusType) {
            // 0, 1 and any value not listed keep the in-progress default; 2 maps to failure and 3
            // to success.
            String status = "提现中";
            switch (statusType) {
                case 0:
                case 1:
                    status = "提现中";
                    break;
                case 3:
                    status = "提现成功";
                    break;
                case 2:
                    status = "提现失败";
                    break;
            }
            return status;
        }
    }

    private class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // There is only one row type, so every holder created is a HistoryHolder.
            return 0;
        }

        @Override
        public HolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public HolderBase createHolder(ViewGroup parent, int type) {

            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_holder_history, parent, false);
            return new HistoryHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HolderBase) holder, position);
        }

        public void bindItem(HolderBase holder, int position) {
            // Only HistoryHolder rows are expected; any other holder fails at once with
            // IllegalArgumentException.
            if (!(holder instanceof HistoryHolder)) {
                throw new IllegalArgumentException("wrong holder !!!");
            }

            WithdrawHistoryCell cell = mDataList.get(position);
            holder.bindHolder(cell);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
