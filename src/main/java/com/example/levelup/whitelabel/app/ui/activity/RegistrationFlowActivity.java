/*
 * Drives a single-activity sign-up and sign-in flow in which nested fragment and callback classes
 * swap one another into the activity's content container through the shared replaceFragment
 * helper. A bool resource read into preMigrateEnabled chooses the order: when set, the loyalty ID
 * step comes first and the legacy loyalty claim runs after the card step; when clear, registration
 * comes first and the claim is offered after the optional user info is submitted. Network work
 * runs in LevelUpWorkerFragment instances whose parcelable callbacks receive the activity and pick
 * the next step. The entered loyalty ID and the success flag live on the activity and are saved
 * and restored with its instance state so later steps can read them after recreation.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.levelup.whitelabel.app.ui.fragment.AddCardDialog;
import com.facebook.login.LoginManager;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Claim;
import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.ClaimJsonFactory;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestFactory;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.ui.activity.ForgotPasswordActivity;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceAutoReloadActivity;
import com.meldelia.levelup.ui.callback.AbstractCreditCardCreateCallback;
import com.meldelia.levelup.ui.callback.AbstractErrorHandlingCallback;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.callback.CampaignRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractAssimilationFragment;
import com.meldelia.levelup.ui.fragment.AbstractCreditCardAddFragment;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentPreferenceFragment;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentTypeFragment;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.AbstractExpirationDateDialogFragment;
import com.meldelia.levelup.ui.fragment.dialog.AbstractRetryingBasicDialogFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractFacebookLinkFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractLoginFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractRegistrationFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractSignUpFragment;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.RequestCode;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity manages the flow of fragments necessary for a user to sign up, sign in or claim
 * points. This activity sets the expected activity result to {@link android.app.Activity#RESULT_OK}
 * when a user successfully signs up or logs in and as such can be started for a result.
 *
 * <p>This class manages ordering, instantiation and execution of all the fragments involved in the
 * registration and assimilation flows.</p>
 */
public class RegistrationFlowActivity extends com.meldelia.levelup.ui.activity.BaseActivity {

    /**
     * Saved-state key for resultOk; onSaveInstanceState writes it and onCreate reads it back, so
     * both must use this same constant.
     */
    private static final String resultOkKey = Key.savedState(
            RegistrationFlowActivity.class,
            "mResultOk");

    /** Key for inserting the 'phone number'. */
    private static final String phoneNumberKey = Key.savedState(
            RegistrationFlowActivity.class,
            "phoneNumber");


    /**
     * Set true by SignUpFragmentImpl.proceed once the account exists, and restored in onCreate so
     * a recreated activity can call setResult(RESULT_OK) again. Package-private so the nested step
     * classes can write it directly.
     */
    boolean resultOk;

    /** Loyalty ID entered by the user. */
    protected String loyaltyId;

    /**
     * Copied from the levelup_enable_pre_migrate_points bool resource in onCreate and read by
     * several steps and callbacks to pick their successor; it holds false until onCreate has run.
     */
    protected boolean preMigrateEnabled;

    /**
     * Backing out while the Facebook link step is attached logs out of the Facebook SDK's
     * LoginManager before the normal back handling runs, but only when Facebook login is enabled
     * in resources.
     */
    @Override
    public void onBackPressed() {
        // Looked up by the tag RegistrationFragmentImpl gives the link step when it pushes it, so
        // this check matches that step and no other.
        final Fragment f = getSupportFragmentManager().
                findFragmentByTag(AbstractFacebookLinkFragment.class.getName());
        final boolean isFacebookEnabled =
                getResources().getBoolean(R.bool.levelup_is_facebook_login_enabled);
        if (f != null && isFacebookEnabled) {
            LoginManager.getInstance().logOut();
        }
        super.onBackPressed();
    }

