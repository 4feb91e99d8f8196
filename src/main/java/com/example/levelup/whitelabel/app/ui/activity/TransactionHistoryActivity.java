package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Iso8601DateParser;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.OrdersList;
import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBodyRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity;
import com.meldelia.levelup.ui.callback.AbstractTransactionHistoryRefreshCallback;
import com.meldelia.levelup.ui.callback.PagingLevelUpWorkerWrapperCallback;
import com.meldelia.levelup.ui.fragment.AbstractTransactionHistoryFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An implementation of a {@link com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity} that
 * shows a user's transaction history. The first page of transaction history is loaded when the
 * Activity is created; further pages are loaded when the list asks for more items.
 */
public class TransactionHistoryActivity extends AbstractSecureLevelUpActivity {
    /**
     * The key for the transaction history refresh callback state.
     */
    static final String CALLBACK_STATE_KEY =
            Key.savedState(TransactionHistoryActivity.class, "mCallback");

    /**
     * The key for the boolean as to whether or not a refresh has been performed.
     */
    static final String HAVE_REFRESHED_KEY =
            Key.savedState(TransactionHistoryActivity.class, "mHaveRefreshed");

    /**
     * Paging adapter for the orders.
     */
    static final class OrderAdapter extends CursorAdapter {
        /**
         * Formatter for the dates shown in this adapter.
         */
        private final DateFormat mDateFormat = new SimpleDateFormat("MM/dd/yy");

        /**
         * Whether or not we are using a multi-merchant model. This delegates to
         * {@code R.bool.levelup_is_multi_merchant_whitelabel}.
         */
        private final boolean mMultiMerchant;

        /**
         * Create a new OrderAdapter.
         *
         * @param context The context.
         */
        public OrderAdapter(final Context context) {
            // The multi-merchant flag is read once here, so a configuration change that flips it
            // only takes effect in a newly built adapter.
            super(context, null, 0);

            mMultiMerchant = context.getResources()
                    .getBoolean(R.bool.levelup_is_multi_merchant_whitelabel);
        }

        @Override
        public final void bindView(final View view, final Context context, final Cursor cursor) {
            // New rows and recycled rows share bindItem, so any field a row shows must be set
            // there on every call.
            bindItem(context, view, cursor);
        }

        @Override
        public final View newView(
                final Context context, final Cursor cursor, final ViewGroup parent) {
            final LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false so the list, not the inflater, adds the row, while the
            // parent's layout params still apply to the inflated root.
            final View view =
                    inflater.inflate(R.layout.levelup_list_item_order, parent, false);

            bindItem(context, view, cursor);

            return view;
        }

        /**
         * Binds the view for the given order to the underlying cursor.
         *
         * @param context The context.
         * @param view The view to bind.
         * @param cursor The cursor pointing to the Order entry.
         */
        private void bindItem(
                final Context context, final View view, final Cursor cursor) {
            final TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            final TextView text2 = (TextView) view.findViewById(android.R.id.text2);
            final TextView text3 = (TextView) view
                    .findViewById(R.id.levelup_list_item_order_text3);

            final String createdAt = CursorUtils.getString(cursor, "created_at");
            final String merchantName = CursorUtils.getString(cursor, "merchant_name");
            final String locationName = CursorUtils.optString(cursor, "location_name");
            final String streetAddress =
                    CursorUtils.optString(cursor, "location_street_address");
            // requested_total_amount is shown in text3 even for refunded orders.
            final MonetaryValue amount = new MonetaryValue(CursorUtils.optLong(cursor,
                    "requested_total_amount"));

            // refunded_at must be in the cursor's projection, because getColumnIndex returns -1
            // for a missing column. Any non-null value counts as a refund.
            final boolean refunded = !cursor.isNull(cursor.getColumnIndex("refunded_at"));

            // If the date can't be parsed, the date view is left unchanged.
            try {
                // SimpleDateFormat keeps mutable state, so this adapter's formatter must only be
                // used from one thread at a time.
                text1.setText(mDateFormat.format(Iso8601DateParser.parse(createdAt,
                        TimeZone.getDefault())));
            } catch (final ParseException e) {
                // Do nothing.
            }

            // In multi-merchant, always show merchant, otherwise prefer location,
            // fall back to street address.
            final String text2Text;

            // Multi-merchant builds show the merchant name even when a location name exists.
            // Otherwise an empty or null location name falls back to the street address, which may
            // itself be empty.
            if (mMultiMerchant) {
                text2Text = merchantName;
            } else if (!TextUtils.isEmpty(locationName)) {
                text2Text = locationName;
            } else {
                text2Text = streetAddress;
            }

            // A refund replaces the place text entirely, but the amount below is still shown.
            if (refunded) {
                text2.setText(context.getString(R.string.levelup_transaction_history_refunded));
            } else {
                text2.setText(text2Text);
            }

            text3.setText(amount.getFormattedAmountWithCurrencySymbol(context));
        }
    }

