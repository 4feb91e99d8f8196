/*
 * Hosts the add-a-card payment method form in a secure activity and hides the form while busy.
 * onCreate adds PaymentMethodDetailFragment only on a fresh start, because after recreation the
 * fragment manager restores the existing one. setBusy switches the content container between
 * invisible and visible.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.example.levelup.whitelabel.app.ui.fragment.PaymentMethodDetailFragment;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity;
import com.meldelia.levelup.ui.util.ViewUtil;

public final class PaymentMethodDetailActivity extends AbstractSecureLevelUpActivity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_payment_method_detail);
        setTitle(R.string.levelup_title_payment_method_detail_add_a_card);
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.levelup_activity_content, new PaymentMethodDetailFragment(),
                    PaymentMethodDetailFragment.class.getName()).commit();
        }
    }

    @Override
    public final void setBusy(final boolean busy) {
        final View content = ViewUtil.findViewById(this, R.id.levelup_activity_content);
        // INVISIBLE, unlike GONE, keeps the container's layout space while it is busy.
        content.setVisibility(busy ? View.INVISIBLE : View.VISIBLE);
    }
}
