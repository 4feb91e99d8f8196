package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.example.levelup.whitelabel.app.ui.fragment.AbstractReceiptFragment;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.model.factory.json.InterstitialJsonFactory;
import com.meldelia.levelup.core.model.factory.json.OrderJsonFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.core.net.request.factory.InterstitialRequestFactory;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.activity.AbstractLevelUpActivity;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link android.app.Activity} for displaying details of an order.
 */
public class ReceiptActivity extends AbstractLevelUpActivity {

    /**
     * Intent extra for an order UUID.
     */
    private static final String orderUuidExtra = Key.extra(
	    com.meldelia.levelup.ui.activity.ReceiptActivity.class, "orderUuid");

    /**
     * The bundle key name for the callback count value.
     *
     * @see #onSaveInstanceState(Bundle)
     */
    /* package */static final String callbackCountKey = Key.savedState(
	    com.meldelia.levelup.ui.activity.ReceiptActivity.class, "mCallbackCount");
    /**
     * The number of callbacks ({@code null}-inclusive) which have been
     * performed.
     */
    /* package */int callbackCount;

    /**
     * Add the given order UUID to the given intent.
     *
     * @param intent
     *            the intent to update.
     * @param orderUuid
     *            the order UUID to add.
     */
    public static void putOrderUuid(final Intent intent,
	    final String orderUuid) {
	// The key is built from the library's ReceiptActivity class, not this one, so callers must
	// store the UUID through this method for getOrderUuid to find it.
	intent.putExtra(orderUuidExtra, orderUuid);
    }

    /**
     * <p>
     * This is the {@link ReceiptFragment} implementation.
     * </p>
     *
     * <p>
     * Implement any changes here.
     * </p>
     */
    public static final class ReceiptFragment extends AbstractReceiptFragment {
    }

    /**
     * {@link AbstractRetryingRefreshCallback} that hands a loaded
     * {@link Interstitial} to the receipt fragment.
     */
    public static final class InterstitialRefreshCallback extends
	    AbstractRetryingRefreshCallback {
	/**
	 * {@inheritDoc}
	 */
	public static final Parcelable.Creator<InterstitialRefreshCallback> CREATOR = AbstractRetryingRefreshCallback.getCreator(InterstitialRefreshCallback.class);

	/**
	 * Instantiate a new {@link InterstitialRefreshCallback}.
	 *
	 * @param request
	 *            the {@link LevelUpRequest} instance this callback will use.
	 * @param refreshFragmentTag
	 *            the fragment tag to use for this refresh instance.
	 */
	public InterstitialRefreshCallback(
		final LevelUpRequest request,
		final String refreshFragmentTag) {
	    super(request, refreshFragmentTag);
	}

	/**
	 * Instantiate a new {@link InterstitialRefreshCallback} from a parcel.
	 *
	 * @param source
	 *            Marshalled parcel.
	 */
	public InterstitialRefreshCallback(final Parcel source) {
	    super(source);
	}

	/**
	 * Never asks for a retry, whatever the response or cache state; a failed load ends in
	 * onRequestError.
	 */
	@Override
	public final boolean shouldRetry(final FragmentActivity activity,
		final LevelUpResponse response, final boolean isCached) {
	    return false;
	}

	@Override
	public final void onRefreshStart(final FragmentActivity activity) {

	    // The counter is shared with OrderRefreshCallback, so the base start handling runs only
	    // once the combined count of both callbacks reaches 2.
	    if (ReceiptActivity.recordAttemptAndCheckLimit(activity)) {
		super.onRefreshStart(activity);
	    }
	}

	@Override
	public final void onRequestError(final FragmentActivity activity,
		final LevelUpResponse response, final boolean isCached) {

	    // Base error handling runs first, then the receipt fragment, if attached, is handed a null
	    // interstitial.
	    super.onRequestError(activity, response, isCached);

	    // The cast requires that this callback is only ever started from a ReceiptActivity.
	    final FragmentManager fm = ((ReceiptActivity) activity)
		    .getSupportFragmentManager();
	    // This tag must match the one used when the fragment was added in onCreate, or no fragment
	    // is found and nothing is updated.
	    final AbstractReceiptFragment fragment = (AbstractReceiptFragment) fm
		    .findFragmentByTag(AbstractReceiptFragment.class
			    .getName());

	    if (null != fragment) {

		fragment.setInterstitial(null);
	    }
	}

	@Override
	public final void deliverResult(final FragmentActivity activity,
		final Parcelable result) {

	    // parseResponse in this class always returns an Interstitial, so this cast holds.
	    final Interstitial interstitial = (Interstitial) result;

	    final FragmentManager fm = ((ReceiptActivity) activity)
		    .getSupportFragmentManager();

	    final AbstractReceiptFragment fragment = (AbstractReceiptFragment) fm
		    .findFragmentByTag(AbstractReceiptFragment.class
			    .getName());

	    if (null != fragment) {
		fragment.setInterstitial(interstitial);
	    }
	}

	@Override
	public final Parcelable parseResponse(final Context context,
		final LevelUpResponse response) throws JSONException,
		LevelUpWorkerFragment.InvalidResponseException {

	    final InterstitialJsonFactory factory = new InterstitialJsonFactory();
	    // A malformed body throws JSONException out of parseResponse.
	    final JSONObject object = new JSONObject(response.data);

	    return factory.from(object);
	}
    }

