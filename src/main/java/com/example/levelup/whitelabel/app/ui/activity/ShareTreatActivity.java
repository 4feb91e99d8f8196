/*
 * Shows a treat (a Reward passed in the intent) and lets the user share it or pause it. setupViews
 * reads the reward from the extras written by putTreatExtras, plays the reward's detail video if
 * it has one, and installs TreatDetailsFragmentImpl. Sharing sends a claim-share request whose
 * ClaimShareOrderRequestCallback copies any transfer URL into a GiftInfo, then
 * startGiftConfirmation opens the gift-confirmation screen and closes this one. Pausing goes
 * through loadMerchantReward, and its PausableRewardRequestCallback stores the updated reward in
 * the reward content provider.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.example.levelup.whitelabel.app.core.model.ClaimSharingOrder;
import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.example.levelup.whitelabel.app.core.model.TransferredReward;
import com.example.levelup.whitelabel.app.core.model.factory.json.TransferredRewardJsonFactory;
import com.example.levelup.whitelabel.app.core.net.MyTreatsRequestFactory;
import com.example.levelup.whitelabel.app.ui.fragment.ShareTreatDetailsFragment;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.MerchantRewardRequestFactory;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.storage.provider.RewardContract;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;
import com.meldelia.levelup.ui.util.ErrorParsingUtil;
import com.meldelia.levelup.ui.util.IntentUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public final class ShareTreatActivity extends AbstractTreatDetailsActivity {
    /**
     * Custom attribute key of the gift confirmation URL.
     */
    private static String confirmationUrlKey = "confirmation_url";
    /**
     * This is the custom-attribute key for the URL that setupViews passes to playVideo.
     */
    private static String detailUrlKey = "detail_url";
    /**
     * Both getBannerUrlKey and getImageView return this key.
     */
    private static String bannerUrlKey = "banner_url";

    /**
     * The byte argument only selects Companion's public constructor and is otherwise ignored.
     */
    public static final ShareTreatActivity.Companion Companion = new ShareTreatActivity.Companion((byte)0);
    /**
     * This is the intent extra that holds the Reward parcelable. putTreatExtras writes it and
     * setupViews reads it.
     */
    private static final String rewardExtraKey = Key.extra(ShareTreatActivity.class, "reward");

    /**
     * Maps view ids, boxed to Integer, to the views found for them. It is created lazily by
     * findCachedView.
     */
    private HashMap cachedViews;

    public static final String getBannerUrlKey() {
        return bannerUrlKey;
    }

    /**
     * The custom attribute that holds the URL of the reward's picture in a list: its banner.
     */
    public static final String getImageView() {
        // This returns the same attribute key as getBannerUrlKey, not a view.
        return bannerUrlKey;
    }

    /** {@link Companion#putTreatExtras} as callers name it. */
    public static void putTreatExtras(Intent intent, long merchantId, Reward reward) {
        // Delegates to Companion, so both entry points write the same two extras.
        Companion.putTreatExtras(intent, merchantId, reward);
    }

    public static final String getRewardExtraKey() {
        return rewardExtraKey;
    }

    @Override
    public final View findCachedView(final int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }

        // When findViewById returns null, null is stored and reads back as a miss, so that id is
        // searched again on every call.
        View existingView = (View)cachedViews.get(id);
        if (existingView == null) {
            existingView = findViewById(id);
            cachedViews.put(id, existingView);
        }

        return existingView;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.levelup_title_my_treats));
    }

    @Override
    public final void setupViews() {
        Intent intent = this.getIntent();
        // The intent must carry extras and a reward under rewardExtraKey. If either is missing, a
        // NullPointerException is thrown here or on the next line.
        Reward reward = intent.getExtras().getParcelable(rewardExtraKey);
        Map<String, String> attributes = reward.getCustomAttributes();
        String detailUrl = null;
        // A reward without custom attributes, or without the detail key, plays no video.
        if (attributes != null) {
            detailUrl = attributes.get(detailUrlKey);
        }

        if (detailUrl != null) {
            playVideo(detailUrl);
        }

        ShareTreatActivity.TreatDetailsFragmentImpl fragment = new ShareTreatActivity.TreatDetailsFragmentImpl();
        Bundle treatBundle = new Bundle();
        fragment.putRewardArgument(treatBundle, reward);
        // The details fragment replaces the content of the info layout and is tagged with its
        // class name.
        this.getSupportFragmentManager().beginTransaction().replace(this.getInfoFragmentLayout().getId(), fragment, fragment.getClass().getName()).commit();
    }

    /**
     * Builds a pause or unpause request for this activity's merchantId and submits it through a
     * worker fragment. The response is parsed and stored by PausableRewardRequestCallback.
     */
    public static final void loadMerchantReward(ShareTreatActivity shareTreatActivity, String rewardId, boolean isPaused) {
        MerchantRewardRequestFactory rewardsFactory = new MerchantRewardRequestFactory(shareTreatActivity, new DefaultAccessTokenRetriever());
        LevelUpRequest rewardRequest = rewardsFactory.buildSetRewardPausedRequest(shareTreatActivity.merchantId, rewardId, isPaused);
        ShareTreatActivity.PausableRewardRequestCallback pauseReward = new ShareTreatActivity.PausableRewardRequestCallback();
        LevelUpWorkerFragment.startSubmitRequest(shareTreatActivity.getSupportFragmentManager(), rewardRequest, pauseReward);
    }

    public static final void startGiftConfirmation(ShareTreatActivity shareTreatActivity, Reward reward, GiftInfo info) {
        Intent confirmIntent = IntentUtil.getActivityStartIntent(shareTreatActivity, R.string.levelup_confirm_gift);
        Map<String, String> attributes = reward.getCustomAttributes();
        String confirmationUrl = null;
        if (attributes != null) {
            confirmationUrl = attributes.get(confirmationUrlKey);
        }

        // A missing attributes map or missing key gives an empty string, so ConfirmGiftActivity
        // always receives a non-null URL.
        if (confirmationUrl == null) {
            confirmationUrl = "";
        }

        String title = shareTreatActivity.getString(R.string.levelup_title_forward_to_a_friend);
        ConfirmGiftActivity.putExtras(confirmIntent, info, confirmationUrl, title, shareTreatActivity.getString(R.string.levelup_forward_your_treat), shareTreatActivity.getString(R.string.levelup_ready_to_forward));
        shareTreatActivity.startActivity(confirmIntent);
        // This screen closes once confirmation starts, so it is not left underneath it.
        shareTreatActivity.finish();
    }
    
    public static final class Companion {
		/**
		 * Writes the reward under rewardExtraKey and the merchant id under the inherited
		 * merchant-id key. Callers must do this before starting the activity, because setupViews
		 * depends on the reward extra.
		 */
		public static void putTreatExtras(Intent intent, long merchantId, Reward reward) {
            intent.putExtra(ShareTreatActivity.getRewardExtraKey(), reward);
            intent.putExtra(AbstractTreatDetailsActivity.getMerchantIdKey(), merchantId);
        }

        private Companion() {
        }

        public Companion(byte constructorMarker) {
            this();
        }
    }

    static final class PausableRewardRequestCallback extends AbstractSubmitRequestCallback {
        public static final ShareTreatActivity.PausableRewardRequestCallback.Companion Companion = new ShareTreatActivity.PausableRewardRequestCallback.Companion((byte)0);
        public static final Parcelable.Creator<PausableRewardRequestCallback> CREATOR;

        static {
            // The creator comes from the base class's getCreator, which is how this callback is
            // rebuilt after being parceled.
            CREATOR = AbstractSubmitRequestCallback.getCreator(PausableRewardRequestCallback.class);
        }

        @Override
        public final Parcelable parseResponse(Context context, LevelUpResponse response) throws JSONException,
                LevelUpWorkerFragment.InvalidResponseException {
            String data = response.getData();
            // A response with no body fails as InvalidResponseException instead of being handed to
            // the JSON factory.
            if (data == null) {
                throw new LevelUpWorkerFragment.InvalidResponseException(response, null);
            }

            Reward reward = new RewardJsonFactory().from(data);
            // Upserting on "id" overwrites the stored reward, so its paused state matches the
            // server.
            ProviderUtil.insertOrUpdate(context, RewardContract.getContentUri(context), RewardContract.toContentValues(reward), "id");
            return reward;
        }

        public PausableRewardRequestCallback() {
        }

        public PausableRewardRequestCallback(Parcel source) {
            super((byte)0);
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte constructorMarker) {
                this();
            }
        }
    }

    /**
     * Keeps the reward and the GiftInfo through parceling, so that when the claim-share request
     * finishes it can open gift confirmation for them.
     */
    static final class ClaimShareOrderRequestCallback extends AbstractRetryingRefreshCallback {
        public static final ShareTreatActivity.ClaimShareOrderRequestCallback.Companion Companion = new ShareTreatActivity.ClaimShareOrderRequestCallback.Companion((byte)0);
        public static final Parcelable.Creator<ClaimShareOrderRequestCallback> CREATOR;
        private final GiftInfo giftInfo;
        private final Reward reward;

        static {
            CREATOR = AbstractRetryingRefreshCallback.getCreator(ClaimShareOrderRequestCallback.class);
        }

        public ClaimShareOrderRequestCallback(LevelUpRequest request, String refreshFragmentTag, Reward reward,
                GiftInfo info) {
            super(request, refreshFragmentTag, false);
            this.giftInfo = info;
            this.reward = reward;
        }

        public ClaimShareOrderRequestCallback(Parcel source) {
            super(source);
            // These reads follow the base class's fields in the same order writeToParcel writes
            // them: giftInfo, then reward.
            this.giftInfo = source.readParcelable(GiftInfo.class.getClassLoader());
            this.reward = source.readParcelable(Reward.class.getClassLoader());
        }

        @Override
        public final Parcelable parseResponse(Context context, LevelUpResponse response) {
            String data = response.getData();
            TransferredReward result;
            // A null or empty body gives a null result instead of a parse. deliverResult accepts
            // that null.
            if (data != null ? data.length() > 0 : false) {
                TransferredRewardJsonFactory factory = new TransferredRewardJsonFactory();
                result = factory.from(data);
            } else {
                result = null;
            }

            return result;
        }

        @Override
        public final void deliverResult(FragmentActivity activity, Parcelable result) {
            TransferredReward transferredReward = (TransferredReward)result;
            // The transfer URL is copied only when both the result and its URL are non-null.
            // Confirmation opens either way, with or without the URL.
            if ((transferredReward != null ? transferredReward.getTransferUrl() : null) != null) {
                this.giftInfo.setTransferUrl(transferredReward.getTransferUrl());
            }

            ShareTreatActivity.startGiftConfirmation((ShareTreatActivity)activity, this.reward, this.giftInfo);
        }

        @Override
        public final void onRefreshStart(FragmentActivity activity) {
            // Shows a progress dialog in place of the base class's start behaviour, since super is
            // not called.
            ProgressDialogFragment.show(activity.getSupportFragmentManager());
        }

        @Override
        public final void handleRequestError(FragmentActivity activity, LevelUpResponse errorResponse, boolean isCached) {
            // A server error shows TreatErrorDialogFragment with the title and message parsed from
            // the response. Every other status falls through to the base class's handling.
            if (errorResponse.getStatus() == ResponseStatus.ERROR_SERVER) {
                CharSequence title = ErrorParsingUtil.getErrorTitle(activity, errorResponse);
                CharSequence message = ErrorParsingUtil.getErrorMessage(activity, errorResponse);
                AbstractTreatDetailsActivity.TreatErrorDialogFragment fragment = new AbstractTreatDetailsActivity.TreatErrorDialogFragment();
                fragment.setTitleAndMessage(new Bundle(), title, message);
                fragment.show(activity.getSupportFragmentManager(),
                        AbstractTreatDetailsActivity.TreatErrorDialogFragment.class.getName());
            } else {
                super.handleRequestError(activity, errorResponse, isCached);
            }

        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The base fields are written first, then giftInfo, then reward, which is the order
            // the parcel constructor reads them back.
            super.writeToParcel(dest, flags);
            if (dest != null) {
                dest.writeParcelable(this.giftInfo, flags);
            }

            if (dest != null) {
                dest.writeParcelable(this.reward, flags);
            }

        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte constructorMarker) {
                this();
            }
        }
    }

    public static final class TreatDetailsFragmentImpl extends ShareTreatDetailsFragment {
        private HashMap cachedViews;

        @Override
        public final void shareReward(FragmentActivity activity, Reward reward) {
            GiftInfo.Type type = GiftInfo.Type.TREAT;
            // Only the TREAT type is set here. The transfer URL is filled in later by
            // ClaimShareOrderRequestCallback.
            GiftInfo info = new GiftInfo(null, null, null, null, type);
            String rewardId = reward.getId();
            ClaimSharingOrder order = new ClaimSharingOrder(rewardId, true);
            Context context = this.requireContext();
            LevelUpRequest request = new MyTreatsRequestFactory(context, new DefaultAccessTokenRetriever()).buildClaimShareRequest(order);
            FragmentManager fragmentManager = this.requireFragmentManager();
            // The callback's class name serves as the worker fragment's refresh tag.
            String tag = ClaimShareOrderRequestCallback.class.getName();
            LevelUpWorkerFragment.startRequest(fragmentManager, request,
                    new ShareTreatActivity.ClaimShareOrderRequestCallback(request, tag, reward, info));
        }

        @Override
        public final void setRewardPaused(FragmentActivity activity, String rewardId, boolean isPaused) {
            // The cast requires the host activity to be a ShareTreatActivity. Any other host
            // throws ClassCastException.
            ShareTreatActivity.loadMerchantReward((ShareTreatActivity)activity, rewardId, isPaused);
        }

        @Override
        public final View findViewCached(int id) {
            if (this.cachedViews == null) {
                this.cachedViews = new HashMap();
            }

            View existingView = (View)this.cachedViews.get(id);
            if (existingView == null) {
                View rootView = this.getView();
                // Before the view exists, this returns null without caching anything, so a later
                // call can still find the view.
                if (rootView == null) {
                    return null;
                }

                existingView = rootView.findViewById(id);
                this.cachedViews.put(id, existingView);
            }

            return existingView;
        }

        @Override
        public final void clearViewCache() {
            if (this.cachedViews != null) {
                this.cachedViews.clear();
            }

        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            // Clearing the cache after the view is destroyed stops a recreated view from getting
            // references into the old hierarchy.
            this.clearViewCache();
        }
    }
}
