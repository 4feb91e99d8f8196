package com.meldelia.levelup.ui.activity;

/**
 * Base of the screens that make requests to the platform.
 */
public class AbstractLevelUpActivity extends BaseActivity {
}
