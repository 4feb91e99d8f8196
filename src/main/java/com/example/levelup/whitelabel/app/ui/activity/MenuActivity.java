package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.example.levelup.whitelabel.app.core.model.DayPartMenuData;
import com.example.levelup.whitelabel.app.core.model.Menu;
import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.core.model.MenuItem;
import com.example.levelup.whitelabel.app.core.model.factory.json.MenuJsonFactory;
import com.example.levelup.whitelabel.app.ui.fragment.MenuCategoryFragment;
import com.example.levelup.whitelabel.app.ui.fragment.MenuCategoryProductListFragment;
import com.example.levelup.whitelabel.app.ui.fragment.MenuLandingFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.LocationJsonFactory;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.net.request.factory.LocationRequestFactory;
import com.meldelia.levelup.core.net.request.factory.MenuRequestFactory;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.loader.callback.AppConstantsLoaderCallbacks;
import com.meldelia.levelup.ui.loader.UserLoader;
import com.meldelia.levelup.ui.loader.CartItemsLoader;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu screen. After the constants load, it fetches one location and that location's menu. It tags
 * menu items with occasions from a bundled asset, then shows the landing screen and any category
 * or item requested through the intent.
 */
public final class MenuActivity extends com.meldelia.levelup.ui.activity.BaseActivity {
    /**
     * Intent extra keys. putCategoryAndItemExtras writes them and onCreate reads them, so both
     * must go through these same constants.
     */
    private static final String categoryExtra = Key.extra(MenuActivity.class, "category");
    private static final String menuItemExtra = Key.extra(MenuActivity.class, "menu_item");

    /**
     * The loader manager tells loaders apart only by ID, so each loader below needs its own
     * constant.
     */
    private static final int constantsLoaderId = LoaderIdUtil.getNewLoaderId();
    private static final int cartItemsLoaderId = LoaderIdUtil.getNewLoaderId();
    private static final int savedCartItemsLoaderId = LoaderIdUtil.getNewLoaderId();
    private static final int unusedLoaderId = LoaderIdUtil.getNewLoaderId();
    private static final int userLoaderId = LoaderIdUtil.getNewLoaderId();
    /**
     * Bundle keys for the menu and user written in onSaveInstanceState and read back in onCreate.
     */
    private static final String menuStateKey = Key.savedState(MenuActivity.class, "menu");
    private static final String userStateKey = Key.savedState(MenuActivity.class, "user");

    /**
     * Category to show once the menu is loaded, if the intent requested one.
     */
    private Long categoryId;

    /**
     * Menu item to show once the menu is loaded, if the intent requested one.
     */
    private Long menuItemId;

    /**
     * Menu previously retrieved from the API.
     */
    @Nullable
    private Menu menu;

    /**
     * The current user.
     */
    @Nullable
    private User user;

    /**
     * The current cartItems for this menuActivity
     */
    private List<OrderAheadCartItem> cartItems = new ArrayList<>();

    /**
     * Replaced by the list SavedCartItemsLoaderCallbacks receives when its loader finishes.
     */
    private List<OrderAheadCartItem> savedCartItems = new ArrayList<>();


