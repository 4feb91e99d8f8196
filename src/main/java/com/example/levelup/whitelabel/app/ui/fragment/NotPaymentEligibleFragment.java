/*
 * Subclass of the library's not-payment-eligible screen that makes its first button open the
 * add-card activity.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

public final class NotPaymentEligibleFragment extends com.meldelia.levelup.ui.fragment.NotPaymentEligibleFragment
{

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ViewUtil.findView(view, android.R.id.button1)
            .setOnClickListener(this::onAddCardClicked);
    }

    /**
     * IntentUtil resolves the target activity from a string resource.
     */
    private void onAddCardClicked(View view)
    {
        startActivity(IntentUtil.getActivityIntent(getActivity(),
                R.string.levelup_activity_add_card));
    }
}
