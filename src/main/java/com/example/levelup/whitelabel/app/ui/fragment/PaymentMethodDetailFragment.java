/*
 * Shows the user's stored payment method (issuer image, card type, last four digits, description,
 * expiry and payment-preference rows) and lets the user change, add or remove a card, or pick a
 * payment preference. The display is driven by a loader: onViewCreated looks up the views, wires
 * the buttons and starts PaymentMethodLoader, and onLoadFinished clears the screen and rebuilds
 * the detail rows from the loaded object. onResume starts a network refresh through
 * LevelUpWorkerFragment against the payment-method content URI. Removing a card submits a
 * deactivate request whose parcelable callback finds this fragment again by its class-name tag and
 * redraws the empty state directly. All of these paths share the view fields, which onDestroyView
 * nulls, so code that touches them must run only while the view exists.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestFactory;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceActivity;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceAutoReloadActivity;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback;
import com.meldelia.levelup.ui.loader.PaymentMethodLoader;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

/**
 * Display details of the payment method.
 */
public final class PaymentMethodDetailFragment extends AbstractContentFragment {

    /**
     * The loader ID.
     */
    private static final int loaderId = LoaderIdUtil.getNewLoaderId();

    /**
     * The loaded payment method.
     */
    private AbstractPaymentMethod paymentMethod;

    /**
     * The payment type.
     */
    private TextView cardTypeText;

    /**
     * The payment last 4.
     */
    private TextView last4Text;

    /**
     * The payment method image.
     */
    private ImageView headerImage;

    /**
     * The payment method items container.
     */
    private ViewGroup itemsContainer;

    /**
     * The "none" message.
     */
    private TextView noneText;

    /**
     * The button to select the payment method type.
     */
    private Button paymentTypeButton;

    /**
     * The button to remove the payment method.
     */
    private Button removeCardButton;

    /**
     * The preference button.
     */
    private Button changePreferenceButton;

    /**
     * Button to add a payment card.
     */
    private Button addCardButton;


