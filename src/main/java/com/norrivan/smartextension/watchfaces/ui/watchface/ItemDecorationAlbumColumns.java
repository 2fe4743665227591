/*
 * Sets the offsets of each grid cell from its column, so that the outer edges and the gaps between
 * cells all equal the spacing.
 */
package com.norrivan.smartextension.watchfaces.ui.watchface;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing around and between the cells of a grid with the given number of columns.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int columns;

    public ItemDecorationAlbumColumns(int spacing, int columns) {
        this.spacing = spacing;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Requires columns > 0; a zero column count divides by zero here.
        int column = position % columns;
        // Worked example with spacing 12 and 3 columns: column 0 gets left 12 and right 4, column
        // 1 gets 8 and 8, column 2 gets 4 and 12. Each gap between cells is 4+8 = 12. Integer
        // division can shift a side by one pixel.
        outRect.left = spacing - column * spacing / columns;
        outRect.right = (column + 1) * spacing / columns;
        // Only the first row gets a top offset; every row gets a bottom one.
        if (position < columns) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
