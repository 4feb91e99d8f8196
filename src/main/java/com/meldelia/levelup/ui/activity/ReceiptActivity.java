package com.meldelia.levelup.ui.activity;

import android.content.Intent;

/**
 * The SDK's receipt screen, which this app shows through its own
 * {@link com.example.levelup.whitelabel.app.ui.activity.ReceiptActivity}; its extra keys are named
 * after this class.
 */
public class ReceiptActivity extends AbstractLevelUpActivity {

    /** Puts the UUID of the order to show into an intent for the receipt. */
    public static void a(Intent intent, String orderUuid) {
        com.example.levelup.whitelabel.app.ui.activity.ReceiptActivity.putOrderUuid(intent, orderUuid);
    }
}
