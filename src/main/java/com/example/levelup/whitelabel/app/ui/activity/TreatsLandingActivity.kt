/*
 * Shows the treats landing screen: it hides the empty view, reads an optional deeplinked reward id
 * from the intent, and starts a loader whose callback stores the merchant id and then asks the
 * embedded MyTreatsFragment to request rewards. The nested fragments read the activity's
 * merchantId. The my-treats fragment opens a deeplinked reward when exactly one reward matches,
 * sets the header padding and empty view from the list size, and logs unlocked rewards. The
 * gift-treat and gift-card fragments put the tapped item and merchant id into an intent and start
 * a details screen.
 */
package com.example.levelup.whitelabel.app.ui.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.example.levelup.whitelabel.app.core.model.GiftCard
import com.example.levelup.whitelabel.app.core.model.PurchasableReward
import com.example.levelup.whitelabel.app.ui.dietary.RewardUnlockLogger
import com.example.levelup.whitelabel.app.ui.fragment.GiftCardFragment
import com.example.levelup.whitelabel.app.ui.fragment.GiftTreatsFragment
import com.example.levelup.whitelabel.app.ui.fragment.MyTreatsFragment
import com.pret.pret.android.app.R
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.Reward
import com.meldelia.levelup.core.model.RewardList
import com.meldelia.levelup.ui.activity.BaseActivity
import com.meldelia.levelup.ui.loader.callback.AppConstantsLoaderCallbacks
import com.meldelia.levelup.ui.util.ViewUtil
import com.meldelia.levelup.ui.util.LoaderIdUtil

/**
 * Landing Screen to the Treats Feature overview. Show My Treats and Gift Treats.
 */
class TreatsLandingActivity : BaseActivity() {

    /**
     * Filled lazily by findCachedView and not cleared anywhere in this activity.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The getter goes through findCachedView on every access, and a null lookup makes the cast
     * throw.
     */
    private val myTreatsEmptyView: TextView
        get() = findCachedView(com.example.levelup.whitelabel.app.R.id.levelup_activity_treats_landing_mytreats_empty) as TextView

    private val myTreatsContainer: FrameLayout
        get() = findCachedView(com.example.levelup.whitelabel.app.R.id.mytreats_container) as FrameLayout

    private val headerView: ImageView
        get() = findCachedView(com.example.levelup.whitelabel.app.R.id.levelup_activity_treats_landing_header) as ImageView

    /**
     * Set in onCreate and cleared by MyTreatsFragmentImpl.showRewards after the first reward list
     * arrives, so the deeplink is acted on at most once.
     */
    private var deeplinkRewardId: String? = null

    /**
     * Stays null until the loader callback stores it; the fragments read it to gate taps and fill
     * intents.
     */
    private var merchantId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the view getters below, which would find nothing before the layout is
        // set.
        setContentView(R.layout.levelup_activity_treats_landing)

        val actionBar = supportActionBar
        actionBar?.setTitle(R.string.levelup_activity_treats_action_bar_title)

        // Initially, the empty view should be hidden and the My Treats container should be shown
        myTreatsEmptyView.visibility = View.GONE
        myTreatsContainer.visibility = View.VISIBLE

        // Stays null when the intent has no extras or lacks the key.
        deeplinkRewardId = intent.extras?.getString(deeplinkRewardKey)

        // Scroll back to the top of the activity.
        val rootScrollView = ViewUtil.findViewById<View>(this, R.id.levelup_activity_treats_landing_scrollview)
        rootScrollView.scrollTo(0, 0)

