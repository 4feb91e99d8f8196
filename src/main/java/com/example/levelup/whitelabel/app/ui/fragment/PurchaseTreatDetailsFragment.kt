package com.example.levelup.whitelabel.app.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.example.levelup.whitelabel.app.core.model.PurchasableReward
import com.example.levelup.whitelabel.app.ui.activity.AbstractTreatDetailsActivity
import com.pret.pret.android.app.R
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.ApiResponse
import com.meldelia.levelup.core.net.ResponseStatus
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback
import com.meldelia.levelup.ui.loader.callback.PaymentEligibilityLoaderCallbacks
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.util.ViewUtil
import com.meldelia.levelup.ui.util.LoaderIdUtil

/**
 * Abstract fragment for showing gift treat/card details and purchase functionality.
 */
abstract class PurchaseTreatDetailsFragment : AbstractContentFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Assigned only when arguments are present; reading it before then throws
     * UninitializedPropertyAccessException, and onViewCreated and ConfirmClickListener both read
     * it.
     */
    private lateinit var reward: PurchasableReward

    /**
     * Whether the user is eligible to pay; kept in the saved instance state.
     *
     * Set to `false` when refreshing payment tokens fails with [ResponseStatus.ERROR_NOT_FOUND].
     */
    internal var paymentEligible = false

    /**
     * Set the reward arguments bundle. If you need to set additional
     * arguments, setup the [Bundle] instance first, then pass it into this with the
     * reward.
     *
     * @param args the [Bundle] in which to store our arguments.
     * @param reward the [PurchasableReward] that we'll display details for.
     */
    fun setRewardArguments(args: Bundle, reward: PurchasableReward) {
        // The reward is put into args after setArguments, so this relies on the fragment keeping
        // this same Bundle object and reading it back in onCreate.
        super.setArguments(args)
        args.putParcelable(argRewardKey, reward)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            reward = arguments!!.getParcelable<PurchasableReward>(argRewardKey)!!
        }

        if (savedInstanceState != null) {
            // Restoring the flag lets onResume skip the token refresh after recreation once
            // eligibility was already established.
            paymentEligible = savedInstanceState.getBoolean(paymentEligibleStateKey)
        }
    }

    /**
     * Called when the reward is ready to be purchased.
     *
     * @param activity an activity reference
     * @param reward the reward being purchased
     */
    abstract fun onRewardReady(activity: FragmentActivity, reward: PurchasableReward)

    override fun onCreateView(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val activity = activity as AppCompatActivity
        val actionBar = activity.supportActionBar
        actionBar?.setTitle(getString(R.string.levelup_activity_treats_gift_treat_action_bar_title))

        return inflater.inflate(R.layout.levelup_fragment_gift_treat_details, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val infoView = ViewUtil.findView<View>(view, R.id.levelup_treats_gift_treats_how_does_it_work)

        infoView.setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.levelup_fragment_send_treat_header)
            builder.setMessage(R.string.levelup_treats_how_does_it_work)
            builder.setPositiveButton(R.string.levelup_generic_ok, null)
            builder.show()
        }

        val button = findCachedView(com.example.levelup.whitelabel.app.R.id.levelup_treats_gift_treats_details_button) as Button
        // A tap only opens the confirmation dialog; onRewardReady runs after the user confirms.
        button.setOnClickListener { showPurchaseConfirmDialog(this) }

        val cost = findCachedView(com.example.levelup.whitelabel.app.R.id.levelup_treats_gift_treats_details_cost)
                as TextView
        val costInCents = MonetaryValue(reward.priceAmount)
        cost.text = costInCents.getFormattedAmountWithCurrencySymbol(requireContext())

        var description: String = reward.description
        // Turns each literal two-character backslash-n sequence in the description into a real
        // line break, so "Hot drink\nPastry" stored as plain text shows on two lines.
        description = description.replace("\\n", "\n")
        val descriptionView = findCachedView(com.example.levelup.whitelabel.app.R.id.levelup_treats_gift_treats_details_description) as TextView
        descriptionView.text = description

        val title = findCachedView(com.example.levelup.whitelabel.app.R.id.levelup_treats_gift_treats_details_title) as TextView
        title.text = reward.name
    }

    override fun onResume() {
        super.onResume()

        // Until the user is known to be payment eligible, restart the loader that
        // refreshes payment tokens on every resume. This checks whether or not we
        // have payment details associated with the account (as you cannot purchase
        // a reward without a payment method).
        if (!paymentEligible) {
            // restartLoader rather than initLoader, so a fresh token check runs on every resume
            // until the flag becomes true. After that, resumes skip the check entirely.
            getLoaderManager().restartLoader(loaderId, null, PaymentRefreshListener())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save if the user is payment eligible or not.
        outState.putBoolean(paymentEligibleStateKey, paymentEligible)
    }

    /**
     * The cache is cleared here so views from a destroyed hierarchy are never returned after the
     * view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null before the view exists or after it is gone; nothing is cached in that case, so
     * a later call looks the id up again.
     */
    open fun findCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }

        var view = this.viewCache!![id]
        if (null == view) {
            val parent = getView()
            if (null == parent) {
                return null
            }

            view = parent.findViewById(id)
            this.viewCache!![id] = view
        }

        return view
    }

    /**
     * Callback to handle when the user hits "OK" when presented with the purchase confirmation
     * dialog.
     */
    internal class ConfirmClickListener(private val mFragment: PurchaseTreatDetailsFragment) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // requireActivity throws if the fragment is detached when OK is pressed.
            val activity = mFragment.requireActivity()
            mFragment.onRewardReady(activity, mFragment.reward)
        }
    }

    /**
     * Callback to handle refreshing the user's payment tokens so we know how to determine if we
     * should show the "add payment" fragment.
     */
    private inner class PaymentRefreshListener : PaymentEligibilityLoaderCallbacks(requireContext()) {

        override fun isResultWanted(): Boolean {
            val activity = this@PurchaseTreatDetailsFragment.activity
            // Loader results are acted on only while an activity is attached and not finishing.
            return activity != null && !activity!!.isFinishing
        }

        /**
         * Success marks the user eligible, which also stops onResume from refreshing tokens again.
         */
        override fun onPaymentTokenStored() {
            paymentEligible = true

            // Hide the "not eligible" fragment if it exists.
            val fm = fragmentManager
            val fragment = fm?.findFragmentByTag(AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey)
            if (null != fragment) {
                (fragment as DialogFragment).dismiss()
            }
        }

        /**
         * The refresh request runs through LevelUpWorkerFragment, with the callback class name as
         * the refresh fragment tag.
         */
        override fun onPaymentTokenMissing(response: Boolean?, request: ApiRequest) {
            val callback = PaymentTokenRefreshCallback(request,
                    PaymentTokenRefreshCallback::class.java.name)

            val context = requireContext()
            val uri = PaymentTokenContract.getContentUri(context.applicationContext)

            LevelUpWorkerFragment.startRefresh(requireFragmentManager(), request, callback, uri, null, null)
        }
    }

    /**
     * Specialization of [AbstractPaymentTokenRefreshCallback] that handles
     * [ResponseStatus.ERROR_NOT_FOUND] when refreshing payment tokens, and shows the
     * "not payment eligible" dialog.
     */
    internal class
    PaymentTokenRefreshCallback : AbstractPaymentTokenRefreshCallback {

        /**
         * Instantiate a new callback.
         *
         * @param request The request whose response we are waiting for
         * @param refreshFragmentTag the tag for the fragment responsible for refreshing payment
         * tokens.
         */
        constructor(request: ApiRequest, refreshFragmentTag: String) : super(request, refreshFragmentTag) {}

        // Used when the callback is recreated from a Parcel via CREATOR.
        constructor(`in`: Parcel) : super(`in`) {}

        override fun b(activity: FragmentActivity,
                                         errorResponse: ApiResponse,
                                         paymentTokensDoNotMatch: Boolean) {
            // Only the not-found error is handled here; every other error, and the mismatch flag,
            // go to the superclass handler.
            if (errorResponse.status === ResponseStatus.ERROR_NOT_FOUND) {
                // If we see a 404, set the "paymentEligible" flag to false
                // (ensuring that the "add payment" dialog always shows up.
                val fragmentManager = activity.supportFragmentManager
                // Requires this fragment to have been added with its class name as its tag; if no
                // fragment has that tag, the cast throws.
                val fragment = fragmentManager.findFragmentByTag(PurchaseTreatDetailsFragment::class.java.name) as PurchaseTreatDetailsFragment

                fragment.paymentEligible = false
                val fm = fragment.fragmentManager
                val found = fm?.findFragmentByTag(AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey)
                // Shows the dialog only when none is already tagged, so repeated 404s do not stack
                // duplicate dialogs.
                if (null == found) {
                    AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment().show(fragment.fragmentManager, AbstractTreatDetailsActivity.NotPaymentEligibleDialogFragment.classKey)
                }

                return
            }

            super.b(activity, errorResponse, paymentTokensDoNotMatch)
        }

        companion object {

            /**
             * Creator required by [Parcelable].
             */
            @JvmField
            val CREATOR: Parcelable.Creator<PaymentTokenRefreshCallback> =
                    AbstractPaymentTokenRefreshCallback.getCreator(PaymentTokenRefreshCallback::class.java)
        }

    }

    companion object {

        private val argRewardKey = Key.arg(PurchaseTreatDetailsFragment::class.java, "reward")

        private val loaderId = LoaderIdUtil.getNewLoaderId()

        /**
         * Arbitrary key to store paymentEligible flag when state changes.
         */
        private val paymentEligibleStateKey = Key.savedState(
                PurchaseTreatDetailsFragment::class.java, "isPaymentEligible")

        /**
         * Show the purchase confirmation dialog (asking to proceed in purchasing the reward).
         *
         * @param fragment a reference to the calling fragment
         */
        private fun showPurchaseConfirmDialog(fragment: PurchaseTreatDetailsFragment) {
            // Build up the purchase confirmation message
            val confirmMessageBuilder = AlertDialog.Builder(fragment.requireContext())
            confirmMessageBuilder.setTitle(fragment.getString(R.string.levelup_purchase_treat_dialog_title))
            confirmMessageBuilder.setMessage(fragment.getString(R.string.levelup_purchase_treat_dialog_message))

            // And show the confirmation dialog
            confirmMessageBuilder.setPositiveButton(R.string.levelup_treats_confirm,
                    ConfirmClickListener(fragment))
            // A null listener means Cancel just dismisses the dialog.
            confirmMessageBuilder.setNegativeButton(R.string.levelup_treats_cancel, null)
            val alertDialog = confirmMessageBuilder.create()
            alertDialog!!.show()
        }
    }
}
