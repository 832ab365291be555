/*
 * Fills one history row from a PropertyDetailCell, showing its title, its time and its amount with
 * a sign.
 */
package com.game.baseutil.withdraw.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.compat.R;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.game.baseutil.withdraw.model.PropertyDetailCell;

public class HolderPropertyHisItem extends HolderBase {
    private TextView titleTv;
    private TextView timeTv;
    private TextView amountTv;

    private static final int POSI_COLOR = Color.parseColor("#FF5858");
    private static final int NEGA_COLOR = Color.parseColor("#47DB19");

    private PropertyDetailCell mData;

    public HolderPropertyHisItem(View view) {
        super(view);
        titleTv = view.findViewById(R.id.title);
        timeTv = view.findViewById(R.id.time);
        amountTv = view.findViewById(com.gbmx.aw.R.id.right);
    }

    @Override
    public void bindHolder(Object o) {
        // Assumes the cell type; PropertyHistoryAdapter passes data only to this holder, and only
        // for items it typed as PropertyDetailCell.
        mData = (PropertyDetailCell) o;
        titleTv.setText(mData.title);
        timeTv.setText(mData.time);
        // Only positive amounts get an explicit plus. For example, 5 shows "+5", -3 shows "-3"
        // through its own minus sign, and 0 shows "0".
        if (mData.amount > 0) {
            amountTv.setText(String.format("+%s", mData.amount));
        } else {
            amountTv.setText(String.format("%s", mData.amount));
        }
    }

}
