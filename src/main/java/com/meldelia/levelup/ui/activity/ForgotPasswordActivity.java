/*
 * Lets the user ask for a password reset. On first creation the form is prefilled from an e-mail
 * extra, and the button posts that address to the platform's passwords endpoint. The request runs
 * through LevelUpWorkerFragment.startSubmitRequest with a PasswordResetCallback, which shows a
 * toast and closes the screen when it succeeds. No request is made while the required field yields
 * null.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.registration.RegistrationForm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the platform to send a password reset e-mail.
 */
public class ForgotPasswordActivity extends AbstractLevelUpActivity {

    private static final String EXTRA_EMAIL = Key.extra(ForgotPasswordActivity.class, "email");

    /** Puts the e-mail to fill in on the intent. */
    public static void a(Intent intent, String email) {
        intent.putExtra(EXTRA_EMAIL, email);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_forgot_password);
        setTitle(R.string.levelup_title_forgot_password);
        // Prefilled only on first creation, so after a restore the field keeps what the user
        // typed.
        if (null == savedInstanceState) {
            ((EditText) findViewById(android.R.id.text1)).setText(getIntent().getStringExtra(EXTRA_EMAIL));
        }
        findViewById(android.R.id.button1).setOnClickListener(v -> submit());
    }

    private void submit() {
        // No request is made when this yields null.
        String email = RegistrationForm.required(findViewById(android.R.id.content), android.R.id.text1);
        if (null != email) {
            try {
                // The body is a JSON object with the single key email. The last argument, null,
                // passes no access-token retriever, unlike the support ticket request.
                LevelUpWorkerFragment.startSubmitRequest(getSupportFragmentManager(),
                    new ApiRequest(this, HttpMethod.POST, "v15", "passwords", null, new JSONObject().put("email", email).toString(), null),
                    new PasswordResetCallback());
            } catch (JSONException e) {
                // put throws only on a null key, which cannot happen here, so the checked
                // exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    static final class PasswordResetCallback extends AbstractSubmitRequestCallback<Parcelable> {

        public static final Parcelable.Creator<PasswordResetCallback> CREATOR = getCreator(PasswordResetCallback.class);

        PasswordResetCallback() {
        }

        PasswordResetCallback(Parcel in) {
        }

        @Override
        public Parcelable a(Context context, ApiResponse response) {
            // The response body is not used, so the parsed result is null and the success step
            // receives null.
            return null;
        }

        @Override
        public void a(FragmentActivity activity, Parcelable nothing) {
            // Uses the application context so the toast outlives the activity that is finished on
            // the next line.
            Toast.makeText(activity.getApplicationContext(), R.string.levelup_forgot_password_sent, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
