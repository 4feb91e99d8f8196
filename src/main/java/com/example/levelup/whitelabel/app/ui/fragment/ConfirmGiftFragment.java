package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * Provides a transfer link / URL that displays a treat or gift card to a third party.
 */
public class ConfirmGiftFragment extends AbstractContentFragment {
    /** Gift information that was provided to this fragment. */
    protected static final String giftInfoKey = Key.arg(ShareTreatDetailsFragment.class, "giftInfo");

    /** Display label that was provided to this fragment. */
    protected static final String buttonTextKey = Key.arg(ShareTreatDetailsFragment.class, "buttonText");

    /** Header to be displayed by this fragment. */
    protected static final String headerTextKey = Key.arg(ShareTreatDetailsFragment.class, "headerText");

    /** Navigation button to move back through an activity flow. */
    protected Button backButton;

    /** Displays specific content based on the state of the gift information provided. */
    protected TextView messageText;

    /** Allows a user to share information about a gift treat or gift card. */
    protected Button shareButton;

    /** Title text for this fragment. */
    protected TextView titleText;

    /** Content of the gift to share. */
    private GiftInfo giftInfo;

    /**
     * Populates a new {@link Bundle} to display this fragment.
     *
     * @param args Instance {@link Bundle} to populate.
     * @param giftInfo Information about the gift.
     * @param buttonText Label of the share button.
     * @param headerText Title text to display.
     */
    public final void putArguments(
            final Bundle args, final GiftInfo giftInfo, final String buttonText, final String headerText) {
        // onCreate and onViewCreated read these three values back from this bundle, so this must
        // run before the fragment is created.
        super.setArguments(args);

        args.putParcelable(giftInfoKey, giftInfo);
        args.putString(buttonTextKey, buttonText);
        args.putString(headerTextKey, headerText);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments make this throw; a null gift info fails in onViewCreated.
        giftInfo = getArguments().getParcelable(giftInfoKey);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_confirm_gift, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both strings are optional; null keeps the layout's text.
        String buttonText = getArguments().getString(buttonTextKey);
        String headerText = getArguments().getString(headerTextKey);

        messageText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_confirm_gift_details_message);

        shareButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_confirm_gift_details_button_share);
        if (null != buttonText) {
            shareButton.setText(buttonText);
        }

        titleText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_confirm_gift_details_title);
        if (null != headerText) {
            titleText.setText(headerText);
        }

        backButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_confirm_gift_details_button_back);
        backButton.setOnClickListener(this::onBackClicked);

        // A treat shows only the share button and a gift card shows only the back button. Any
        // other type keeps the layout's visibility, and share has no listener.
        if (giftInfo.getType() == GiftInfo.Type.TREAT) {

            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(clicked -> onShareClicked(clicked));
            backButton.setVisibility(View.GONE);
            messageText.setText(getString(R.string.levelup_fragment_confirm_treat_message_format, giftInfo.getTransferUrl()));

        } else if (giftInfo.getType() == GiftInfo.Type.GIFTCARD) {

            backButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            titleText.setText(getString(R.string.levelup_fragment_confirm_giftcard_title));
            // The name wins when it is non-empty. Otherwise the email is formatted; if it is null,
            // String.format prints "null".
            if (null != giftInfo.getName() && giftInfo.getName().length() > 0) {
                messageText.setText(String.format(
                        getString(R.string.levelup_fragment_confirm_giftcard_message_format),
                        giftInfo.getName()));
            } else {
                messageText.setText(String.format(
                        getString(R.string.levelup_fragment_confirm_giftcard_message_format),
                        giftInfo.getEmail()));
            }
        }
    }

    /**
     * Handle user clicks to the back button.
     */
    private void onBackClicked(
            final View v) {

        // Back finishes the whole activity rather than returning to an earlier fragment.
        getActivity().finish();
    }

    /**
     * Handle user clicks to the share button.
     */
    private void onShareClicked(
            final View v) {

        // Create a share intent with the transfer code
        final String transferUrl = giftInfo.getTransferUrl();

        // The transfer URL is sent as a plain-text ACTION_SEND extra; a null URL sends no text.
        startActivity(new Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, transferUrl)
                .setType("text/plain"));
    }
}
