package com.example.levelup.whitelabel.app.ui.dietary;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.meldelia.levelup.core.util.Iso8601DateParser;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.storage.PreferenceUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Logs newly unlocked rewards of one campaign as Facebook app events.
 */
public final class RewardUnlockLogger {
    public static final ConstructorMarker INSTANCE = new ConstructorMarker((byte) 0);

    private final Context context;
    public final AppEventsLogger facebookLogger;

    private static final String PREF_LOGGED_REWARD_ID_KEY =
            RewardUnlockLogger.class.getName() + "PREFERENCE_STRING_LOGGED_REWARD_UNLOCK";
    private static final String PREF_LOGGED_REWARD_TIME_KEY =
            RewardUnlockLogger.class.getName() + "PREFERENCE_STRING_LOGGED_REWARD_UNLOCK_TIME";
    // Campaign whose unlocked rewards are logged.
    private static long TARGET_CAMPAIGN_ID = 41801L;

    public RewardUnlockLogger(Context context) {
        // The application context is kept so the logger holds no activity.
        this.context = context.getApplicationContext();
        this.facebookLogger = AppEventsLogger.newLogger(this.context);
    }

    public final void logUnlockedRewards(RewardList rewards) {
        try {
            if (rewards != null) {
                List<Reward> campaignRewards = new ArrayList<>();
                for (Reward reward : rewards) {
                    Long sourceCampaignId = reward.getSourceCampaignId();
                    long targetCampaignId = TARGET_CAMPAIGN_ID;
                    if (sourceCampaignId != null && sourceCampaignId.longValue() == targetCampaignId) {
                        campaignRewards.add(reward);
                    }
                }
                for (Reward reward : campaignRewards) {
                    // The ids of all logged rewards, comma-separated, and the last logged reward's
                    // creation time are kept. They are re-read for each reward because a log
                    // updates them.
                    String loggedIds = PreferenceUtil.getString(context, PREF_LOGGED_REWARD_ID_KEY, "");
                    String loggedTime = PreferenceUtil.getString(context, PREF_LOGGED_REWARD_TIME_KEY, "");
                    // A reward is skipped if its id was logged or its creation time equals the
                    // stored value, so rewards created at the same instant log only once.
                    if (!Arrays.asList(loggedIds.split(",")).contains(reward.getId())
                            && !Intrinsics.areEqual(loggedTime, reward.getCreatedAt())) {
                        Date createdAt = Iso8601DateParser.parseUtc(reward.getCreatedAt());
                        // Only rewards unlocked within the last day are logged.
                        if (Math.abs(createdAt.getTime() - new Date().getTime()) < TimeUnit.DAYS.toMillis(1)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fb_description", reward.getId());
                            facebookLogger.logEvent("fb_mobile_achievement_unlocked", bundle);
                            // The markers are written only after the event is logged.
                            PreferenceUtil.putString(context, PREF_LOGGED_REWARD_ID_KEY,
                                    loggedIds.isEmpty() ? reward.getId() : loggedIds + "," + reward.getId());
                            PreferenceUtil.putString(context, PREF_LOGGED_REWARD_TIME_KEY, reward.getCreatedAt());
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any exception, including a parse failure, reaches the caller unchanged. Rewards
            // already logged in this call stay recorded.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(final byte b) {
            this();
        }
    }
}
