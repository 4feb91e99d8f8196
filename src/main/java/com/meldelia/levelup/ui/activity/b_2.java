package com.meldelia.levelup.ui.activity;

/**
 * {@link BaseActivity} under its short name.
 */
public class b_2 extends BaseActivity {

    public void a(boolean enabled) {
        setupActionBar(enabled);
    }
}
