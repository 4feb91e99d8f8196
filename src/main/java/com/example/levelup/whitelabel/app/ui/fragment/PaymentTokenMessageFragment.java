/*
 * Shows one tappable message banner on the code screen, fed by two cursor loaders: one reads the
 * stored payment token and the other reads the most recently completed order. Each loader callback
 * builds its model from the first cursor row, stores it in a field of the fragment and calls
 * updateMessageView. That method prefers the recent order over the payment token, writes the text,
 * tags the view with the chosen kind and animates the banner in or out. The click listener reads
 * that tag to open either the add-card screen or the completed-order screen. The loaders start in
 * onResume, so messageView must already be bound in onViewCreated.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.activity.LevelUpCodeActivity;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.model.factory.cursor.PaymentTokenCursorFactory;
import com.meldelia.levelup.core.model.factory.cursor.RecentlyCompletedOrderCursorFactory;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.storage.exception.CursorReadException;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract;
import com.meldelia.levelup.ui.activity.CompletedOrderActivity;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;
import com.meldelia.levelup.ui.util.PaymentTokenAction;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * The host activity must be a LevelUpCodeActivity, because the banner animations cast
 * getActivity() to it to toggle the footer.
 */
public class PaymentTokenMessageFragment extends Fragment {

    /**
     * Both IDs are drawn once when the class loads, so every instance of this fragment reuses the
     * same pair when onResume passes them to initLoader.
     */
    private static final int paymentTokenLoaderId = LoaderIdUtil.getNewLoaderId();
    private static final int recentOrderLoaderId = LoaderIdUtil.getNewLoaderId();
    /**
     * The message view.
     */
    TextView messageView;
    /**
     * The last payment token read from the cursor, or null; the click listener and
     * updateMessageView both read it.
     */
    PaymentToken paymentToken;
    /**
     * Set only when the latest order read passes isRecent(); otherwise it is null, which lets the
     * payment token message show.
     */
    private RecentlyCompletedOrder recentOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_payment_token_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound here, before onResume starts the loaders whose callbacks write to this view.
        messageView = (TextView) ViewUtil.findView(view, R.id.levelup_payment_token_message);

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If the user clicked the payment message
                if (v.getTag() == PaymentMessageTag.PAYMENT_TOKEN) {

                    // Safety check
                    if (paymentToken != null) {

                        // Get the action string from the payment token.
                        final String action = paymentToken.getAction();
                        // Only an action that parses to ADD_PAYMENT_METHOD opens a screen; a null
                        // or any other action makes the tap do nothing.
                        if (null != action && PaymentTokenAction.ADD_PAYMENT_METHOD == PaymentTokenAction
                                .parse(action)) {

                            final Intent startIntent = IntentUtil
                                    .getActivityIntent(getContext(),
                                            R.string.levelup_activity_add_card);
                            startActivity(startIntent);
                        }
                    }
                } else if (v.getTag() == PaymentMessageTag.RECENT_ORDER) {
                    // The order URL is attached to the intent with
                    // CompletedOrderActivity.putOrderUrl before launch; with no recent order the
                    // tap does nothing.
                    if (recentOrder != null) {
                        final Intent completedOrderIntent = IntentUtil.getActivityIntent(getContext(),
                                R.string.levelup_activity_completed_order);
                        CompletedOrderActivity
                                .putOrderUrl(completedOrderIntent, recentOrder.getOrderUrl());
                        startActivity(completedOrderIntent);
                    }
                }
            }
        });
    }

    /**
     * Stored as the message view's tag to record which source the current text came from; the
     * click listener and arrow logic compare it with ==, which works because enum constants are
     * single instances.
     */
    enum PaymentMessageTag {
        PAYMENT_TOKEN,
        RECENT_ORDER}

    /**
     * Handle the loading and updating of the message view.
     */
    @Override
    public void onResume() {
        super.onResume();

        // initLoader creates each loader on the first resume and reuses it afterwards, handing its
        // last cursor to the new callbacks if one is ready, so a resume redraws the banner without
        // a new query.
        final LoaderManager manager = getLoaderManager();

        manager.initLoader(paymentTokenLoaderId, null, new PaymentTokenLoaderCallbacks());
        manager.initLoader(recentOrderLoaderId, null, new RecentOrderLoaderCallbacks());
    }

    /**
     * Update the message view from the current recent order and payment token.
     */
    private void updateMessageView() {
        // Tag and text follow the same priority: a recent order wins, then a payment token with a
        // non-empty message, else nothing. For example, with both present the banner shows the
        // order and a tap opens the completed-order screen.
        if (recentOrder != null) {
            messageView.setTag(PaymentMessageTag.RECENT_ORDER);
        } else if (paymentToken != null && !TextUtils.isEmpty(paymentToken.getMessage())) {
            messageView.setTag(PaymentMessageTag.PAYMENT_TOKEN);
        } else {
            messageView.setTag(null);
        }

        String messageText = null;
        if (recentOrder != null) {
            // The ASAP label is passed to getReadyAtForDisplay, and its result fills the slot
            // after the order number in the format string.
            final String asap = getString(
                    R.string.levelup_order_ahead_completed_order_ready_time_asap);
            messageText = getString(R.string.levelup_code_screen_recent_order_message,
                    recentOrder.getOrderNumber(),
                    recentOrder.getReadyAtForDisplay(asap));
        } else if (paymentToken != null && !TextUtils.isEmpty(paymentToken.getMessage())) {
            // A non-empty override resource replaces the token's own message; the token text shows
            // only when that resource is empty.
            messageText = getString(R.string.levelup_code_screen_payment_message_override);
            if (TextUtils.isEmpty(messageText)) {
                messageText = paymentToken.getMessage();
            }
        }
        messageView.setText(messageText);

        // Clickable messages get an arrow.
        if (messageView.getTag() == PaymentMessageTag.RECENT_ORDER
                || messageView.getTag() == PaymentMessageTag.PAYMENT_TOKEN) {

            // Both clickable kinds get the same arrow; with a null tag all compound drawables are
            // cleared, so an arrow from an earlier message does not remain.
            final Drawable arrow = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.btn_recent_order_arrow, null);
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        } else {
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // If we went from no message to a message - animate in
        if (!TextUtils.isEmpty(messageText) && messageView.getVisibility() != View.VISIBLE) {

            // Runs only on a change from hidden to shown; if the banner is already visible, the
            // new text just replaces the old without animation.
            final Context context = getContext();
            final Animation in = AnimationUtils.loadAnimation(context,
                    R.anim.levelup_payment_message_slide_down);

            // Only onAnimationStart() is needed: show the message and hide the footer.
            in.setAnimationListener(new NoOpAnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    // The footer is hidden while the banner is up.
                    messageView.setVisibility(View.VISIBLE);
                    ((LevelUpCodeActivity) getActivity())
                            .setFooterVisibility(View.INVISIBLE);
                }
            });

            // Set INVISIBLE before starting, so the view stays hidden until onAnimationStart sets
            // it VISIBLE.
            messageView.setVisibility(View.INVISIBLE);
            messageView.startAnimation(in);
        } else if (TextUtils.isEmpty(messageText) && messageView.getVisibility() == View.VISIBLE) {
            // If we are transitioning from a message to no message, animate out.
            final Context context = getContext();
            final Animation out = AnimationUtils.loadAnimation(context,
                    R.anim.levelup_payment_message_slide_up);

            // Only onAnimationEnd() is needed: hide the message and show the footer.
            out.setAnimationListener(new NoOpAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Set GONE only after the slide ends, so the banner stays visible during the
                    // slide and the footer returns at that point.
                    messageView.setVisibility(View.GONE);
                    ((LevelUpCodeActivity) getActivity())
                            .setFooterVisibility(View.VISIBLE);
                }
            });
            messageView.startAnimation(out);
        }
    }

    /**
     * Empty bodies for all three callbacks, so the anonymous listeners above override just the one
     * they need.
     */
    static class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(final Animation animation) {
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }
    }

    /**
     * Feeds paymentToken from the payment token content URI.
     */
    final class PaymentTokenLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            final Activity activity = getActivity();

            // Only update the UI if the activity hasn't finished.
            if (!activity.isFinishing()) {
                final int loaderId = loader.getId();

                // Stays null when the cursor is null or empty, or when the read fails with a
                // CursorReadException cause; only the first row is read.
                PaymentToken paymentToken = null;
                // If the cursor is null or empty, there is no payment token.
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    try {
                        paymentToken = new PaymentTokenCursorFactory(activity).from(cursor);
                    } catch (final RuntimeException e) {
                        // A failed cursor read leaves no payment token; the view is still updated.
                        if (!(e.getCause() instanceof CursorReadException)) {
                            // Any other runtime failure propagates out of onLoadFinished.
                            throw e;
                        }
                    }
                }

                final PaymentToken oldPaymentToken = PaymentTokenMessageFragment.this.paymentToken;

                // An unequal token replaces the field, while an equal one keeps the old instance.
                // Either way updateMessageView runs, so a reloaded identical token re-renders the
                // same text.
                boolean changed = oldPaymentToken == null || !oldPaymentToken.equals(paymentToken);

                // Only replace the payment token if it differs from the current one.
                if (changed) {
                    PaymentTokenMessageFragment.this.paymentToken = paymentToken;
                }

                updateMessageView();
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
            final Context context = getContext();

            // Null projection, selection and sort order ask for all columns and rows of the URI;
            // onLoadFinished uses only the first row.
            return new CursorLoader(context,
                    PaymentTokenContract.getContentUri(context), null, null, null, null);
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
        }
    }

    /**
     * Feeds recentOrder from the recently completed order content URI; unlike the token callbacks,
     * it overwrites the field on every load.
     */
    final class RecentOrderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            final Activity activity = getActivity();

            // Only update the UI if the activity hasn't finished.
            if (!activity.isFinishing()) {
                final int loaderId = loader.getId();

                RecentlyCompletedOrder recentOrder = null;
                // If the cursor is null or empty, there is no recent order.
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    try {
                        recentOrder = new RecentlyCompletedOrderCursorFactory(activity)
                                .from(cursor);
                    } catch (final RuntimeException e) {
                        // A failed cursor read leaves no recent order; the view is still updated.
                        if (!(e.getCause() instanceof CursorReadException)) {
                            throw e;
                        }
                    }
                }

                // Only a recent order is shown.
                if (recentOrder != null && recentOrder.isRecent()) {
                    // An order that is not recent is treated the same as no order, so the banner
                    // can fall back to the payment token message.
                    PaymentTokenMessageFragment.this.recentOrder = recentOrder;
                } else {
                    PaymentTokenMessageFragment.this.recentOrder = null;
                }

                updateMessageView();
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
            final Context context = getContext();

            return new CursorLoader(context,
                    RecentlyCompletedOrderContract.getContentUri(context), null, null, null, null);
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
        }
    }
}
