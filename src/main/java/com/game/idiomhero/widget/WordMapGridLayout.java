/*
 * Lays out cells as equal squares. The side is the largest that fits the width divided by the
 * columns and, when the height is bounded, the height divided by the rows. Each child carries its
 * row and column in CellParams, set through addCell. onMeasure and onLayout both work the size out
 * again from their own bounds with cellSize. setGridSize changes the grid and asks for a new
 * layout.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The crossword board: square cells on a rows x columns grid, centred across the width. Cells
 * are added with their place on the grid; places without a cell stay empty.
 */
public class WordMapGridLayout extends ViewGroup {
    private int mRows = 1;
    private int mColumns = 1;

    public WordMapGridLayout(Context context) {
        super(context);
    }

    public WordMapGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int rows, int columns) {
        // Rows and columns are kept at 1 or more, so the divisions in cellSize never divide by
        // zero.
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        requestLayout();
    }

    public void addCell(View cell, int row, int column) {
        addView(cell, new CellParams(row, column));
    }

    private int cellSize(int width, int height) {
        int size = width / mColumns;
        // A height of 0 means unbounded, so the width alone decides. With width 900 and 9 columns,
        // and height 600 with 8 rows, the side is min(100, 75) = 75.
        return height > 0 ? Math.min(size, height / mRows) : size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED height is passed on as 0, so cellSize ignores it and sizes cells by width
        // only.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        int size = cellSize(width, height);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Only an EXACTLY height is kept as it is; for AT_MOST or UNSPECIFIED the view takes the
        // rows times the cell side.
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size * mRows);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cellSize(r - l, b - t);
        // The leftover width is split evenly between both sides: with width 900, side 75 and 9
        // columns the grid spans 675 px and starts at 112. Rows start at the top with no vertical
        // centring.
        int left = (r - l - size * mColumns) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams params = (CellParams) child.getLayoutParams();
            // Cells are placed by column times side from the centred left edge and by row times
            // side from the top.
            int x = left + params.column * size;
            int y = params.row * size;
            child.layout(x, y, x + size, y + size);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof CellParams;
    }

    private static class CellParams extends LayoutParams {
        final int row;
        final int column;

        CellParams(int row, int column) {
            // WRAP_CONTENT only satisfies the base constructor; onMeasure measures every child at
            // the exact cell side anyway.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.row = row;
            this.column = column;
        }
    }
}
