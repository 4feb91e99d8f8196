/*
 * Drives a gift card purchase through three fragment steps, details, compose and review, swapped
 * into the activity's info layout, then sends the order and moves on to a confirmation screen.
 * Each step passes the GiftInfo entered so far and the chosen GiftCard forward through argument
 * bundles, and the review step also passes the activity's merchantId. The review step builds a
 * GiftCardValueOrder request and hands it to LevelUpWorkerFragment with a parcelable callback.
 * That callback shows progress, handles server errors with a dialog, and on success starts the
 * confirm activity and logs the purchase.
 */
package com.example.levelup.whitelabel.app.ui.activity

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.view.View
import com.example.levelup.whitelabel.app.core.model.GiftCard
import com.example.levelup.whitelabel.app.core.model.GiftInfo
import com.example.levelup.whitelabel.app.ui.dietary.RewardUnlockLogger
import com.example.levelup.whitelabel.app.ui.fragment.ComposeGiftCardFragment
import com.example.levelup.whitelabel.app.ui.fragment.GiftCardDetailsFragment
import com.example.levelup.whitelabel.app.ui.fragment.ReviewGiftCardFragment
import com.pret.pret.android.app.R
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.GiftCardValueOrder
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.request.factory.GiftCardRequestFactory
import com.meldelia.levelup.core.net.ResponseStatus
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment
import com.meldelia.levelup.ui.util.ErrorParsingUtil
import com.meldelia.levelup.ui.util.KeyboardUtil
import java.math.BigDecimal
import java.util.Currency

/**
 * Activity to purchase a gift card.
 */
class PurchaseGiftCardActivity : AbstractTreatDetailsActivity() {
    /**
     * Fragment to handle the gift card details.
     */
    class GiftCardDetailsFragmentImpl : GiftCardDetailsFragment() {

