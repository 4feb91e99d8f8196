/*
 * Shows a review screen for a gift before it is sent. It reads a GiftInfo from the fragment
 * arguments, fills the confirmation, message and recipient views from it, and routes the details
 * and edit buttons to two abstract methods that subclasses implement. putGiftInfo must set the
 * arguments before onCreate runs, since onCreate reads the gift back under giftInfoKey and
 * onViewCreated then uses it.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.KeyUtil;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.ViewUtil;

abstract public class ReviewGiftCardFragment extends AbstractContentFragment {
    /**
     * Built from ShareTreatDetailsFragment's class, the same as the key in ReviewTreatFragment, so
     * both fragments read the same argument entry.
     */
    protected static final String giftInfoKey = KeyUtil.makeKey(ShareTreatDetailsFragment.class, "giftInfo");

    protected GiftInfo giftInfo;

    protected Button detailsButton;
    protected TextView confirmText;
    protected TextView costText;
    protected Button editButton;
    protected TextView messageText;
    protected TextView nameText;
    protected TextView titleText;

    /**
     * Attaches the bundle as this fragment's arguments and stores the gift in it under
     * giftInfoKey; this must run before onCreate, which reads the entry back.
     */
    final public void putGiftInfo(Bundle bundle, GiftInfo giftInfo) {
        super.setArguments(bundle);
        bundle.putParcelable(giftInfoKey, giftInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null if no arguments were set, and this call then throws.
        giftInfo = getArguments().getParcelable(giftInfoKey);
    }

    /**
     * Requires an AppCompatActivity host with a support action bar; the title is set each time the
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                             .setTitle("TREAT A FRIEND");

        return inflater.inflate(R.layout.levelup_fragment_review_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        detailsButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_button);
        confirmText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_confirm_text);
        costText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_cost);
        editButton = (Button) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_button_edit);
        messageText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_message);
        nameText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_name);
        titleText = (TextView) ViewUtil.findView(view, R.id.levelup_treats_review_gift_details_title);

        detailsButton.setOnClickListener(clicked -> onDetailsClicked(clicked));
        editButton.setOnClickListener(clicked -> onEditClicked(clicked));

        // The recipient name fills the placeholder in the confirmation string.
        confirmText.setText(getString(R.string.levelup_gift_card_confirm_message, giftInfo.getName()));

        // An empty message hides the message view entirely; getMessage must not return null, or
        // length() throws.
        if (giftInfo.getMessage().length() > 0) {
            messageText.setText(giftInfo.getMessage());
        } else {
            messageText.setVisibility(View.GONE);
        }

        nameText.setText(giftInfo.getName() + " (" + giftInfo.getEmail() + ")");
    }

    /**
     * Both click handlers pass the current activity and the gift to a subclass hook; the clicked
     * view is not used.
     */
    private void onDetailsClicked(View view) {
        showGiftDetails(getActivity(), giftInfo);
    }

    private void onEditClicked(View view) {
        editGiftDetails(getActivity(), giftInfo);
    }

    /**
     * Called on a details tap with the host activity and the gift read in onCreate.
     */
    abstract public void showGiftDetails(FragmentActivity activity, GiftInfo giftInfo);

    /**
     * Called on an edit tap with the same activity and gift.
     */
    abstract public void editGiftDetails(FragmentActivity activity, GiftInfo giftInfo);
}