        // The loader id lives in the companion, so every instance of this activity uses the same
        // id.
        supportLoaderManager.initLoader(loaderId, null, object : AppConstantsLoaderCallbacks(this) {
            // merchantId stays null until this callback runs; meanwhile my treat, gift treat and
            // gift card taps are ignored.
            override fun a(merchantId: Int) {
                // Rewards are requested only after the id is stored, so getMerchantId has a value
                // for anything that request triggers.
                this@TreatsLandingActivity.merchantId = merchantId.toLong()
                (supportFragmentManager.findFragmentById(R.id.levelup_activity_treats_landing_my_treats_fragment)
                    as MyTreatsFragment).requestRewards()
            }
        })
    }

    /**
     * Returns the cached view or looks it up with findViewById and stores it; a stored null counts
     * as a miss, so it is looked up again on the next call.
     */
    private fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = this.viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            this.viewCache!![resId] = view
        }
        return view
    }

    /**
     * To show My Treats for the whitelabel merchant
     */
    class MyTreatsFragmentImpl : MyTreatsFragment() {
        private var viewCache: HashMap<Int, View>? = null

        override fun showRewards(activity: FragmentActivity, rewardList: RewardList?) {
            val landing: TreatsLandingActivity = activity as TreatsLandingActivity

            // A null list counts as size 0, so isNonEmptyList is false for both null and empty
            // lists.
            val isNonEmptyList = rewardList?.size?:0 > 0
            if (landing.deeplinkRewardId != null) {

                // Match the rewards by the deeplink id.
                val matchingRewards = rewardList?.filter { reward -> reward.id.equals(landing.deeplinkRewardId) }
                // If there is an unique matching reward, show it in the reward details view
                if (matchingRewards != null && matchingRewards.size == 1) {
                    // Zero or several matches open nothing. The merchant id falls back to -1 while
                    // it is still null.
                    onRewardSelected(getMerchantId()?:-1L, matchingRewards[0])
                }

                // Cleared whether or not a match was found, so later reward lists do not reopen
                // the details screen.
                landing.deeplinkRewardId = null
            }

            // Pull in the bottom of the header when there are no treats to show, and let it out again
            // when there are.
            if (!isNonEmptyList) {
                val res = activity.resources
                // Converts 45dp to pixels and negates it; for example, density 2.0 gives a bottom
                // padding of -90 px.
                val padding = (-45 * res.displayMetrics.density).toInt()

                landing.headerView.setPadding(0, 0, 0, padding)
            } else {
                landing.headerView.setPadding(0, 0, 0, 0)
            }

            landing.myTreatsEmptyView.visibility = if (isNonEmptyList) View.GONE else View.VISIBLE
            landing.myTreatsContainer.visibility = if (isNonEmptyList) View.VISIBLE else View.GONE
            // Runs for every list, including null and empty ones.
            RewardUnlockLogger(activity).logUnlockedRewards(rewardList)
        }

        override fun onRewardSelected(merchantId: Long, reward: Reward) {
            // The target screen is resolved from a string resource, and the treat extras carry the
            // merchant id and reward to it.
            val myTreatDetailsIntent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(requireContext(), R.string.levelup_my_treat_details)
            ShareTreatActivity.putTreatExtras(myTreatDetailsIntent, merchantId, reward)
            startActivity(myTreatDetailsIntent)
        }

        /**
         * Returns null until the activity's loader callback has run.
         */
        override fun getMerchantId(): Long?{
            return (activity as TreatsLandingActivity).merchantId
        }

        override fun onDestroyView() {
            super.onDestroyView()
            viewCache?.clear()
        }

    }

    /**
     * To show gift treats for the whitelabel merchant
     */
    class GiftTreatsFragmentImpl: GiftTreatsFragment() {
        private var viewCache: HashMap<Int, View>? = null

        override fun onDestroyView() {
            super.onDestroyView()
            viewCache?.clear()
        }

        override fun onGiftTreatSelected(reward: PurchasableReward) {
            // Throws if the fragment is hosted by any other activity.
            val activity = activity as TreatsLandingActivity
           // The tap is ignored while the merchant id has not arrived from the loader yet.
           val merchantIdForReward = activity.merchantId?:return

            val intent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(requireContext(), R.string.levelup_gift_treat_details)

            // The reward and merchant id are the only extras the gift treat details screen
            // receives from here.
            intent.putExtra(PurchaseTreatActivity.getGiftTreatKey(), reward)
            intent.putExtra(AbstractTreatDetailsActivity.getMerchantIdKey(), merchantIdForReward)
            startActivity(intent)
        }
    }

    /**
     * To show gift cards for the whitelabel merchant
     */
    class GiftCardsFragmentImpl: GiftCardFragment () {
        private var viewCache: HashMap<Int, View>? = null

        override fun onGiftCardSelected(card: GiftCard) {
            val activity = this.activity as TreatsLandingActivity
            // Returns without opening anything while the merchant id has not arrived.
            val merchantId = activity.merchantId?:return
            val intent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(requireContext(), R.string.levelup_gift_card_details)

            intent.putExtra(PurchaseGiftCardActivity.GIFT_CARD_EXTRA_KEY, card)
            intent.putExtra(AbstractTreatDetailsActivity.getMerchantIdKey(), merchantId)
            startActivity(intent)
        }

        override fun onDestroyView() {
            super.onDestroyView()
            viewCache?.clear()
        }

    }

    companion object {

        /**
         * Allocated once per process, since it lives in the companion object.
         */
        private val loaderId = LoaderIdUtil.getNewLoaderId()

        @JvmStatic val deeplinkRewardKey = Key.extra(TreatsLandingActivity::class.java,"deeplink_reward")
    }

}