        /**
         * Starts the compose step with an empty GiftInfo, since nothing has been entered yet at
         * the details step.
         */
        override fun startGiftCardPurchase(activity: FragmentActivity, giftCard: GiftCard) {
            showComposeGiftCardFragment(
                    (activity as PurchaseGiftCardActivity), GiftInfo(), giftCard)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Fragment to handle composing gift card fragment.
     */
    class ComposeGiftCardFragmentImpl : ComposeGiftCardFragment() {
        private lateinit var giftCard: GiftCard

        /**
         * Puts the required arguments into the arguments `Bundle`.
         * @param args the `Bundle` to modify
         */
        fun putArguments(args: Bundle, giftInfo: GiftInfo, giftCard: GiftCard) {
            // Writes the card under GIFT_CARD_ARG_KEY, the same key onCreate reads it back from.
            putGiftInfo(args, giftInfo)
            args.putParcelable(GIFT_CARD_ARG_KEY, giftCard)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val arguments = arguments
            if (arguments != null) {
                // giftCard is lateinit, so the arguments must carry the card under this key before
                // the view is created, or the read in onViewCreated throws.
                giftCard = arguments
                        .getParcelable(GIFT_CARD_ARG_KEY)!!
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            titleText.visibility = View.GONE
            // The cost shown here is the fixed value of the card being bought, formatted with its
            // currency symbol for the current context.
            costText.text = giftCard.value.getFormattedAmountWithCurrencySymbol(requireContext())
        }

        override fun startGiftCardPurchase(activity: FragmentActivity, giftInfo: GiftInfo) {
            // Passes the compose step's edited giftInfo forward together with the card this
            // fragment was created with.
            showReviewGiftCardFragment((activity as PurchaseGiftCardActivity), giftInfo, giftCard)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {

            val GIFT_CARD_ARG_KEY = Key.arg(ComposeGiftCardFragment::class.java,
                    "giftcard")

        }

    }

    /**
     * Fragment to handle reviewing gift card fragment.
     */
    class ReviewGiftCardFragmentImpl : ReviewGiftCardFragment() {

        private lateinit var giftCard: GiftCard
        /**
         * Stays 0 until onCreate reads it; Bundle.getLong also yields 0 when the key is absent.
         */
        private var merchantId: Long = 0

        /**
         * Puts the required arguments into the arguments `Bundle`.
         * @param args the `Bundle` to modify
         */
        fun putArguments(args: Bundle, giftInfo: GiftInfo, giftCard: GiftCard, merchantId: Long) {
            // The keys written here match the private keys in this class's companion that onCreate
            // reads.
            putGiftInfo(args, giftInfo)
            args.putParcelable(GIFT_CARD_ARG_KEY, giftCard)
            args.putLong(MERCHANT_ID_ARG_KEY, merchantId)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val arguments = arguments
            if (arguments != null) {
                giftCard = arguments.getParcelable(GIFT_CARD_ARG_KEY)!!
                merchantId = arguments.getLong(MERCHANT_ID_ARG_KEY)
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            titleText.visibility = View.GONE
            costText.visibility = View.GONE

            val friendName: String?
            val giftInfo = giftInfo
            val giftInfoName = giftInfo.name
            // Falls back to the email when the name is null or empty; a blank name field therefore
            // shows the recipient's email in the confirmation text.
            friendName = if(!giftInfoName.isNullOrEmpty()) {
                giftInfoName
            } else {
                giftInfo.email
            }

            confirmText.text = getString(R.string.levelup_gift_card_confirm_message, friendName)

            // The same button leads to showGiftDetails, which here sends the order instead of
            // showing details.
            detailsButton.setText(R.string.levelup_treats_confirm_and_send)
        }


        override fun showGiftDetails(activity: FragmentActivity, giftInfo: GiftInfo) {
            // The email is required for the order, so a null email throws before any request is
            // built or started.
            val giftCardOrder = GiftCardValueOrder(merchantId, giftInfo.email ?: throw UnsupportedOperationException("Gift card email can't be null here."),
                    giftInfo.message, giftInfo.name, giftCard.value)

            // The request factory is given a DefaultAccessTokenRetriever, so the order is sent
            // with the current user's token.
            val request = GiftCardRequestFactory(
                    requireContext(), com.meldelia.levelup.core.net.DefaultAccessTokenRetriever()).buildGiftCardValueOrderRequest(giftCardOrder)

            // The worker fragment runs the request, and the callback, tagged with its own class
            // name, receives progress, error and success.
            LevelUpWorkerFragment.startRefresh(
                    requireFragmentManager(),
                    request,
                    GiftCardOrderRequestCallback(request, GiftCardOrderRequestCallback::class.java.name, giftInfo, giftCard))
        }

        override fun editGiftDetails(activity: FragmentActivity, giftInfo: GiftInfo) {
            // Flag 0 pops only the entries above the review entry, leaving the review entry on the
            // stack.
            activity.supportFragmentManager.popBackStack(ReviewGiftCardFragmentImpl::class.java.name, 0)
            // Pops the review entry itself, so the review fragment is removed before the compose
            // step is shown again.
            activity.supportFragmentManager.popBackStack()
            // Reopens the compose step with the giftInfo from the review, so the user edits what
            // was already entered.
            showComposeGiftCardFragment(
                    (activity as PurchaseGiftCardActivity), giftInfo, giftCard)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {

            private val GIFT_CARD_ARG_KEY = Key.arg(ReviewGiftCardFragment::class.java,
                    "giftCard")

            private val MERCHANT_ID_ARG_KEY = Key.arg(ReviewGiftCardFragment::class.java,
                    "merchantID")

        }
    }

    /**
     * Callback for the gift card order request.
     */
    private class GiftCardOrderRequestCallback : AbstractRetryingRefreshCallback<Parcelable> {

        /**
         * Both fields are written to the parcel, so the callback can be rebuilt with them after
         * being saved and restored.
         */
        private val giftInfo: GiftInfo

        private val giftCard: GiftCard

        /**
         * Creates a new `GiftCardOrderRequestCallback` from a `Parcel`.
         * @param source the parcel to read from
         */
        constructor(source: Parcel) : super(source) {
            // Reads in the same order writeToParcel writes, after the superclass's own fields;
            // changing either order breaks restoring.
            this.giftInfo = source.readParcelable<GiftInfo>(GiftInfo::class.java.classLoader)!!
            this.giftCard = source.readParcelable<GiftCard>(GiftCard::class.java.classLoader)!!
        }

        /**
         * Creates a new `GiftCardOrderRequestCallback`.
         * @param request the request that was kicked off
         * @param refreshTag the tag of the worker fragment to retry on
         * @param giftInfo the gift details entered by the user
         * @param giftCard the gift card being ordered
         */
        constructor(request: ApiRequest, refreshTag: String, giftInfo: GiftInfo,
                giftCard: GiftCard) : super(request, refreshTag, false) {
            this.giftInfo = giftInfo
            this.giftCard = giftCard
        }

        /**
         * Shows a progress dialog on this activity's fragment manager.
         */
        override fun b(activity: FragmentActivity) {
            ProgressDialogFragment.show(activity.supportFragmentManager)
        }

        override fun b(activity: FragmentActivity, errorResponse: com.meldelia.levelup.core.net.ApiResponse,
                shouldRetry: Boolean) {
            val errorCode = errorResponse.status

            // Only server errors get the treat error dialog built from the parsed title and
            // message; every other status goes to the superclass handling.
            if (errorCode == ResponseStatus.ERROR_SERVER) {
                val errorTitle = ErrorParsingUtil.getErrorTitle(activity, errorResponse)
                val message = ErrorParsingUtil.getErrorMessage(activity, errorResponse)

                val dialogFragment = AbstractTreatDetailsActivity.TreatErrorDialogFragment()

                val args = Bundle()
                dialogFragment.setTitleAndMessage(args, errorTitle, message)
                dialogFragment.show(activity.supportFragmentManager,
                        AbstractTreatDetailsActivity.TreatErrorDialogFragment::class.java.name)
            } else {
                super.b(activity, errorResponse, shouldRetry)
            }
        }

        override fun a(activity: FragmentActivity, result: Parcelable?) {
            // On success, opens the confirm screen with the gift details; startConfirmGiftActivity
            // also finishes this activity.
            startConfirmGiftActivity((activity as PurchaseGiftCardActivity), giftInfo)

            val rewardUnlockLogger = RewardUnlockLogger(activity)
            val parameters = Bundle()
            parameters.putInt("fb_num_items", 1)
            parameters.putString("fb_content_type", "gift-card")
            parameters.putString("fb_content_id", giftInfo.type?.name)
            // The card amount becomes a BigDecimal with scale 2, so an amount of 2500 is logged as
            // 25.00, always in USD, with one item of type gift-card.
            rewardUnlockLogger.facebookLogger.logPurchase(
                    BigDecimal.valueOf(giftCard.value.amount, 2),
                    Currency.getInstance("USD"),
                    parameters)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The superclass writes first, matching the Parcel constructor, which reads the
            // superclass part before giftInfo and giftCard.
            super.writeToParcel(dest, flags)

            dest?.writeParcelable(giftInfo, flags)
            dest?.writeParcelable(giftCard, flags)
        }

        companion object {
            @JvmField
            val CREATOR = AbstractRetryingRefreshCallback.getCreator(GiftCardOrderRequestCallback::class.java)
        }
    }

    override fun setupViews() {
        val intent = intent
        // The launching intent must carry the card under GIFT_CARD_EXTRA_KEY; a missing extras
        // bundle or card throws here.
        val giftCard = intent.extras!!.getParcelable<GiftCard>(GIFT_CARD_EXTRA_KEY)!!

        showImage(giftCard.imageId)

        val detailsFragment = GiftCardDetailsFragmentImpl()
        val fragmentArgs = Bundle()
        detailsFragment.putGiftCard(fragmentArgs, giftCard)

        // The details fragment is added without a back stack entry, so it stays underneath while
        // the compose and review steps are pushed over it.
        supportFragmentManager.beginTransaction()
                .add(infoFragmentLayout.id,
                        detailsFragment, detailsFragment.javaClass.name)
                .commit()
        // The progress view is hidden once the first fragment has been committed.
        progressView.visibility = View.GONE
    }

    companion object {

        val GIFT_CARD_EXTRA_KEY: String

        init {
            // Builds the extra key from this class and a name, the key setupViews reads the card
            // with.
            GIFT_CARD_EXTRA_KEY = Key.extra(
                    PurchaseGiftCardActivity::class.java, "giftCard")
        }

        /**
         * Shows the gift card compose information on the screen.
         * @param activity the associated PurchaseGiftCardActivity
         */
        internal fun showComposeGiftCardFragment(activity: PurchaseGiftCardActivity, giftInfo: GiftInfo, giftCard: GiftCard) {
            // Each step shows the card's image again before its fragment is swapped in.
            activity.showImage(giftCard.imageId)
            val fragment = ComposeGiftCardFragmentImpl()
            val bundle = Bundle()
            fragment.putArguments(bundle, giftInfo, giftCard)

            // The back stack entry is named after the fragment's class, while the fragment tag
            // uses the ComposeGiftCardFragment base class name.
            activity.supportFragmentManager.beginTransaction()
                    .addToBackStack(fragment.javaClass.name)
                    .replace(activity.infoFragmentLayout.id, fragment,
                            ComposeGiftCardFragment::class.java.name)
                    .setCustomAnimations(R.anim.levelup_window_slide_up, R.anim.levelup_window_slide_down)
                                    .commit()
        }

        /**
         * Shows the gift card review information on the screen.
         * @param activity the associated PurchaseGiftCardActivity
         */
        internal fun showReviewGiftCardFragment(activity: PurchaseGiftCardActivity, giftInfo: GiftInfo, giftCard: GiftCard) {
            activity.showImage(giftCard.imageId)

            val fragment = ReviewGiftCardFragmentImpl()
            val bundle = Bundle()
            // merchantId comes from the activity and is passed on so the review step can include
            // it in the order.
            fragment.putArguments(bundle, giftInfo, giftCard, activity.merchantId)

            // currentFocus can be null, so the keyboard is only hidden when a view has focus.
            if (activity.currentFocus != null) {
                KeyboardUtil.hideKeyboard(activity.currentFocus)
            }

            // The back stack entry is named with the review fragment's class name, the name
            // editGiftDetails pops back to.
            activity.supportFragmentManager.beginTransaction()
                    .addToBackStack(fragment.javaClass.name)
                    .replace(activity.infoFragmentLayout.id, fragment,
                            fragment.javaClass.name)
                    .setCustomAnimations(R.anim.levelup_window_slide_up, R.anim.levelup_window_slide_down)
                                    .commit()
        }

        /**
         * Starts the [com.example.levelup.whitelabel.app.ui.activity.ConfirmGiftActivity].
         * @param activity the associated PurchaseGiftCardActivity
         */
        internal fun startConfirmGiftActivity(activity: PurchaseGiftCardActivity, giftInfo: GiftInfo) {
            val intent = com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(
                    activity, R.string.levelup_confirm_gift)

            // Only the gift info is passed to the confirm screen; the other four extras are null.
            ConfirmGiftActivity.putExtras(intent, giftInfo, null, null, null, null)
            activity.startActivity(intent)
            // Finishing removes this activity, so back from the confirm screen does not return to
            // the purchase flow.
            activity.finish()
        }
    }
}
