package com.example.levelup.whitelabel.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.levelup.whitelabel.app.core.model.GiftCard;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * Display motivational information about gift cards, and allow the user to
 * select a target gift card.
 */
public abstract class GiftCardFragment extends AbstractContentFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_treats_gift_cards, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The custom card is created once per view with value 0, so submitting it without a value
        // shows the error dialog.
        super.onViewCreated(view, savedInstanceState);

        // Start with a Custom Gift Card

        // Prepare the GiftCard object
        final GiftCard customGiftCard = new GiftCard(R.drawable.pret_treats_gift_card_custom,
                true, new MonetaryValue(0));

        // The same card instance is passed on every click of this view.
        ImageView image = (ImageView) ViewUtil.findView(view,
                R.id.levelup_treats_gift_card_card_image);

        // set the listener
        image.setOnClickListener(v -> onCardImageClicked(customGiftCard, v));
    }

    /**
     * Handle the user's selection on the gift card image.
     *
     * @param giftCard The custom gift card object which is passed on to
     *                 {@link #onGiftCardSelected(GiftCard)}.
     * @param sender Image view. [Not Used]
     */
    private void onCardImageClicked(final GiftCard giftCard, final View sender) {

        // Feed the gift card information to the subclass
        onGiftCardSelected(giftCard);
    }

    /**
     * Called when a gift card is selected.
     * @param giftCard card information.
     */
    public abstract void onGiftCardSelected(final GiftCard giftCard);
}
