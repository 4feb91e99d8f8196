package com.example.levelup.whitelabel.app.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pret.pret.android.app.R;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Must be set, with an adapter attached, before b is called, or it throws
     * NullPointerException.
     */
    public ViewPager pager;

    public ViewPagerIndicator(final Context pContext) {
        super(pContext);
    }

    public ViewPagerIndicator(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    @Override
    public final void onPageScrollStateChanged(final int pPosition) {
    }

    /**
     * Updates the page indicator images for the newly selected page.
     *
     * @param pPosition
     *            is the currently selected view.
     */
    @Override
    public final void onPageSelected(final int pPosition) {

        /* change all but last to unselected indicator */
        for (int i = 0; i < pager.getAdapter().getCount() - 1; i++) {
            // Only children below the value of getCount() minus one are changed, so the last child's
            // image is never set here. A position at or past that limit leaves every changed child
            // unselected.
            if (i != pPosition) {
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.levelup_page_indicator_unselected);
            }
        }
        /* change selected page indicator ( if not last view) */
        if (pPosition < pager.getAdapter().getCount() - 1) {
            ((ImageView) getChildAt(pPosition))
                    .setImageResource(R.drawable.levelup_page_indicator_selected);
        }
    }

    @Override
    public final void onPageScrolled(final int pPosition, final float pPositionOffset, final int pPositionOffsetPixels) {
    }
}
