/*
 * Gives every RecyclerView item the same fixed offsets on its four sides, set once through one of
 * two constructors and copied into the item's rect on each layout pass.
 */
package com.telmerex.imusic.itingcar;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int left = 0;

    public SpaceItemDecoration(int space) {
        this.top = space;
        this.right = space;
        this.bottom = space;
        this.left = space;
    }

    /**
     * Arguments run clockwise from the top, which is not the left, top, right, bottom order of
     * Rect.
     */
    public SpaceItemDecoration(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbours: with a space of 8, two stacked items end up 16 pixels
        // apart.
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.left = left;
    }
}