    /**
     * {@link AbstractRetryingRefreshCallback} that saves an {@link Order} when
     * it is returned.
     */
    public static final class OrderRefreshCallback extends
	    AbstractRetryingRefreshCallback {
	/**
	 * {@inheritDoc}
	 */
	public static final Parcelable.Creator<OrderRefreshCallback> CREATOR = AbstractRetryingRefreshCallback.getCreator(OrderRefreshCallback.class);

	/**
	 * Instantiate a new {@link OrderRefreshCallback}.
	 *
	 * @param request
	 *            the {@link LevelUpRequest} instance this callback will use.
	 * @param refreshFragmentTag
	 *            the fragment tag to use for this refresh instance.
	 */
	public OrderRefreshCallback(
		final LevelUpRequest request,
		final String refreshFragmentTag) {
	    super(request, refreshFragmentTag);
	}

	/**
	 * Instantiate a new {@link OrderRefreshCallback} from a parcel.
	 *
	 * @param source
	 *            Marshalled parcel.
	 */
	public OrderRefreshCallback(final Parcel source) {
	    super(source);
	}

	@Override
	public final void onRefreshStart(final FragmentActivity activity) {

	    if (ReceiptActivity.recordAttemptAndCheckLimit(activity)) {
		super.onRefreshStart(activity);
	    }
	}

	@Override
	public final Parcelable parseResponse(final Context context,
		final LevelUpResponse response) throws JSONException,
		LevelUpWorkerFragment.InvalidResponseException {

	    final OrderJsonFactory factory = new OrderJsonFactory();
	    final JSONObject object = new JSONObject(response.data);

	    final Order order = factory.from(object);

	    // The order is upserted on "uuid", the same column startCachedRequest filters on in
	    // onCreate, so a later open can find this row as cached data.
	    ProviderUtil.insertOrUpdate(context, OrderContract.getContentUri(context),
			OrderContract.toContentValues(order), "uuid");

	    return order;
	}
    }

    /**
     * Add an attempt to the attempt count and check whether it has reached the
     * limit.
     *
     * @param activity
     *            the activity used to track the count and limit.
     * @return whether or not the limit has been reached.
     */
    /* package */static boolean recordAttemptAndCheckLimit(final FragmentActivity activity) {

	// Precondition: the activity is a ReceiptActivity; any other type throws ClassCastException.
	final ReceiptActivity receiptActivity = (ReceiptActivity) activity;

	// Both callback types increment this, and it is saved and restored, so the count survives
	// activity recreation.
	receiptActivity.callbackCount++;

	// Example: the first call makes the count 1 and returns false; the second makes it 2 and
	// returns true, as does every later call.
	return 2 <= receiptActivity.callbackCount;
    }

