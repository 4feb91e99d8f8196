/*
 * Shows the order's page in a WebView built in code, loading the URL that putOrderUrl placed on
 * the starting intent.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;

/**
 * A completed order-ahead order: the platform's page of the order.
 */
public class CompletedOrderActivity extends AbstractSecureLevelUpActivity {

    private static final String EXTRA_ORDER_URL = Key.extra(CompletedOrderActivity.class, "orderUrl");

    /**
     * Callers set the order's URL on the intent with this before starting the screen, and onCreate
     * reads it back under the same key.
     */
    public static void putOrderUrl(Intent intent, String orderUrl) {
        intent.putExtra(EXTRA_ORDER_URL, orderUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        setContentView(page);
        setTitle(R.string.levelup_title_completed_order);
        page.loadUrl(getIntent().getStringExtra(EXTRA_ORDER_URL));
    }
}