    /**
     * This fragment displays the transaction history.
     */
    public static final class LevelUpTransactionHistoryFragment extends
            AbstractTransactionHistoryFragment {
        @Override
        public final CursorAdapter a() {
            // Each call builds a fresh adapter from getActivity(), so the fragment must be
            // attached when this runs.
            return new OrderAdapter(getActivity());
        }

        @Override
        public final void b() {
            // The cast assumes this fragment is only hosted by TransactionHistoryActivity.
            final TransactionHistoryActivity activity = (TransactionHistoryActivity) getActivity();

            final Context context = activity.getBaseContext();

            final Uri nextUri;

            // The next page URI comes from the last paging callback's a field. With no callback
            // yet, nothing is loaded.
            if (null != activity.callback) {
                nextUri = activity.callback.a;
            } else {
                nextUri = null;
            }

            // Has no effect.
            (new Object[1])[0] = nextUri;

            // The null check stops paging at the last page. loadHistory treats a null URI as a
            // request for the first page, so without this check the list would start over.
            if (null != nextUri) {
                activity.loadHistory(context, activity.getSupportFragmentManager(),
                        nextUri);
            }
        }

    }

    /**
     * An implementation of a refresh callback that marks the activity as having refreshed.
     */
    public static final class TransactionHistoryRefreshCallbackImpl extends
            AbstractTransactionHistoryRefreshCallback {
        /**
         * The default {@code CREATOR} implementation.
         */
        public static final Parcelable.Creator<TransactionHistoryRefreshCallbackImpl>
        CREATOR = getCreator(
                TransactionHistoryRefreshCallbackImpl.class);

        /**
         * Instantiate a new
         * {@link TransactionHistoryActivity.TransactionHistoryRefreshCallbackImpl} for a request.
         *
         * @param worker The request this deliver results for.
         * @param tag A unique tag used to identify the fragment.
         * @param attached Whether or not a refresh has already been performed.
         */
        public TransactionHistoryRefreshCallbackImpl(final ApiRequest worker,
                final String tag, final boolean attached) {
            // attached carries the activity's mHaveRefreshed value at the time the request is
            // built.
            super(worker, tag, attached);
        }

        /**
         * Re-constitute the object from a {@link Parcel}.
         *
         * @param in {@link Parcel} to read from.
         */
        public TransactionHistoryRefreshCallbackImpl(final Parcel in) {
            super(in);
        }

        /**
         * Record that a refresh has been performed.
         *
         * @param activity The {@link android.app.Activity} that is available.
         */
        @Override
        public final void c(final FragmentActivity activity) {
            final TransactionHistoryActivity thActivity =
                    (TransactionHistoryActivity) activity;
            // The flag is set on the activity passed in rather than a stored reference. It is
            // saved with the instance state, so it survives recreation.
            thActivity.mHaveRefreshed.set(true);
        }
    }

