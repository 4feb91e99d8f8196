/*
 * Builds a vertical layout in code, with a horizontal progress bar above one line of text.
 * setLoyaltyData fills both from a Loyalty model.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.ui.R;

/**
 * The user's progress to the merchant's next reward: a bar, and what is left to spend for it.
 */
public class LoyaltySectionView extends LinearLayout {

    private final ProgressBar progress;

    private final TextView text;

    public LoyaltySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 lets the loyalty's progress percent go straight onto the bar: a value of 40
        // fills two fifths of it.
        progress.setMax(100);
        text = new TextView(context);
        addView(progress);
        addView(text);
    }

    public void setLoyaltyData(Loyalty loyalty) {
        progress.setProgress(loyalty.getProgressPercent());
        // The format takes the spend remaining first and the potential credit second. Each is
        // formatted with its currency symbol for this view's context.
        text.setText(getContext().getString(R.string.levelup_loyalty_section_progress_format,
            loyalty.getSpendRemainingAmount().getFormattedAmountWithCurrencySymbol(getContext()),
            loyalty.getPotentialCreditAmount().getFormattedAmountWithCurrencySymbol(getContext())));
    }
}
