/*
 * Opens in-app screens from deep links, but only after a login-state check. onCreate fills a
 * router that maps lowercase host strings, taken from string resources, to handlers. It then
 * starts a loader that counts login-state rows. When the count arrives, a non-zero value sends the
 * incoming URI's host to its handler, and zero shows a login-required toast and opens the main
 * screen instead. Each handler builds a back stack with the main activity below its target and
 * starts it, and this activity then finishes. Every handler is registered before the loader
 * starts, so the map is complete when dispatch reads it.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.app.ui.base.BaseActivity;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.core.util.precondition.PreconditionUtil;
import com.meldelia.levelup.ui.util.ActivityUtil;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * Handle deep links for whitelabel apps.
 */
public class DeepLinkActivity extends BaseActivity {

    /**
     * Obtained once when the class loads and shared by every instance, so initLoader always uses
     * the same id.
     */
    private static final int loaderId = LoaderIdUtil.getUniqueLoaderId();

    /**
     * Handles deep link routings.
     */
    protected DeepLinkRouter router;

    /**
     * Host keys come from each resource's text lowercased with Locale.US; two resources with the
     * same text leave only the later handler, because HashMap.put replaces the earlier one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        router = new DeepLinkRouter(getApplicationContext());

        // Each anonymous handler forwards both arguments unchanged to its private open method.
        router.register(
            R.string.levelup_deep_link_treat_details,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openTreatDetails(data, originalIntent);
                }
            });
        router.register(
            R.string.levelup_deep_link_treats_landing,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openTreatsLanding(data, originalIntent);
                }
            });
        router.register(
            R.string.levelup_deep_link_menu_landing,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openMenuLanding(data, originalIntent);
                }
            });
        router.register(
            R.string.levelup_deep_link_locations,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openLocations(data, originalIntent);
                }
            });
        router.register(
            R.string.levelup_deep_link_user_profile,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openUserProfile(data, originalIntent);
                }
            });
        router.register(
            R.string.levelup_deep_link_payment_method,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openPaymentMethod(data, originalIntent);
                }
            });

        router.register(
            R.string.levelup_deep_link_menu_category_list,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openMenuCategoryList(data, originalIntent);
                }
            });

        router.register(
            R.string.levelup_deep_link_menu_item_details,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openMenuItemDetails(data, originalIntent);
                }
            });

        router.register(
            R.string.levelup_deep_link_receipt_details,
            new DeepLinkHandler() {
                @java.lang.Override
                public boolean handleDeepLink(final android.net.Uri data, final android.content.Intent originalIntent) {
                    return openReceiptDetails(data, originalIntent);
                }
            });

        // With null args; if a loader with this id already exists, the support LoaderManager
        // reuses it instead of starting a new query.
        getSupportLoaderManager().initLoader(
            loaderId,
            null,
            new DeepLinkLoaderCallbacks());
    }

    /**
     * Stacks main then the rewards screen; any non-null id, even an empty string, is put under the
     * key from TreatsLandingActivity without checks, so "?id=abc" passes "abc". Returns true in
     * every case.
     */
    private boolean openTreatDetails(Uri data, Intent originalIntent) {
        Intent parentIntent = IntentUtil.getActivityIntent(this, R.string.levelup_activity_main);
        Intent queryIntent = IntentUtil.getActivityIntent(this, R.string.levelup_activity_rewards_v2_no_tab);

        final String id = data.getQueryParameter("id");
        if (id != null) {
            queryIntent.putExtra(TreatsLandingActivity.getDeeplinkRewardKey(), id);
        }
        // Main is added first so Back from the target returns to main; startActivities(null)
        // passes no options bundle.
        TaskStackBuilder.create(getApplicationContext())
            .addNextIntent(parentIntent)
            .addNextIntent(queryIntent)
            .startActivities(null);
        return true;
    }

    /**
     * This and the next four handlers ignore both arguments and differ only in the target activity
     * resource.
     */
    private boolean openTreatsLanding(Uri data, Intent originalIntent) {
        return openMainThenActivity(R.string.levelup_activity_rewards_v2_no_tab);
    }

    private boolean openMenuLanding(Uri data, Intent originalIntent) {
        return openMainThenActivity(R.string.levelup_activity_menu);
    }

    private boolean openLocations(Uri data, Intent originalIntent) {
        return openMainThenActivity(R.string.levelup_activity_locations_map);
    }

    private boolean openUserProfile(Uri data, Intent originalIntent) {
        return openMainThenActivity(R.string.levelup_activity_user_profile);
    }

    private boolean openPaymentMethod(Uri data, Intent originalIntent) {
        return openMainThenActivity(R.string.levelup_activity_payment_method_detail);
    }

    /**
     * A present numeric id is parsed with Long.valueOf and passed as the category argument, with
     * null for the item. Any other id opens the menu as no id does.
     */
    private boolean openMenuCategoryList(Uri data, Intent originalIntent) {
        final Intent parentIntent = IntentUtil.getActivityIntent(this, R.string.levelup_activity_main);
        final Intent menuCategoryListIntent =
            IntentUtil.getActivityIntent(this, R.string.levelup_activity_menu);

        final String id = data.getQueryParameter("id");
        // String.matches tests the whole string, so "12" passes while "-3", "1a" and "" fall back
        // to the plain menu; a digit string past Long.MAX_VALUE, e.g. twenty nines, still passes
        // the pattern and makes Long.valueOf throw NumberFormatException.
        if (id != null && id.matches("\\d+")) {
            MenuActivity.putCategoryAndItemExtras(menuCategoryListIntent, Long.valueOf(id), null);
        }
        TaskStackBuilder.create(getApplicationContext())
            .addNextIntent(parentIntent)
            .addNextIntent(menuCategoryListIntent)
            .startActivities(null);
        return true;
    }

