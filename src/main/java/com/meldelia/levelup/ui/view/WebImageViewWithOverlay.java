/*
 * Stacks a WebImageView that fills the frame under a vertical two-line text overlay at its bottom.
 * Callers load the image through getWebImageView and set the lines with the two setters.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web image with two lines of text over its foot: a title and a second line.
 */
public class WebImageViewWithOverlay extends FrameLayout {

    private final WebImageView image;

    private final TextView title;

    private final TextView text2;

    public WebImageViewWithOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new WebImageView(context);
        // The image is added first, so the frame draws it beneath the overlay added later.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout overlay = new LinearLayout(context);
        overlay.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        text2 = new TextView(context);
        overlay.addView(title);
        overlay.addView(text2);
        // Wrap-content height with bottom gravity keeps the overlay only as tall as its two lines
        // and pinned to the foot of the image.
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The image view is handed out so that callers start loads on it themselves.
     */
    public WebImageView getWebImageView() {
        return image;
    }

    public void setOverlayTitle(String text) {
        title.setText(text);
    }

    public void setOverlayText2(String text) {
        text2.setText(text);
    }
}
