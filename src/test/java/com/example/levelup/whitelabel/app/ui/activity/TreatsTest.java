/*
 * Exercises the treats features. It covers the landing screen with the account's treats and those
 * for sale, opening, pausing and forwarding a treat, deep links, video playback on the detail and
 * confirmation screens, unlock logging, row binding in two adapters, and parcelling of GiftInfo.
 * Each test starts signed in with a card on the app's first screen. openMyFirstTreat fetches
 * merchant 1's rewards with the request the app uses and starts the details screen with the first
 * of them. Checks read both the screens and the platform's recorded state, such as a reward's
 * paused flag or its transfers.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.example.levelup.whitelabel.app.core.model.PurchasableReward;
import com.example.levelup.whitelabel.app.core.rewards.MerchantRewardRequests;
import com.example.levelup.whitelabel.app.ui.dietary.RewardUnlockLogger;
import com.example.levelup.whitelabel.app.ui.menu.MyTreatsAdapter;
import com.example.levelup.whitelabel.app.ui.menu.PurchasableRewardAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreatsTest {

    /**
     * The Robolectric application context, used to build requests, intents and adapters outside
     * any activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    private PlatformServer.Account jane;

    @Before
    public void signInJane() throws Exception {
        phone = new Phone();
        jane = SignIn.jane(phone);
        SignIn.addCard();
        phone.start();
    }

    /** Opens the details of the first of the merchant's rewards, as the platform answers them. */
    private void openMyFirstTreat() throws Exception {
        // Fetches merchant 1's rewards with the signed-in token and parses the list, so the
        // details screen shows the first treat as the platform answers it.
        Reward reward = new RewardJsonFactory().fromList(
            new MerchantRewardRequests(app, new DefaultAccessTokenRetriever()).getMerchantRewards(1, null).send(app).data).get(0);
        Intent details = IntentUtil.getActivityIntent(app, R.string.levelup_my_treat_details);
        // Attaches merchant id 1 and the parsed reward to the details intent as extras.
        ShareTreatActivity.Companion.putTreatExtras(details, 1, reward);
        phone.top().startActivity(details);
        // Settling after the start is needed before the caller reads phone.top().
        phone.settle();
    }

    @Test
    public void theTreatsLandingShowsMyTreatsTheTreatsToBuyAndTheGiftCardAndEachOpensItsScreen() {
        phone.tap("Open the menu");
        // The drawer is scrolled so its Treats entry can be reached before it is tapped.
        phone.scroll();
        phone.tap("Treats");
        assertTrue(phone.top() instanceof TreatsLandingActivity);
        // The empty view being gone shows that the account's own treats were loaded into the list.
        assertEquals(View.GONE, phone.top().findViewById(R.id.levelup_activity_treats_landing_mytreats_empty).getVisibility());
        assertTrue(phone.describe().contains("Free coffee") && phone.describe().contains("Birthday cake"));
        phone.tap("Free coffee");
        assertTrue(phone.top() instanceof ShareTreatActivity);
        phone.back();

        // Treats for sale sit below the account's own treats, so the screen is scrolled before
        // their names and the £3.00 price are looked for.
        phone.scroll();
        String screen = phone.describe();
        assertTrue(screen.contains("A coffee") && screen.contains("£3.00") && screen.contains("Popcorn"));
        phone.tap("Popcorn");
        assertTrue(phone.top() instanceof PurchaseTreatActivity);
        assertEquals("Popcorn", phone.<TextView>find("levelup_treats_gift_treats_details_title").getText().toString());
        phone.back();
        phone.scroll();
        phone.tap("Send a gift card");
        assertTrue(phone.top() instanceof PurchaseGiftCardActivity);
    }

    @Test
    public void aDeepLinkedRewardOpensItAndNoRewardsShowTheEmptyView() throws Exception {
        // The landing intent will carry the id of the account's first reward as the deep-link
        // extra. Before the landing starts, the rewards answered for merchant 1 are handed to
        // RewardRefreshCallback.
        Intent landing = IntentUtil.getActivityIntent(app, R.string.levelup_activity_treats);
        String coffee = phone.platform().rewards(jane).get(0).id;
        new RewardRefreshCallback(null, null).a(app,
            new MerchantRewardRequests(app, new DefaultAccessTokenRetriever()).getMerchantRewards(1, null).send(app));
        landing.putExtra(TreatsLandingActivity.getDeeplinkRewardKey(), coffee);
        phone.top().startActivity(landing);
        phone.settle();
        // Arriving on ShareTreatActivity, not the landing, shows the deep-linked id was matched to
        // its reward.
        assertTrue(phone.top() instanceof ShareTreatActivity);
        assertEquals("Free coffee", phone.<TextView>find("levelup_treats_my_treat_details_title").getText().toString());

        // The two backs leave the details screen and then the landing it was opened from.
        phone.back();
        phone.back();
        // Clearing the platform's list leaves the account with no treats, so the next landing must
        // show its empty view.
        phone.platform().rewards(jane).clear();
        phone.top().startActivity(IntentUtil.getActivityIntent(app, R.string.levelup_activity_treats));
        phone.settle();
        assertEquals(View.VISIBLE, phone.find("levelup_activity_treats_landing_mytreats_empty").getVisibility());
    }

    @Test
    public void treatTapsBeforeTheMerchantIsKnownAreIgnored() throws Exception {
        phone.top().startActivity(IntentUtil.getActivityIntent(app, R.string.levelup_activity_treats));
        phone.settle();
        // Reflection sets the landing's private merchantId to null. Tapping either a treat or a
        // treat for sale must then leave the landing on top.
        Field merchantId = TreatsLandingActivity.class.getDeclaredField("merchantId");
        merchantId.setAccessible(true);
        merchantId.set(phone.top(), null);
        phone.tap("Free coffee");
        assertTrue(phone.top() instanceof TreatsLandingActivity);
        phone.scroll();
        phone.tap("Popcorn");
        assertTrue(phone.top() instanceof TreatsLandingActivity);
    }

    @Test
    public void shareMyTreatPausesItAndForwardsItToTheConfirmationWithTheLink() throws Exception {
        openMyFirstTreat();
        assertTrue(phone.top() instanceof ShareTreatActivity);
        assertEquals("Free coffee", phone.<TextView>find("levelup_treats_my_treat_details_title").getText().toString());
        assertEquals("Any hot drink from the counter.\nShow the code at the till.",
            phone.<TextView>find("levelup_treats_my_treat_details_description").getText().toString());

        // The redeem button toggles the pause: the first tap pauses the reward on the platform and
        // the second resumes it.
        phone.tap("levelup_treats_my_treat_details_redeem");
        assertTrue(phone.platform().rewards(jane).get(0).paused);
        phone.tap("levelup_treats_my_treat_details_redeem");
        assertTrue(!phone.platform().rewards(jane).get(0).paused);

        phone.tap("Forward to a friend");
        phone.tap("Confirm");
        assertTrue(phone.top() instanceof ConfirmGiftActivity);
        // The first key among the platform's transfers is the claim code. Both the confirmation
        // message and the shared link must end with it.
        String link = phone.platform().transfers().keySet().iterator().next();
        assertEquals("Forward to a friend", ((ConfirmGiftActivity) phone.top()).getSupportActionBar().getTitle());
        assertEquals("Your treat is ready to forward",
            phone.<TextView>find("levelup_treats_confirm_gift_details_title").getText().toString());
        assertEquals("Share this link with your friend: " + phone.platform().baseUrl() + "claims/" + link,
            phone.<TextView>find("levelup_treats_confirm_gift_details_message").getText().toString());
        Button share = phone.find("levelup_treats_confirm_gift_details_button_share");
        assertEquals("Forward your treat", share.getText().toString());
        // Sharing starts an activity whose EXTRA_TEXT must be exactly the claim link.
        share.performClick();
        assertEquals(phone.platform().baseUrl() + "claims/" + link,
            shadowOf(phone.top()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theTreatVideosArePreparedOffTheMainThreadAndStartOnceReady() throws Exception {
        // Every MediaPlayer the app creates is collected and reports a 5000 ms duration with a
        // 1000 ms preparation delay. Each one asserts on any call made in an invalid state, so
        // starting a player before it is prepared fails the test.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 1000));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        openMyFirstTreat();
        // The details screen receives the surface callback itself, so it is cast to
        // SurfaceTextureListener and handed the surface directly.
        startsOnceReady((TextureView.SurfaceTextureListener) phone.top(), players);
        assertEquals(View.GONE, phone.top().findViewById(R.id.levelup_treats_treat_details_progress).getVisibility());
        phone.tap("Forward to a friend");
        phone.tap("Confirm");
        startsOnceReady((TextureView.SurfaceTextureListener) phone.top(), players);
    }

    /**
     * Hands the screen a 1x1 surface and checks that the main-thread clock has not moved when the
     * call returns, so nothing waited out the preparation delay on the main thread. Idling the
     * main looper for one second, the preparation delay, must then leave the most recently created
     * player STARTED.
     */
    private static void startsOnceReady(TextureView.SurfaceTextureListener screen, List<MediaPlayer> players) {
        long before = SystemClock.uptimeMillis();
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        assertEquals(before, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void unlockedRewardsOfTheCampaignFromTheLastDayAreLoggedOnceEach() {
        // Rewards 11 and 14 are in campaign 41801 and were created within the last day. Reward 12
        // is in that campaign but two days old, and 13 is recent but in campaign 2. Three batches
        // repeat 11 and 14, yet exactly two events, 11 then 14, must be logged. So the logger
        // filters by campaign and age and logs each reward once.
        Instant now = Instant.now();
        Reward recent = reward("11", 41801L, now.minusSeconds(3600));
        Reward older = reward("12", 41801L, now.minusSeconds(2 * 86400));
        Reward otherCampaign = reward("13", 2L, now.minusSeconds(60));
        Reward recentToo = reward("14", 41801L, now.minusSeconds(120));
        // Events logged before this point are skipped, so only this test's events are counted.
        int before = AppEventsLogger.loggedEvents().size();

        RewardUnlockLogger logger = new RewardUnlockLogger(app);
        logger.logUnlockedRewards(new RewardList(Arrays.asList(recent, older, otherCampaign)));
        logger.logUnlockedRewards(new RewardList(Arrays.asList(recent, recentToo)));
        logger.logUnlockedRewards(new RewardList(Arrays.asList(recent, recentToo)));

        List<AppEventsLogger.Event> logged = AppEventsLogger.loggedEvents().subList(before,
            AppEventsLogger.loggedEvents().size());
        assertEquals(2, logged.size());
        assertEquals("fb_mobile_achievement_unlocked", logged.get(0).name);
        assertEquals("11", logged.get(0).parameters.getString("fb_description"));
        assertEquals("14", logged.get(1).parameters.getString("fb_description"));
    }

    @Test
    public void aReusedTreatRowShowsTheImageOfItsNewTreat() {
        // Each adapter binds one holder first to a row without an image and then to a row with
        // one. The image view must end up visible, so binding the second row has to undo whatever
        // the first binding set.
        FrameLayout list = new FrameLayout(app);
        String image = phone.platform().baseUrl() + "images/popcorn.png";
        PurchasableRewardAdapter gifts = new PurchasableRewardAdapter(app, reward -> { });
        gifts.rewards = Arrays.asList(new PurchasableReward(new HashMap<>(), "Plain", 1, "Plain", 300),
            new PurchasableReward(Map.of("thumbnail_url", image), "Popcorn", 2, "Popcorn", 300));
        PurchasableRewardAdapter.RewardViewHolder giftRow = gifts.onCreateViewHolder(list, 0);
        gifts.onBindViewHolder(giftRow, 0);
        gifts.onBindViewHolder(giftRow, 1);
        assertEquals(View.VISIBLE, giftRow.thumbnailView.getVisibility());

        MyTreatsAdapter mine = new MyTreatsAdapter(app, null);
        mine.rewards = Arrays.asList(new Reward("1", "Plain", null, false, false, false, new HashMap<>(), 1L, null),
            new Reward("2", "Coffee", null, false, false, false, Map.of(ShareTreatActivity.getImageView(), image), 1L, null));
        MyTreatsAdapter.MyTreatsViewHolder myRow = mine.onCreateViewHolder(list, 0);
        mine.onBindViewHolder(myRow, 0);
        mine.onBindViewHolder(myRow, 1);
        assertEquals(View.VISIBLE, myRow.itemView.findViewById(R.id.levelup_treats_my_treats_card_image).getVisibility());
    }

    @Test
    public void aGiftInfoNotFilledInYetSurvivesAParcel() {
        // An empty GiftInfo is written, the parcel is rewound to position 0 so reading starts
        // where writing began, and the result must read back equal to a new GiftInfo.
        Parcel parcel = Parcel.obtain();
        new GiftInfo().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(new GiftInfo(), GiftInfo.CREATOR.createFromParcel(parcel));
    }

    /**
     * Builds a reward in the given campaign with no image map. Its creation time is the instant
     * cut to whole seconds, in Instant.toString's ISO-8601 form.
     */
    private static Reward reward(String id, long campaignId, Instant createdAt) {
        return new Reward(id, "Treat " + id, null, false, false, false, null, campaignId,
            createdAt.truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
    }
}