    /**
     * Adds the given parameters to the extras of the intent.
     *
     * @param intent the intent to add extras to
     * @param categoryId category's ID
     * @param menuItemId menu item's ID
     */
    public static void putCategoryAndItemExtras(
            @NonNull final Intent intent, @Nullable final Long categoryId,
            @Nullable final Long menuItemId) {

        // Extras are written only for non-null IDs. onCreate uses hasExtra to tell an absent ID
        // from a present one, so a null must not turn into 0 here.
        if (null != categoryId) {
            intent.putExtra(categoryExtra, categoryId);
        }
        if (null != menuItemId) {
            intent.putExtra(menuItemExtra, menuItemId);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either value may be null. In that case onCreate reads null back and the loaders and
        // requests started in onStart fill them in again.
        outState.putParcelable(menuStateKey, menu);
        outState.putParcelable(userStateKey, user);
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_menu);

        // Extract the category and item Ids so they can be used when the loader
        // returns.
        if (getIntent().hasExtra(categoryExtra)) {
            // The 0 default is never used because hasExtra was checked first. The menu callback
            // treats an explicit 0 as "no category", though, so such an extra is ignored.
            categoryId = getIntent().getLongExtra(categoryExtra, 0);
        }
        if (getIntent().hasExtra(menuItemExtra)) {
            menuItemId = getIntent().getLongExtra(menuItemExtra, 0);
        }

        // If we have a saved instance state, then we have data to work with,
        // Otherwise, trigger the refresh of the menu.
        if (null == savedInstanceState) {
            setTitle(R.string.levelup_title_menu);
            setLoadingState(false);
        } else {
            menu = savedInstanceState.getParcelable(menuStateKey);
            user = savedInstanceState.getParcelable(userStateKey);
            setLoadingState(true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Once the constants are loaded, load the cart items and request the location.
        getSupportLoaderManager().initLoader(constantsLoaderId, null, new AppConstantsLoaderCallbacks(this) {
            @Override
            public final void a(final AppConstants constants) {
                MenuActivity.this.getSupportLoaderManager().restartLoader(cartItemsLoaderId, null,
                        new CartItemsLoaderCallbacks());
                MenuActivity.this.getSupportLoaderManager().initLoader(savedCartItemsLoaderId, null,
                        new SavedCartItemsLoaderCallbacks());
                // The location ID is fixed. The menu shown on this screen is always this
                // location's menu.
                requestLocation(72916L);
            }
        });
        // With no arguments the callbacks keep both flags false, so the loaded user is only
        // stored. showFullMenu and the menu callback pass flags when a screen should appear.
        getSupportLoaderManager().initLoader(userLoaderId, null, new UserLoaderCallbacks());
    }

    /**
     * Finds the content view of the activity's layout.
     *
     * @param parent parent view to search
     * @return the view with ID {@code R.id.levelup_activity_content}
     * @throws RuntimeException if the given {@code parent} does not contain a view with ID
     *         {@code R.id.levelup_activity_content}
     */
    @NonNull
    private static View findContentView(@NonNull final View parent) {
        // Fragments are swapped into this view. Failing here gives a clear message instead of a
        // later failure inside a fragment transaction.
        final View content = parent.findViewById(R.id.levelup_activity_content);
        if (null == content) {
            // This is an invariant that cannot be met by user input.
            throw new RuntimeException("layout did not contain R.id.levelup_activity_content");
        }

        return content;
    }

    /**
     * Switches which view is visible. Shows 'content' and hides 'progress' if {@code visible}
     * is {@code true}. Otherwise, shows 'progress' and hides 'content'.
     *
     * @param visible {@code true} to show the content, {@code false} to show the progress
     */
    private void setLoadingState(final boolean visible) {
        final View root = getWindow().getDecorView().findViewById(android.R.id.content);
        if (null == root) {
            throw new IllegalStateException("No root view");
        }

        final View content = findContentView(root);

        final View progress = root.findViewById(android.R.id.progress);
        if (null == progress) {
            // This is an invariant that cannot be met by user input.
            throw new RuntimeException("layout did not contain android.R.id.progress");
        }

        // Animate only when the view being revealed is not already visible. Repeated calls with
        // the same value just clear animations and set the same visibility again.
        final boolean toggleContentVisible;

        if (visible) {
            toggleContentVisible =
                    (View.VISIBLE != content.getVisibility());
        } else {
            toggleContentVisible =
                    (View.VISIBLE != progress.getVisibility());
        }

        final int animIn;
        final int animOut;
        final int contentIn;
        final int progressIn;

        // Whatever the names suggest, the fade-out animation always goes to the view being hidden
        // and the fade-in one to the view being shown.
        if (visible) {
            animIn = android.R.anim.fade_out;
            animOut = android.R.anim.fade_in;
            contentIn = View.VISIBLE;
            progressIn = View.GONE;
        } else {
            animIn = android.R.anim.fade_in;
            animOut = android.R.anim.fade_out;
            contentIn = View.GONE;
            progressIn = View.VISIBLE;
        }

        if (toggleContentVisible) {
            progress.startAnimation(AnimationUtils.loadAnimation(this, animIn));
            content.startAnimation(AnimationUtils.loadAnimation(this, animOut));
        } else {
            progress.clearAnimation();
            content.clearAnimation();
        }

        progress.setVisibility(progressIn);
        content.setVisibility(contentIn);
    }

    /**
     * Display the entire menu.
     */
    public final void showFullMenu() {
        final String tag = MenuCategoryFragment.class.getName();

        // If we need to load the list, and we don't know what what kind of
        // UI is supposed to appear, do so now, then run this method again later.
        if (null == user) {
            final Bundle loaderArgs = new Bundle();
            loaderArgs.putBoolean(UserLoaderCallbacks.EXTRA_SHOW_FULL_MENU, true);
            getSupportLoaderManager().restartLoader(userLoaderId, loaderArgs,
                    new UserLoaderCallbacks());
            setLoadingState(false);
            return;
        }

        // Menu may be {@code null} if the refresh request has failed.
        final List<MenuCategory> categories;

        final MenuCategoryFragment fragment = new MenuCategoryFragment();

        // A null menu still opens the screen, with an empty category list.
        if (null == menu) {
            categories = new ArrayList<>();
        } else {
            // Seasonal categories are left out of this list.
            categories = MenuCategory.getCategoriesWithoutSeasonal(menu.getSortedCategories());
        }

        // Get the bundle adn put the userAttribute and categories into its arguments.
        final Bundle args = new Bundle();

        fragment.putArguments(args, categories, user.getCustomAttributes());

        // Insert the list fragment, adding it to the navigation stack and
        // replacing the _content_ frame.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.levelup_activity_content, fragment, tag).commitAllowingStateLoss();
    }


    /**
     * Display the products within a category.
     *
     * @param category the category object to display
     */
    public final void showCategoryProducts(@NonNull final MenuCategory category) {
        final String tag = MenuCategoryProductListFragment.class.getName();

        final MenuCategoryProductListFragment fragment = new MenuCategoryProductListFragment();
        final Bundle args = new Bundle();
        fragment.setCategoryArgs(args, category);

        // Insert the list fragment, adding it to the navigation stack and
        // replacing the _content_ frame.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.levelup_activity_content, fragment, tag).commitAllowingStateLoss();
    }


    /**
     * Appends each array element to the "occasions" metadata list of every item in the category,
     * skipping values already present. For example, list [B] plus array [A, B] gives [B, A]. Items
     * without metadata are skipped. Items with metadata must hold a mutable List<String> under
     * "occasions".
     */
    private static void addOccasionsToItems(@NonNull final MenuCategory category,
            @NonNull final JsonArray occasions) {
        for (final MenuItem item : category.getItems()) {
            if (item.getMetadata() != null) {
                final List<String> occasionList = item.getMetadata().get(DayPartMenuData.METADATA_OCCASIONS_KEY);
                for (final JsonElement element : occasions) {
                    if (!occasionList.contains(element.getAsString())) {
                        occasionList.add(element.getAsString());

                        final Object[] logArgs = new Object[3];
                        logArgs[0] = item.getName();
                        logArgs[1] = category.getName();
                        logArgs[2] = element.getAsString();

                    }
                }
            }
        }
    }

    /**
     * Empties every item's occasions list in place, so only tags from the current asset remain
     * once addOccasionsToItems runs. Without this, repeated tagging would keep stale values.
     */
    private static void clearOccasions(List<MenuCategory> categories) {
        for (final MenuCategory category : categories) {
            for (final MenuItem item : category.getItems()) {
                if (item.getMetadata() != null) {
                    List<String> occList = item.getMetadata().get(DayPartMenuData.METADATA_OCCASIONS_KEY);
                    occList.clear();
                }
            }
        }
    }

    /**
     * Parses a whole JSON file from the app assets. The reader is closed even when parsing throws.
     * A failure while closing is ignored so it cannot hide the parse result or the parse error.
     */
    private static JsonElement parseJsonAsset(Context context, String filename) {
        final JsonReader reader =
                new JsonReader(openAssetReader(context, filename));
        try {
            return new JsonParser().parse(reader);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // Don't care.
            }
        }
    }

    /**
     * A missing asset or unsupported encoding is treated as a packaging error and thrown as
     * AssertionError, so callers never receive null.
     */
    @NonNull
    private static Reader openAssetReader(@NonNull final Context context,
            @NonNull final String path) {

        try {
            return new InputStreamReader(
                    context.getAssets().open(path), "UTF-8");
        } catch (final IOException e) {
            throw new AssertionError(e); // This is an invariant.
        }
    }

    /**
     * Called when the user object is loaded by {@link MenuActivity.UserLoaderCallbacks}.
     *
     * @param user the user object that was loaded
     * @param showMenuLanding if {@code true}, show the menu landing screen
     * @param showFullMenu if {@code true}, show the full menu screen
     */
    public final void onUserLoaded(@NonNull final User user, final boolean showMenuLanding,
            final boolean showFullMenu) {

        this.user = user;

        // Show fragment if necessary
        if (showMenuLanding) {
            final MenuLandingFragment menuLandingFragment = new MenuLandingFragment();

            final Bundle args = new Bundle();

            // The menu may still be null if the user loaded first. The landing fragment receives
            // it as it is.
            menuLandingFragment.putArguments(args, menu, user.getCustomAttributes());
            getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content, menuLandingFragment,
                    MenuLandingFragment.class.getName()).commitAllowingStateLoss();
            setLoadingState(true);
        } else if (showFullMenu) {
            final MenuCategoryFragment fragment = new MenuCategoryFragment();

            final List<MenuCategory> categories;
            if (null == menu) {
                categories = new ArrayList<>();
            } else {
                // As in showFullMenu, seasonal categories are left out of this list.
                categories = MenuCategory.getCategoriesWithoutSeasonal(menu.getSortedCategories());
            }
            final Bundle args = new Bundle();

            fragment.putArguments(args, categories, this.user.getCustomAttributes());

            // Insert the list fragment, adding it to the navigation stack and
            // replacing the _content_ frame.
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.levelup_activity_content, fragment, MenuCategoryFragment.class.getName())
                    .commitAllowingStateLoss();
            setLoadingState(true);
        }
    }

    /**
     * Requests the location whose menu is shown.
     *
     * @param locationId the location's ID
     */
    private void requestLocation(@NonNull final Long locationId) {
        // The worker fragment runs the request. LocationRefreshCallback parses the result and then
        // asks for that location's menu.
        final com.meldelia.levelup.core.net.ApiRequest request = new LocationRequestFactory(this).buildGetLocationRequest(locationId.longValue());
        final LocationRefreshCallback callback = new LocationRefreshCallback(request);

        LevelUpWorkerFragment.startRefresh(getSupportFragmentManager(), request, callback);
    }

    /**
     * Requests the menu of the given location, preferring its in-store menu.
     *
     * @param location the location, or {@code null} to clear the menu
     */
    private void requestMenu(@Nullable final Location location) {
        // A non-empty in-store URL wins. Otherwise the pickup URL is used, even if empty, and
        // failing that an empty string. For example, in-store "" with pickup "x" requests "x". A
        // null location only clears the stored menu and sends no request.
        if (location != null) {
            final String menuUrl;
            if (location.getInStoreMenuUrl() != null && !location.getInStoreMenuUrl().isEmpty()) {
                menuUrl = location.getInStoreMenuUrl();
            } else if (location.getPickupMenuUrl() != null) {
                menuUrl = location.getPickupMenuUrl();
            } else {
                menuUrl = "";
            }
            final com.meldelia.levelup.core.net.ApiRequest menuRequest =
                    new MenuRequestFactory(this, new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                            .buildGetMenuRequest(menuUrl);
            final OrderAheadMenuRefreshCallback menuRefreshCallback =
                    new OrderAheadMenuRefreshCallback(menuRequest);

            LevelUpWorkerFragment.startRefresh(getSupportFragmentManager(), menuRequest,
                    menuRefreshCallback);
        } else {
            menu = null;
        }
    }



    /**
     * The flags are read in onCreateLoader, so they take effect only when the loader manager
     * creates a loader for these callbacks.
     */
    final class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks<User> {

        /**
        * Loader argument. If {@code true}, return for "show full menu" screen.
        */
        static private final String EXTRA_SHOW_FULL_MENU = "extra_show_full_menu";

        /**
         * Loader argument. If {@code true}, return for "landing" screen.
         */
        static private final String EXTRA_SHOW_MENU_LANDING = "extra_show_menu_landing";

        /**
         * {@code true} to trigger action in onLoadFinished (caused by
         * "EXTRA_SHOW_FULL_MENU").
         */
        private boolean showFullMenu = false;

        /**
         * {@code true} to trigger action in onLoadFinished (caused by
         * "EXTRA_SHOW_MENU_LANDING").
         */
        private boolean showMenuLanding = false;

        /**
         * Constructs a new instance.
         */
        public UserLoaderCallbacks() {
            super();
        }

        @Override
        public final void onLoadFinished(@NonNull final Loader<User> loader,
                @Nullable final User user) {
            // Results arriving while the activity finishes are dropped. A null user changes
            // nothing and shows nothing.
            if (!isFinishing()) {
                final Object[] logArgs = new Object[] { user };
                if (null != user) {
                    onUserLoaded(user, showMenuLanding, showFullMenu);
                }
            }
        }

        @Override
        public final Loader<User> onCreateLoader(final int id,
                                                @Nullable final Bundle args) {

            // Missing arguments leave both flags false.
            if (null != args) {
                showFullMenu =
                        args.getBoolean(EXTRA_SHOW_FULL_MENU, false);
                showMenuLanding =
                        args.getBoolean(EXTRA_SHOW_MENU_LANDING, false);
            }


            return new UserLoader(MenuActivity.this);
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<User> loader) {
            // Nothing to do.
        }
    }


    final class SavedCartItemsLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<List<OrderAheadCartItem>> {
        /**
         * Constructs a new instance.
         */

        public SavedCartItemsLoaderCallbacks() {
        }

        @Override
        public final Loader<List<OrderAheadCartItem>> onCreateLoader( final int id,
                @Nullable final Bundle args) {


            return new CartItemsLoader(MenuActivity.this);
        }

        @Override
        public final void onLoadFinished(@NonNull final Loader<List<OrderAheadCartItem>> loader,
                final List<OrderAheadCartItem> data) {
            if (!isFinishing()) {
                final Object[] logArgs = new Object[] { data };
                // The field is pointed at the loader'CartItemsLoader list, not filled from it.
                savedCartItems = data;
            }
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<List<OrderAheadCartItem>> loader) {
        }
    }

    final class CartItemsLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<List<OrderAheadCartItem>> {
        /**
         * Constructs a new instance.
         */

        public CartItemsLoaderCallbacks() {
        }

        @Override
        public final Loader<List<OrderAheadCartItem>> onCreateLoader(final int id,
                @Nullable final Bundle args) {

            return new CartItemsLoader(MenuActivity.this);
        }

        @Override
        public final void onLoadFinished(@NonNull final Loader<List<OrderAheadCartItem>> loader,
                List<OrderAheadCartItem> data) {
            if (!isFinishing()) {
                final Object[] logArgs = new Object[] { data };
                // The field is pointed at the loader'CartItemsLoader list, not filled from it.
                cartItems = data;
            }
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<List<OrderAheadCartItem>> loader) {
            // Nothing to do
        }
    }



    /**
     * Fetches a location and hands it to requestMenu. Its class name is the second superclass
     * argument, so every instance uses the same one.
     */
    static final class LocationRefreshCallback extends AbstractRetryingRefreshCallback {
        public static final Parcelable.Creator<MenuActivity.LocationRefreshCallback> CREATOR = getCreator(
                MenuActivity.LocationRefreshCallback.class);

        /**
         * Constructs a new instance of this callback.
         *
         * @param request Information about the request that was executing when the exception
         *        occurred.
         */
        public LocationRefreshCallback(@NonNull final com.meldelia.levelup.core.net.ApiRequest request) {
            super(request, LocationRefreshCallback.class.getName());
        }

        /**
         * Constructs the instance from an existing parcel.
         *
         * @param in the parcel to read from
         */
        public LocationRefreshCallback(@NonNull final Parcel in) {
            super(in);
        }

        @Override
        public final Parcelable a(@NonNull final Context resultContext,
                @NonNull final com.meldelia.levelup.core.net.ApiResponse result)
                throws JSONException, LevelUpWorkerFragment.ResponseException {
            // A missing response body raises LevelUpWorkerFragment.ResponseException instead of parsing null.
            // Malformed JSON throws JSONException.
            final String jsonString = result.data;
            if (null == jsonString) {
                throw new LevelUpWorkerFragment.ResponseException(result, null);
            }

            final LocationJsonFactory factory = new LocationJsonFactory();

            return factory.from(new JSONObject(jsonString));
        }

        @Override
        public final void a(@NonNull final FragmentActivity caller,
                @NonNull final Parcelable parcelableResult) {
            final Location location = (Location) parcelableResult;
            // Only a non-null location leads to a menu request.
            if (location != null) {
                ((MenuActivity) caller).requestMenu(location);
            }
        }
    }




    /**
     * Fetches the menu. On delivery it stores the menu, tags occasions, shows or queues the
     * landing screen, then opens any category or item requested through the intent.
     */
    static final class OrderAheadMenuRefreshCallback extends AbstractRetryingRefreshCallback {

        public static final Parcelable.Creator<MenuActivity.OrderAheadMenuRefreshCallback> CREATOR = getCreator(
                MenuActivity.OrderAheadMenuRefreshCallback.class);

        /**
         * Constructs a new instance of this callback.
         *
         * @param request Information about the request that was executing when the exception
         *        occurred.
         */
        public OrderAheadMenuRefreshCallback(@NonNull final com.meldelia.levelup.core.net.ApiRequest request) {
            super(request, OrderAheadMenuRefreshCallback.class.getName());
        }

        /**
         * Constructs the instance from an existing parcel.
         *
         * @param in the parcel to read from
         */
        public OrderAheadMenuRefreshCallback(@NonNull final Parcel in) {
            super(in);
        }

        @Override
        public final Parcelable a(@NonNull final Context resultContext,
                @NonNull final com.meldelia.levelup.core.net.ApiResponse result)
                throws JSONException, LevelUpWorkerFragment.ResponseException {
            // A missing response body raises LevelUpWorkerFragment.ResponseException instead of parsing null.
            final String jsonString = result.data;
            if (null == jsonString) {
                throw new LevelUpWorkerFragment.ResponseException(result, null);
            }

            final MenuJsonFactory factory = new MenuJsonFactory();

            return factory.from(jsonString);
        }


        @Override
        public final void a(@NonNull final FragmentActivity caller,
                         @NonNull final Parcelable parcelableResult) {
            final Menu menuResult = (Menu) parcelableResult;

            final MenuActivity activity = (MenuActivity) caller;

            // Stored first so the landing fragment and showFullMenu see the new menu.
            activity.menu = menuResult;

            // The bundled daypart asset maps category names to arrays of occasions. It is parsed
            // again on every delivery.
            final JsonElement jsonFile = MenuActivity.parseJsonAsset(activity,
                    "pret-cat-daypart.json");

            final JsonObject dayPartObject = jsonFile.getAsJsonObject();

            // Clean out occasions.
            List<MenuCategory> categories = new ArrayList<>();
            // A null menu or null category list leaves this list empty, so clearing and tagging do
            // nothing.
            if (menuResult != null && menuResult.getCategories() != null) {
                categories =  menuResult.getCategories();
            }

            clearOccasions(categories);

            for (final MenuCategory category : categories) {
                // Lookup is by exact category name. Categories missing from the asset, or with an
                // empty array, keep no occasions after the clear above.
                final JsonElement occasionsElement = dayPartObject.get(category.getName());
                if (occasionsElement != null) {
                    final JsonArray occasions = occasionsElement.getAsJsonArray();
                    if (occasions.size() > 0) {
                        addOccasionsToItems(category, occasions);

                    }
                }
            }

            // Without a user, the landing screen waits. The user loader is restarted with
            // EXTRA_SHOW_MENU_LANDING and onUserLoaded shows it. The outer instance is named
            // explicitly because this class is static.
            if (activity.user == null) {
                final Bundle loaderArgs = new Bundle();
                loaderArgs.putBoolean(UserLoaderCallbacks.EXTRA_SHOW_MENU_LANDING, true);
                activity.getSupportLoaderManager().restartLoader(userLoaderId, loaderArgs,
                        activity. new UserLoaderCallbacks());
                activity.setLoadingState(false);
            } else {

                final String tag = MenuLandingFragment.class.getName();

                final FragmentManager fm = activity.getSupportFragmentManager();
                MenuLandingFragment menuLandingFragment =
                        (MenuLandingFragment) fm.findFragmentByTag(tag);
                // A new landing fragment is inserted only when none is found by tag, so repeated
                // menu deliveries do not insert another one.
                if (menuLandingFragment == null) {

                    menuLandingFragment = new MenuLandingFragment();

                    final Bundle args = new Bundle();

                    menuLandingFragment.putArguments(args, activity.menu, activity.user.getCustomAttributes());

                    fm.beginTransaction().add(R.id.levelup_activity_content, menuLandingFragment,
                            tag).commitAllowingStateLoss();
                    activity.setLoadingState(true);
                } else {
                    // The existing fragment gets a fresh Bundle built from the new menu and user.
                    final Bundle args = new Bundle();

                    menuLandingFragment.putArguments(args, activity.menu,
                            activity.user.getCustomAttributes());
                }

            }

            // A category ID of 0 counts as none. The ID is cleared after one attempt, found or
            // not, so later menu deliveries do not navigate again.
            if (activity.categoryId != null && activity.categoryId != 0) {
                final Iterator<MenuCategory> iterator = categories.iterator();
                MenuCategory category = null;
                while (iterator.hasNext()) {
                    final MenuCategory menuCategory = iterator.next();
                    if (menuCategory.getId() == activity.categoryId) {
                        category = menuCategory;
                        break;
                    }
                }

                if (category != null) {
                    activity.showCategoryProducts(category);
                }
                activity.categoryId = null;
            }

            // Same one-shot rule as the category. The detail opens with the image URL of the
            // item's category.
            if (activity.menuItemId != null && activity.menuItemId != 0) {
                final FragmentManager fm = activity.getSupportFragmentManager();
                // A menu without a category list has no item to find.
                final MenuItem menuItem =
                        categories.isEmpty() ? null : menuResult.getMenuItem(activity.menuItemId);

                if (menuItem != null) {
                    MenuCategoryProductListFragment.openProductDetail(fm, menuItem,
                            menuResult.getCategoryImageUrlFrom(menuItem));
                }

                activity.menuItemId = null;
            }
        }
    }
}
