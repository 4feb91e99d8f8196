/*
 * Tests the registration flow. Each test presets the tutorial flag, starts the app and taps "Sign
 * in" on the landing to open RegistrationFlowActivity. shown() returns the fragment in the content
 * container, which is how the tests tell which step is on screen. The tests cover sign-up through
 * card, payment preference and user info, sign-in with terms and password checks, a terms callback
 * restored from a parcel, linking a social account with a password reset, and claiming a loyalty
 * id.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.levelup.whitelabel.app.ui.fragment.AddCardDialog;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.ui.activity.ForgotPasswordActivity;
import com.meldelia.levelup.ui.fragment.AbstractCreditCardAddFragment;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentPreferenceFragment;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractLoginFragment;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowActivityTest {

    private Phone phone;

    @Before
    public void startOnTheLanding() {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(),
            LoggedOutLandingActivity.onboardingTutorialExtra, true);
        phone = new Phone();
        phone.start();
        phone.tap("Sign in");
        assertTrue(phone.top() instanceof RegistrationFlowActivity);
    }

    /**
     * The step fragment is the one held in levelup_activity_content of the current flow activity.
     */
    private Fragment shown() {
        return ((RegistrationFlowActivity) phone.top()).getSupportFragmentManager()
            .findFragmentById(com.pret.pret.android.app.R.id.levelup_activity_content);
    }

    /**
     * Fills the sign-up form with a password long enough for the server and submits with the
     * dialog's positive button.
     */
    private void signUp(String email) {
        phone.tap("levelup_registration_sign_up");
        phone.type("levelup_user_first_name", "Sam");
        phone.type("levelup_user_last_name", "Lee");
        phone.type("levelup_user_email", email);
        phone.type("levelup_user_password", "Secret123");
        phone.tap("levelup_terms_and_conditions_checkbox");
        phone.tap("button1");
    }

    @Test
    public void signUpAddsTheAccountThenTheCardThePreferenceAndTheUserInfo() {
        phone.tap("Skip");
        signUp("sam@example.com");
        PlatformServer.Account account = phone.platform().account("sam@example.com");
        assertNotNull(account);
        // Sign-up records terms acceptance and email_preference "1" as custom attributes on the
        // new account.
        assertEquals("true", account.customAttributes.get("pret_terms_accepted"));
        assertEquals("1", account.customAttributes.get("email_preference"));
        assertNotNull(LoginStateContract.getAccessToken(phone.top()));
        assertTrue(shown() instanceof AbstractCreditCardAddFragment);

        // Skipping the card step opens AddCardDialog. Back then dismisses it and leaves the card
        // form open.
        phone.tap("action_menu_skip");
        assertNotNull(((RegistrationFlowActivity) phone.top()).getSupportFragmentManager()
            .findFragmentByTag(AddCardDialog.class.getName()));
        phone.back();

        phone.type("levelup_credit_card_number", "4111 1111 1111 1111");
        phone.type("levelup_credit_card_cvv", "123");
        phone.type("levelup_credit_card_postal_code", "EC1A 1BB");
        phone.tap("Add card");
        // Only the card's last four digits are kept on the account.
        assertEquals("1111", account.cards.get(0).last4);
        assertTrue(shown() instanceof AbstractSelectPaymentPreferenceFragment);

        phone.tap("Preload a balance");
        assertEquals("preload", account.paymentPreference);
        // With no loyalty id entered, the flow goes from payment preference straight to user info.
        assertTrue("no loyalty id: the claim is skipped", shown() instanceof AbstractUserInfoFragment);

        phone.type("levelup_user_first_name", "Samuel");
        phone.type("levelup_user_last_name", "Lee");
        phone.tap("Save");
        assertEquals("Samuel", account.firstName);
        // A user who finishes with a card lands on the code screen.
        assertTrue("signed in with a card, the code opens", phone.top() instanceof LevelUpCodeActivity);
    }

    @Test
    public void signInNeedsTheTermsAndTheRightPasswordAndFinishesSignedIn() {
        phone.tap("Skip");
        phone.tap("levelup_registration_sign_in");
        phone.type("text1", "jane@example.com");
        phone.type("text2", "wrong-password");
        phone.tap("Sign in");
        // Terms are checked before the password is sent. Back dismisses the message.
        assertTrue("terms first", phone.describe().contains("Please accept the terms and conditions to sign in."));
        phone.back();

        phone.tap("levelup_terms_and_conditions_checkbox");
        phone.tap("Sign in");
        // A wrong password leaves the login step in place and stores no token.
        assertTrue(phone.describe().contains("Incorrect email or password."));
        phone.tap("OK");
        assertTrue(shown() instanceof AbstractLoginFragment);
        assertNull(LoginStateContract.getAccessToken(phone.top()));

        phone.type("text2", "Password1");
        phone.tap("Sign in");
        assertEquals("true", phone.platform().account("jane@example.com").customAttributes.get("pret_terms_accepted"));
        // Signing in records terms acceptance and stores a token for user 1. With no card, the
        // user lands on the not-eligible screen.
        assertEquals(1, LoginStateContract.getAccessToken(phone.top()).getUserId());
        assertTrue("signed in without a card", phone.top() instanceof NotPaymentEligibleActivity);
    }

    @Test
    public void aTermsUpdateAnsweredAfterTheFlowWasRecreatedGoesOnWithTheShownStep() {
        phone.tap("Skip");
        phone.tap("levelup_registration_sign_in");
        // The callback is written to a parcel and rebuilt through CREATOR, the same path as after
        // the flow was recreated. Its a method is then called with the current activity.
        Parcel parcel = Parcel.obtain();
        new RegistrationFlowActivity.TermsAcceptedRequestCallback((RegistrationFlowActivity.NextStepListener) shown())
            .writeToParcel(parcel, 0);
        // The parcel is rewound so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        RegistrationFlowActivity.TermsAcceptedRequestCallback.CREATOR.createFromParcel(parcel)
            .a((FragmentActivity) phone.top(), (Parcelable) null);
        // The restored callback goes on with the shown step, and here that finishes the flow
        // activity.
        assertTrue(phone.top().isFinishing());
    }

    @Test
    public void linksTheFacebookAccountAndForgotPasswordSendsTheReset() {
        phone.tap("Skip");
        phone.tap("levelup_registration_facebook");
        phone.type("text1", "jane@example.com");
        // The email already typed in the link form is what the reset request sends.
        phone.tap("levelup_forgot_password");
        assertTrue(phone.top() instanceof ForgotPasswordActivity);
        phone.tap("Send reset e-mail");
        assertEquals("jane@example.com", phone.platform().passwordResetRequests().get(0));
        assertTrue(phone.top() instanceof RegistrationFlowActivity);

        phone.type("text2", "Password1");
        phone.tap("Link accounts");
        // The account gets a linked token with the prefix checked, and the user, who has no card,
        // lands on the not-eligible screen.
        assertTrue(phone.platform().account("jane@example.com").facebookToken.startsWith("facebook-"));
        assertTrue(phone.top() instanceof NotPaymentEligibleActivity);
    }

    @Test
    public void claimsThePointsOfTheLoyaltyIdAfterPayment() {
        phone.tap("Claim my points");
        // With the id still blank, the claim step stays on screen with its loyalty field.
        assertTrue("a blank id stays", phone.describe().contains("levelup_registration_loyalty"));
        phone.type("levelup_registration_loyalty", "12345678");
        phone.tap("Claim my points");
        signUp("kim@example.com");

        phone.tap("action_menu_skip");
        // "button2" is the dialog's negative button. After it, a toast reports the amount credited
        // for the loyalty id and the flow moves to the user info step.
        phone.tap("button2");
        assertEquals("£5.00 has been added to your account.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AbstractUserInfoFragment);
        Activity flow = phone.top();
        assertTrue(flow instanceof RegistrationFlowActivity);
    }
}
