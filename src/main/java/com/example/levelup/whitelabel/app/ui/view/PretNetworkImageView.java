/*
 * Extends Volley's NetworkImageView, changing only how a null bitmap is handled; the constructors
 * pass straight through.
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class PretNetworkImageView extends NetworkImageView  {

    public PretNetworkImageView(final Context pContext) {
        super(pContext);
    }

    public PretNetworkImageView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public PretNetworkImageView(final Context pContext, final AttributeSet pAttrs,
                                final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    public void setImageBitmap(final Bitmap pBitmap) {
        // A null bitmap returns early, so the image already shown stays in place instead of being
        // cleared.
        if (null == pBitmap) {
            return;
        }
        super.setImageBitmap(pBitmap);
    }
}