    /**
     * Static and Parcelable, with a CREATOR and a Parcel constructor, so it holds no reference to
     * a fragment instance; when it runs, it looks the fragment up again. It carries no fields, so
     * the Parcel constructor reads nothing.
     */
    static final class DeactivatePaymentMethodWorkerCallback extends
            AbstractSubmitRequestCallback<Parcelable> {

        /**
         * {@link Parcelable.Creator} generated for us.
         */
        public final static Parcelable.Creator<DeactivatePaymentMethodWorkerCallback> CREATOR =
                getCreator(DeactivatePaymentMethodWorkerCallback.class);

        /**
         * Default constructor.
         */
        public DeactivatePaymentMethodWorkerCallback() {
        }

        /**
         * Constructor (required by {@link Parcelable}).
         *
         * @param in read data.
         */
        public DeactivatePaymentMethodWorkerCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * Runs with the deactivate response and redraws the screen into the same "no payment
         * method" state that onLoadFinished draws for a null result. The lookup uses the tag
         * PaymentMethodDetailFragment.class.getName(), so it has an effect only when the fragment
         * was added under exactly that tag.
         */
        @Override
        public void a(final FragmentActivity activity, final Parcelable responseData) {
            // The cast assumes that whatever is registered under that tag is this fragment class.
            final PaymentMethodDetailFragment frag =
                    (PaymentMethodDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(
                            PaymentMethodDetailFragment.class.getName());

            // The fragment may not be present, or may have no view while it is on the back stack.
            if (frag != null && frag.getView() != null) {

                // This field must be cleared before addPaymentPreferenceDetails below, which reads
                // it. While it is null, no preference rows are added, and a later preference
                // selection passes a null type.
                frag.paymentMethod = null;

                // Clears the header texts and their tags and removes every row, so the rows added
                // next are not appended to those from the last load.
                frag.last4Text.setText(null);
                frag.last4Text.setTag(null);

                frag.cardTypeText.setText(null);
                frag.cardTypeText.setTag(null);

                frag.noneText.setVisibility(View.GONE);
                frag.itemsContainer.removeAllViews();

                // The tag records which drawable is shown, because an ImageView does not expose
                // the resource ID it was given.
                final int resourceId = R.drawable.levelup_payment_method_none;
                frag.headerImage.setImageResource(resourceId);
                frag.headerImage.setTag(resourceId);

                // Rows are added in a fixed order: the "none" payment-method row, then any
                // preference rows (none here, since paymentMethod is null), then the summary row.
                frag.addPaymentMethodItem(frag.getString(R.string.levelup_payment_method_none));

                frag.addPaymentPreferenceDetails();

                final String summary = frag.getString(R.string.levelup_payment_method_summary_none);
                // The view is inflated with the container as parent but not attached (attachToRoot
                // false). Its layout params therefore come from the container, and the explicit
                // addView below does the single attach.
                final View view = frag.getLayoutInflater().inflate(
                        R.layout.levelup_fragment_payment_method_detail_summary_item,
                        frag.itemsContainer, false);
                frag.itemsContainer.addView(view);
                final TextView textView = ViewUtil.findView(view, android.R.id.summary);
                textView.setText(summary);

                // With no payment method there is nothing to change or remove, and the add button
                // shows the "add card" wording instead of "change card".
                frag.changePreferenceButton.setVisibility(View.GONE);

                frag.removeCardButton.setVisibility(View.GONE);

                frag.addCardButton.setText(R.string.payment_method_add_card_button);

                frag.a(true);
            }
        }
    }


    /**
     * A loader callbacks implementation to load payment method details.
     */
    final class PaymentMethodLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        /**
         * The Bundle args are ignored; initLoader passes null.
         */
        @Override
        public Loader<AbstractPaymentMethod> onCreateLoader(final int id, final Bundle args) {
            return new PaymentMethodLoader(requireContext());
        }

        @Override
        public void onLoaderReset(final Loader loader) {
        }

        /**
         * Clears every header text, tag and row, then fills them according to the runtime type of
         * data. Credit and debit cards go through the same steps and differ only in the card-type
         * label. A null result or any other subclass falls to the "none" branch. For example, a
         * credit card with issuer "Discover" gets the Discover image, the dark text colour and the
         * credit label, followed by description, expiry and preference rows.
         */
        @Override
        public void onLoadFinished(final Loader loader, final Object data) {
            final AbstractPaymentMethod paymentMethod = (AbstractPaymentMethod) data;
            // The object is stored on the fragment so that addPaymentPreferenceDetails and
            // startPaymentPreferenceSelection read the same object that was drawn.
            PaymentMethodDetailFragment.this.paymentMethod = paymentMethod;

            last4Text.setText(null);
            last4Text.setTag(null);
            cardTypeText.setText(null);
            cardTypeText.setTag(null);
            // The none text is hidden on every load; the empty state is shown through rows
            // instead.
            noneText.setVisibility(View.GONE);
            itemsContainer.removeAllViews();

            if (PaymentMethodDetailFragment.this.paymentMethod instanceof CreditCardPaymentMethod) {
                final CreditCardPaymentMethod creditCardPaymentMethod = (CreditCardPaymentMethod) PaymentMethodDetailFragment.this.paymentMethod;
                final CreditCardPaymentMethod.Metadata metadata = creditCardPaymentMethod.getMetadata();

                final String issuer = metadata.getIssuer();

                // Both lookups switch on the issuer string, so the issuer must be non-null,
                // because switching on a null String throws NullPointerException. An unrecognised
                // issuer gets the "none" image and the light text colour.
                final int resourceId = getIssuerImageResource(issuer);
                headerImage.setImageResource(resourceId);
                headerImage.setTag(resourceId);

                final int textResourceId = getIssuerTextColorResource(issuer);
                final int color = ContextCompat.getColor(requireActivity(), textResourceId);

                // The colour resource ID is kept in the tag next to the resolved colour, in the
                // same way the image tag keeps the drawable ID.
                cardTypeText.setTag(textResourceId);
                cardTypeText.setTextColor(color);
                cardTypeText.setText(R.string.levelup_payment_method_credit);

                last4Text.setTag(textResourceId);
                last4Text.setTextColor(color);
                last4Text.setText(getString(R.string.levelup_payment_method_last_4_format,
                        metadata.getLast4()));

                addPaymentMethodItem(creditCardPaymentMethod.getDescription());
                // The expiry month and year go to addExpirationDateItem, which shortens the year
                // to two digits.
                addExpirationDateItem(metadata.getExpirationMonth(), metadata.getExpirationYear());


                PaymentMethodDetailFragment.this.addPaymentPreferenceDetails();
            } else if (PaymentMethodDetailFragment.this.paymentMethod instanceof DebitCardPaymentMethod) {
                final DebitCardPaymentMethod debitCardPaymentMethod = (DebitCardPaymentMethod)
                        PaymentMethodDetailFragment.this.paymentMethod;
                final DebitCardPaymentMethod.Metadata metadata = debitCardPaymentMethod.getMetadata();

                final String issuer = metadata.getIssuer();

                final int resourceId = getIssuerImageResource(issuer);
                headerImage.setImageResource(resourceId);
                headerImage.setTag(resourceId);

                final int textResourceId = getIssuerTextColorResource(issuer);
                final int color = ContextCompat.getColor(requireActivity(), textResourceId);

                cardTypeText.setTag(textResourceId);
                cardTypeText.setTextColor(color);
                cardTypeText.setText(R.string.levelup_payment_method_debit);

                last4Text.setTag(textResourceId);
                last4Text.setTextColor(color);
                last4Text.setText(getString(R.string.levelup_payment_method_last_4_format,
                        metadata.getLast4()));

                addPaymentMethodItem(debitCardPaymentMethod.getDescription());
                addExpirationDateItem(metadata.getExpirationMonth(), metadata.getExpirationYear());

                PaymentMethodDetailFragment.this.addPaymentPreferenceDetails();
            } else {

                final int resourceId = R.drawable.levelup_payment_method_none;
                headerImage.setImageResource(resourceId);
                headerImage.setTag(resourceId);

                // For null data, addPaymentPreferenceDetails adds nothing here. For a non-null
                // payment method that is neither card type, its preference rows still follow the
                // "none" row.
                addPaymentMethodItem(getString(R.string.levelup_payment_method_none));
                PaymentMethodDetailFragment.this.addPaymentPreferenceDetails();

                final String summary = getString(R.string.levelup_payment_method_summary_none);
                final View view = getLayoutInflater().inflate(
                        R.layout.levelup_fragment_payment_method_detail_summary_item,
                        itemsContainer, false);
                itemsContainer.addView(view);
                final TextView textView = ViewUtil.findView(view, android.R.id.summary);
                textView.setText(summary);
            }

            // The three checks below all depend only on whether paymentMethod is non-null. The
            // change-preference button also needs the levelup_enable_payment_preference_selection
            // boolean resource to be true.
            if (null != PaymentMethodDetailFragment.this.paymentMethod) {
                changePreferenceButton.setVisibility(getResources().getBoolean(
                        R.bool.levelup_enable_payment_preference_selection) ? View.VISIBLE :
                        View.GONE);
            } else {
                changePreferenceButton.setVisibility(View.GONE);
            }

            if (null != PaymentMethodDetailFragment.this.paymentMethod) {
                removeCardButton.setVisibility(View.VISIBLE);
            } else {
                removeCardButton.setVisibility(View.GONE);
            }
            // When a card is present, the add button is relabelled "change card" but still opens
            // the same add-card activity.
            if (null != PaymentMethodDetailFragment.this.paymentMethod) {
                addCardButton.setText(R.string.payment_method_change_card_button);
            } else {
                addCardButton.setText(R.string.payment_method_add_card_button);
            }
            PaymentMethodDetailFragment.this.a(true);
        }
    }

