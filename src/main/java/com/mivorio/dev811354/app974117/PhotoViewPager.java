/*
 * Records the page that was asked for in pendingSelection before moving there; the field is null
 * until the first such request.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. It remembers a page that was asked for until the page is selected.
 */
public class PhotoViewPager extends ViewPager
{
    Integer pendingSelection;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCurrentPage(int page, boolean smoothScroll)
    {
        // Set before setCurrentItem, which can report the selection to page listeners before it
        // returns, so they already see the request.
        pendingSelection = page;
        setCurrentItem(page, smoothScroll);
    }
}
