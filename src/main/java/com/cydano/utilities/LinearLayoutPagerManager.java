package com.cydano.utilities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sizes every child so that mItemsPerPage items fill the visible width when horizontal, or the
 * height when vertical.
 */
public class LinearLayoutPagerManager extends LinearLayoutManager {


    private int mItemsPerPage; // Number of items to show per page.

    public int getItemsPerPage() {
        return mItemsPerPage;
    }

    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, int mItemsPerPage) {
        super(context, orientation, reverseLayout);
        this.mItemsPerPage = mItemsPerPage;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {

        // Params whose width differs from the current item size are rejected, so RecyclerView
        // rebuilds them through generateLayoutParams.
        return super.checkLayoutParams(lp) && lp.width == getItemSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {

        return setProperItemSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {

        return setProperItemSize(super.generateLayoutParams(lp));
    }

    /**
     *
     * @param rlp LayoutParams that will be set with proper item size for the layout.
     */
    private RecyclerView.LayoutParams setProperItemSize(RecyclerView.LayoutParams rlp) {

        int itemSize = getItemSize();
        if (getOrientation() == HORIZONTAL) {
            rlp.width = itemSize;

        } else {
            rlp.height = itemSize;
        }

        return rlp;
    }

    /**
     *
     * @return The proper item size of each item to show only N items in a page.
     */
    private int getItemSize() {
        int size = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        // mItemsPerPage must be positive. Example: 1080 px across 3 items gives 360, and 1000 px
        // gives 333. The size is 0 before the first layout.
        int itemSize = Math.round((float) size / (float) mItemsPerPage);
        return itemSize;
    }
}