    /**
     * Reached when SelectPaymentPreferenceAutoReloadActivity, started by
     * CreditCardCreateCallbackImpl, returns. Only a RESULT_OK reply to that request code moves the
     * flow on; a cancel or any other request leaves the card step on screen. The successor mirrors
     * SelectPaymentPreferenceFragmentImpl: the legacy claim when pre-migration is on, otherwise
     * the optional user info step.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RequestCode.SELECT_PAYMENT_PREFERENCE_AUTO_RELOAD.requestCode == requestCode &&
                RESULT_OK == resultCode) {

            if (preMigrateEnabled) {
                claimAssimilationCampaign();
            } else {
                replaceFragment(
                        this,
                        createUserInfoFragment(),
                        AbstractUserInfoFragment.class.getName(),
                        false);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.levelup_activity_registration_flow);

        // Read before the first fragment is chosen below and before any step or callback can read
        // the field.
        preMigrateEnabled = getResources().getBoolean(R.bool.levelup_enable_pre_migrate_points);

        // A null state means a fresh start. After recreation the FragmentManager restores the
        // current step on its own, so installing a first fragment here again would replace that
        // restored step.
        if (null == savedState) {
            if (preMigrateEnabled) {
                // Pre-migration opens at the loyalty ID step; submitting it stores the ID and
                // moves on to registration.
                final AbstractAssimilationFragment f
                        = new RegisterFlowAssimilationFragment();
                replaceFragment(
                        this,
                        f,
                        AbstractAssimilationFragment.class.getName(),
                        false);
            } else {
                // Without pre-migration the flow opens at registration; the loyalty step is
                // reached later, from UserSubmitCallback.
                replaceFragment(
                        this,
                        createRegistrationFragment(),
                        AbstractRegistrationFragment.class.getName(),
                        false);
            }
        } else {
            // phoneNumberKey holds the loyalty ID; a missing entry yields null, which
            // claimAssimilationCampaign handles like an empty ID.
            loyaltyId = savedState.getString(phoneNumberKey);
            // A result set with setResult is not carried over when the activity is recreated, so a
            // sign-up that already succeeded has to set RESULT_OK again here.
            if (savedState.getBoolean(resultOkKey)) {
                resultOk = true;
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these two fields are saved; preMigrateEnabled is read from resources again in
        // onCreate instead.
        outState.putBoolean(resultOkKey, resultOk);
        outState.putString(phoneNumberKey, loyaltyId);
    }

    /**
     * Refreshes the assimilation campaign.
     *
     * @param activity The activity used to refresh the assimilation campaign
     */
    protected static void refreshAssimilationCampaign(final FragmentActivity activity) {
        // The campaign ID is a resource integer; UserSubmitCallback does not call this refresh at
        // all when it is zero or negative.
        final int assimilationCampaignId = activity.getResources().
                getInteger(R.integer.levelup_assimilation_campaign_id);

        // Built with DefaultAccessTokenRetriever like the other requests in the flow; this method
        // runs from UserSubmitCallback and from the retry button of the error dialog.
        final com.meldelia.levelup.core.net.ApiRequest request = new com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory(
                activity,
                new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                .buildGetCampaignRequest(assimilationCampaignId);

        final FragmentManager fm =
                activity.getSupportFragmentManager();
        // The URI, selection and arguments select the stored campaign row with this ID: for an ID
        // of 42 the selection is "id = ?" with arguments {"42"}. Locale.US keeps the formatted
        // selection independent of the device locale.
        final Uri uri = com.meldelia.levelup.core.storage.provider.CampaignContract.getContentUri(activity);
        final String selection = String.format(Locale.US, "%s = ?", "id");
        final String[] selectionArgs = new String[] {
                Integer.toString(assimilationCampaignId)
        };

        // Progress and errors from this refresh go to
        // RegisterFlowAssimilationCampaignRefreshCallback, whose error path shows the retry
        // dialog.
        LevelUpWorkerFragment.startRefresh(
                fm,
                request,
                new RegisterFlowAssimilationCampaignRefreshCallback(),
                uri,
                selection,
                selectionArgs);
    }

    /**
     * A helper method to set up a new fragment during the flow.
     *
     * @param hostActivity The activity which hosts the fragment to be set.
     * @param fragment The fragment to be set.
     * @param tag The tag for the new fragment.
     * @param addToBackstack Whether or not to add this fragment to the backstack.
     */
    protected static void replaceFragment(
            final FragmentActivity hostActivity,
            final Fragment fragment,
            final String tag,
            final boolean addToBackstack) {
        // The cast limits this helper to RegistrationFlowActivity hosts; any other
        // FragmentActivity throws ClassCastException here.
        final RegistrationFlowActivity flow = (RegistrationFlowActivity) hostActivity;

        // Without a back-stack entry, the last pushed step is popped first so Back cannot return
        // to it. Example: registration is the base fragment and sign-up was pushed over it (one
        // entry); sign-up's proceed pops that entry, restoring registration, then replaces
        // registration with card entry, leaving an empty stack so Back leaves the activity.
        // popBackStackImmediate pops a single entry and does nothing on an empty stack.
        if (!addToBackstack) {
            flow.getSupportFragmentManager().popBackStackImmediate();
        }

        final FragmentTransaction tx =
                flow.getSupportFragmentManager().beginTransaction();

        // All steps share the levelup_activity_content container; the tag given here is what
        // findFragmentByTag calls, such as the one in onBackPressed, search for.
        tx.replace(
                R.id.levelup_activity_content,
                fragment,
                tag);
        // Pushed steps record an unnamed entry, so Back undoes just this replace and shows the
        // step underneath.
        if (addToBackstack) {
            tx.addToBackStack(null);
        }
        // commit is asynchronous: the new fragment is attached on a later main-thread pass, not
        // before this method returns.
        tx.commit();
    }

    /**
     * Claims the assimilation campaign with the entered loyalty ID, or shows the user info
     * fragment when no loyalty ID was entered.
     */
    public final void claimAssimilationCampaign() {
        // A null or empty ID both skip the claim and go straight to the optional user info step.
        if (TextUtils.isEmpty(loyaltyId)) {
            replaceFragment(
                    this,
                    createUserInfoFragment(),
                    AbstractUserInfoFragment.class.getName(),
                    false);
            return;
        }

        // The claim worker is added only when no fragment carries the LevelUpWorkerFragment
        // class-name tag, which keeps a repeated call from adding a second claim worker while one
        // is still attached.
        final Fragment f = getSupportFragmentManager()
                .findFragmentByTag(LevelUpWorkerFragment.class.getName());
        if (null == f) {
            // The request pairs the resource campaign ID with the entered loyalty ID; its outcome
            // reaches RegisterFlowAssimilationCampaignClaimingCallback, which picks the next step.
            final LevelUpWorkerFragment<?> worker = LevelUpWorkerFragment.newInstance(
                    new com.meldelia.levelup.core.net.request.factory.ClaimRequestFactory(
                            this,
                            new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                            .buildClaimLegacyLoyaltyRequest(
                                    getResources().
                                            getInteger(R.integer.levelup_assimilation_campaign_id),
                                    loyaltyId),
                    new RegisterFlowAssimilationCampaignClaimingCallback());
            // Added without a container, so the worker has no view and exists only to run the
            // request.
            getSupportFragmentManager().beginTransaction()
                    .add(worker, worker.getClass().getName())
                    .commit();
        }
    }

    /**
     * Creates the registration fragment.
     *
     * @return a new AbstractRegistrationFragment
     */
    protected static AbstractRegistrationFragment createRegistrationFragment() {
        // Each place here that opens registration goes through this factory, so changing the
        // returned subclass changes every entry into registration.
        return new RegistrationFragmentImpl();
    }

    /**
     * Creates the user info fragment.
     *
     * @return a new AbstractUserInfoFragment
     */
    protected static AbstractUserInfoFragment createUserInfoFragment() {
        // Each step that moves to optional user info obtains a new instance here.
        return new UserInfoFragmentImpl();
    }

    /**
     * Positive button handler for both terms dialogs: cancelling only dismisses the dialog,
     * leaving the checkbox for the user to tick.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Negative button handler for both terms dialogs: opens the terms link from string resources
     * with ACTION_VIEW, using the Context captured when the dialog was built.
     */
    private static void openTermsLink(Context context, DialogInterface dialog, int which) {

        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.levelup_pret_terms_and_conditions_link)));
        context.startActivity(intent);
    }

    /**
     * A callback to claim the assimilation campaign award.
     */
    public static final class RegisterFlowAssimilationCampaignClaimingCallback
            extends AbstractSubmitRequestCallback {

        /**
         * The {@link Creator} for this type.
         */
        public static final Parcelable.Creator<RegisterFlowAssimilationCampaignClaimingCallback>
                CREATOR =
                getCreator(
                        RegisterFlowAssimilationCampaignClaimingCallback.class);

        /**
         * Creates a new instance of this class.
         */
        public RegisterFlowAssimilationCampaignClaimingCallback() {}

        /**
         * Parcel constructor used through CREATOR; the callback has no fields, so nothing is read
         * from the parcel.
         */
        public RegisterFlowAssimilationCampaignClaimingCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * The parsed object is cast to Claim, so any other type throws ClassCastException. A claim
         * with no value shows the failure message instead of a formatted points amount. The Toast
         * uses the application context, which stays usable if the activity finishes right
         * afterwards, as it does on the non-pre-migration path.
         */
        @Override
        public void a(final FragmentActivity activity,
                final Parcelable object) {
            final Claim claim = (Claim) object;
            final MonetaryValue pointsEarned = claim.getValue();
            if (pointsEarned != null) {
                int resId = R.string.levelup_assimilation_success_message_format;

                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getString(
                                resId,
                                pointsEarned.
                                        getFormattedAmountWithCurrencySymbol(activity)),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getString(R.string.levelup_assimilation_failure_message_format),
                        Toast.LENGTH_LONG).show();
            }

            RegistrationFlowActivity flow = (RegistrationFlowActivity) activity;
            // With pre-migration the claim follows the card step, so optional user info still lies
            // ahead; otherwise the claim came after user info and the flow is complete, so the
            // activity finishes.
            if (flow.preMigrateEnabled) {
                replaceFragment(
                        flow,
                        createUserInfoFragment(),
                        AbstractUserInfoFragment.class.getName(),
                        false);
            } else  {
                activity.finish();
            }
        }

        @Override
        public Parcelable a(final Context context, final ApiResponse result)
                throws JSONException, LevelUpWorkerFragment.ResponseException {

            // result.data is parsed as JSON; a malformed body throws JSONException out of this
            // method.
            return new ClaimJsonFactory().
                    from(new JSONObject(result.data));
        }

    }

    /**
     * A convenience class to display an error dialog and allow the choice to retry.
     */
    public static final class RegisterFlowAssimilationBasicDialogFragment
            extends AbstractRetryingBasicDialogFragment {

        /**
         * Retry runs refreshAssimilationCampaign again with the hosting activity, so the same
         * campaign ID, content URI and refresh callback are used as on the failed attempt.
         */
        private void retryAssimilation(final DialogInterface dialog, final int id) {
            RegistrationFlowActivity.refreshAssimilationCampaign(requireActivity());
        }

        @Override
        public DialogInterface.OnClickListener b() {
            return (dialog, id) -> retryAssimilation(dialog, id);
        }

        /**
         * The other button abandons the flow by finishing the host activity; no result is set
         * here.
         */
        private void finishActivity(final DialogInterface dialog, final int id) {
            requireActivity().finish();
        }

        @Override
        public DialogInterface.OnClickListener c() {
            return (dialog, id) -> finishActivity(dialog, id);
        }

    }

    /**
     * A callback to retrieve the currently-running campaign.
     */
    public static final class RegisterFlowAssimilationCampaignRefreshCallback
            extends AbstractErrorHandlingCallback {

        public static final Parcelable.Creator<
                RegisterFlowAssimilationCampaignRefreshCallback>
                CREATOR = getCreator(
                RegisterFlowAssimilationCampaignRefreshCallback.class);

        /**
         * Creates a new instance of this class.
         */
        public RegisterFlowAssimilationCampaignRefreshCallback() {}

        /**
         * Parcel constructor used through CREATOR; there is no state to read back.
         */
        public RegisterFlowAssimilationCampaignRefreshCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * b() turns the activity's indeterminate progress indicator on and a() below turns it off,
         * each acting on the activity it is handed.
         */
        @Override
        public void b(final FragmentActivity activity) {
            activity.setProgressBarIndeterminate(true);
            activity.setProgressBarIndeterminateVisibility(true);
        }

        @Override
        public void a(final FragmentActivity activity) {
            activity.setProgressBarIndeterminateVisibility(false);
        }

        /**
         * On failure the inherited a(activity, result, wasWorkerRunning) decides whether handling
         * continues; a false return ends it here with no dialog. Otherwise the error title and
         * message are parsed from the response and shown in a dialog whose buttons either refresh
         * again or finish the activity.
         */
        @Override
        public void d(
                final FragmentActivity activity,
                final ApiResponse result,
                final boolean wasWorkerRunning) {
            final boolean shouldContinue =
                    a(activity, result, wasWorkerRunning);
            if (!shouldContinue) {
                return;
            }

            final String msg = com.meldelia.levelup.ui.util.ErrorParsingUtil.getErrorMessage(activity, result);
            final String title = com.meldelia.levelup.ui.util.ErrorParsingUtil.getErrorTitle(activity, result);
            final RegisterFlowAssimilationBasicDialogFragment f =
                    new RegisterFlowAssimilationBasicDialogFragment();

            f.a(new Bundle(), title, msg);

            // Tagged with its class name so the FragmentManager can find and restore it under that
            // tag.
            f.show(
                    activity.getSupportFragmentManager(),
                    RegisterFlowAssimilationBasicDialogFragment.class.getName());
        }

        /**
         * Response parsing is delegated to CampaignRefreshCallback.d.
         */
        @Override
        public Parcelable a(final Context context, final ApiResponse result)
                throws JSONException, LevelUpWorkerFragment.ResponseException {
            return CampaignRefreshCallback.d(context, result);
        }

    }

    /**
     * Lets the user enter a loyalty ID for the assimilation campaign.
     */
    public static final class RegisterFlowAssimilationFragment
            extends AbstractAssimilationFragment {

        /**
         * Initializes a new instance of this class.
         */
        public RegisterFlowAssimilationFragment() {
            a(new Bundle());
        }

        /**
         * a(): with pre-migration the flow moves on to registration without storing a loyalty ID,
         * so the later claim is skipped; without it this step came after sign-up and user info, so
         * the activity finishes.
         */
        @Override
        public void a() {
            RegistrationFlowActivity flow = ((RegistrationFlowActivity) requireActivity());
            if (flow.preMigrateEnabled) {
                replaceFragment(
                        flow,
                        createRegistrationFragment(),
                        AbstractRegistrationFragment.class.getName(),
                        false);
            } else {
                requireActivity().finish();
            }
        }

        @Override
        public void b() {
            // ready starts true and the blank check below is the one condition that clears it.
            boolean ready = true;
            final View view = getView();

            // The keyboard is hidden only when the fragment still has a view.
            if (null != view) {
                com.meldelia.levelup.ui.util.KeyboardUtil.hideKeyboard(view);
            }

            // The text is stored on the activity before validation, so an empty string is stored
            // even when the check below fails; claimAssimilationCampaign treats that as no ID.
            final EditText loyaltyIdEditText =
                    ViewUtil.findView(view, R.id.levelup_registration_loyalty);
            final String loyaltyId = loyaltyIdEditText.getText().toString();
            ((RegistrationFlowActivity) requireActivity()).loyaltyId = loyaltyId;
            // A blank field gets the resource error and focus; a non-blank value clears any
            // earlier error on the field.
            if (TextUtils.isEmpty(loyaltyId)) {
                loyaltyIdEditText.setError(
                        getString(
                                R.string.levelup_global_error_field_cannot_be_blank));
                loyaltyIdEditText.requestFocus();
                ready = false;
            } else {
                loyaltyIdEditText.setError(null);
            }

            if (ready) {
                RegistrationFlowActivity flow = ((RegistrationFlowActivity) requireActivity());
                // With pre-migration the ID is kept for later and registration comes next, the
                // claim waiting until after the card step. Without it the user has already signed
                // up, so the claim runs now.
                if (flow.preMigrateEnabled) {
                    replaceFragment(this.requireActivity(),
                            createRegistrationFragment(),
                            AbstractRegistrationFragment.class.getName(),
                            false);
                } else {
                    flow.claimAssimilationCampaign();
                }
            }
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Sets the title and swaps in the actionbar_migrate custom view; getSupportActionBar
            // is dereferenced directly, so the activity must have a support action bar.
            requireActivity().setTitle(R.string.levelup_title_assimilation);
            ((RegistrationFlowActivity) requireActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
            ((RegistrationFlowActivity) requireActivity()).getSupportActionBar().setCustomView(R.layout.actionbar_migrate);
            ((RegistrationFlowActivity) requireActivity()).setupActionBar(true);
        }
    }

    /**
     * Collects optional user info after sign up.
     */
    public static final class UserInfoFragmentImpl extends AbstractUserInfoFragment {

        /**
         * Callback for the optional user info submission.
         */
        public static final class UserSubmitCallback extends AbstractSubmitRequestCallback {

            /**
             * A {@link Creator} for this class.
             */
            public static final Parcelable.Creator<UserSubmitCallback> CREATOR =
                    getCreator(UserSubmitCallback.class);

            /**
             * Creates a new instance of this class.
             */
            public UserSubmitCallback() {}

            /**
             * Parcel constructor used through CREATOR; nothing is read from the parcel.
             */
            public UserSubmitCallback(final Parcel in) {
                super((byte) 0);
            }

            /**
             * Runs with the result of the user info request. The flow ends here when pre-migration
             * is on, because the claim has already had its turn, or when the campaign ID resource
             * is zero or negative. Example: an ID of 0 finishes at once; an ID of 7 without
             * pre-migration starts the campaign refresh and shows the loyalty ID step.
             */
            @Override
            public void a(final FragmentActivity activity,
                    final Parcelable object) {
                final int assimilationCampaignId = activity.getResources().
                        getInteger(R.integer.levelup_assimilation_campaign_id);

                RegistrationFlowActivity flow = ((RegistrationFlowActivity) activity);

                if (flow.preMigrateEnabled || assimilationCampaignId <= 0) {
                    activity.finish();
                    return;
                }

                // The refresh starts before the loyalty step is shown, and its error dialog can
                // finish the activity while that step is on screen.
                refreshAssimilationCampaign(activity);
                replaceFragment(
                        activity,
                        new RegisterFlowAssimilationFragment(),
                        AbstractAssimilationFragment.class.getName(),
                        false);
            }

            /**
             * Parses the user from the response body, hands it to ProviderUtil.insertOrUpdate with
             * the user content URI and the "id" column, and returns it. A malformed body throws
             * JSONException out of this method.
             */
            @Override
            public Parcelable a(final Context context, final ApiResponse result)
                    throws JSONException, LevelUpWorkerFragment.ResponseException {

                final User user = new UserJsonFactory().
                        from(new JSONObject(result.data));
                ProviderUtil.insertOrUpdate(
                        context,
                        UserContract.getContentUri(context),
                        UserContract.toContentValues(user),
                        "id");
                return user;
            }

        }

        /**
         * Initializes a new instance of this class.
         */
        public UserInfoFragmentImpl() {}

        /**
         * Each submission gets a new worker paired with a new UserSubmitCallback.
         */
        @Override
        public LevelUpWorkerFragment<?> a(final com.meldelia.levelup.core.net.ApiRequest request) {
            return LevelUpWorkerFragment.newInstance(
                    request,
                    new UserSubmitCallback());
        }

        @Override
        public int a() {
            return R.layout.levelup_fragment_optional_user_info;
        }

        /**
         * The skip control lives in the actionbar_optional_info custom view, so it is looked up on
         * the activity rather than in the fragment's view, and only after setCustomView has
         * installed it.
         */
        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            requireActivity().setTitle(R.string.levelup_title_optional_user_info);
            ActionBar actionBar =
                    ((RegistrationFlowActivity) getActivity())
                            .getSupportActionBar();

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_optional_info);
            ((RegistrationFlowActivity) getActivity()).setupActionBar(true);
            final View skipView = ViewUtil.findViewById(getActivity(), R.id.skip);
            skipView.setOnClickListener(v -> onSkipClicked(v));
        }

        /**
         * Skipping finishes the activity directly, without the user info request and without the
         * loyalty step that UserSubmitCallback can add.
         */
        private void onSkipClicked(final View view) {
            getActivity().finish();
        }

    }

    /**
     * Concrete implementation of {@link AbstractSelectPaymentPreferenceFragment}.
     */
    public static final class SelectPaymentPreferenceFragmentImpl
            extends AbstractSelectPaymentPreferenceFragment {

        /**
         * Creates a new instance of this class.
         */
        public SelectPaymentPreferenceFragmentImpl() {
        }

        /**
         * a(): with pre-migration the claim runs now, since the card step is behind; otherwise
         * optional user info follows.
         */
        @Override
        public void a() {
            final RegistrationFlowActivity flow = (RegistrationFlowActivity) requireActivity();
            if (flow.preMigrateEnabled) {
                flow.claimAssimilationCampaign();
            } else {
                replaceFragment(
                        flow,
                        createUserInfoFragment(),
                        AbstractUserInfoFragment.class.getName(),
                        false);
            }
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            requireActivity().setTitle(R.string.levelup_title_select_payment_preference);
        }
    }

    /**
     * Concrete implementation of {@link AbstractCreditCardAddFragment}.
     */
    public static final class CreditCardAddFragmentImpl extends AbstractCreditCardAddFragment {

        /**
         * Callback for the credit card create request.
         */
        static final class CreditCardCreateCallbackImpl extends AbstractCreditCardCreateCallback {

            /**
             * A {@link Creator} for this class.
             */
            public static final Parcelable.Creator<CreditCardCreateCallbackImpl> CREATOR =
                    getCreator(CreditCardCreateCallbackImpl.class);

            /**
             * Creates a new instance of this class.
             */
            public CreditCardCreateCallbackImpl() {
            }

            /**
             * Parcel constructor used through CREATOR; nothing is read from the parcel.
             */
            public CreditCardCreateCallbackImpl(final Parcel in) {
                super((byte) 0);
            }

            /**
             * Runs with the created card. Two bool resources choose among three next steps: both
             * on starts the auto-reload preference activity for a result, continued in
             * onActivityResult; only the first on shows the in-flow preference fragment;
             * preference selection off goes straight to the claim or user info, as
             * SelectPaymentPreferenceFragmentImpl.a does.
             */
            @Override
            public void a(final FragmentActivity activity, final CreditCard object) {
                RegistrationFlowActivity flow = (RegistrationFlowActivity) activity;
                if (flow.getResources().getBoolean(R.bool.levelup_enable_payment_preference_selection)) {
                    if (flow.getResources().
                            getBoolean(R.bool.levelup_enable_payment_preference_selection_auto_reload)) {

                        // The target activity comes from a string resource via IntentUtil; the
                        // request code must match the one onActivityResult checks or the reply is
                        // ignored.
                        final Intent myIntent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(
                                activity,
                                R.string.levelup_activity_select_payment_preference_auto_reload);
                        SelectPaymentPreferenceAutoReloadActivity.a(
                                myIntent,
                                PaymentPreferenceType.PRELOAD);
                        flow.startActivityForResult(
                                myIntent, RequestCode.SELECT_PAYMENT_PREFERENCE_AUTO_RELOAD.requestCode);

                    } else {

                        final SelectPaymentPreferenceFragmentImpl f =
                                new SelectPaymentPreferenceFragmentImpl();
                        f.a(new Bundle(), null);

                        // If card entry was pushed from the payment type list, the pop undoes that
                        // push first, so after this replace Back leaves the activity instead of
                        // returning to card entry or the list.
                        replaceFragment(
                                flow,
                                f,
                                AbstractSelectPaymentPreferenceFragment.class.getName(),
                                false);
                    }
                } else {
                    if (flow.preMigrateEnabled) {
                        flow.claimAssimilationCampaign();
                    } else {
                        replaceFragment(
                                flow,
                                createUserInfoFragment(),
                                AbstractUserInfoFragment.class.getName(),
                                false);
                    }
                }
            }

        }

        /**
         * Creates a new instance of this class.
         */
        public CreditCardAddFragmentImpl() {
        }

        @Override
        public void a(final int month, final int year) {
            AbstractExpirationDateDialogFragment.a(
                    requireFragmentManager(),
                    AbstractCreditCardAddFragment.class.getName(),
                    month,
                    year);
        }

        /**
         * The worker's typed result is a CreditCard, delivered to a new
         * CreditCardCreateCallbackImpl.
         */
        @Override
        public LevelUpWorkerFragment<CreditCard> a(final com.meldelia.levelup.core.net.ApiRequest request) {
            return LevelUpWorkerFragment.newInstance(
                    request,
                    new CreditCardCreateCallbackImpl());
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The cast assumes an AppCompatActivity host, which RegistrationFlowActivity satisfies
            // through its action bar calls.
            final AppCompatActivity appCompatActivity =
                    (AppCompatActivity) getActivity();

            appCompatActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            appCompatActivity.getSupportActionBar().setCustomView(R.layout.actionbar_with_button);
            ((RegistrationFlowActivity) getActivity()).setupActionBar(false);
            // The skip button belongs to the actionbar_with_button custom view, so it is found on
            // the activity after setCustomView has inflated it; its click goes to
            // AddCardDialog.showIfAbsent instead of moving the flow on.
            final View skip = getActivity().findViewById(
                    R.id.action_menu_skip);
            skip.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            AddCardDialog.showIfAbsent(getActivity());
                        }
                    });
        }

    }

    /**
     * Concrete implementation of {@link AbstractSelectPaymentTypeFragment} with a skip row.
     */
    public static final class SelectPaymentTypeFragmentImpl
            extends AbstractSelectPaymentTypeFragment {

        /**
         * Creates a new instance of this class.
         */
        public SelectPaymentTypeFragmentImpl() { }

        /**
         * Skipping payment type takes the same branch as a completed preference step, without a
         * card: the claim with pre-migration, otherwise optional user info.
         */
        private static void onPaymentTypeSkipped(final RegistrationFlowActivity activity,
                                                 final View view) {
            if (activity.preMigrateEnabled) {
                activity.claimAssimilationCampaign();
            } else {
                replaceFragment(
                        activity,
                        createUserInfoFragment(),
                        AbstractUserInfoFragment.class.getName(),
                        false);
            }
        }

        /**
         * a() pushes card entry onto the back stack, so Back from card entry returns to this list
         * until the card callback replaces it.
         */
        @Override
        public void a() {
            final Fragment f = new CreditCardAddFragmentImpl();
            replaceFragment(
                    requireActivity(),
                    f,
                    AbstractCreditCardAddFragment.class.getName(),
                    true);
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            requireActivity().setTitle(R.string.levelup_title_select_payment_type);
        }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The skip row is inflated into the fragment's content group; with attachToRoot true,
            // inflate returns that parent, so the skip control is found by ID within it.
            final LayoutInflater inflater = getLayoutInflater();
            final ViewGroup fragmentContent =
                    (ViewGroup) view.findViewById(R.id.levelup_fragment_content);
            final View skipView = inflater.inflate(
                    R.layout.levelup_select_payment_type_skip_row,
                    fragmentContent,
                    true)
                    .findViewById(R.id.levelup_payment_type_skip);

            // The activity is captured when the view is created and used later by the click
            // handler.
            final RegistrationFlowActivity activity = (RegistrationFlowActivity) requireActivity();
            skipView.setOnClickListener(v -> onPaymentTypeSkipped(activity, v));
        }
    }

    /** Interface that Login and SignUp fragments can use to proceed after success */
    interface NextStepListener {
        /**
         * Called after the terms update succeeds; login finishes the flow from it and sign-up
         * moves on to card entry.
         */
        void proceed();
    }

    /**
     * A callback for the terms-accepted user update that proceeds to the next step on success.
     */
    static final class TermsAcceptedRequestCallback extends AbstractSubmitRequestCallback {

        /**
         * The {@link Creator} for this type.
         */
        public static final Parcelable.Creator<TermsAcceptedRequestCallback>
                CREATOR =
                getCreator(
                        TermsAcceptedRequestCallback.class);

        /**
         * Not written to the parcel, so an instance made by the Parcel constructor keeps it null.
         */
        private NextStepListener listener;

        TermsAcceptedRequestCallback(final NextStepListener nextstep) {
            this.listener = nextstep;
        }

        public TermsAcceptedRequestCallback(final Parcel in) {
            super((byte) 0);
        }

        @Override
        public void a(final FragmentActivity activity, final Parcelable object) {
            // Rebuilt from its parcel, the callback has no listener: the step shown is the one that
            // sent the update.
            (null != listener ? listener : (NextStepListener) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.levelup_activity_content)).proceed();
        }

        /**
         * Same parse as UserSubmitCallback: the body is parsed into a User, written through
         * ProviderUtil.insertOrUpdate with the "id" column, and returned; malformed JSON throws
         * JSONException.
         */
        @Override
        public Parcelable a(final Context context, final ApiResponse result)
                throws JSONException, LevelUpWorkerFragment.ResponseException {

            final User user = new UserJsonFactory().
                    from(new JSONObject(result.data));
            ProviderUtil.insertOrUpdate(
                    context,
                    UserContract.getContentUri(context),
                    UserContract.toContentValues(user),
                    "id");
            return user;
        }
    }

    /**
     * Concrete implementation of {@link AbstractLoginFragment}.
     */
    public static final class LoginFragmentImpl extends AbstractLoginFragment
            implements NextStepListener {

        /**
         * Initializes a new instance of this class.
         */
        public LoginFragmentImpl() { }

        /**
         * Opens the forgot-password screen, handing the typed email to ForgotPasswordActivity.a
         * together with the intent.
         */
        @Override
        public void a(final FragmentActivity activity, final String email) {
            final Intent forgotPasswordIntent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(
                    activity,
                    R.string.levelup_activity_forgot_password);
            ForgotPasswordActivity.a(forgotPasswordIntent, email);
            startActivity(forgotPasswordIntent);
        }

        /**
         * Sends a custom-attribute update with pret_terms_accepted set to "true"; the flow
         * continues through TermsAcceptedRequestCallback, which calls proceed. The dietary
         * preference flag is written right after the request starts, not once it succeeds.
         */
        @Override
        public void a(final FragmentActivity activity) {
            final RegistrationFlowActivity flow = (RegistrationFlowActivity) activity;
            final UserRequestFactory.CustomAttributesRequestBuilder builder =
                    new UserRequestFactory.CustomAttributesRequestBuilder(flow, new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever());
            builder.putAttribute("pret_terms_accepted", "true");

            LevelUpWorkerFragment.startSubmitRequest(
                    flow.getSupportFragmentManager(),
                    builder.build(),
                    new TermsAcceptedRequestCallback(this));

            com.meldelia.levelup.core.storage.PreferenceUtil.putBoolean(getActivity(),
                    "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_USER_DEFINED", false);
        }

        /**
         * Login ends the flow with RESULT_OK and finishes at once; unlike sign-up it does not set
         * resultOk.
         */
        @Override
        public void proceed() {
            getActivity().setResult(RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Sets the login title once the activity exists.
            requireActivity().setTitle(R.string.levelup_title_login);
        }

        /**
         * The keyboard done action on the password field calls the same listener as the button, so
         * the terms check guards both ways of signing in.
         */
        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final Button signInButton = ViewUtil.findView(view, android.R.id.button1);
            final EditText passwordEditText = ViewUtil.findView(view, android.R.id.text2);

            final CheckBox checkBox = ViewUtil.findView(view, R.id.levelup_terms_and_conditions_checkbox);
            final View.OnClickListener listener = clicked -> onSignInClicked(checkBox, clicked);

            com.meldelia.levelup.ui.util.KeyboardUtil.setOnDoneAction(passwordEditText, () -> performClick(listener, signInButton));

            signInButton.setOnClickListener(listener);
        }

        /**
         * An unticked terms box shows a dialog whose OK button only dismisses it and whose
         * read-terms button opens the link; a ticked box goes on to c().
         */
        private void onSignInClicked(final CheckBox checkBox, final View view) {
            if (!checkBox.isChecked()) {
                final Context context = getContext();
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.levelup_title_terms_and_conditions);
                builder.setMessage(getString(R.string.levelup_terms_and_condition_sign_in));
                builder.setPositiveButton(R.string.levelup_generic_ok,
                        (dialog, which) -> cancelDialog(dialog, which));
                builder.setNegativeButton(R.string.levelup_read_terms,
                        (dialog, which) -> openTermsLink(context, dialog, which));
                builder.show();
            } else {
                c();
            }
        }

        /**
         * Passes the sign-in button as the clicked view, as a real tap on it would.
         */
        private static void performClick(final View.OnClickListener listener, final Button signInButton) {
            listener.onClick(signInButton);
        }
    }

    /**
     * Concrete implementation of {@link AbstractSignUpFragment}.
     */
    public static final class SignUpFragmentImpl extends AbstractSignUpFragment
                                                                    implements NextStepListener {

        /**
         * After the inherited handling in super.a, replaces the current step with the payment type
         * list without a back-stack entry.
         */
        static class RefreshAppConstantsCallback extends AppConstantsRefreshCallback {

            /**
             * A {@link Creator} for this class.
             */
            public static final Parcelable.Creator<AppConstantsRefreshCallback> CREATOR =
                    getCreator(AppConstantsRefreshCallback.class);


            /**
             * Passes the parcel on to the parent constructor.
             */
            public RefreshAppConstantsCallback(final Parcel in) {
                super(in);
            }

            @Override
            public void a(final FragmentActivity activity, final ApiResponse result,
                    final Parcelable object, final boolean wasWorkerRunning) {
                super.a(activity, result, (AppConstants) object, wasWorkerRunning);
                replaceFragment(
                        activity,
                        new SelectPaymentTypeFragmentImpl(),
                        AbstractSelectPaymentTypeFragment.class.getName(),
                        false);
            }
        }

        /**
         * Same terms update as login, plus email_preference set to "1"; proceed runs once it
         * succeeds.
         */
        @Override
        public void a(final FragmentActivity activity) {
            final RegistrationFlowActivity flow = (RegistrationFlowActivity) activity;
            final UserRequestFactory.CustomAttributesRequestBuilder builder =
                    new UserRequestFactory.CustomAttributesRequestBuilder(flow, new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever());
            builder.putAttribute("pret_terms_accepted", "true");
            builder.putAttribute("email_preference", "1");

            LevelUpWorkerFragment.startSubmitRequest(
                    flow.getSupportFragmentManager(),
                    builder.build(),
                    new TermsAcceptedRequestCallback(this));
        }

        /**
         * Records success both as the activity result and in resultOk, which survives recreation,
         * then moves to card entry. Replacing without back stack pops the sign-up entry pushed by
         * registration, so Back from card entry leaves the activity rather than returning to the
         * form.
         */
        @Override
        public void proceed() {
            getActivity().setResult(RESULT_OK);
            ((RegistrationFlowActivity) getActivity()).resultOk = true;
            replaceFragment(
                    getActivity(),
                    new CreditCardAddFragmentImpl(),
                    AbstractCreditCardAddFragment.class.getName(),
                    false);
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The title is formatted with the app_name string.
            requireActivity().setTitle(
                    getString(R.string.levelup_title_sign_up_format, getString(R.string.app_name)));
        }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final Button signUpButton = ViewUtil.findView(view, android.R.id.button1);
            final EditText lastNameEditText = ViewUtil.findView(view, R.id.levelup_user_last_name);

            final CheckBox checkBox = ViewUtil.findView(view, R.id.levelup_terms_and_conditions_checkbox);
            final View.OnClickListener listener = clicked -> onSignUpClicked(checkBox, clicked);

            // Done on the last name field triggers the same terms-checked listener as the sign-up
            // button.
            com.meldelia.levelup.ui.util.KeyboardUtil.setOnDoneAction(lastNameEditText, () -> performClick(listener, signUpButton));

            signUpButton.setOnClickListener(listener);
        }

        /**
         * Mirrors the login check with the sign-up message; only a ticked box reaches b().
         */
        private void onSignUpClicked(final CheckBox checkBox, final View view) {
            if (!checkBox.isChecked()) {
                final Context context = getContext();
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.levelup_title_terms_and_conditions);
                builder.setMessage(getString(R.string.levelup_terms_and_condition_sign_up));
                builder.setPositiveButton(R.string.levelup_generic_ok,
                        (dialog, which) -> cancelDialog(dialog, which));
                builder.setNegativeButton(R.string.levelup_read_terms,
                        (dialog, which) -> openTermsLink(context, dialog, which));
                builder.show();
            } else {
                b();
            }
        }

        /**
         * Passes the sign-up button as the clicked view, as a real tap on it would.
         */
        private static void performClick(final View.OnClickListener listener, final Button signUpButton) {
            listener.onClick(signUpButton);
        }
    }

    /**
     * Concrete implementation of {@link AbstractFacebookLinkFragment}.
     */
    public static final class FacebookLinkFragmentImpl extends AbstractFacebookLinkFragment {

        /**
         * Finishes with RESULT_OK directly, without the terms update the login and sign-up steps
         * send.
         */
        @Override
        public void a(final FragmentActivity activity) {
            activity.setResult(RESULT_OK);
            activity.finish();
        }

        /**
         * Same forgot-password hand-off as LoginFragmentImpl, with the email typed on this step.
         */
        @Override
        public void a(final FragmentActivity activity, final String email) {
            final Intent forgotPasswordIntent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(
                    activity,
                    R.string.levelup_activity_forgot_password);
            ForgotPasswordActivity.a(forgotPasswordIntent, email);
            startActivity(forgotPasswordIntent);
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            requireActivity().setTitle(R.string.levelup_title_link_accounts);
        }

    }

    /**
     * Concrete implementation of {@link AbstractRegistrationFragment}.
     */
    public static final class RegistrationFragmentImpl extends AbstractRegistrationFragment {

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            requireActivity().setTitle(R.string.levelup_title_registration);
        }

        /**
         * a() pushes the Facebook link step under the tag onBackPressed looks for, so Back returns
         * to registration.
         */
        @Override
        public void a() {
            final Fragment f = new FacebookLinkFragmentImpl();
            replaceFragment(
                    requireActivity(),
                    f,
                    AbstractFacebookLinkFragment.class.getName(),
                    true);
        }

        /**
         * Pushes login with the registration and Facebook token; it stays on the back stack so
         * Back returns to registration.
         */
        @Override
        public void a(final String facebookAccessToken, final Registration registration) {
            final LoginFragmentImpl f = new LoginFragmentImpl();
            f.a(new Bundle(), registration, facebookAccessToken);
            replaceFragment(
                    requireActivity(),
                    f,
                    AbstractLoginFragment.class.getName(),
                    true);

        }

        /**
         * The loyalty ID is read from the activity at this moment and can be null, for instance
         * without pre-migration, where the loyalty step comes after sign-up.
         */
        @Override
        public void a(final String facebookAccessToken) {
            final SignUpFragmentImpl f = new SignUpFragmentImpl();
            f.a(
                    new Bundle(),
                    facebookAccessToken,
                    ((RegistrationFlowActivity) getActivity()).loyaltyId);
            replaceFragment(
                    requireActivity(),
                    f,
                    AbstractSignUpFragment.class.getName(),
                    true);
        }

    }
}
