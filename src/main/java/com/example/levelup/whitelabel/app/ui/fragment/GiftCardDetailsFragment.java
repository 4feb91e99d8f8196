package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.GiftCard;
import com.example.levelup.whitelabel.app.ui.activity.AbstractTreatDetailsActivity;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * Displays information about a gift card, and allows the user to select the
 * value of the card.
 */
public abstract class GiftCardDetailsFragment extends AbstractContentFragment {

    /**
     * The extra to used to store the gift card information.
     */
    private static final String giftCardKey =
            Key.arg(GiftCardDetailsFragment.class, "giftcard");

    /** The gift card to display. */
    private GiftCard giftCard;

    /** Allow the user to enter a custom value for this card. */
    private EditText customValueEdit;

    /**
     * User can enter a custom gift card value; this container divides the edit
     * text from the title textview.
     */
    private LinearLayout customValueContainer;

    /** Display a description of the gift card. */
    private TextView descriptionText;

    /** Button to submit the value. */
    private Button submitButton;

    /** Title text for this fragment. */
    private TextView titleText;

    /** Display the different value choices. */
    private RadioGroup valueGroup;

    /**
     * Bundle a new GiftCardDetailsFragment and GiftCard together.
     *
     * @param args fragment arguments
     * @param giftCard gift card to bundle
     */
    public final void putGiftCard(final Bundle args, final GiftCard giftCard) {
        // onCreate reads the card back from this bundle under giftCardKey, so this must run before
        // the fragment is created.
        super.setArguments(args);
        args.putParcelable(giftCardKey, giftCard);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        giftCard = getArguments().getParcelable(giftCardKey);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // The host activity must be an AppCompatActivity, or this cast throws.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.levelup_activity_treats_gift_card_action_bar_title));
        return inflater.inflate(R.layout.levelup_fragment_gift_card_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        descriptionText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_gift_card_details_description);

        submitButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_gift_card_details_button);
        submitButton.setOnClickListener(this::onSubmitClicked);