    /**
     * Add an item.
     *
     * @return the item.
     */
    private View addDetailItemView() {
        // Every detail row is created here, so rows appear in the container in call order. Each
        // row is inflated without attaching and then appended once.
        View view = getLayoutInflater().inflate(R.layout.levelup_fragment_payment_method_detail_item, itemsContainer, false);
        itemsContainer.addView(view);
        return view;
    }

    /**
     * Add the payment method item.
     *
     * @param paymentMethodDescription payment method description.
     */
    private void addPaymentMethodItem(final String paymentMethodDescription) {

        // Fills a generic two-line row: text1 holds the label and text2 holds the value.
        final View view = addDetailItemView();
        ((TextView) ViewUtil.findView(view, android.R.id.text1)).setText(R.string.levelup_payment_method_label_payment_method);
        ((TextView) ViewUtil.findView(view, android.R.id.text2)).setText(paymentMethodDescription);
    }

    /**
     * Add the expiration date item.
     *
     * @param expirationMonth expiration month.
     * @param expirationYear  expiration year.
     */
    private void addExpirationDateItem(final int expirationMonth, final int expirationYear) {

        // The year is reduced modulo 100 before formatting; for example, month 4 and year 2027 are
        // passed to the format as 4 and 27.
        final View view = addDetailItemView();
        ((TextView) ViewUtil.findView(view, android.R.id.text1)).setText(R.string.levelup_payment_method_label_expiration_date);
        ((TextView) ViewUtil.findView(view, android.R.id.text2)).setText(getString(R.string.levelup_payment_method_expiration_date_format, expirationMonth, expirationYear % 100));
    }

