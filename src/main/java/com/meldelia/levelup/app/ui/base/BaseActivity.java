package com.meldelia.levelup.app.ui.base;

/**
 * {@link com.meldelia.levelup.ui.activity.BaseActivity} under the name some callers use.
 */
public class BaseActivity extends com.meldelia.levelup.ui.activity.BaseActivity {
}