    /**
     * Same check as the category list, but the id becomes the item argument and the category is
     * null.
     */
    private boolean openMenuItemDetails(Uri data, Intent originalIntent) {
        final Intent parentIntent = IntentUtil.getActivityIntent(this, R.string.levelup_activity_main);
        final Intent menuIntent =
            IntentUtil.getActivityIntent(this, R.string.levelup_activity_menu);

        final String id = data.getQueryParameter("id");
        if (id != null && id.matches("\\d+")) {
            MenuActivity.putCategoryAndItemExtras(menuIntent, null, Long.valueOf(id));
        }
        TaskStackBuilder.create(getApplicationContext())
            .addNextIntent(parentIntent)
            .addNextIntent(menuIntent)
            .startActivities(null);
        return true;
    }

    /**
     * Builds a three-level stack, so Back from the receipt goes to transaction history and then to
     * main; a non-null id is passed unchecked as the order UUID.
     */
    private boolean openReceiptDetails(Uri data, Intent originalIntent) {
        final Intent parentIntent =
            IntentUtil.getActivityIntent(this, R.string.levelup_activity_main);
        final Intent historyIntent =
            IntentUtil.getActivityIntent(this, R.string.levelup_activity_transaction_history);
        final Intent receiptIntent =
            IntentUtil.getActivityIntent(this, R.string.levelup_activity_receipt);

        final String id = data.getQueryParameter("id");
        if (id != null) {
            ReceiptActivity.putOrderUuid(receiptIntent, id);
        }
        TaskStackBuilder.create(getApplicationContext())
            .addNextIntent(parentIntent)
            .addNextIntent(historyIntent)
            .addNextIntent(receiptIntent)
            .startActivities(null);
        return true;
    }

    /**
     * Shared two-level stack, main below the resource-named activity; always returns true.
     */
    private boolean openMainThenActivity(
        final int activityResourceId
    ) {
        final Intent parentIntent =
            IntentUtil.getActivityIntent(this, R.string.levelup_activity_main);
        final Intent newIntent =
            IntentUtil.getActivityIntent(this, activityResourceId);
        TaskStackBuilder.create(getApplicationContext())
            .addNextIntent(parentIntent)
            .addNextIntent(newIntent)
            .startActivities(null);
        return true;
    }

    /**
     * Raw LoaderCallbacks type; the data is cast to Cursor because onCreateLoader returns a
     * CursorLoader.
     */
    final class DeepLinkLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public final void onLoadFinished(Loader loader, Object data) {
            final Cursor cursor = (Cursor) data;

            // Once the activity is finishing, a delivered result starts nothing and does not call
            // finish again.
            if (!isFinishing()) {
                Object[] args = { loader.getId(), null };

                // Reads "_count" from the first row; zero takes the branch that shows the
                // login-required message.
                cursor.moveToFirst();
                if (cursor.getInt(
                    cursor.getColumnIndexOrThrow(
                        "_count")) != 0) {

                    Intent intent = getIntent();
                    PreconditionUtil.checkNotNull(intent);

                    // Dispatch to the handler registered for the link's host.
                    Uri uri = intent.getData();
                    // A missing data URI dispatches nothing, but the activity still finishes
                    // below.
                    if (uri != null) {
                        // Lowercased with Locale.US to match the keys register stores, e.g. host
                        // "Treats" looks up "treats".
                        String host = uri.getHost().toLowerCase(Locale.US).toLowerCase(Locale.US);
                        // An unknown host runs no handler, and the activity closes without opening
                        // anything.
                        if (router.handlers.containsKey(host)) {
                            router.handlers.get(host).handleDeepLink(uri, intent);
                        }
                    }

                    // The handler has already started its stack, so closing here leaves the target
                    // on top.
                    finish();
                } else {
                    // The redirect replaces the link target entirely, and the link's URI is not
                    // kept for after login.
                    Toast.makeText(DeepLinkActivity.this, getString(
                        R.string.levelup_app_link_login_required), Toast.LENGTH_LONG)
                    .show();

                    // Redirect them to the home screen.
                    final Intent startupIntent =
                        IntentUtil.getActivityIntent(DeepLinkActivity.this,
                            R.string.levelup_activity_main);

                    ActivityUtil.startActivity(
                        DeepLinkActivity.this,
                        startupIntent);

                    finish();
                }
            }
        }

        /**
         * Nothing to release, since the cursor is only read inside onLoadFinished.
         */
        @Override
        public final void onLoaderReset(Loader loader) {
        }

        /**
         * The id and args are ignored; the query asks the login-state content URI for a "_count"
         * column with no selection or sort order.
         */
        @Override
        public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Context context = getApplicationContext();
            return new CursorLoader(context,
                LoginStateContract.getContentUri(context),
                new String[] { "_count" }, null, null, null);
        }
    }

    /**
     * Every handler registered in this class returns true, and dispatch does not read the result.
     */
    interface DeepLinkHandler {
        boolean handleDeepLink(Uri data, Intent originalIntent);
    }

    /*
    Routes deep links to their proper handlers.
     */
    protected final static class DeepLinkRouter {
        /**
         * Package-private so the loader callbacks can read it directly; keys are always
         * lowercased.
         */
        final HashMap<String, DeepLinkHandler> handlers;
        /**
         * Used only to resolve resource strings; onCreate passes the application context.
         */
        private final Context context;

        DeepLinkRouter(final Context context) {
            handlers = new HashMap<>();
            this.context = context;
        }

        public final void register(final int resId, final DeepLinkHandler handler) {
            String host = context.getString(resId).toLowerCase(Locale.US);
            handlers.put(host, handler);
        }
    }
}
