/*
 * Rewrites the field after every edit as whole units plus two-digit hundredths, and guards against
 * its own replace calling it again.
 */
package com.meldelia.levelup.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a money field as an amount with two decimals: the digits typed are pence, so typing
 * 2, 5, 0, 0 shows 0.02, 0.25, 2.50, 25.00.
 */
public final class AmountTextWatcher implements TextWatcher {

    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (formatting) {
            return;
        }
        // Drops every non-digit, including the old point, then the leading zeros: "2.50" with "0"
        // typed becomes "2500", shown as 25.00.
        String digits = text.toString().replaceAll("\\D", "").replaceFirst("^0+", "");
        String amount = digits.isEmpty() ? "" : String.format(java.util.Locale.US, "%d.%02d",
            Long.parseLong(digits) / 100, Long.parseLong(digits) % 100);
        // replace triggers this watcher again, and the flag makes that inner call return at once.
        formatting = true;
        text.replace(0, text.length(), amount);
        formatting = false;
    }
}
