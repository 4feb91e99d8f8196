/*
 * Hosts a payment preference fragment in the registration flow layout and answers RESULT_OK when
 * the fragment calls a. The preference type travels as its enum name in an extra: a sets it, and
 * onCreate turns it back into the enum, so a missing extra becomes null.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentPreferenceFragment;

/**
 * The payment preference on a screen of its own; it answers RESULT_OK once the choice is stored.
 */
public class SelectPaymentPreferenceActivity extends AbstractSecureLevelUpActivity {

    private static final String EXTRA_TYPE = Key.extra(SelectPaymentPreferenceActivity.class, "type");

    /** Puts the choice to offer on the intent; null offers every choice. */
    public static void a(Intent intent, PaymentPreferenceType type) {
        // Stored as the name string; a null type is stored as a null extra, which getStringExtra
        // reads back as null.
        intent.putExtra(EXTRA_TYPE, null == type ? null : type.name());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_registration_flow);
        setTitle(R.string.levelup_title_select_payment_preference);
        if (null == savedInstanceState) {
            PreferenceFragment fragment = new PreferenceFragment();
            String type = getIntent().getStringExtra(EXTRA_TYPE);
            // The null check mirrors a, so a missing type reaches the fragment as null instead of
            // going to valueOf.
            fragment.a(new Bundle(), null == type ? null : PaymentPreferenceType.valueOf(type));
            getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content, fragment,
                AbstractSelectPaymentPreferenceFragment.class.getName()).commit();
        }
    }

    public static final class PreferenceFragment extends AbstractSelectPaymentPreferenceFragment {

        @Override
        public void a() {
            // The result is set before finish so that the caller receives RESULT_OK.
            requireActivity().setResult(RESULT_OK);
            requireActivity().finish();
        }
    }
}
