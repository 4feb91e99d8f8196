/*
 * Shows the user's rewards for a merchant and lets them pause or resume single rewards. On start,
 * one loader supplies the merchant id. The last known location is then looked up once, and a
 * rewards refresh is requested through LevelUpWorkerFragment with or without that location. A
 * second loader reads the stored reward list and fills both the list view and an inline container.
 * Pausing a reward restarts that loader and submits a pause request, whose response is written
 * back to the reward provider.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.menu.RewardListAdapter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.request.factory.MerchantRewardRequestFactory;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.RewardContract;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;
import com.meldelia.levelup.ui.loader.callback.AppConstantsLoaderCallbacks;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import rx.Subscription;

import org.json.JSONException;

public final class MerchantRewardsFragment extends AbstractContentFragment implements RewardListAdapter.RewardPauseListener
{
    /**
     * Loader ids are obtained once, when the class is loaded, and are shared by all instances of
     * this fragment.
     */
    private static final int locationLoaderId = LoaderIdUtil.getNewLoaderId();
    private static final int rewardsLoaderId = LoaderIdUtil.getNewLoaderId();

    private RewardList rewards;

    /**
     * Stays null until the app-constants loader reports an id; requestRewards does nothing while
     * it is null.
     */
    private Long merchantId;

    /**
     * Holds the running location lookup, so onStart starts at most one lookup and onStop can
     * cancel it.
     */
    private Subscription locationLookup;

    private RewardListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.levelup_fragment_merchant_rewards, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = com.meldelia.levelup.ui.util.ViewUtil.findView(view, android.R.id.list);
        listView.setEmptyView(com.meldelia.levelup.ui.util.ViewUtil.findView(view, android.R.id.empty));
        ImageView imageView = com.meldelia.levelup.ui.util.ViewUtil.findView(view, R.id.levleup_merchant_rewards_empty_list_image);
        // Tints the empty-list image with a color resource.
        imageView.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.levelup_merchant_reward_image_color_filter));

        adapter = new RewardListAdapter(requireActivity(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // initLoader reuses a loader that already exists for this id, so returning to the fragment
        // keeps the earlier loader instead of starting another.
        getLoaderManager().initLoader(locationLoaderId, null, new AppConstantsLoaderCallbacks(requireContext())
        {
            @Override
            public final void a(int merchantId)
            {
                // The int id is widened to long and kept for later requests, including pause
                // requests.
                MerchantRewardsFragment.this.merchantId = (long) merchantId;

                if(getActivity() == null || getActivity().isFinishing())
                {
                    requestRewards(null);
                }
                else
                {
                    if(locationLookup == null)
                    {
                        // The last known location is turned into a Single, so one success or
                        // failure callback runs. Either way rewards are requested, with the
                        // location or with null.
                        locationLookup = new com.meldelia.levelup.data.repository.LastKnownLocationRepository(
                            MerchantRewardsFragment.this.requireContext())
                                .getLastKnownLocation()
                                .toSingle()
                                .subscribe(
                                    (location) -> MerchantRewardsFragment.this.requestRewards(location),
                                    (t) -> MerchantRewardsFragment.this.onLocationFailure(t));
                    }
                }
            }
        });

        getLoaderManager().initLoader(rewardsLoaderId, null, new RewardsLoaderCallbacks());
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // Cancels a lookup still in flight and clears the field, so the next onStart can subscribe
        // again.
        if(locationLookup != null)
        {
            locationLookup.unsubscribe();
            locationLookup = null;
        }
    }

    /**
     * Builds the get-merchant-rewards request for the stored merchant id and optional location. It
     * hands the request to LevelUpWorkerFragment as a refresh, with a RewardRefreshCallback keyed
     * by its class name.
     */
    private void requestRewards(Location location)
    {
        if(merchantId != null)
        {
            com.meldelia.levelup.core.net.ApiRequest request =
                new MerchantRewardRequestFactory(requireContext(), new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                    .buildGetMerchantRewardsRequest(merchantId, location);
            RewardRefreshCallback callback =
                new RewardRefreshCallback(request, RewardRefreshCallback.class.getName());
            LevelUpWorkerFragment.startRefresh(requireFragmentManager(), request, callback);
        }
    }

    /**
     * A failed location lookup falls back to a request without location; the error itself is
     * dropped.
     */
    private void onLocationFailure(Throwable t)
    {
        requestRewards(null);
    }

    final class RewardsLoaderCallbacks implements LoaderManager.LoaderCallbacks
    {
        @Override
        public final Loader<RewardList> onCreateLoader(int id, Bundle args)
        {
            return new com.meldelia.levelup.ui.loader.RewardListLoader(requireContext());
        }

        @Override
        public final void onLoadFinished(Loader loader, Object data)
        {
            // Null data from the loader is ignored, leaving the previous list on screen.
            RewardList rewards = (RewardList) data;
            if(rewards != null)
            {
                MerchantRewardsFragment.this.rewards = rewards;

                // Only rewards that are not paused are counted. Three rewards with one paused give
                // 2, which is passed both as the plural quantity and as the number in the text.
                int numAvailableRewards = 0;
                for(Reward reward : rewards)
                {
                    if(!reward.isPaused())
                    {
                        numAvailableRewards = numAvailableRewards + 1;
                    }
                }

                String rewardsText = getResources().getQuantityString(R.plurals.levelup_merchant_rewards_available_rewards,
                    numAvailableRewards, numAvailableRewards);

                TextView availableRewards = com.meldelia.levelup.ui.util.ViewUtil.findView(getView(), R.id.levelup_merchant_rewards_available_rewards);
                availableRewards.setText(rewardsText);

                adapter.setRewards(rewards);
                // When the layout has this container, its rows are rebuilt from the adapter. Each
                // row view is made fresh with no view to reuse, and a divider goes between rows,
                // so three rewards become five child views.
                ViewGroup rewardListContainer = getView().findViewById(R.id.rewards_list_container);
                if(rewardListContainer != null)
                {
                    rewardListContainer.removeAllViews();
                    for(int i = 0; i < rewards.size(); i++)
                    {
                        View rewardView = adapter.getView(i, null, rewardListContainer);
                        rewardListContainer.addView(rewardView);

                        if(i < rewards.size() - 1)
                        {
                            View divider = getActivity().getLayoutInflater().inflate(
                                R.layout.reward_divider, rewardListContainer, false);
                            rewardListContainer.addView(divider);
                        }
                    }
                }
                a(true);
            }
        }

        @Override
        public final void onLoaderReset(Loader loader)
        {
        }
    }

    @Override
    public final void onPauseChanged(String rewardId, boolean isPaused)
    {
        // The stored reward list is reloaded at once, before the server has answered the pause
        // request.
        getLoaderManager().restartLoader(rewardsLoaderId, null, new RewardsLoaderCallbacks());

        // No request is made while the merchant id is unknown, as with the rewards request.
        if(merchantId != null)
        {
            com.meldelia.levelup.core.net.ApiRequest request =
                new MerchantRewardRequestFactory(requireContext(), new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever())
                    .buildSetRewardPausedRequest(merchantId, rewardId, isPaused);
            PausableRewardRequestCallback callback =
                new PausableRewardRequestCallback();
            LevelUpWorkerFragment.startSubmitRequest(requireFragmentManager(), request, callback);
        }
    }

    /**
     * Handles the response of a pause request. A missing body is reported as a ResponseException;
     * otherwise the body is parsed as a Reward and inserted or updated in the reward provider,
     * matched on the id column. CREATOR lets the callback be rebuilt from a Parcel.
     */
    static class PausableRewardRequestCallback extends AbstractSubmitRequestCallback
    {
        public static final Parcelable.Creator<PausableRewardRequestCallback> CREATOR =
            getCreator(PausableRewardRequestCallback.class);

        public PausableRewardRequestCallback()
        {
        }

        public PausableRewardRequestCallback(Parcel parcel)
        {
            super((byte) 0);
        }

        @Override
        public final Parcelable a(Context context, ApiResponse response)
                throws JSONException, LevelUpWorkerFragment.ResponseException
        {
            String responseBody = response.data;
            if(responseBody == null)
            {
                throw new LevelUpWorkerFragment.ResponseException(response, null);
            }
            Reward reward = new RewardJsonFactory().from(responseBody);
            com.meldelia.levelup.core.storage.provider.ProviderUtil.insertOrUpdate(context,
                    RewardContract.getContentUri(context),
                    RewardContract.toContentValues(reward),
                    "id");
            return reward;
        }
    }
}
