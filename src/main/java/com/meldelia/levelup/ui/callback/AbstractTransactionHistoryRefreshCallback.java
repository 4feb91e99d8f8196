package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.model.OrdersList;
import com.meldelia.levelup.core.model.factory.json.OrderJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Refreshes a page of the user's orders: stores each order of the answer, whose list then shows it.
 */
public abstract class AbstractTransactionHistoryRefreshCallback extends AbstractRetryingRefreshCallback<OrdersList> {

    /**
     * @param haveRefreshed whether a page has been loaded before; only then is a failure retried.
     */
    protected AbstractTransactionHistoryRefreshCallback(LevelUpRequest request, String tag, boolean haveRefreshed) {
        super(request, tag, haveRefreshed);
    }

    protected AbstractTransactionHistoryRefreshCallback(Parcel in) {
        super(in);
    }

    @Override
    public OrdersList a(Context context, ApiResponse response) throws JSONException {
        OrdersList orders = new OrderJsonFactory().fromList(new JSONArray(response.data));
        for (Order order : orders) {
            ProviderUtil.insertOrUpdate(context, OrderContract.getContentUri(context),
                OrderContract.toContentValues(order), "uuid");
        }
        return orders;
    }

    @Override
    public void a(FragmentActivity activity, OrdersList result) {
        c(activity);
    }

    /** A page has been loaded and stored. */
    public abstract void c(FragmentActivity activity);
}
