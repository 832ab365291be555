/*
 * Sets spacing for RecyclerView items, in dp converted to pixels, in two modes. In grid mode it
 * adds top space for the first row, splits the horizontal gap between neighbors and adds space
 * below each cell. In list mode it adds space after each item along the scroll direction, and uses
 * mTop as the leading space of the first item. mTop and dividerHeight are both dp values.
 */
package com.game.idiomhero.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.module_pixelpaint.util.DimentionUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mTop = 0;
    private int spanCount = 2;
    private int orientation = OrientationHelper.VERTICAL;
    private boolean isGrid = false;
    private int dividerHeight = 10;

    public SpaceItemDecoration() {
    }

    public SpaceItemDecoration(int top) {
        this.mTop = top;
    }

    /**
     * Sets the span count and keeps the orientation and divider height; the three-argument
     * overload leaves spanCount at its default of 2.
     */
    public void isGrid(boolean isGrid, int spanCount) {
        this.isGrid = isGrid;
        this.spanCount = spanCount;
    }

    public void isGrid(boolean isGrid, int orientation, int dividerHeight) {
        this.isGrid = isGrid;
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGrid) {
            //表示是第一行，第一行相对于上边留出空隙mTop
            if (parent.getChildLayoutPosition(view) / spanCount == 0) {
                outRect.top = DimentionUtil.dp2px(mTop);
            }
            // The first column gets half the gap on its right and every other column gets half on
            // its left. With a divider of 10 each side gets 5 dp; with 11, integer division still
            // gives 5.
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.right = DimentionUtil.dp2px(dividerHeight / 2);
            } else {
                outRect.left = DimentionUtil.dp2px(dividerHeight / 2);
            }
            outRect.bottom = DimentionUtil.dp2px(dividerHeight);
        } else {
            if (orientation == OrientationHelper.VERTICAL) {
                // In a vertical list the first item gets top space only when mTop is above 0; in a
                // horizontal list the first item's left offset is always set, which is 0 when mTop
                // is 0.
                if (mTop > 0 && parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DimentionUtil.dp2px(mTop);
                }
                outRect.bottom = DimentionUtil.dp2px(dividerHeight);
            } else {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DimentionUtil.dp2px(mTop);
                }
                outRect.right = DimentionUtil.dp2px(dividerHeight);
            }
        }
    }
}
