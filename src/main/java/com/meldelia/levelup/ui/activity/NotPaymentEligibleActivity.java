package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.PaymentTokenRefreshCallback;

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
            PaymentTokenRefreshCallback.refresh(this);
        }
    }
}