        titleText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_gift_card_details_title);

        customValueContainer = (LinearLayout) ViewUtil.findView(view, R.id.levelup_treats_gift_card_details_custom_value_container);
        customValueEdit = (EditText) ViewUtil.findView(view, R.id.levelup_treats_gift_card_custom_value);
        customValueEdit.setOnEditorActionListener(this::onEditorAction);
        customValueEdit.setOnTouchListener(this::onCustomValueTouch);
        customValueEdit.addTextChangedListener(new com.meldelia.levelup.ui.text.AmountTextWatcher());

        valueGroup = (RadioGroup) ViewUtil.findView(view, R.id.levelup_treats_gift_card_value_group);
        // The group is cleared before the listener is set, so this clear does not call
        // onValueChecked.
        valueGroup.clearCheck();
        valueGroup.setOnCheckedChangeListener(((group, checkedId) ->
                onValueChecked(view, group, checkedId)));

        // A custom card shows the amount entry. A fixed card shows its value as the title and
        // hides the entry.
        if (giftCard.isCustomAmount()) {
            // Show the edittext and associated labels
            titleText.setVisibility(View.GONE);
            customValueContainer.setVisibility(View.VISIBLE);
            descriptionText.setText(getString(R.string.levelup_treats_gift_card_description_custom));

        } else {
            // Hide the edittext and descriptive labels
            titleText.setText(giftCard.getValue().getFormattedAmountWithCurrencySymbol(getContext()));
            customValueContainer.setVisibility(View.GONE);
            descriptionText.setText(getString(R.string.levelup_treats_gift_card_description,
                    giftCard.getValue().getFormattedAmountWithCurrencySymbol(getContext())));
        }
    }

    /**
     * Confirm that the purchase should occur.
     *
     * @param sender The button that was clicked.
     */
    private void onSubmitClicked(final View sender) {

        // Entered text takes precedence over a radio choice. For example, "$12.50" becomes "1250"
        // and MonetaryValue(1250). Any other non-digit character makes Long.valueOf throw
        // NumberFormatException.
        if (customValueEdit.getText().toString().length() > 0) {

            // Check if the custom value has been entered.
            String customSum = customValueEdit.getText().toString().replace(".", "").replace("$", "");
            Long value = Long.valueOf(customSum);
            giftCard.setValue(new MonetaryValue(value));

        }

        // Zero covers both a custom card with no choice, which starts at 0, and an entered "0".
        // Either case shows an error instead of buying.
        if (giftCard.getValue().getAmount() == 0) {
            // No value has been selected or entered
            final AbstractTreatDetailsActivity.TreatErrorDialogFragment dialog =
                    new AbstractTreatDetailsActivity.TreatErrorDialogFragment();

            final Bundle args = new Bundle();

            // Set the text for the error dialog
            final String title = getString(R.string.levelup_treats_gift_card_select_value_title);
            final String message = getString(R.string.levelup_treats_gift_card_select_value_message);

            dialog.setTitleAndMessage(args, title, message);

            dialog.show(getActivity().getSupportFragmentManager(),
                    AbstractTreatDetailsActivity.TreatErrorDialogFragment.class.getName());
        } else {

            startGiftCardPurchase(getActivity(), giftCard);

        }
    }

    /**
     * Listen for 'Done', and end the edit.
     *
     * @param v Dialog view.
     * @param actionId Action ID.
     * @param event Key event.
     * @return True if edit was consumed.
     */
    private boolean onEditorAction(final TextView v,
            final int actionId, final KeyEvent event) {

        // Only Done is consumed; other actions fall through to the default handling.
        switch (actionId) {
        case EditorInfo.IME_ACTION_DONE:
            setCustomValueStyle(R.color.white_solid, R.drawable.card_view_red_9);
            KeyboardUtil.hideKeyboard(v);
            return true;

        default:
            return false;
        }

    }

    /**
     * Clear any previously selected value and change the editor style.
     *
     * @param v Item touched
     * @param event Touch event.
     * @return true if touch was consumed.
     */
    private boolean onCustomValueTouch(final View v, final MotionEvent event) {
        // Unset the preselected value
        valueGroup.clearCheck();

        // Set the white-space edittext style
        setCustomValueStyle(R.color.offblack, R.drawable.pret_treats_gift_card_edittext);

        // Returning false lets the EditText still handle the touch and take focus.
        return false;
    }

    /**
     * Set the gift card value to the selected radio value, or force the user to
     * enter a value.
     *
     * @param view The fragment's root view.
     * @param valueGroup The user's value selection.
     * @param checkedId The value ID to assign to the checked amount.
     */
    private void onValueChecked(final View view, final RadioGroup valueGroup, final int checkedId) {
        // Clear any user-entered custom value
        customValueEdit.clearFocus();

        // Set the white-space edittext style
        setCustomValueStyle(R.color.offblack, R.drawable.pret_treats_gift_card_edittext);

        // The keyboard is hidden on every check change, including the clear that a touch on the
        // entry triggers.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(customValueEdit.getWindowToken(), 0);

        // NO_ID comes from clearCheck; the card value is then left unchanged.
        if (checkedId != View.NO_ID) {

            // Clear the previous selection
            customValueEdit.setText("");

            RadioButton button = (RadioButton) ViewUtil.findView(view, checkedId);
            String buttonText = button
                    .getText()
                    .toString()
                    .substring(1);  // cut off the $ sign

            // The label must be one prefix character followed by a whole number. For example,
            // "$25" becomes "25" and then 2500.
            giftCard.setValue(new MonetaryValue(Long.valueOf(buttonText) * 100));
        }
    }

    /**
     * Set the styling of the custom value; this enables us to first show only
     * the label, then the label and white edittext to display the entered
     * value.
     *
     * @param valueColor This resource differs when custom value is set or not.
     * @param viewBackground This resource shows/hides the white background box.
     */
    private void setCustomValueStyle(final int valueColor, final int viewBackground) {
        // Both arguments are resource IDs, not color or drawable values.
        customValueEdit.setTextColor(getResources().getColor(valueColor));
        customValueEdit.setBackground((getResources().getDrawable(viewBackground)));
    }

    /**
     * Called to start a gift card purchase.
     * @param activity instance.
     * @param giftCard card information.
     */
    public abstract void startGiftCardPurchase(FragmentActivity activity, GiftCard giftCard);
}
