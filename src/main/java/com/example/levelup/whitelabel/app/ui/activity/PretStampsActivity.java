/*
 * Shows the item-based loyalty stamp card. On a fresh start it places an
 * ItemBasedLoyaltyDetailsFragment in the content area, and on every start it loads the app
 * constants through a loader. When the constants arrive, it starts a worker-fragment refresh of
 * the loyalty campaign for each supported representation in the resource array. loadLoyalty starts
 * a refresh of one merchant's loyalty. That refresh's callback parses the response, writes the
 * loyalty into the local loyalty table matched on merchant_id, and returns false for network
 * errors.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.factory.json.LoyaltyJsonFactory;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.net.DefaultAccessTokenProvider;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.storage.provider.LoyaltyTable;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.ui.activity.BaseActivity;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.CampaignDetailsRefreshCallback;
import com.meldelia.levelup.ui.callback.LoyaltyRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.rewards.ItemBasedLoyaltyDetailsFragment;
import com.meldelia.levelup.ui.loader.callback.AppConstantsLoaderCallbacks;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the stamp card for an item based loyalty.
 */
public final class PretStampsActivity extends BaseActivity {
    /**
     * Static and generated once when the class is initialised, so every instance of this screen
     * uses the same loader id.
     */
    private static final int loaderId = LoaderIdUtil.generateId();

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_stamps);
        setTitle(R.string.levelup_title_stamps);

        // Runs only on a fresh start; after recreation the fragment manager restores the fragment,
        // and a second replace would swap it for a new one.
        if (null == savedInstanceState) {
            final ItemBasedLoyaltyDetailsFragment itemBasedLoyaltyDetailsFragment =
                    new ItemBasedLoyaltyDetailsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content,
                    itemBasedLoyaltyDetailsFragment,
                    ItemBasedLoyaltyDetailsFragment.class.getName()).commit();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart can run many times. When a loader with this id already exists, initLoader reuses
        // it rather than creating another, and it gives it these callbacks.
        getSupportLoaderManager().initLoader(loaderId, null, new AppConstantsLoaderCallbacks(this) {
            @Override
            public void onAppConstantsLoaded(final AppConstants constants) {
                // Request the campaign details for each supported representation.
                if (null != constants.getCustomAttributes()) {

                    // Each array entry names a campaign format; only item_based_loyalty_v1 is
                    // acted on below.
                    String[] representations = PretStampsActivity.this.getResources().getStringArray(
                            R.array.levelup_rewards_campaign_representations);

                    // If there is no loyalty_campaign_id attribute, no campaign request is made.
                    if ((null != constants.getCustomAttributes().get(
                            "loyalty_campaign_id"))) {

                        // The attribute must be a decimal integer: "42" gives campaign id 42,
                        // while something like "12a" makes Integer.valueOf throw
                        // NumberFormatException.
                        int campaignId = Integer.valueOf(constants.getCustomAttributes().get(
                                "loyalty_campaign_id"));

                        for (final String representation : representations) {

                            // Only item_based_loyalty_v1 starts a request; every other value
                            // reaches the default case and is skipped.
                            switch (representation) {
                                case "item_based_loyalty_v1": {
                                    final ApiRequest request = new CampaignRequestFactory(
                                            PretStampsActivity.this,
                                            new DefaultAccessTokenProvider())
                                            .buildGetCampaignRequest(campaignId, "item_based_loyalty_v1");

                                    // For campaign 42 the tag is the callback class name followed
                                    // by _42_item_based_loyalty_v1, so each campaign and
                                    // representation pair gets its own worker tag.
                                    final String refreshFragmentTag = StringUtil.format("%s_%s_%s",
                                            CampaignDetailsRefreshCallback.class.getName(), campaignId,
                                            representation);

                                    final CampaignDetailsRefreshCallback callback =
                                            new CampaignDetailsRefreshCallback(
                                                    request, refreshFragmentTag, campaignId, representation);

                                    // Runs the request in a worker fragment on this activity's
                                    // fragment manager, and the callback handles the response.
                                    LevelUpWorkerFragment.startRefresh(PretStampsActivity.this.getSupportFragmentManager(),
                                            request, callback);
                                    break;
                                }
                                default: {
                                    //fail silently
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Requests the loyalty for the given merchant.
             */
            @Override
            public void loadLoyalty(final int merchantId) {
                // Like the campaign requests above, it takes its access token from a new
                // DefaultAccessTokenProvider.
                final ApiRequest request = new LoyaltyRequestFactory(PretStampsActivity.this,
                        new DefaultAccessTokenProvider()).buildGetLoyaltyRequest(merchantId);

                // The tag is fixed to the callback class name, so every loyalty refresh from this
                // screen shares one tag whatever the merchant id.
                final String tag = NoNetworkErrorLoyaltyRefreshCallback.class.getName();

                final NoNetworkErrorLoyaltyRefreshCallback callback =
                        new NoNetworkErrorLoyaltyRefreshCallback(request, tag);
                LevelUpWorkerFragment.startRefresh(PretStampsActivity.this.getSupportFragmentManager(), request, callback);
            }
        });
    }

    /**
     * Loyalty refresh callback that stores the loyalty and shows no network error.
     */
    static final class NoNetworkErrorLoyaltyRefreshCallback extends AbstractRetryingRefreshCallback {

        /**
         * Parcelable needs a public static CREATOR. This one comes from the base class's
         * getCreator for this class, and the class adds no fields, so the Parcel constructor just
         * hands the parcel to the base class.
         */
        public static final Parcelable.Creator<NoNetworkErrorLoyaltyRefreshCallback> CREATOR = getCreator(NoNetworkErrorLoyaltyRefreshCallback.class);

        public NoNetworkErrorLoyaltyRefreshCallback(final ApiRequest request,
                                                    final String refreshFragmentTag) {
            super(request, refreshFragmentTag);
        }

        public NoNetworkErrorLoyaltyRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final Parcelable parseResponse(final Context context,
                                              final ApiResponse response) throws JSONException,
                LevelUpWorkerFragment.ResponseException {
            // response.data must be a JSON object; any other text makes the JSONObject constructor
            // throw JSONException, which this method declares.
            final JSONObject jsonObject = new JSONObject(response.data);

            final Loyalty loyalty = new LoyaltyJsonFactory().from(jsonObject);

            // Writes the parsed loyalty to the loyalty table, passing merchant_id as the column to
            // match on.
            ProviderUtil.insertOrUpdate(context,
                    LoyaltyTable.getContentUri(context),
                    LoyaltyTable.toContentValues(loyalty),
                    "merchant_id");

            // The same loyalty that was just stored is returned as the refresh result.
            return loyalty;
        }

        @Override
        public final boolean onNetworkError(final FragmentActivity activity,
                                            final ApiResponse errorResponse,
                                            final boolean isRetryable) {
            // Returns false for every network error, whatever the response or the retry flag.
            return false;
        }
    }
}
