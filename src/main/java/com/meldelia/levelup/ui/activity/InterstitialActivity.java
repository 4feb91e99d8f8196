/*
 * Fills the screen from an Interstitial passed in the starting intent: its title becomes the
 * screen title and its description the body text. The action button opens the interstitial's
 * action URL in a viewer only for the type "url"; for any other type the button is hidden.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * Shows what the merchant has to say after an order: its title and text, and a button for its
 * action (a "url" interstitial opens its URL).
 */
public class InterstitialActivity extends AbstractLevelUpActivity {

    private static final String EXTRA_INTERSTITIAL = Key.extra(InterstitialActivity.class, "interstitial");

    private static final String EXTRA_ORDER_UUID = Key.extra(InterstitialActivity.class, "orderUuid");

    /**
     * Callers fill the starting intent with this before startActivity.
     */
    public static void a(Intent intent, Interstitial interstitial, String orderUuid) {
        intent.putExtra(EXTRA_INTERSTITIAL, interstitial);
        intent.putExtra(EXTRA_ORDER_UUID, orderUuid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_interstitial);
        // Final so that the click listener below can capture it.
        final Interstitial interstitial = getIntent().getParcelableExtra(EXTRA_INTERSTITIAL);
        setTitle(interstitial.getTitle());
        ((TextView) ViewUtil.findViewById(this, R.id.levelup_interstitial_description))
            .setText(interstitial.getDescription());
        Button action = ViewUtil.findViewById(this, R.id.levelup_interstitial_action);
        // Comparing from the literal means a null type does not throw; a null type hides the
        // button.
        if ("url".equals(interstitial.getType())) {
            action.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(interstitial.getActionUrl()))));
        } else {
            // GONE rather than INVISIBLE, so the button takes no space in the layout.
            action.setVisibility(View.GONE);
        }
    }
}
