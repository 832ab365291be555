/*
 * A RecyclerView adapter that keeps asset rows in a list of its own. updateDatas replaces the
 * contents with a first page and appendDatas adds later pages, and each notifies the RecyclerView
 * of the change. onBindViewHolder writes a row's title, time, reward name and signed amount into
 * the views that VH looks up once per inflated item.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

import java.util.ArrayList;
import java.util.List;

public class AssetDetailsAdapter extends RecyclerView.Adapter<AssetDetailsAdapter.VH> {
    /**
     * Owned by the adapter: callers' lists are copied in with addAll and are never stored
     * themselves.
     */
    private List<AssetDetails.Asset> mAssetList = new ArrayList<>();

    /**
     * Null or empty input is ignored, so the rows already shown stay rather than being cleared.
     */
    public void updateDatas(List<AssetDetails.Asset> datas){
        if (datas != null && datas.size() != 0) {
            mAssetList.clear();
            mAssetList.addAll(datas);
            notifyDataSetChanged();
        }
    }
    /**
     * Reports only the inserted range, starting at the old size: with 50 rows, appending 50 more
     * reports positions 50 to 99. Null or empty input does nothing.
     */
    public void appendDatas(List<AssetDetails.Asset> datas){
        if (datas!=null&&datas.size()!=0){
            final int count = mAssetList.size();
            mAssetList.addAll(datas);
            notifyItemRangeInserted(count,datas.size());
        }
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asset_detail, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A position beyond the list leaves the holder unchanged.
        if (position<mAssetList.size()){
            AssetDetails.Asset asset=mAssetList.get(position);
            // An empty title, time or reward name empties the view, so a recycled row keeps none
            // of the previous asset's text.
            holder.mTitle.setText(asset.title);
            holder.mTime.setText(asset.time);
            holder.mRewardName.setText(asset.rewardName);
            // Cash amounts go through AmountFormatter with a "+" prefix and a "元" suffix whatever
            // their sign. Other amounts get "+" only when positive, so 5 shows "+5", -3 shows "-3"
            // and 0 shows "0".
            if (asset.showCash){
                holder.mAmount.setText(String.format("+%s元", AmountFormatter.formatAmount(asset.amount)));
            }else {
                if (asset.amount > 0) {
                    holder.mAmount.setText(String.format("+%s", asset.amount));
                } else {
                    holder.mAmount.setText(String.format("%s", asset.amount));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAssetList == null ? 0 : mAssetList.size();
    }

    /**
     * Holds the four TextViews found once at inflation, so binding a row does not search the
     * layout again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private TextView mAmount;
        private TextView mRewardName;

        public VH(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mTime = itemView.findViewById(R.id.tv_time);
            mAmount = itemView.findViewById(R.id.tv_amount);
            mRewardName=itemView.findViewById(R.id.tv_reward_name);
        }
    }
}
