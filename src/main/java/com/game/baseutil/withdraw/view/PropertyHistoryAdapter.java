/*
 * Shows a history list built from a mixed List<Object>. getItemViewType maps each element's class
 * to one of the TYPE constants, onCreateViewHolder inflates a holder for that type, and
 * onBindViewHolder passes data only to history-row holders. setData swaps in a whole new list and
 * redraws everything.
 */
package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.ui.holder.ErrorObject;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.dialer.base.ui.holder.HolderEmpty;
import com.daltedex.dialer.base.ui.holder.NoDataObject;
import com.game.baseutil.withdraw.model.PropertyDetailCell;
import com.game.matrix_crazygame.alpha.R;

import java.util.List;

public class PropertyHistoryAdapter extends RecyclerView.Adapter<HolderBase> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_NO_DATA = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_TITLE = 4;
    public static final int TYPE_HINT = 5;

    private Context mContext;
    private List<Object> mData;

    public PropertyHistoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public HolderBase onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        HolderBase viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // No-data and error items share the empty layout and HolderEmpty; the default branch
        // throws for any type without a case.
        switch (viewType) {
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.withdraw_property_his_item_holder, viewGroup, false);
                viewHolder = new HolderPropertyHisItem(view);
                break;
            case TYPE_NO_DATA:
            case TYPE_ERROR:
                view = inflater.inflate(R.layout.withdraw_property_no_data_holder, viewGroup, false);
                viewHolder = new HolderEmpty(view);
                break;
            default:
                throw new IllegalArgumentException("PropertyHistoryAdapter onCreateViewHolder unknown type");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HolderBase holderBase, int position) {
        // Only HolderPropertyHisItem gets its element; empty holders show their layout as
        // inflated.
        Object object = mData.get(position);
        if (holderBase instanceof HolderPropertyHisItem) {
            ((HolderPropertyHisItem) holderBase).bindHolder(object);
        }
    }

    @Override
    public int getItemCount() {
        // Before setData, or after it is given null, the list reports no items, so the
        // position-based methods are not called.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks map each element's class to a type; an element of any other class
        // throws.
        Object object = mData.get(position);
        if (object instanceof PropertyDetailCell) {
            return TYPE_ITEM;
        } else if (object instanceof NoDataObject) {
            return TYPE_NO_DATA;
        } else if (object instanceof ErrorObject) {
            return TYPE_ERROR;
        } else if (object instanceof TitleObject) {
            return TYPE_TITLE;
        } else if (object instanceof HintObject) {
            return TYPE_HINT;
        }
        throw new IllegalArgumentException("PropertyHistoryAdapter unknown object");
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * The caller's list is kept by reference and the whole view is refreshed; later edits to that
     * list need another notify call to show.
     */
    public void setData(List<Object> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Marker types recognised only by getItemViewType.
     */
    static class TitleObject {

    }

    static class HintObject {

    }
}
