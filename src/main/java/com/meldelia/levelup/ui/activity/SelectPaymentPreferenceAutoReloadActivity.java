package com.meldelia.levelup.ui.activity;

/**
 * The payment preference screen, for the auto-reload setting.
 */
public class SelectPaymentPreferenceAutoReloadActivity extends SelectPaymentPreferenceActivity {
}
