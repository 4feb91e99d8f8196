package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.example.levelup.whitelabel.app.ui.activity.AbstractTreatDetailsActivity;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.loader.callback.PaymentEligibilityLoaderCallbacks;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;
import com.meldelia.levelup.ui.util.EmailValidationUtil;

/**
 * Allow the user to compose the details of a gift card share.
 * <ResponseStatus>
 * To display the fragment, you just need to call
 * {@link #putGiftInfo(Bundle, GiftInfo)}, then display the new fragment.
 *
 */
public abstract class ComposeGiftCardFragment extends AbstractContentFragment {

    /**
     * Extra for this class.
     */
    protected static final String giftInfoKey =
            Key.arg(ComposeGiftCardFragment.class, "giftInfo");

    /**
     * Extra key for whether the payment method is fine.
     */
    private static final String isPaymentEligibleKey =
            Key.savedState(ComposeGiftCardFragment.class, "isPaymentEligible");

    /**
     * ID for the "get paymentEligible" loader.
     */
    private static final int loaderId = LoaderIdUtil.getNewLoaderId();

    /**
     * true if the user can purchase this item; false, if the user needs to
     * update their payment token.
     */
    boolean paymentEligible;

    /** Displays the amount of the gift. */
    protected TextView costText;

    /** Recipient's email. */
    protected EditText emailEdit;

    /** Edit their message. */
    protected EditText messageEdit;

    /** Recipient's name. */
    protected EditText nameEdit;

    /** Send the treat to the recipient. */
    protected Button sendButton;

    /** We can customize the title of the page based on the item treat. */
    protected TextView titleText;

    /** Stores information about the gift. */
    private GiftInfo giftInfo;

