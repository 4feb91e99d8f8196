/*
 * Builds the same review layout as ReviewGiftCardFragment but hides the recipient name view. It
 * reads a GiftInfo from the arguments and shows its message, or hides the whole message container
 * when the message is empty. Unlike the gift card screen, it reads the gift in onViewCreated
 * rather than onCreate and sets no confirmation text.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.os.Bundle;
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

abstract public class ReviewTreatFragment extends AbstractContentFragment {
    /**
     * Same key construction as in ReviewGiftCardFragment, so a bundle prepared for either fragment
     * carries the gift under one key.
     */
    protected static final String giftInfoKey = KeyUtil.makeKey(ShareTreatDetailsFragment.class, "giftInfo");

    /**
     * Private, so subclasses cannot reach the gift directly; it is filled each time the view is
     * created.
     */
    private GiftInfo giftInfo;

    protected Button detailsButton;
    protected TextView confirmText;
    protected TextView costText;
    protected Button editButton;
    protected TextView messageText;
    protected TextView titleText;

    /**
     * Requires an AppCompatActivity host with a support action bar.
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
        View giftView = view;

        // The shared layout's name view is hidden here, and no field keeps a reference to it.
        ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_name).setVisibility(View.GONE);

        // Read here rather than in onCreate; getArguments is null if no arguments were set, and
        // the call then throws.
        giftInfo = getArguments().getParcelable(giftInfoKey);

        detailsButton = (Button) ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_button);
        confirmText = (TextView) ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_confirm_text);
        costText = (TextView) ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_cost);
        editButton = (Button) ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_button_edit);
        messageText = (TextView) ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_message);
        titleText = (TextView) ViewUtil.findView(giftView, R.id.levelup_treats_review_gift_details_title);

        detailsButton.setOnClickListener(clicked -> onDetailsClicked(clicked));
        editButton.setOnClickListener(clicked -> onEditClicked(clicked));

        // An empty message hides the whole message_container, not only messageText, so every view
        // inside that container goes too.
        if (giftInfo.getMessage()
                    .length() > 0) {
            messageText.setText(giftInfo.getMessage());
        } else {
            ViewUtil.findView(view, R.id.message_container).setVisibility(View.GONE);
        }
    }

    private void onDetailsClicked(View view) {
        getActivity();
    }

    private void onEditClicked(View view) {
        getActivity();
    }
}
