/*
 * Adds horizontal space between RecyclerView items by setting the right offset of every item
 * except the last. It can also add extra margins before the first item and after the last one.
 * Every value is given in dp and converted to pixels when it is set.
 */
package com.game.idiomhero.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.game.baseutil.DpUtil;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int divider = DpUtil.dp2px(10);
    private int firstLeftDivider = 0;
    private int lastRightDivider = 0;

    public HorizontalSpaceItemDecoration() {
    }

    public HorizontalSpaceItemDecoration(int dp) {
        this.divider = DpUtil.dp2px(dp);
    }

    /**
     * @param dp first item离左侧间隔
     */
    public void setFirstLeftDivider(int dp) {
        this.firstLeftDivider = DpUtil.dp2px(dp);
    }

    /**
     * @param dp last item离右侧间隔
     */
    public void setLastRightDivider(int dp) {
        this.lastRightDivider = DpUtil.dp2px(dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Expects an adapter to be attached. With 3 items, positions 0 and 1 get the divider on
        // the right, and position 2 gets lastRightDivider only if that is above 0. A single item
        // counts as both first and last.
        int lastPosition = parent.getAdapter().getItemCount() - 1;
        if (position < lastPosition) {
            outRect.right = divider;
        }

        if (position == 0 && firstLeftDivider > 0) {
            outRect.left = firstLeftDivider;
        }

        if (position == lastPosition && lastRightDivider > 0) {
            outRect.right = lastRightDivider;
        }
    }
}
