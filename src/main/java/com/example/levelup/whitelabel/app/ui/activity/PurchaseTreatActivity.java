/*
 * Runs the flow for buying a treat for a friend. setupViews reads a PurchasableReward from the
 * intent extras, plays its cinemagraph video or a bundled fallback, and adds a details fragment
 * for the reward. When the fragment reports that the reward is ready, it sends a purchase order
 * through a worker fragment. The parcelable callback parses the purchased reward, copies any
 * transfer URL into the gift info, and calls startConfirmGift, which opens the confirm-gift screen
 * and finishes this one. Server errors show a treat error dialog, and other errors go to the base
 * class.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.example.levelup.whitelabel.app.core.model.PurchasableReward;
import com.example.levelup.whitelabel.app.core.model.PurchasableRewardOrder;
import com.example.levelup.whitelabel.app.core.model.PurchasedReward;
import com.example.levelup.whitelabel.app.core.model.factory.json.PurchasedRewardJsonFactory;
import com.example.levelup.whitelabel.app.core.rewards.PurchasableRewardRequests;
import com.example.levelup.whitelabel.app.ui.fragment.PurchaseTreatDetailsFragment;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.net.DefaultAccessTokenProvider;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;
import com.meldelia.levelup.ui.util.ErrorParsingUtil;
import com.meldelia.levelup.ui.util.IntentUtil;

import java.util.HashMap;

/**
 * The reward purchase screen.
 */
