package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An image view that shows an image from the web once it has loaded; until then, and when it
 * cannot be had, what the view showed stays.
 */
public class WebImageView extends ImageView {

    private ImageLoader.ImageContainer request;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at the URL (nothing when it is null), in place of the one that was loading.
     */
    public void a(String url, ImageLoader loader) {
        if (null != request) {
            request.cancelRequest();
            request = null;
        }
        if (null == url) {
            return;
        }
        request = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (null != response.getBitmap()) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
