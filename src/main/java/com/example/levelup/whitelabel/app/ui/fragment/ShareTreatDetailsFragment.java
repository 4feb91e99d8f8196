/*
 * Shows one reward's details (title, description, a pause switch and a share action) and hands the
 * pause and share operations to subclasses through two abstract methods. The reward arrives as a
 * Parcelable in the fragment arguments and is read in onCreate. onViewCreated then fills the
 * views, using findViewCached so each view is looked up once per view hierarchy. onStart starts a
 * reward-list loader whose results replace the stored reward by id and resync the switch. The
 * `reward` field is the shared state: every view step and callback reads it at the moment it runs,
 * so later loader updates reach the switch and share callbacks.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public abstract class ShareTreatDetailsFragment extends AbstractContentFragment {
    public static final ShareTreatDetailsFragment.Companion Companion;
    /**
     * Bundle key under which the reward Parcelable is stored and read; computed once in the static
     * initializer.
     */
    private static final String rewardKey;
    /**
     * Key into the reward's custom attributes whose value becomes the description text.
     */
    private static String descriptionKey = "treat_description";
    /**
     * Loader id fetched once in the static initializer, so every instance of this class uses the
     * same id with its own LoaderManager.
     */
    private static final int loaderId;
    /**
     * Current reward. It is set from the arguments in onCreate and replaced by loader results;
     * reading it while unset throws through Intrinsics.
     */
    private Reward reward;
    /**
     * Lazily created map from view id to found view; it is emptied in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Static accessor used by the inner listeners and callbacks; it throws rather than returning
     * null when the reward was never set.
     */
    public static final Reward getReward(ShareTreatDetailsFragment fragment) {
        Reward currentReward = fragment.reward;
        if (currentReward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reward");
        }
        return currentReward;
    }

    /**
     * Lets the loader callbacks swap in a fresher reward without going through onCreate.
     */
    public static final void setReward(ShareTreatDetailsFragment fragment, Reward reward) {
        fragment.reward = reward;
    }

    /**
     * The bundle is attached as the arguments first and the reward is written into that same
     * bundle afterwards; onCreate reads it back under rewardKey.
     */
    public final void putRewardArgument(Bundle bundle, Reward reward) {
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        Intrinsics.checkParameterIsNotNull(reward, "reward");
        super.setArguments(bundle);
        bundle.putParcelable(rewardKey, reward);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle args = this.getArguments();
        // With no arguments the reward stays unset, and the first view step in onViewCreated then
        // throws.
        if (args != null) {
            Parcelable parcelable = args.getParcelable(rewardKey);
            // Throws if the arguments exist but hold nothing under rewardKey.
            Intrinsics.checkExpressionValueIsNotNull(parcelable, "it.getParcelable(ARG_PARCELABLE_REWARD)");
            Reward argReward = (Reward) parcelable;
            this.reward = (Reward) argReward;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LoaderManager loaderManager = this.getLoaderManager();
        Bundle args = new Bundle();
        // The empty bundle is only a placeholder; onCreateLoader ignores both its id and its args.
        loaderManager.initLoader(loaderId, args, new ShareTreatDetailsFragment.RewardLoaderCallbacks());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.levelup_fragment_my_treat_details, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026etails, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached even for non-transferable rewards, but the button is hidden in
        // that case further down.
        this.getDetailsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShareTreatDetailsFragment.showShareDialog(ShareTreatDetailsFragment.this);
            }
        });
        // Detaches the listener before the initial setChecked, so setting up the view does not
        // call setRewardPaused.
        this.getRedeemSwitch().setOnCheckedChangeListener(null);
        SwitchCompat redeemSwitch = this.getRedeemSwitch();
        Reward currentReward = this.reward;
        if (currentReward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reward");
        }

        // Switch on means "not paused": a paused reward shows an unchecked switch.
        redeemSwitch.setChecked(currentReward.isPaused() ^ true);
        this.getRedeemSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Acts only when the new switch state contradicts the stored paused flag. Example:
                // paused is true, so the switch starts off; the user turns it on, so isChecked is
                // true and equals paused, and setRewardPaused is called with paused = false.
                if (ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).isPaused() == isChecked) {
                    ShareTreatDetailsFragment fragment = ShareTreatDetailsFragment.this;
                    FragmentActivity activity = ShareTreatDetailsFragment.this.requireActivity();
                    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                    String rewardId = ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).getId();
                    Intrinsics.checkExpressionValueIsNotNull(rewardId, "reward.id");
                    fragment.setRewardPaused(activity, rewardId, isChecked ^ true);
                }

            }
        });
        Reward descriptionReward = this.reward;
        if (descriptionReward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reward");
        }

        // A null attribute map, a missing entry or a null value all leave the description text
        // null.
        Map customAttributes = descriptionReward.getCustomAttributes();
        String formattedDescription;
        Object rawDescription;
        if (customAttributes != null) {
            rawDescription = customAttributes.get(descriptionKey);
        } else {
            rawDescription = null;
        }

        String description = (String) rawDescription;
        if (description != null) {
            // Stored descriptions carry escaped line breaks
            formattedDescription = StringsKt.replace(description, "\\n", "\n", false);
        } else {
            formattedDescription = null;
        }

        description = formattedDescription;
        // This and the other view lookups throw through Intrinsics if findViewCached returns null,
        // for example when there is no view yet.
        TextView descriptionView = (TextView) this.findViewCached(com.example.levelup.whitelabel.app.R.id.levelup_treats_my_treat_details_description);
        Intrinsics.checkExpressionValueIsNotNull(descriptionView, "levelup_treats_my_treat_details_description");
        descriptionView.setText(description);
        LinearLayout redeemContainer = (LinearLayout) this.findViewCached(com.example.levelup.whitelabel.app.R.id.levelup_treats_my_treat_details_redeem_container);
        Intrinsics.checkExpressionValueIsNotNull(redeemContainer, "levelup_treats_my_treat_details_redeem_container");
        boolean pausable;
        Reward pausableReward = this.reward;
        if (pausableReward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reward");
        }

        // Visibility follows isPausable alone; the switch state itself comes from isPaused above.
        if (pausableReward.isPausable()) {
            pausable = true;
        } else {
            pausable = false;
        }

        int visibility;
        // The redeem switch row takes no space for rewards that cannot be paused.
        if (pausable) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        redeemContainer.setVisibility(visibility);
        TextView titleView = (TextView) this.findViewCached(com.example.levelup.whitelabel.app.R.id.levelup_treats_my_treat_details_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "levelup_treats_my_treat_details_title");
        Reward shownReward = this.reward;
        if (shownReward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reward");
        }

        titleView.setText(shownReward.getTitle());
        shownReward = this.reward;
        if (shownReward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reward");
        }

        // Only transferable rewards show the share button and the explanation row; otherwise both
        // are GONE.
        if (shownReward.isTransferable()) {
            this.getDetailsButton().setVisibility(View.VISIBLE);
            this.getHowItWorksLayout().setVisibility(View.VISIBLE);
            // Tapping the explanation row opens a static dialog whose OK button has no listener,
            // so it only closes the dialog.
            this.getHowItWorksLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShareTreatDetailsFragment.this.requireContext());
                    builder.setTitle(R.string.levelup_fragment_my_treats_how_does_it_work);
                    builder.setMessage(R.string.levelup_treats_how_does_it_work_sharing);
                    builder.setPositiveButton(R.string.levelup_generic_ok, null);
                    builder.show();
                }
            });
        } else {
            this.getHowItWorksLayout().setVisibility(View.GONE);
            this.getDetailsButton().setVisibility(View.GONE);
        }

    }

    /**
     * Button that opens the share confirmation dialog.
     */
    private final Button getDetailsButton() {
        Button button = (Button) this.findViewCached(com.example.levelup.whitelabel.app.R.id.levelup_treats_my_treat_details_button);
        Intrinsics.checkExpressionValueIsNotNull(button, "levelup_treats_my_treat_details_button");
        return button;
    }

    /**
     * Row that opens the "how does it work" dialog for transferable rewards.
     */
    private final LinearLayout getHowItWorksLayout() {
        LinearLayout layout = (LinearLayout) this.findViewCached(com.example.levelup.whitelabel.app.R.id.levelup_treats_my_treats_how_does_it_work);
        Intrinsics.checkExpressionValueIsNotNull(layout, "levelup_treats_my_treats_how_does_it_work");
        return layout;
    }

    /**
     * Called when the user flips the switch; `paused` is the inverse of the new checked state.
     */
    public abstract void setRewardPaused(FragmentActivity activity, String rewardId, boolean paused);

    /**
     * Called only after the user confirms in the share dialog.
     */
    public abstract void shareReward(FragmentActivity activity, Reward reward);

    /**
     * Protected so that subclasses can reach the switch, for example to reset it after a failed
     * pause request.
     */
    protected final SwitchCompat getRedeemSwitch() {
        SwitchCompat redeemSwitch = (SwitchCompat) this.findViewCached(com.example.levelup.whitelabel.app.R.id.levelup_treats_my_treat_details_redeem);
        Intrinsics.checkExpressionValueIsNotNull(redeemSwitch, "levelup_treats_my_treat_details_redeem");
        return redeemSwitch;
    }

    /**
     * Static and given the fragment explicitly; the reward is read when Confirm is clicked, not
     * when the dialog is built.
     */
    public static final void showShareDialog(final ShareTreatDetailsFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        builder.setTitle(fragment.getString(R.string.levelup_share_treat_dialog_title));
        builder.setMessage(fragment.getString(R.string.levelup_share_treat_dialog_message));
        builder.setPositiveButton(R.string.levelup_treats_confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Get reward and share action with implementor
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                // Hands the current reward, which may already have been replaced by loader
                // results, to the subclass.
                fragment.shareReward(activity, ShareTreatDetailsFragment.getReward(fragment));
            }
        });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(R.string.levelup_treats_cancel, null);
        builder.create().show();
    }

    /**
     * Returns null while the fragment has no view. Otherwise it returns the cached view or
     * searches the root, caching the result; a null result is also stored, and the next call
     * searches again because a null entry counts as a miss.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        View view;
        if (cache != null) {
            View cachedView;
            // The int id is boxed as the map key, so the lookup and the put use equal Integer
            // keys.
            if ((cachedView = (View) cache.get(id)) == null) {
                View root = this.getView();
                if (root == null) {
                    return null;
                }

                view = root.findViewById(id);
                cache = this.viewCache;
                cachedView = view;
                if (cache != null) {
                    cache.put(id, cachedView);
                    cachedView = view;
                }

                return cachedView;
            }

            view = cachedView;
        } else {
            view = null;
        }

        return view;
    }

    /**
     * Clears entries but keeps the map, so a later lookup starts empty without reallocating.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, a recreated view hierarchy would get views from the destroyed one.
        this.clearViewCache();
    }

    static {
        Companion = new ShareTreatDetailsFragment.Companion((byte) 0);
        // Throws at class load if Key.arg returns null.
        String rewardArg = Key.arg(ShareTreatDetailsFragment.class, "reward");
        Intrinsics.checkExpressionValueIsNotNull(rewardArg, "Key.arg(ShareTreatDetail\u2026nt::class.java, \"reward\")");
        rewardKey = rewardArg;
        descriptionKey = "treat_description";
        // Fetched once per class load.
        loaderId = LoaderIdUtil.getNewLoaderId();
    }

    /**
     * Feeds reward-list results back into this fragment; it only updates the reward whose id
     * matches the one shown.
     */
    final class RewardLoaderCallbacks implements LoaderManager.LoaderCallbacks<RewardList> {
        @Override
        public void onLoadFinished(Loader<RewardList> loader, RewardList data) {
            Intrinsics.checkParameterIsNotNull(loader, "loader");
            Intrinsics.checkParameterIsNotNull(data, "data");

            // The loop does not stop at a match, so if the list holds the same id twice, the last
            // match is the one kept.
            for (Reward r : data) {
                Intrinsics.checkExpressionValueIsNotNull(r, "r");
                if (Intrinsics.areEqual(r.getId(), ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).getId())) {
                    // Computed before the swap. Example: stored paused is false and the loaded
                    // copy has paused true, so pausedChanged is true and the switch is set to
                    // unchecked.
                    boolean pausedChanged = r.isPaused() != ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).isPaused();
                    // The reward is replaced on every id match, so fresher title or other fields
                    // reach later callbacks even when paused did not change.
                    ShareTreatDetailsFragment.setReward(ShareTreatDetailsFragment.this, r);
                    if (pausedChanged) {
                        // Detaches, sets and reattaches the listener, so a server-driven change
                        // does not loop back into setRewardPaused.
                        ShareTreatDetailsFragment.this.getRedeemSwitch().setOnCheckedChangeListener(null);
                        ShareTreatDetailsFragment.this.getRedeemSwitch().setChecked(ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).isPaused() ^ true);
                        // This reattached listener applies the same contradiction rule as the one
                        // set in onViewCreated.
                        ShareTreatDetailsFragment.this.getRedeemSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).isPaused() == isChecked) {
                                    ShareTreatDetailsFragment fragment = ShareTreatDetailsFragment.this;
                                    FragmentActivity activity = ShareTreatDetailsFragment.this.requireActivity();
                                    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                                    String rewardId = ShareTreatDetailsFragment.getReward(ShareTreatDetailsFragment.this).getId();
                                    Intrinsics.checkExpressionValueIsNotNull(rewardId, "reward.id");
                                    fragment.setRewardPaused(activity, rewardId, isChecked ^ true);
                                }

                            }
                        });
                    }
                }
            }

        }

        @Override
        public Loader<RewardList> onCreateLoader(int id, Bundle args) {
            // Uses the fragment's context; requireContext throws if the fragment is not attached.
            return new com.meldelia.levelup.ui.loader.RewardListLoader(ShareTreatDetailsFragment.this.requireContext());
        }

        @Override
        public void onLoaderReset(Loader<RewardList> loader) {
            // Nothing holds loader data beyond `reward`, so a reset keeps the last reward as it
            // is.
            Intrinsics.checkParameterIsNotNull(loader, "loader");
        }

        public RewardLoaderCallbacks() {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
