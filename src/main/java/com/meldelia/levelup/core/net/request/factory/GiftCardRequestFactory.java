/*
 * Builds the signed v15 POST that orders a gift card's value for a recipient at one merchant,
 * reading every field from a GiftCardValueOrder.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gift card requests.
 */
public final class GiftCardRequestFactory extends RequestFactory {

    public GiftCardRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Orders the gift card: the platform charges the user's payment method for its value. */
    public ApiRequest buildGiftCardValueOrderRequest(GiftCardValueOrder order) {
        try {
            // putOpt skips the recipient message and name when they are null; put also drops the
            // email key if it is null, as Android's JSONObject does; value_amount is the amount
            // read from the order's value.
            JSONObject body = new JSONObject().put("gift_card_value_order", new JSONObject()
                .put("recipient_email", order.getRecipientEmail()).putOpt("recipient_message", order.getRecipientMessage())
                .putOpt("recipient_name", order.getRecipientName()).put("value_amount", order.getValueAmount().getAmount()));
            // The merchant id goes in the path, not the body, e.g. 7 gives
            // merchants/7/gift_card_value_orders.
            return new ApiRequest(context, HttpMethod.POST, "v15", StringUtil.format("merchants/%d/gift_card_value_orders", order.getMerchantId()), null,
                body.toString(), accessTokenRetriever);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
