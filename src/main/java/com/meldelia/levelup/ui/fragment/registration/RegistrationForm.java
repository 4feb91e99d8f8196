package com.meldelia.levelup.ui.fragment.registration;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meldelia.levelup.ui.R;

/**
 * Reads the registration forms' fields.
 */
public final class RegistrationForm {

    /**
     * The trimmed text of a field, or null with an error on the field when it is blank.
     */
    public static String required(View form, int fieldId) {
        EditText field = form.findViewById(fieldId);
        String text = field.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            field.setError(field.getContext().getString(R.string.levelup_global_error_field_cannot_be_blank));
            return null;
        }
        field.setError(null);
        return text;
    }
}
