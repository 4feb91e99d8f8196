/*
 * Shows rewards as pages in a ViewPager and mirrors those pages as action-bar tabs, keeping the
 * two in step both ways: a swipe selects the matching tab and a tab selection moves the pager. The
 * adapter reads page titles and fragment class names from two parallel string-array resources, and
 * the tab loop reuses the adapter's arrays by index. On first creation the activity starts one
 * campaign-details refresh per configured campaign ID and representation pair. In onStart, once
 * the app constants load, it requests campaign details for the loyalty campaign ID held in the
 * constants' custom attributes, and the constants callback's integer hook starts a loyalty refresh
 * whose parsed result is written to local storage. All refreshes go through LevelUpWorkerFragment
 * with a callback.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.factory.json.LoyaltyJsonFactory;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.CampaignDetailsRefreshCallback;
import com.meldelia.levelup.ui.callback.LoyaltyRefreshCallback;
import com.meldelia.levelup.ui.loader.callback.AppConstantsLoaderCallbacks;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * The activity is its own tab listener, so a tab selection reaches onTabSelected, which moves the
 * pager.
 */
public final class NoTabRewardsActivityV2 extends com.meldelia.levelup.ui.activity.BaseActivity
        implements android.support.v7.app.ActionBar.TabListener {

    /**
     * Custom attribute key holding the loyalty campaign ID.
     */
    private static final String LOYALTY_CAMPAIGN_ID = "loyalty_campaign_id";

    /**
     * The Loader identifier for the app constants.
     */
    private static final int campaignsLoaderId = LoaderIdUtil.getNewLoaderId();
    /**
     * Set in onCreate and read by onTabSelected to move to the chosen page.
     */
    private ViewPager pager;



    /**
     * Adapter used to display the rewards fragments.
     */
    private RewardsPagerAdapter rewardsAdapter;
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_rewards);

        setTitle(R.string.levelup_title_rewards);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Tabs added below are shown only while the action bar is in tab navigation mode.
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);

        setupActionBar(true);

        // Built before the tab loop because that loop reads the adapter's titles and
        // fragmentClasses arrays.
        this.rewardsAdapter =
                new RewardsPagerAdapter(getSupportFragmentManager(), this);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(rewardsAdapter);
        // Swipes select the tab at the same index; onTabSelected does the reverse, so pager and
        // tabs stay matched.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(final int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        final String fontname = getResources().getString(R.string.levelup_font_tabbar);

        // One tab per fragment class, titled from titles[i]; titles must have at least as many
        // entries as fragmentClasses, or indexing it throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rewardsAdapter.fragmentClasses.length; i++) {
            final android.support.v7.app.ActionBar.Tab tab = actionBar.newTab();
            tab.setText(rewardsAdapter.titles[i]);
            tab.setTabListener(this);
            // Replace the default tab text view with one that uses the custom font.
            if (!fontname.isEmpty()) {
                final com.meldelia.levelup.ui.view.ActionBarTabTextView titleView =
                        new com.meldelia.levelup.ui.view.ActionBarTabTextView(this);
                titleView.setText(rewardsAdapter.titles[i]);
                titleView.setEllipsize(TextUtils.TruncateAt.END);

                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Centres the custom text vertically within the tab's height.
                lp.gravity = Gravity.CENTER_VERTICAL;
                titleView.setLayoutParams(lp);

                CalligraphyUtils.applyFontToTextView(this, titleView, fontname);

                tab.setCustomView(titleView);
            }

            actionBar.addTab(tab);
        }

        // Runs only on first creation, so recreating the activity does not issue these requests
        // again. The two arrays are paired by index: IDs {5, 9} with representations
        // {"item_based_loyalty_v1", "raw_spend_based_loyalty_v1"} give requests (5,
        // item_based_loyalty_v1) and (9, raw_spend_based_loyalty_v1). The representations array
        // needs at least as many entries as campaignIds.
        if (null == savedInstanceState) {
            final int[] campaignIds = getResources()
                    .getIntArray(R.array.levelup_rewards_campaign_ids);
            final String[] representations = getResources()
                    .getStringArray(R.array.levelup_rewards_campaign_representations);
            for (int i = 0; i < campaignIds.length; i++) {
                requestCampaignDetails(campaignIds[i], representations[i]);
            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Load the constants.
        getSupportLoaderManager().initLoader(campaignsLoaderId, null,
                new AppConstantsLoaderCallbacks(this) {
                    @Override
                    public final void a(final AppConstants constants) {
                        // The loyalty campaign ID comes from the constants' custom attributes. A
                        // non-numeric value makes Integer.valueOf throw NumberFormatException.
                        if (constants.getCustomAttributes() != null) {

                            final String [] representations = NoTabRewardsActivityV2.this.getResources()
                                    .getStringArray(R.array.levelup_rewards_campaign_representations);
                            // The campaign ID is parsed only when the attribute is present; with
                            // no attribute, no loyalty campaign request is made.
                            if (constants.getCustomAttributes().get(LOYALTY_CAMPAIGN_ID) != null) {
                                final int loyaltyCampaignId = Integer.valueOf(
                                        constants.getCustomAttributes().get(LOYALTY_CAMPAIGN_ID));
                                // Only the three representation names matched below start a
                                // request, each passing its own name; others fall to default and
                                // are skipped. For {"item_based_loyalty_v1", "other"} one request
                                // is made, and a recognised name listed twice is requested twice.
                                for (final String representation : representations) {
                                    switch (representation) {
                                        case "raw_visit_based_loyalty_v1":
                                            requestCampaignDetails(loyaltyCampaignId,
                                                    "raw_visit_based_loyalty_v1");
                                            break;
                                        case "raw_spend_based_loyalty_v1":
                                            requestCampaignDetails(loyaltyCampaignId,
                                                    "raw_spend_based_loyalty_v1");
                                            break;
                                        case "item_based_loyalty_v1":
                                            requestCampaignDetails(loyaltyCampaignId,
                                                    "item_based_loyalty_v1");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public final void a(final int requestId) {
                        // Builds a loyalty request for the ID handed to this hook.
                        final com.meldelia.levelup.core.net.ApiRequest request = new LoyaltyRequestFactory(
                                NoTabRewardsActivityV2.this, new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                                .buildGetLoyaltyRequest(requestId);

                        // The callback key is the class name alone, with no ID in it.
                        final AbstractRetryingRefreshCallback callback =
                                new NoNetworkErrorLoyaltyRefreshCallback(request,
                                        NoNetworkErrorLoyaltyRefreshCallback.class.getName());

                        LevelUpWorkerFragment.startRefresh(NoTabRewardsActivityV2.this.getSupportFragmentManager(),
                                request, callback);
                    }

                });
    }

    @Override
    public final void onTabSelected(
            @NonNull final android.support.v7.app.ActionBar.Tab tab, final android.support.v4.app.FragmentTransaction ft) {
        // Tab positions equal page indexes because the tabs were added in the adapter's
        // fragmentClasses order.
        pager.setCurrentItem(tab.getPosition());

    }

    @Override
    public final void onTabUnselected(final android.support.v7.app.ActionBar.Tab tab,
            final android.support.v4.app.FragmentTransaction ft) {
    }

    @Override
    public final void onTabReselected(final android.support.v7.app.ActionBar.Tab tab,
            final android.support.v4.app.FragmentTransaction ft) {
    }

    /**
     * Builds the campaign request for this ID and representation and hands it to the worker
     * fragment with a details callback.
     */
    private void requestCampaignDetails(final long id, final String representation) {
            final com.meldelia.levelup.core.net.ApiRequest request =
                    new CampaignRequestFactory(this, new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                    .buildGetCampaignRequest(id, representation);

            // The key joins class name, ID and representation, so requests for one campaign in
            // different representations get distinct keys; ID 42 with "item_based_loyalty_v1"
            // gives the class name followed by "_42_item_based_loyalty_v1".
            final String callbackKey = StringUtil.format("%s_%s_%s",
                    CampaignDetailsRefreshCallback.class.getName(), id, representation);

            final CampaignDetailsRefreshCallback callback =
                    new CampaignDetailsRefreshCallback(request, callbackKey, id, representation);

            LevelUpWorkerFragment.startRefresh(getSupportFragmentManager(), request, callback);
    }

    /**
     * Paged rewards adapter.
     */
    static final class RewardsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        /**
         * Titles array.
         */
        final String[]  titles;

        /**
         * Fragments.
         */
        final String[] fragmentClasses;

        /**
         * The application context.
         */
        private final Context context;

        /**
         * Builds the page adapter.
         *
         * @param fragmentManager fragment manager.
         * @param context context.
         */
        public RewardsPagerAdapter(@NonNull final FragmentManager fragmentManager,
                                         @NonNull final Context context) {
            super(fragmentManager);

            // Holds the application context rather than the activity, and uses it for resources
            // and fragment instantiation.
            this.context = context.getApplicationContext();

            // Titles and class names are read once; both arrays must list pages in the same order,
            // since tabs and pages share indexes.
            this.titles = this.context.getResources().getStringArray(
                    R.array.rewards_tab_titles);
            this.fragmentClasses = this.context.getResources().getStringArray(
                    R.array.rewards_fragment_classes);
        }

        @Override
        public Fragment getItem(final int position) {
            // Creates the page from a class name in the resource array; each entry must name a
            // Fragment subclass with a public no-argument constructor, or instantiation fails at
            // runtime.
            return Fragment.instantiate(context, fragmentClasses[position]);
        }

        @Override
        public int getCount() {
            // The page count comes from the class-name array, which also sets how many tabs
            // onCreate adds.
            return fragmentClasses.length;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles[position];
        }
    }

    static final class NoNetworkErrorLoyaltyRefreshCallback extends AbstractRetryingRefreshCallback {
        /**
         * CREATOR lets the callback be rebuilt from a Parcel through the Parcel constructor below.
         */
        public static final Parcelable.Creator<NoNetworkErrorLoyaltyRefreshCallback> CREATOR = getCreator(
                NoNetworkErrorLoyaltyRefreshCallback.class);

        /**
         * Constructs a new instance of this callback.
         *
         * @param request Information about the request that was executing when the exception
         *        occurred.
         */
        public NoNetworkErrorLoyaltyRefreshCallback(@NonNull final com.meldelia.levelup.core.net.ApiRequest request,
                                    @NonNull final String loaderName) {
            super(request, loaderName);
        }

        /**
         * Constructs the instance from an existing parcel.
         *
         * @param in the parcel to read from
         */
        public NoNetworkErrorLoyaltyRefreshCallback(@NonNull final Parcel in) {
            super(in);
        }

        @Override
        public final boolean a(@NonNull final FragmentActivity caller,
                                @NonNull final ApiResponse result, final boolean isLast) {
            // Network errors are not reported to the user.
            return false;
        }

        @Override
        public final Parcelable a(@NonNull final Context resultContext,
                @NonNull final ApiResponse result) throws JSONException, LevelUpWorkerFragment.ResponseException {
            // Parses the response body straight into a Loyalty; malformed JSON throws
            // JSONException back to the worker.
            final Loyalty loyalty = new LoyaltyJsonFactory().from(new JSONObject(result.data));

            // Writes the loyalty into the loyalty table during parsing, with merchant_id as the
            // column the insert-or-update matches on, so storage is updated before the result is
            // delivered.
            com.meldelia.levelup.core.storage.provider.ProviderUtil.insertOrUpdate(resultContext,
                    com.meldelia.levelup.core.storage.provider.LoyaltyTable.getContentUri(resultContext),
                    com.meldelia.levelup.core.storage.provider.LoyaltyTable.toContentValues(loyalty),
                    "merchant_id");

            // The stored Loyalty is also returned as the parcelable result of the refresh.
            return loyalty;
        }
    }

}
