/*
 * Collects a support ticket and posts it to the platform with a DefaultAccessTokenRetriever
 * attached. On first creation onCreate fills the subject from m, which by default returns the
 * intent extra, and then wires the send button. A subclass can override e to fill the header
 * through g and h. submit sends only when both fields yield non-null. SupportTicketCallback then
 * shows a toast and closes the screen.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.registration.RegistrationForm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The support ticket form: a subject and a message, sent to the platform.
 */
public class LevelUpSupportActivity extends AbstractLevelUpActivity {

    private static final String EXTRA_SUBJECT = Key.extra(LevelUpSupportActivity.class, "subject");

    /** Puts the subject that the caller asks about on the intent. */
    public static Intent putSubject(String subject, Intent intent) {
        return intent.putExtra(EXTRA_SUBJECT, subject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_support);
        setTitle(R.string.levelup_title_support);
        // Runs after setContentView, so an override can reach the header views through g and h.
        e();
        // The subject is set only on first creation, so a restored screen keeps the user's edits.
        if (null == savedInstanceState) {
            ((EditText) findViewById(R.id.levelup_support_subject)).setText(m());
        }
        findViewById(R.id.levelup_support_send).setOnClickListener(v -> submit());
    }

    /** Fills the header; by default the layout's own texts stay. */
    public void e() {
    }

    /** The subject that the caller asks about, or null. */
    public String m() {
        return getIntent().getStringExtra(EXTRA_SUBJECT);
    }

    /** The header's title. */
    public TextView g() {
        return findViewById(R.id.levelup_support_header_title);
    }

    /** The header's text. */
    public TextView h() {
        return findViewById(R.id.levelup_support_header_text);
    }

    private void submit() {
        // Both fields are read before the test, so the message is still checked when the subject
        // yields null.
        String subject = RegistrationForm.required(findViewById(android.R.id.content), R.id.levelup_support_subject);
        String message = RegistrationForm.required(findViewById(android.R.id.content), R.id.levelup_support_message);
        if (null != subject && null != message) {
            try {
                // The body nests the ticket as {"support_ticket": {"subject": ..., "body": ...}},
                // with the message under body.
                JSONObject ticket = new JSONObject().put("subject", subject).put("body", message);
                LevelUpWorkerFragment.startSubmitRequest(getSupportFragmentManager(), new ApiRequest(this, HttpMethod.POST, "v15", "support_tickets",
                    null, new JSONObject().put("support_ticket", ticket).toString(), new DefaultAccessTokenRetriever()), new SupportTicketCallback());
            } catch (JSONException e) {
                // put throws only on a null key, which cannot happen here, so the checked
                // exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    static final class SupportTicketCallback extends AbstractSubmitRequestCallback<Parcelable> {

        public static final Parcelable.Creator<SupportTicketCallback> CREATOR = getCreator(SupportTicketCallback.class);

        SupportTicketCallback() {
        }

        SupportTicketCallback(Parcel in) {
        }

        /**
         * Only the success step is overridden here; unlike PasswordResetCallback, this class does
         * not override a(Context, ApiResponse).
         */
        @Override
        public void a(FragmentActivity activity, Parcelable nothing) {
            // The application context lets the toast outlive the activity finished on the next
            // line.
            Toast.makeText(activity.getApplicationContext(), R.string.levelup_support_sent, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