    /**
     * Populates a new {@link Bundle} to display this fragment.
     *
     * @param args instance {@link Bundle} to populate.
     * @param giftInfo information about the gift.
     */
    public final void putGiftInfo(final Bundle args, final GiftInfo giftInfo) {
        // onCreate reads the gift info back from this bundle under giftInfoKey, so this method
        // must run before the fragment is created.
        super.setArguments(args);

        args.putParcelable(giftInfoKey, giftInfo);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required: without putGiftInfo, getArguments() is null and this throws. A
        // null gift info would fail later in onViewCreated.
        giftInfo = getArguments().getParcelable(giftInfoKey);

        // The flag is restored only from saved state. A new instance starts at false, so onResume
        // runs the eligibility check.
        if (null != savedInstanceState) {
            paymentEligible = savedInstanceState.getBoolean(isPaymentEligibleKey);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        // The title is fixed text, not a resource.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle("TREAT A FRIEND");

        return inflater.inflate(R.layout.levelup_fragment_send_gift_card, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        costText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_cost);
        emailEdit = (EditText) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_email);
        messageEdit = (EditText) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_message);
        nameEdit = (EditText) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_name);

        sendButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_button);
        sendButton.setOnClickListener(this::submitGiftCard);

        titleText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_title);

        // A null or empty message leaves the field as the layout defines it; the name and email
        // below follow the same rule.
        if (null != giftInfo.getMessage()) {
            if (giftInfo.getMessage().length() > 0) {
                messageEdit.setText(giftInfo.getMessage());
            }
        }

        // Display the name from the gift info.
        if (null != giftInfo.getName()) {
            if (giftInfo.getName().length() > 0) {
                nameEdit.setText(giftInfo.getName());
            }
        }

        // Display the email address from the gift info.
        if (null != giftInfo.getEmail()) {
            if (giftInfo.getEmail().length() > 0) {
                emailEdit.setText(giftInfo.getEmail());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check repeats on every resume until PaymentEligibilityCallback.b() sets the flag.
        // After that, and across recreation through onSaveInstanceState, no check runs.
        if (!paymentEligible) {
            getLoaderManager().restartLoader(loaderId,
                    null, new PaymentEligibilityCallback());
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeping the flag stops a recreated fragment from repeating a check that already passed.
        outState.putBoolean(isPaymentEligibleKey, paymentEligible);

    }

    /**
     * Check the entered details, and start the purchase.
     *
     * @param sender button that was clicked.
     */
    private void submitGiftCard(final View sender) {

        // A purchase starts only when the e-mail field is valid; otherwise the click does
        // nothing here. The fourth GiftInfo argument is always null from this screen.
        if (EmailValidationUtil.validateEmail(emailEdit)) {
            startGiftCardPurchase(getActivity(),
                    new GiftInfo(emailEdit.getText().toString(), messageEdit.getText().toString(),
                    nameEdit.getText().toString(), null, GiftInfo.Type.GIFTCARD));
        }
    }

    /**
     * Called to start a gift card purchase.
     * @param activity instance.
     * @param giftInfo a description of the gift card to be purchased.
     *
     */
    public abstract void startGiftCardPurchase(FragmentActivity activity, GiftInfo giftInfo);

    /**
     * Fired when the state of the payment token refresh changes.
     */
    static class PaymentTokenRefreshCallback extends AbstractPaymentTokenRefreshCallback {

        /**
         * Used to un-marshall {@link PaymentTokenRefreshCallback}.
         */
        public static final Parcelable.Creator<PaymentTokenRefreshCallback> CREATOR = getCreator(PaymentTokenRefreshCallback.class);

        /**
         * Initialize a new instance.
         *
         * @param request the request to execute if the token is refreshed.
         * @param successTitle the title passed on to the superclass.
         */
        public PaymentTokenRefreshCallback(final ApiRequest request,
                final String successTitle) {
            super(request, successTitle);
        }

        /**
         * Create an instance of this class from a parcel.
         *
         * @param in the parcel to use.
         */
        public PaymentTokenRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final void b(final FragmentActivity activity,
                final ApiResponse result, final boolean successTextShown) {

            // Only ERROR_NOT_FOUND is handled here; every other result goes to the superclass.
            if (result.getStatus() == ResponseStatus.ERROR_NOT_FOUND) {
                // This indicates the payment eligibility credential is not allowed.

                final ComposeGiftCardFragment fragment = (ComposeGiftCardFragment)
                        activity.getSupportFragmentManager().findFragmentByTag(ComposeGiftCardFragment.class.getName());

                // The fragment is looked up with its class name as the tag. If it was added under
                // another tag or is gone, nothing is shown.
                if (null != fragment) {
                    // Clearing the flag makes the next onResume run the eligibility check again.
                    fragment.paymentEligible = false;

                    /*
                     * Only add the dialog fragment if it's not already added.
                     */
                    if (null == fragment.getFragmentManager()
                            .findFragmentByTag(AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey)) {

                        // The lookup above prevents stacking a second dialog when this result
                        // arrives more than once.
                        new AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment().show(fragment.getFragmentManager(),
                                AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey);


                    }
                }

            } else {
                super.b(activity, result, successTextShown);
            }
        }
    }

    /**
     * Callback used for the
     * {@link ComposeGiftCardFragment#loaderId} loader.
     */
    final class PaymentEligibilityCallback extends PaymentEligibilityLoaderCallbacks {

        /**
         * Create a new instance.
         */
        public PaymentEligibilityCallback() {
            // The fragment must be attached here, because this callback is built in onResume from
            // its activity.
            super(ComposeGiftCardFragment.this.getActivity());
        }

        @Override
        public final boolean isResultWanted() {
            // Returns false once the host activity is finishing.
            return !ComposeGiftCardFragment.this.getActivity().isFinishing();
        }

        @Override
        public final void onPaymentTokenStored() {
            // Marks the user eligible and passes false to the not-eligible dialog if one is still
            // present under classKey.
            paymentEligible = true;
            final Fragment dialog = getFragmentManager()
                    .findFragmentByTag(
                            AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey);
            if (null != dialog) {
                ((DialogFragment) dialog).dismiss();
            }
        }

        @Override
        public final void onPaymentTokenMissing(final Boolean isTokenValid, final ApiRequest request) {

            final Context context = ComposeGiftCardFragment.this.getActivity().getApplicationContext();

            // The callback class name serves as the success title.
            final String successTitle = PaymentTokenRefreshCallback.class
                    .getName();

            final PaymentTokenRefreshCallback callback = new PaymentTokenRefreshCallback(
                    request, successTitle);

            // The application context is used here rather than the activity.
            final Uri dataUri = com.meldelia.levelup.core.storage.provider.PaymentTokenContract.getContentUri(context);

            // The worker runs the request with the callback above, whose b() handles
            // ERROR_NOT_FOUND by showing the not-eligible dialog.
            LevelUpWorkerFragment.startRefresh(getFragmentManager(), request,
                    callback, dataUri, null, null);
        }
    }
}