    /**
     * Maps an issuer name to a card drawable by exact, case-sensitive match. For example, "Visa"
     * gives the Visa image, while "VISA" or any other unlisted name gives the "none" image.
     */
    private static int getIssuerImageResource(final String issuer) {
        switch (issuer) {
            case "Visa":
                return R.drawable.levelup_payment_method_visa;
            case "MasterCard":
                return R.drawable.levelup_payment_method_mastercard;
            case "American Express":
                return R.drawable.levelup_payment_method_american_express;
            case "Discover":
                return R.drawable.levelup_payment_method_discover;
            default:
                return R.drawable.levelup_payment_method_none;
        }
    }

    /**
     * Only "Discover" gets the dark card-text colour; every other issuer, including unknown ones,
     * gets the light one.
     */
    private static int getIssuerTextColorResource(final String issuer) {
        switch (issuer) {
            case "Discover":
                return R.color.levelup_payment_method_header_image_card_text_dark;
            default:
                return R.color.levelup_payment_method_header_image_card_text_light;
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated without attaching; the fragment manager adds the returned view to
        // the container.
        return inflater.inflate(R.layout.levelup_fragment_payment_method_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        a(false);
        // Every view lookup happens before initLoader at the end of this method, because load
        // results write into these fields.
        last4Text = ViewUtil.findView(view, R.id.levelup_payment_method_detail_card_last_4_text);
        cardTypeText = ViewUtil.findView(view, R.id.levelup_payment_method_detail_card_type_text);
        headerImage = ViewUtil.findView(view, R.id.levelup_payment_method_detail_header_image);
        itemsContainer = ViewUtil.findView(view, R.id.levelup_payment_method_detail_items);
        noneText = ViewUtil.findView(view, R.id.levelup_payment_method_detail_none_text);
        // The payment-type button opens the activity whose name is held in the
        // levelup_activity_select_payment_type string resource.
        paymentTypeButton = ViewUtil.findView(view, android.R.id.button1);
        paymentTypeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startActivity(IntentUtil.getActivityIntent(getActivity(),
                        R.string.levelup_activity_select_payment_type));
            }
        });

