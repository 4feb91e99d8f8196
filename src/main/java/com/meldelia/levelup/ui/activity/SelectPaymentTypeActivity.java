/*
 * Hosts the payment-type choice in the registration-flow layout. The fragment is added on first
 * creation only, and when its a() hook fires, the add-card screen opens and this screen closes.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentTypeFragment;
import com.meldelia.levelup.ui.util.IntentUtil;

/**
 * The choice of how to pay, on a screen of its own.
 */
public class SelectPaymentTypeActivity extends AbstractSecureLevelUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_registration_flow);
        setTitle(R.string.levelup_title_select_payment_type);
        // A saved state means the fragment manager restores the earlier fragment, so adding
        // another would stack a duplicate.
        if (null == savedInstanceState) {
            // The tag is the abstract class's name, so lookups by that name find this fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content,
                new TypeFragment(), AbstractSelectPaymentTypeFragment.class.getName()).commit();
        }
    }

    public static final class TypeFragment extends AbstractSelectPaymentTypeFragment {

        @Override
        public void a() {
            startActivity(IntentUtil.getActivityIntent(requireActivity(), R.string.levelup_activity_add_card));
            // Finishing keeps this screen off the back stack, so leaving the add-card screen does
            // not return here.
            requireActivity().finish();
        }
    }
}