public final class PurchaseTreatActivity
extends AbstractTreatDetailsActivity {

    /**
     * The gift treat key
     */
    private static final String giftTreatKey = Key.extra(
            PurchaseTreatActivity.class, "giftTreat");

    /**
     * The companion object
     */
    public static final Companion companion = new Companion((byte) 0);

    /**
     * Get the gift treat extra key.
     */
    public static final String getGiftTreatKey() {
        // Code that starts this screen must store the reward under this key, because setupViews
        // reads it back from the extras.
        return giftTreatKey;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Treat a Friend");
    }

    @Override
    public final void setupViews() {
        Bundle extras;
        Intent intent = getIntent();
        extras = intent.getExtras();
        // The intent must carry extras with a reward under the gift treat key; if either is
        // missing, this line or the next throws NullPointerException.
        PurchasableReward reward = extras.getParcelable(getGiftTreatKey());
        String videoName = reward.getCinemagraphUrl();
        // A null cinemagraph URL falls back to a raw video bundled in this app's package,
        // addressed by an android.resource URI.
        if (videoName == null) {
            videoName = "android.resource://" + getPackageName()
            + "/raw/pret_steam";
        }
        playVideo(videoName);
        PurchaseTreatActivity.TreatDetailsFragmentImpl
            treatDetailsFragmentImpl = new PurchaseTreatActivity
                    .TreatDetailsFragmentImpl();
        treatDetailsFragmentImpl.setRewardArguments(new Bundle(), reward);
        // Added each time setupViews runs, into the container from getInfoFragmentLayout, tagged
        // with the base details fragment's class name.
        getSupportFragmentManager().beginTransaction().add(getInfoFragmentLayout().getId(),
                treatDetailsFragmentImpl, PurchaseTreatDetailsFragment.class
                .getName()).commit();
    }

    /**
     * Builds the confirm-gift intent with the gift info, the reward's confirmation cinemagraph and
     * three screen strings, starts it, and finishes this activity so back does not return to the
     * purchase.
     */
    public static void startConfirmGift(PurchaseTreatActivity
            activity, GiftInfo giftInfo, PurchasableReward
                                                            reward) {
        Intent confirmGiftIntent = IntentUtil.getActivityStartIntent(activity, R.string.levelup_confirm_gift);
        ConfirmGiftActivity.putExtras(confirmGiftIntent, giftInfo, reward.getCinemagraphConfirmation(), activity.getString(R.string.levelup_title_treat_a_friend), activity.getString(R.string.levelup_send_your_treat), activity.getString(R.string.levelup_treat_purchased));
        activity.startActivity(confirmGiftIntent);
        activity.finish();
    }

    /**
     * Created lazily by findCachedView and maps resource ids to the views found for them.
     */
    private HashMap viewCache;

    @Override
    public final View findCachedView(final int resourceId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id that findViewById cannot resolve is looked up
        // again on every call.
        android.view.View view = (View) viewCache.get(resourceId);
        if (view == null) {
            view = findViewById(resourceId);
            viewCache.put(resourceId, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final byte marker) {
            this();
        }
    }

    /**
     * The fragment that setupViews adds. It starts the purchase once its base class reports that
     * the reward is ready, and it keeps its own view cache tied to its view's lifetime.
     */
    public static final class TreatDetailsFragmentImpl extends
            PurchaseTreatDetailsFragment {
        @Override
        public final void onRewardReady(FragmentActivity activity, PurchasableReward
                                             reward) {
            // The gift info starts with four null fields and type TREAT; only the transfer URL can
            // be filled in later, by the callback.
            GiftInfo giftInfo = new GiftInfo(null, null, null, null, GiftInfo.Type.TREAT);
            // The order carries the reward id and the flag true.
            PurchasableRewardOrder order = new PurchasableRewardOrder(reward.getId(),
                            true);
            ApiRequest request;
            request = new PurchasableRewardRequests(requireContext(),
                    new DefaultAccessTokenProvider())
                    .purchaseReward
                    (order);
            // The tag is the callback class name, so every purchase from this screen uses the same
            // worker tag.
            PurchasableRewardOrderRequestCallback callback =
                    new PurchasableRewardOrderRequestCallback(
                            request, PurchasableRewardOrderRequestCallback
                            .class.getName(), giftInfo, reward);
            // requireContext and requireFragmentManager throw IllegalStateException when the
            // fragment is not attached, so this must run while it is attached.
            LevelUpWorkerFragment.startRequest(requireFragmentManager(),
                    request,
                    callback);
        }
        private HashMap viewCache;
        @Override
        public final View findCachedView(final int resourceId) {
            if (viewCache == null) {
                viewCache = new HashMap();
            }
            android.view.View cachedView = (View)
                                                           viewCache.
                            get(resourceId);
            if (cachedView == null) {
                // Before the view exists, or after it is destroyed, this returns null and caches
                // nothing, so a later call can try again.
                final android.view.View view = getView();
                if (view == null) {
                    return null;
                }

                cachedView = view.findViewById(resourceId);
                viewCache.put(resourceId, cachedView);
            }
            return cachedView;
        }
        @Override
        public final void clearViewCache() {
            if (viewCache != null) {
                viewCache.clear();
            }
        }
        @Override
        public void onDestroyView() {
            // Clearing after the view is destroyed drops views from the old hierarchy, so a
            // recreated view is looked up from scratch.
            super.onDestroyView();clearViewCache();
        }
    }

    /**
     * Parcelable callback for the purchase request. giftInfo and reward are written after the base
     * class state and read back in the same order.
     */
    static final class PurchasableRewardOrderRequestCallback extends
            AbstractRetryingRefreshCallback {
        public static final CallbackCompanion companion;
        public static final Parcelable.Creator<PurchasableRewardOrderRequestCallback> CREATOR;
        private final GiftInfo giftInfo;
        private final PurchasableReward reward;

        @Override
        public final android.os.Parcelable
        parseResponse(Context context, ApiResponse response)
        {
            String payload = response.getBody();
            PurchasedReward purchasedReward = null;
            // A null or empty body yields null, which onResult treats as having no transfer URL.
            if (payload != null && payload.length() > 0) {
                purchasedReward = new
                        PurchasedRewardJsonFactory()
                        .from(payload);
            }
            return purchasedReward;
        }

        @Override
        public final void onResult(FragmentActivity activity,
                android.os.Parcelable parcelable) {
            PurchasedReward
                    purchasedReward = (PurchasedReward)
                        parcelable;
            // The transfer URL is copied only when both the purchased reward and its URL are
            // non-null; the confirm screen opens either way.
            if ((purchasedReward != null ? purchasedReward.getTransferUrl() : null) != null) {
                giftInfo.setTransferUrl(purchasedReward
                        .getTransferUrl());
            }
            // The cast requires the callback to be delivered to a PurchaseTreatActivity; any other
            // activity makes it throw ClassCastException.
            PurchaseTreatActivity.startConfirmGift((PurchaseTreatActivity) activity, giftInfo, reward);
        }
        public PurchasableRewardOrderRequestCallback(ApiRequest request, String refreshFragmentTag,
                                                                 GiftInfo
                                                                 giftInfo, PurchasableReward reward) {
            super(request, refreshFragmentTag, false);
            this.giftInfo = giftInfo;
            this.reward = reward;
        }
        public PurchasableRewardOrderRequestCallback(Parcel source) {
            super(source);
            // The reads must match writeToParcel: giftInfo first, then reward, each read with its
            // own class's loader.
            Parcelable parcelable = source.readParcelable(GiftInfo.class.getClassLoader());
            this.giftInfo = (GiftInfo)
                                    parcelable;
            android.os.Parcelable reward =
                    source.readParcelable(PurchasableReward.class
                            .getClassLoader());
            this.reward = (PurchasableReward)
                                  reward;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            if(dest != null)
                dest.writeParcelable(giftInfo, flags);
            if(dest != null)
                dest.writeParcelable(reward, flags);
        }

        @Override
        public final void showProgress(FragmentActivity activity) {
            ProgressDialogFragment.show(activity.getSupportFragmentManager());
        }

        @Override
        public final void onError(FragmentActivity activity, ApiResponse
                                           errorResponse, boolean isRetryable) {
            // Only ERROR_SERVER responses get the treat error dialog, with its title and message
            // parsed from the response. Every other status, together with the retry flag, goes to
            // the base class.
            if (errorResponse.getStatus()
                    == ResponseStatus.ERROR_SERVER) {
                CharSequence title = ErrorParsingUtil
                        .getErrorTitle(activity, errorResponse);
                CharSequence
                        message = ErrorParsingUtil
                        .getErrorMessage(activity, errorResponse);
                AbstractTreatDetailsActivity.TreatErrorDialogFragment
                        dialog = new
                        AbstractTreatDetailsActivity
                                .TreatErrorDialogFragment();
                dialog.setTitleAndMessage(new Bundle(), title, message);
                dialog.show(activity
                        .getSupportFragmentManager(), AbstractTreatDetailsActivity
                        .TreatErrorDialogFragment.class.getName());
            }
            else super.onError(activity, errorResponse, isRetryable);
        }

        static {
            // Sets the companion and the CREATOR from the base class's getCreator for this class;
            // CREATOR is the field Android reads to rebuild the callback from a Parcel.
            PurchasableRewardOrderRequestCallback.CallbackCompanion callbackCompanion = new
                    PurchasableRewardOrderRequestCallback.
                            CallbackCompanion((byte) 0);
            companion = callbackCompanion;
            Parcelable.Creator creator =
                    AbstractRetryingRefreshCallback.getCreator(PurchasableRewardOrderRequestCallback.class);
            CREATOR = creator;
        }

        public static final class CallbackCompanion {
            private CallbackCompanion() {
            }

            public CallbackCompanion(final byte marker) {
                this();
            }
        }
    }
}
