package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentUtil;

/**
 * A screen for signed-in users: a signed-out user is sent to the logged-out landing instead.
 */
public abstract class AbstractSecureLevelUpActivity extends AbstractNavigationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == LoginStateContract.getAccessToken(this)) {
            startActivity(IntentUtil.getActivityIntent(this, R.string.levelup_activity_logged_out_landing));
            finish();
        }
    }

    /**
     * Called with true when a request of this screen starts, and with false when it ends.
     */
    public void setBusy(boolean busy) {
        b(busy);
    }

    /** {@link #setBusy} as subclasses hear it. */
    public void b(boolean busy) {
        onBusyStateChanged(busy);
    }

    /** {@link #b(boolean)} under its readable name. */
    public void onBusyStateChanged(boolean busy) {
    }
}