    /**
     * Load the interstitial for the given order.
     *
     * @param context
     *            an instance of {@link android.content.Context}.
     * @param manager
     *            the fragment manager to use to start the worker fragment.
     * @param orderUuid
     *            the uuid of the order whose interstitial is loaded.
     */
    private static void loadInterstitial(final Context context,
	    final FragmentManager manager, final String orderUuid) {

	final InterstitialRequestFactory factory = new InterstitialRequestFactory(context,
		new DefaultAccessTokenRetriever());

	final LevelUpRequest request = factory.buildGetInterstitialRequest(orderUuid);

	LevelUpWorkerFragment.startRequest(manager, request,
		new InterstitialRefreshCallback(request,
			InterstitialRefreshCallback.class.getName()));
    }

    /**
     * Get the order UUID from the given intent.
     *
     * @param intent
     *            the intent to retrieve information from.
     * @return the order's UUID or {@code null}.
     */
    private static String getOrderUuid(final Intent intent) {

	String orderUuid = intent.getStringExtra(orderUuidExtra);

	// Falls back to the push-notification extra only when the regular extra is absent; if both are
	// set, the regular one wins.
	if (null == orderUuid) {
	    orderUuid = intent
		    .getStringExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID");
	}
	return orderUuid;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.levelup_activity_receipt);

	setTitle(R.string.levelup_title_receipt);

	final String orderUuid = getOrderUuid(getIntent());

	// With neither extra there is no order to show, so creation fails at once.
	if (null == orderUuid) {
	    throw new IllegalArgumentException(String.format(Locale.US,
		    "Extra %s or %s is required", orderUuidExtra,
		    "com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));
	}

	// Only on first creation are the fragment added and the requests started; on recreation only
	// the counter is read back.
	if (null == savedInstanceState) {
	    final ReceiptFragment receiptFragment = new ReceiptFragment();

	    // The flag is true whenever the notification extra is present, even if the regular extra
	    // is also set.
	    receiptFragment.initArguments(new Bundle(), orderUuid,
		    getIntent()
		    .hasExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));

	    getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content,
		    receiptFragment, AbstractReceiptFragment.class.getName()).commit();

	    final Context context = getApplicationContext();
	    final FragmentManager manager = getSupportFragmentManager();
	    final LevelUpRequest req = new OrderRequestFactory(
		    context, new DefaultAccessTokenRetriever()).buildGetOrderRequest(orderUuid);

	    // The cached read selects the order with "uuid = ?" and the same UUID the request uses.
	    LevelUpWorkerFragment.startCachedRequest(manager, req, new OrderRefreshCallback(req,
		    OrderRefreshCallback.class.getName()),
		    OrderContract.getContentUri(context),
		    String.format(Locale.US, "%s = ?", "uuid"),
		    new String[] { orderUuid });

	    loadInterstitial(getApplicationContext(), getSupportFragmentManager(),
		    getOrderUuid(getIntent()));
	} else {
	    // Falls back to 0 if the key is missing.
	    callbackCount = savedInstanceState.getInt(callbackCountKey, 0);
	}
    }

    @Override
    public void onResumeFragments() {
	super.onResumeFragments();

	final AbstractReceiptFragment receiptFrag = (AbstractReceiptFragment) getSupportFragmentManager()
		.findFragmentByTag(AbstractReceiptFragment.class.getName());

	if (null != receiptFrag) {
	    final Button interstitialButton = (Button) ViewUtil.findView(
		    receiptFrag.getView(), R.id.levelup_receipt_interstitial_button);
	    // Reloads on every resume until the interstitial button is visible, so a failed or empty
	    // load is tried again on the next resume.
	    if (interstitialButton.getVisibility() != View.VISIBLE) {
		loadInterstitial(getApplicationContext(),
			getSupportFragmentManager(), getOrderUuid(getIntent()));
	    }
	}
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
	super.onSaveInstanceState(outState);
	// Saved so the attempt limit in recordAttemptAndCheckLimit carries over recreation.
	outState.putInt(callbackCountKey, callbackCount);
    }
}
