package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.core.net.a_2;
import com.meldelia.levelup.core.net.c_2;
import com.meldelia.levelup.core.net.j;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.PaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Shown while the user has no payment method; once a payment token comes, the main screen opens.
 */
public class NotPaymentEligibleActivity extends AbstractSecureLevelUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_not_payment_eligible);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            LevelUpWorkerFragment.a(getSupportFragmentManager(),
                new a_2(this, j.GET, "v15", "payment_token", null, null, new c_2()),
                new PaymentTokenRefreshCallback(), PaymentTokenContract.getContentUri(this), null, null);
        }
    }
}
