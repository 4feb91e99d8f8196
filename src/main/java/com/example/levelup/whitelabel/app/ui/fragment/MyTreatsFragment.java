/*
 * Base screen for a merchant's rewards in a RecyclerView, leaving the merchant id, how rewards are
 * shown and what happens on selection to subclasses. Whether GPS is on is read once when the view
 * is made. onStart then either looks up the last known location through a loader or requests
 * rewards without one. Every path ends in requestRewards(Location), which sends a refresh only
 * while getMerchantId is non-null. A second loader delivers the stored reward list to the adapter
 * and to showRewards, and pause changes are sent as submit requests whose responses update the
 * stored reward.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.levelup.whitelabel.app.core.rewards.MerchantRewardRequests;
import com.example.levelup.whitelabel.app.ui.menu.MyTreatsAdapter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.RewardContract;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import org.json.JSONException;

public abstract class MyTreatsFragment extends AbstractContentFragment implements MyTreatsAdapter.MyTreatsListener
{
    /**
     * Loader ids come from LoaderIdUtil once per class load and are shared by every instance.
     */
    private static final int REWARDS_LOADER_ID_LOCATION = LoaderIdUtil.getNewLoaderId();
    private static final int REWARDS_LOADER_ID = LoaderIdUtil.getNewLoaderId();

    private MyTreatsAdapter adapter;

    private RewardList rewards;

    /**
     * Captured in onViewCreated and not refreshed, so turning GPS on later does not change the
     * path until the view is created again.
     */
    private boolean gpsEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.levelup_fragment_treats_my_treats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = ViewUtil.findView(view, R.id.levelup_activity_treats_my_treats);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Scrolling is left to an enclosing scroll container rather than to the list itself.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new MyTreatsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        gpsEnabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // With GPS off, or with no activity, rewards are requested at once without a location.
        if(getActivity() != null && gpsEnabled)
        {
            getLoaderManager().initLoader(REWARDS_LOADER_ID_LOCATION, null, new LocationCallbacks());
        }
        else
        {
            requestRewards(null);
        }

        getLoaderManager().initLoader(REWARDS_LOADER_ID, null, new RewardsLoaderCallbacks());
    }

    final class RewardsLoaderCallbacks implements LoaderManager.LoaderCallbacks
    {
        @Override
        public final Loader<RewardList> onCreateLoader(int id, Bundle args)
        {
            return new com.meldelia.levelup.ui.loader.RewardListLoader(getActivity());
        }

        @Override
        public final void onLoadFinished(Loader loader, Object data)
        {
            RewardList rewards = (RewardList) data;
            if(rewards != null)
            {
                MyTreatsFragment.this.rewards = rewards;
                // The adapter's list is replaced and fully redrawn, and the subclass then gets the
                // same list; null data changes nothing.
                adapter.rewards = rewards;
                adapter.notifyDataSetChanged();

                showRewards(getActivity(), rewards);
            }
        }

        @Override
        public final void onLoaderReset(Loader loader)
        {
        }
    }

    /**
     * Either outcome of the location lookup ends in a rewards request: with the location when one
     * was found, and with null otherwise.
     */
    final class LocationCallbacks extends com.meldelia.levelup.ui.loader.callback.LastKnownLocationLoaderCallbacks
    {
        @Override
        public final Context getLoaderContext()
        {
            return getActivity();
        }

        @Override
        public final void onLocationUnavailable()
        {
            requestRewards(null);
        }

        @Override
        public final void onLocationLoaded(Location location)
        {
            requestRewards(location);
        }
    }

    /**
     * Requests the rewards as onStart does, for a host that learns the merchant id after the start.
     */
    public final void requestRewards()
    {
        if(getActivity() != null && gpsEnabled)
        {
            // restartLoader drops any earlier location loader and starts a new lookup, whereas
            // initLoader in onStart reuses an existing one.
            getLoaderManager().restartLoader(REWARDS_LOADER_ID_LOCATION, null, new LocationCallbacks());
        }
        else
        {
            requestRewards(null);
        }
    }

    private void requestRewards(Location location)
    {
        // Does nothing while the subclass has no merchant id yet. Otherwise the request is sent as
        // a refresh through the activity's fragment manager.
        if(getMerchantId() != null)
        {
            MerchantRewardRequests helper = new MerchantRewardRequests(getActivity(), new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever());
            com.meldelia.levelup.core.net.ApiRequest request = helper.getMerchantRewards(getMerchantId(), location);
            RewardRefreshCallback callback = new RewardRefreshCallback(request, RewardRefreshCallback.class.getName());
            LevelUpWorkerFragment.startRefresh(getActivity().getSupportFragmentManager(), request, callback);
        }
    }

    @Override
    public final void onRewardPauseChanged(String rewardId, boolean isPaused)
    {
        // Sends the pause or resume of one reward as a submit request;
        // PausableRewardRequestCallback handles the response.
        MerchantRewardRequests helper = new MerchantRewardRequests(getActivity(), new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever());
        com.meldelia.levelup.core.net.ApiRequest request = helper.setRewardPaused(getMerchantId(), rewardId, isPaused);
        PausableRewardRequestCallback callback = new PausableRewardRequestCallback();
        LevelUpWorkerFragment.startSubmitRequest(getActivity().getSupportFragmentManager(), request, callback);
    }

    /**
     * On a response, a null body becomes a ResponseException. Otherwise the body is parsed into a
     * Reward and inserted or updated in the reward provider by id. CREATOR lets the worker rebuild
     * the callback from a Parcel.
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

    /**
     * Called after each non-null load with the hosting activity and the new list.
     */
    public abstract void showRewards(FragmentActivity activity, RewardList rewards);

    @Override
    public final void onRewardSelected(Reward reward)
    {
        // The selection is ignored while the merchant id is unknown, because the Long is unboxed
        // to long.
        if(getMerchantId() != null)
        {
            onRewardSelected(getMerchantId(), reward);
        }
    }

    /**
     * May return null until the id is known; requestRewards and onRewardSelected check for null
     * before using it.
     */
    public abstract Long getMerchantId();

    /**
     * Receives the selected reward once the merchant id is known.
     */
    public abstract void onRewardSelected(long merchantId, Reward reward);
}
