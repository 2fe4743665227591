/*
 * Gives the items of a horizontal list a left margin on the first item only and a right margin on
 * every item.
 */
package com.norrivan.smartextension.watchfaces.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the faces of a horizontal home list: a margin before the first and after each face.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With a margin m, the first face gets m on both sides and each later face gets m on its
        // right, so every gap is m rather than 2m. A view with no adapter position (-1) is never
        // treated as the first.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = margin;
        }
        outRect.right = margin;
    }
}
