/*
 * Converts the dp gap to whole pixels once, at construction. It then gives every cell half of that
 * gap on each side, so neighbouring cells end up a full gap apart.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given size in dp around each grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp)
    {
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Odd gaps lose a pixel: a 5 px gap gives 2 px per side, so cells sit 4 px apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
