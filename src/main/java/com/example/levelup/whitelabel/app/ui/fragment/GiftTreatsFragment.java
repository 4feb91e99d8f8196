/*
 * Loads the rewards that can be bought as gifts and shows them in a horizontal list, leaving what
 * happens on a choice to subclasses. Each onStart builds a purchasable-rewards request for the app
 * id from resources and hands it, with a parcelable callback, to the shared worker fragment. The
 * callback turns the response body into a reward list, then finds this fragment by its tag and
 * pushes the list into the adapter created in onViewCreated. A tap on a reward goes through
 * onRewardClick to the abstract onGiftTreatSelected.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.levelup.whitelabel.app.core.model.PurchasableReward;
import com.example.levelup.whitelabel.app.core.model.PurchasableRewardList;
import com.example.levelup.whitelabel.app.core.model.factory.json.PurchasableRewardJsonFactory;
import com.example.levelup.whitelabel.app.core.rewards.PurchasableRewardRequests;
import com.example.levelup.whitelabel.app.ui.menu.PurchasableRewardAdapter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.List;

import org.json.JSONException;

/**
 * Fragment for getting and displaying giftable treats.
 */
public abstract class GiftTreatsFragment extends AbstractContentFragment
        implements PurchasableRewardAdapter.OnRewardClickListener {

    /**
     * Latest reward list delivered by the load callback, which sets it from outside this instance
     * in its result method.
     */
    private List<PurchasableReward> mGiftableRewards;

    private PurchasableRewardAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.levelup_fragment_treats_gift_treats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = (RecyclerView) ViewUtil.findView(view,
                R.id.levelup_activity_treats_gift_treats);

        // Horizontal and not reversed, so rewards scroll side to side in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
                false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter has to exist before the request returns, because the callback writes
        // straight into it; onViewCreated runs before onStart, which keeps that order.
        mAdapter = new PurchasableRewardAdapter(getActivity(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new request is started on every onStart, so coming back to the fragment reloads the
        // rewards.
        final ApiRequest rewardsRequest =
                new PurchasableRewardRequests(
                        getActivity(),
                        new DefaultAccessTokenRetriever())
                        .getPurchasableRewards(getActivity().getResources().getInteger(R.integer.levelup_app_id));

        LoadGiftableTreatsCallback callback = new LoadGiftableTreatsCallback(rewardsRequest);

        LevelUpWorkerFragment.startRefresh(getActivity().getSupportFragmentManager(), rewardsRequest,
                callback);
    }

    @Override
    public final void onRewardClick(PurchasableReward reward) {
        onGiftTreatSelected(reward);
    }

    /** A treat to buy is chosen. */
    public abstract void onGiftTreatSelected(PurchasableReward reward);

    /**
     * Being parcelable, the callback carries no reference to the fragment and instead looks it up
     * through the activity when the result arrives.
     */
    static final class LoadGiftableTreatsCallback extends AbstractRetryingRefreshCallback {

        public static final Creator<LoadGiftableTreatsCallback> CREATOR =
                getCreator(LoadGiftableTreatsCallback.class);

        public LoadGiftableTreatsCallback(ApiRequest request) {
            super(request, LoadGiftableTreatsCallback.class.getName());
        }

        public LoadGiftableTreatsCallback(final Parcel in) {
            super(in);
        }

        @Override
        public void a(FragmentActivity activity, Parcelable result) {
            final PurchasableRewardList rewards = (PurchasableRewardList) result;

            GiftTreatsFragment fragment = (GiftTreatsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(GiftTreatsFragment.class.getName());
            if (null != fragment && null != rewards) {
                fragment.mGiftableRewards = rewards;

                PurchasableRewardAdapter adapter = fragment.mAdapter;
                adapter.rewards = rewards;
                adapter.notifyDataSetChanged();

            }

        }

        @Override
        public Parcelable a(Context context, ApiResponse response)
                throws JSONException, LevelUpWorkerFragment.ResponseException {

            final String body = response.data;

            if (!TextUtils.isEmpty(body)) {
                return new PurchasableRewardList(
                        new PurchasableRewardJsonFactory().fromList(body));
            }
            return new PurchasableRewardList();
        }
    }
}