    /**
     * An implementation of a paging refresh callback, which handles the response coming back from a
     * paging request.
     */
    public static final class TransactionHistoryPagingRefreshCallback extends
        PagingLevelUpWorkerWrapperCallback {
        /**
         * Default {@link android.os.Parcelable.Creator} instance.
         */
        public static final Parcelable.Creator<TransactionHistoryPagingRefreshCallback> CREATOR =
                getCreator(TransactionHistoryPagingRefreshCallback.class);

        /**
         * Constructs a new {@link TransactionHistoryPagingRefreshCallback}.
         *
         * @param callback the base {@link AbstractTransactionHistoryRefreshCallback}.
         */
        public TransactionHistoryPagingRefreshCallback(
                final AbstractTransactionHistoryRefreshCallback callback) {
            super(callback);
        }

        /**
         * Deserializing constructor.
         *
         * @param in parcel to read out of
         */
        public TransactionHistoryPagingRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final void a(final FragmentActivity activity, final ApiResponse response,
                final Parcelable result, final boolean attached) {
            // result is cast to OrdersList; any other Parcelable throws ClassCastException.
            super.a(activity, response, (OrdersList) result, attached);

            final TransactionHistoryActivity thActivity = (TransactionHistoryActivity) activity;
            // Keeping this callback on the activity makes its next-page URI visible to
            // LevelUpTransactionHistoryFragment.b() and saves it in onSaveInstanceState.
            thActivity.callback = this;
        }

        @Override
        public final void a(final FragmentActivity activity) {
            super.a(activity);
            final AbstractTransactionHistoryFragment histFragment;

            // The fragment must have been added with its class name as tag. If it wasn't, the
            // lookup returns null and the call is skipped. If another fragment type uses that tag,
            // the cast throws.
            histFragment = (LevelUpTransactionHistoryFragment) activity
                    .getSupportFragmentManager()
                    .findFragmentByTag(LevelUpTransactionHistoryFragment.class.getName());

            if (null != histFragment) {
                histFragment.a(true);
            }
        }
    }

    /**
     * Whether or not a refresh has been performed.
     */
    final AtomicBoolean mHaveRefreshed = new AtomicBoolean(false);

    /**
     * The refresh callback which performs the page fetch.
     */
    TransactionHistoryPagingRefreshCallback callback;

    @Override
    public final void b(final boolean attached) {
        // Unused.
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_transaction_history);
        setTitle(R.string.levelup_title_transaction_history);

        // Only a fresh start requests the first page. After recreation no request starts here, and
        // the saved callback and flag are restored instead.
        if (null == savedInstanceState) {
            // Load the first history page.
            loadHistory(getApplicationContext(), getSupportFragmentManager(), null);
        } else {
            // This can be null when no page response arrived before the state was saved. b() then
            // loads nothing.
            callback = (TransactionHistoryPagingRefreshCallback) savedInstanceState
                    .getParcelable(CALLBACK_STATE_KEY);
            mHaveRefreshed.set(savedInstanceState.getBoolean(HAVE_REFRESHED_KEY));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // putParcelable accepts null, so saving before the first response stores null.
        outState.putParcelable(CALLBACK_STATE_KEY, callback);
        outState.putBoolean(HAVE_REFRESHED_KEY, mHaveRefreshed.get());
    }

    /**
     * Loads the history.
     *
     * @param context The context.
     * @param fragmentManager The fragment manager.
     * @param nextUri The URI for the next history page, or null to load the initial page.
     */
    private void loadHistory(
            final Context context,
            final FragmentManager fragmentManager,
            final Uri nextUri) {
        final ApiRequest request;

        // A given URI is fetched with a plain GET. A null URI builds the first-page request
        // through x.
        if (null != nextUri) {
            request = new JsonBodyRequest(context, HttpMethod.GET, nextUri, new DefaultAccessTokenRetriever());
        } else {
            request =
                    new OrderRequestFactory(context, new DefaultAccessTokenRetriever()).buildGetOrdersRequest();
        }

        // The refresh callback captures mHaveRefreshed as it is now, so only requests built after
        // a refresh see true.
        final TransactionHistoryRefreshCallbackImpl historyRefreshCallback =
                new TransactionHistoryRefreshCallbackImpl(request,
                        TransactionHistoryRefreshCallbackImpl.class.getName(),
                        mHaveRefreshed.get());

        // callback is replaced as soon as a page is requested. Until that response arrives, b()
        // reads from the new callback rather than the previous page's.
        callback = new TransactionHistoryPagingRefreshCallback(
                historyRefreshCallback);

        LevelUpWorkerFragment.startRefresh(
                fragmentManager,
                request,
                callback,
                com.meldelia.levelup.core.storage.provider.OrderContract.getContentUri(context), null, null);
    }
}