        addCardButton = ViewUtil.findView(view, R.id.levelup_payment_type_credit_card);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(IntentUtil.getActivityIntent(getActivity(), R.string.levelup_activity_add_card));
            }
        });

        removeCardButton = ViewUtil.findView(view, R.id.levelup_payment_type_remove_card);
        removeCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new access-token retriever and request factory are built on each tap. The
                // deactivate request goes to LevelUpWorkerFragment together with a fresh
                // DeactivatePaymentMethodWorkerCallback, whose a method redraws this screen with
                // the response.
                final com.meldelia.levelup.core.net.ApiRequest request = new PaymentMethodRequestFactory(
                        getActivity(), new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever()).buildDeactivatePaymentMethodRequest();
                LevelUpWorkerFragment.startSubmitRequest(getFragmentManager(), request,
                        new DeactivatePaymentMethodWorkerCallback());
            }
        });

        changePreferenceButton = ViewUtil.findView(view, android.R.id.button2);
        // A method reference, so the handler reads the paymentMethod field at tap time rather than
        // when the listener was set.
        changePreferenceButton.setOnClickListener(this::startPaymentPreferenceSelection);

        // The loader ID is allocated once per process and shared by every instance. After the view
        // is recreated, initLoader therefore reconnects to the existing loader and redelivers its
        // last result instead of starting a second loader.
        getLoaderManager().initLoader(loaderId, null, new PaymentMethodLoaderCallbacks());
    }

    /**
     * Passes the loaded method's preference type, or null when nothing is loaded, to one of two
     * preference-selection activities. The levelup_enable_payment_preference_selection_auto_reload
     * boolean resource selects the auto-reload variant.
     */
    private void startPaymentPreferenceSelection(final View view) {

        final PaymentPreferenceType type;
        if (null != paymentMethod) {
            type = paymentMethod.getPaymentPreferenceType();
        } else {
            type = null;
        }

        if (getResources().getBoolean(R.bool.levelup_enable_payment_preference_selection_auto_reload)) {

            final Intent intent = IntentUtil.getActivityIntent(requireContext(),
                    R.string.levelup_activity_select_payment_preference_auto_reload);
            SelectPaymentPreferenceAutoReloadActivity.a(intent, type);
            startActivity(intent);
            // The early return keeps the plain selection activity from also being started.
            return;
        }

        final Intent intent = IntentUtil.getActivityIntent(
                requireContext(), R.string.levelup_activity_select_payment_preference);
        SelectPaymentPreferenceActivity.a(intent, type);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from the add-card or preference screens starts
        // a fresh fetch of the payment method.
        final com.meldelia.levelup.core.net.ApiRequest request = new PaymentMethodRequestFactory(requireContext(),
                new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever()).buildGetPaymentMethodRequest();

        // The refresh is tied to the payment-method content URI from PaymentMethodContract, and a
        // PaymentMethodRefreshCallback built from the same request is passed with it.
        LevelUpWorkerFragment.startRefresh(requireFragmentManager(), request,
                new PaymentMethodRefreshCallback(request),
                com.meldelia.levelup.core.storage.provider.PaymentMethodContract.getContentUri(requireContext()), null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment instance can outlive its view, for example on the back stack, so these
        // references are dropped to let the old views go. The deactivate callback checks getView()
        // before it touches them.
        last4Text = null;
        cardTypeText = null;
        headerImage = null;
        itemsContainer = null;
        noneText = null;
        paymentTypeButton = null;
        changePreferenceButton = null;
        addCardButton = null;
        removeCardButton = null;
    }

    /**
     * Add preference items (if we have a payment method).
     */
    private void addPaymentPreferenceDetails() {

        // If no payment method is loaded, no rows are added.
        if (null != paymentMethod) {

            final PaymentPreferenceType preferenceType = paymentMethod.getPaymentPreferenceType();

            // Switching on the enum requires a non-null preference type. Only MONTHLY_BILLING and
            // PRELOAD add rows; any other type adds none.
            switch (preferenceType) {

                case MONTHLY_BILLING:
                    final Integer monthlyBillingDay = paymentMethod.getMonthlyBillingDay();

                    // Each row is added only when its value is non-null, so a monthly-billing
                    // method can show zero, one or two rows.
                    if (null != monthlyBillingDay) {
                        // The day number and its suffix from OrdinalUtil are both passed as
                        // arguments to the billing-date format string.
                        final View view = addDetailItemView();
                        ((TextView) ViewUtil.findView(view, android.R.id.text1)).setText(
                                R.string.levelup_payment_method_label_monthly_billing_date);
                        ((TextView) ViewUtil.findView(view, android.R.id.text2)).setText(getString(
                                R.string.levelup_payment_method_monthly_billing_date_format,
                                monthlyBillingDay, com.meldelia.levelup.ui.util.OrdinalUtil.getOrdinalSuffix(monthlyBillingDay.intValue())));
                    }

                    // Monetary rows are formatted with
                    // getFormattedCentStrippedAmountWithCurrencySymbol using the current context.
                    final MonetaryValue monthlyTransactionLimitAmount =
                            paymentMethod.getMonthlyTransactionLimitAmount();

                    if (null != monthlyTransactionLimitAmount) {
                        final View view = addDetailItemView();
                        ((TextView) ViewUtil.findView(view, android.R.id.text1)).setText(
                                R.string.levelup_payment_method_label_monthly_transaction_limit);
                        ((TextView) ViewUtil.findView(view, android.R.id.text2)).setText(
                                monthlyTransactionLimitAmount.
                                        getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
                    }
                    break;

                // A preload method shows the preload amount and then the reload threshold, each
                // only when it is set.
                case PRELOAD:
                    final MonetaryValue preloadValueAmount = paymentMethod.getPreloadValueAmount();

                    if (null != preloadValueAmount) {
                        final View view = addDetailItemView();
                        ((TextView) ViewUtil.findView(view, android.R.id.text1)).setText(
                                R.string.levelup_payment_method_label_preload_amount);
                        ((TextView) ViewUtil.findView(view, android.R.id.text2)).setText(
                                preloadValueAmount.
                                        getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
                    }

                    final MonetaryValue preloadReloadThresholdAmount =
                            paymentMethod.getPreloadReloadThresholdAmount();

                    if (null != preloadReloadThresholdAmount) {
                        final View view = addDetailItemView();
                        ((TextView) ViewUtil.findView(view, android.R.id.text1)).setText(
                                R.string.levelup_payment_method_label_preload_reload_threshold);
                        ((TextView) ViewUtil.findView(view, android.R.id.text2)).setText(
                                preloadReloadThresholdAmount.
                                        getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
                    }
                    break;

                default:
                    // nothing
            }
        }
    }
}
