package com.meldelia.levelup.ui.util;

import android.util.Patterns;
import android.widget.EditText;

import com.meldelia.levelup.ui.R;

/**
 * Checks an e-mail field.
 */
public final class EmailValidationUtil {

    /** Whether the field holds an e-mail address; if it does not, the field shows why. */
    public static boolean validateEmail(EditText field) {
        boolean valid = Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches();
        field.setError(valid ? null : field.getContext().getString(R.string.levelup_email_invalid));
        return valid;
    }
}
