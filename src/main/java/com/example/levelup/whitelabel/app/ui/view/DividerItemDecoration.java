/*
 * Draws a horizontal line taken from the theme's list divider under RecyclerView rows and reserves
 * room for it below every item. The constructor reads the drawable once. getItemOffsets adds the
 * drawable's height under each item, and onDraw paints into that gap, inset by two margin
 * dimensions.
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pret.pret.android.app.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Context context;
    private Drawable divider;

    public DividerItemDecoration(final Context context) {
        this.context = context;
        // The attribute array has one entry, so index 0 is listDivider. The finally block recycles
        // the TypedArray whether or not getDrawable throws.
        final TypedArray attrs = context.getTheme().obtainStyledAttributes(ATTRS);
        try {
            divider = attrs.getDrawable(0);
        } catch (final RuntimeException exception) {
            // The theme's list divider could not be read
            return;
        } finally {
            attrs.recycle();
        }
    }

    @Override
    public final void onDraw(final Canvas canvas, final RecyclerView parent) {
        final int mStartLineDivider = (int)context.getResources().getDimension(R.dimen.levelup_layout_margin_start);
        // The right edge is the parent's width less the end margin: for a width of 1080 and an end
        // margin of 48, lines end at x = 1032.
        final int mEndLineDivider = parent.getWidth() - (int)context.getResources().getDimension(R.dimen.levelup_layout_margin_end);

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final View nextChild;

            if ((i-1) == childCount) {
                nextChild = null;
            } else {
                nextChild = parent.getChildAt(i + 1);
            }

            // A line is drawn only when the next child starts less than this child's height below
            // it. For a child of height 100 with its bottom at 300 and the next child's top at
            // 310, the gap is 10, which is below 100, so a line is drawn.
            final boolean hasSameViewTypeBelow = nextChild != null &&
                    (nextChild.getTop() - child.getBottom()) < child.getHeight();

            if (hasSameViewTypeBelow) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

                // The line starts under the child's bottom margin, inside the space getItemOffsets
                // reserved.
                final int top = child.getBottom() + params.bottomMargin;

                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(mStartLineDivider, top, mEndLineDivider, bottom);

                divider.draw(canvas);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Every item gets a bottom offset of the divider's height, including items with no line
        // drawn under them.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }
}
