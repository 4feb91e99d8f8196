package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.loader.callback.PaymentEligibilityLoaderCallbacks;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

/**
 * Allow the user to compose the details of a gift treat.
 */
public abstract class ComposeTreatFragment extends AbstractContentFragment {

    /**
     * Extra for this class.
     */
    protected static final String giftInfoKey =
            Key.arg(ComposeTreatFragment.class, "giftInfo");

    /**
     * Extra key for whether the payment method is fine.
     */
    private static final String isPaymentEligibleKey =
            Key.savedState(ComposeTreatFragment.class, "isPaymentEligible");


    /**
     * ID for the "get paymentEligible" loader.
     */
    private static final int loaderId = LoaderIdUtil.getNewLoaderId();

    /**
     * true if the user can purchase this item; false, if the user needs to
     * update their payment token.
     */
    boolean paymentEligible;


    /** Displays the amount of this treat. */
    protected TextView costText;

    /** Allows the user to enter a message. */
    protected EditText messageEdit;

    /** Send button for this screen. */
    protected Button sendButton;

    /** We can customize the title of the page based on the item treat. */
    protected TextView titleText;

    /** Stored information about this gift. */
    private GiftInfo giftInfo;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must store the gift info under giftInfoKey before this fragment is created;
        // missing arguments make this throw, and a null gift info fails in onViewCreated.
        giftInfo = getArguments().getParcelable(giftInfoKey);

        // Only saved state restores the flag. A new instance starts at false, so onResume starts
        // the eligibility loader.
        if (null != savedInstanceState) {
            paymentEligible = savedInstanceState.getBoolean(isPaymentEligibleKey);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_send_treat, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        costText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_cost);
        messageEdit = (EditText) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_message);

        sendButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_button);
        sendButton.setOnClickListener(this::submitGift);

        titleText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_send_gift_details_title);

        // A null or empty stored message leaves the field as the layout defines it.
        if (null != giftInfo.getMessage()) {
            if (giftInfo.getMessage().length() > 0) {
                messageEdit.setText(giftInfo.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume until PaymentEligibilityCallback.b() sets the flag to
        // true.
        if (!paymentEligible) {
            getLoaderManager().restartLoader(loaderId,
                    null, new PaymentEligibilityCallback());
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the flag lets a recreated fragment skip a check that already passed.
        outState.putBoolean(isPaymentEligibleKey, paymentEligible);

    }

    /**
     * Builds the treat information from the entered message; no purchase is
     * started here.
     *
     * @param sender Button that was clicked.
     */
    private void submitGift(final View sender) {
        // Falls back to an empty message if the field was never bound.
        String message = "";
        if (null != messageEdit) {
            message = messageEdit.getText().toString();
        }

        getActivity();
        new GiftInfo(null, message, null, null, GiftInfo.Type.TREAT);
    }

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

            // Only ERROR_NOT_FOUND is handled here; all other results go to the superclass.
            if (result.getStatus() == ResponseStatus.ERROR_NOT_FOUND) {
                // This indicates the payment eligibility credential is not allowed.

                final ComposeTreatFragment fragment = (ComposeTreatFragment)
                        activity.getSupportFragmentManager().findFragmentByTag(ComposeTreatFragment.class.getName());

                // The fragment is found by its class name as the tag; if none is found, nothing
                // happens.
                if (null != fragment) {
                    // Clearing the flag makes the next onResume run the eligibility check again.
                    fragment.paymentEligible = false;

                    /*
                     * Only add the dialog fragment if it's not already added.
                     */
                    if (null == fragment.getFragmentManager()
                            .findFragmentByTag(AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey)) {

                        // Shown only when no dialog with classKey exists, so repeated results add
                        // one dialog at most.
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
     * {@link ComposeTreatFragment#loaderId} loader.
     */
    final class PaymentEligibilityCallback extends PaymentEligibilityLoaderCallbacks {

        /**
         * Create a new instance.
         */
        public PaymentEligibilityCallback() {
            // Built in onResume, so the fragment is attached and getActivity() is set.
            super(ComposeTreatFragment.this.getActivity());
        }

        @Override
        public final boolean isResultWanted() {
            // Returns false once the host activity is finishing.
            return !ComposeTreatFragment.this.getActivity().isFinishing();
        }

        @Override
        public final void onPaymentTokenStored() {
            // Sets eligibility and passes false to the not-eligible dialog if one is found under
            // classKey.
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

            final Context context = ComposeTreatFragment.this.getActivity().getApplicationContext();

            // The callback class name serves as the success title.
            final String successTitle = PaymentTokenRefreshCallback.class
                    .getName();

            final PaymentTokenRefreshCallback callback = new PaymentTokenRefreshCallback(
                    request, successTitle);

            // Uses the application context rather than the activity.
            final Uri dataUri = PaymentTokenContract.getContentUri(context);

            // The worker runs the request; its results reach the callback above.
            LevelUpWorkerFragment.startRefresh(getFragmentManager(), request,
                    callback, dataUri, null, null);
        }
    }
}
