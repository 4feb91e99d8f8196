/*
 * Tests how sign-up errors are shown. signUpForm presets the tutorial flag, opens the sign-up form
 * and fills it with the seeded email in upper case and an eight-letter-short password, then ticks
 * the terms. "button1" is the id Android gives a dialog's positive button, and tapping it submits.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.pret.pret.android.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationErrorsTest {

    private Phone signUpForm() {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(),
            LoggedOutLandingActivity.onboardingTutorialExtra, true);
        Phone phone = new Phone();
        phone.start();
        phone.tap("Sign up");
        phone.tap("Skip");
        phone.tap("levelup_registration_sign_up");
        phone.type("levelup_user_first_name", "Jane");
        phone.type("levelup_user_last_name", "Again");
        // The email differs from the seeded account only in case. The server still answers that it
        // is taken.
        phone.type("levelup_user_email", "JANE@example.com");
        phone.type("levelup_user_password", "short");
        phone.tap("levelup_terms_and_conditions_checkbox");
        return phone;
    }

    @Test
    public void signUpShowsEveryErrorTheServerGives() {
        Phone phone = signUpForm();
        phone.tap("button1");
        String screen = phone.describe();
        // Every server error is shown, joined by newlines in the order given. The screen text is
        // the failure message.
        assertTrue(screen, screen.contains("Email has already been taken\nPassword is too short (minimum is 8 characters)"));
        // A failed sign-up stores no access token.
        assertNull(LoginStateContract.getAccessToken(phone.top()));
    }

    @Test
    public void withNoServerTheFormSaysThereIsNoConnection() {
        Phone phone = signUpForm();
        // The server is stopped after the form is filled, so only the submission fails, and the
        // flow activity stays on top.
        phone.platform().stop();
        phone.tap("button1");
        assertTrue(phone.describe().contains("Could not reach the server. Please try again."));
        assertTrue(phone.top() instanceof RegistrationFlowActivity);
    }
}
