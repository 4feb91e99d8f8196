/*
 * Shows a receipt for one order whose UUID comes from the fragment arguments, and can hold back
 * the order load until an interstitial is supplied. initArguments writes the UUID and an
 * interstitial-required flag into the argument bundle. onAttach and the loader callbacks read them
 * back. When no interstitial is required, onCreate starts the order loader at once; otherwise only
 * setInterstitial starts it, so the host must call setInterstitial, even with null, for the order
 * to load. OrderLoaderCallbacks fills or hides each receipt row from the loaded Order, then starts
 * the merchant loyalty loader and a web refresh whose result reaches onLoyaltyLoaded.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.util.DisplayTextUtil;
import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.net.request.factory.LocationRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.ui.activity.InterstitialActivity;
import com.meldelia.levelup.ui.callback.LoyaltyRefreshCallback;
import com.meldelia.levelup.ui.loader.callback.LoyaltyLoaderCallbacks;
import com.meldelia.levelup.ui.loader.callback.OnLoyaltyLoadedListener;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;
import com.meldelia.levelup.ui.view.LoyaltySectionView;
import com.meldelia.levelup.ui.view.WebImageViewWithOverlay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractReceiptFragment extends AbstractContentFragment
  implements OnLoyaltyLoadedListener
{

  /**
   * Static, so every instance of this class uses the same order loader ID; it is package-private
   * and shares the ID source with merchantLoaderId below.
   */
  static final int loaderId = LoaderIdUtil.getNewLoaderId();
  /**
   * Loader ID for the merchant's loyalty data, started from onLoadFinished once the order names a
   * merchant.
   */
  private static final int merchantLoaderId = LoaderIdUtil.getNewLoaderId();

  /**
   * Assigned in onCreate and only read when the location map image is requested, which happens
   * after the order has loaded.
   */
  private ImageLoader imageLoader;

  /**
   * Set in onAttach from the arguments, then passed along with the interstitial to the
   * interstitial activity.
   */
  protected String orderUuid;

  /**
   * The interstitial currently offered; null when none was given or after its button was clicked.
   * It is written to the saved-state bundle so it survives recreation.
   */
  Interstitial interstitial;

  /**
   * Becomes true once showInterstitial launches the activity, and is restored from saved state so
   * a recreated fragment does not launch the same interstitial again.
   */
  boolean interstitialShown;

  /**
   * The two Key.arg keys name fragment arguments written by initArguments; the two Key.savedState
   * keys name entries in the instance-state bundle.
   */
  private static final String orderUuidKey = Key.arg(
    AbstractReceiptFragment.class,
    "mOrderUuid");

  private static final String interstitialRequiredKey = Key.arg(
    AbstractReceiptFragment.class,
    "interstitialRequired");

  static final String interstitialKey = Key.savedState(
    AbstractReceiptFragment.class,
    "mInterstitial");

  static final String interstitialShownKey = Key.savedState(
    AbstractReceiptFragment.class,
    "mInterstitialAlreadyShown");

  /**
   * Configure the arguments for the fragment.
   *
   * @param bundle The bundle to populate with arguments.
   * @param orderUuid The order UUID.
   * @param fetchInterstitial whether an interstitial is required before the order is loaded.
   *
   */
  public final void initArguments(final Bundle bundle, final String orderUuid,
      final boolean fetchInterstitial) {
    // Must run before the fragment attaches, because onAttach throws when the UUID argument is
    // missing. Passing fetchInterstitial as true means the order is only loaded after a later
    // setInterstitial call.
    super.setArguments(bundle);
    bundle.putString(orderUuidKey, orderUuid);
    bundle.putBoolean(interstitialRequiredKey, fetchInterstitial);
  }

  @Override
  public void onAttach(final Context activity) {
    super.onAttach(activity);

    // No arguments and arguments without a UUID are treated alike: both reach the exception below,
    // so the fragment fails at attach time instead of when the loader queries for the order.
    final String orderUuid;
    if (getArguments() != null) {
      orderUuid = getArguments().getString(orderUuidKey);
    } else {
      orderUuid = null;
    }

    if (orderUuid == null) {
      throw new IllegalArgumentException(
          "setArguments(android.os.Bundle, String, boolean) must be called.");
    }

    this.orderUuid = orderUuid;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // getArguments() is non-null here, since onAttach already threw without it.
    if (!isInterstitialRequired()) {
      /*
       * When an interstitial is required, the order is only loaded once the interstitial is set.
       */
      startOrderLoader();
    }

    this.imageLoader = com.meldelia.levelup.ui.util.ImageLoaderUtil.getImageLoader(requireContext());
  }

  /**
   * initLoader reuses an existing loader with this ID rather than restarting it, so the repeated
   * calls made through setInterstitial do not query the order again.
   */
  private void startOrderLoader() {
    getLoaderManager().initLoader(loaderId, null, new OrderLoaderCallbacks());
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
    final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.levelup_fragment_receipt, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    a(false);

    // The shown flag is restored before setInterstitial runs, so shouldShowInterstitial sees it
    // and does not relaunch. Restoring through setInterstitial, not by assigning the field, also
    // re-runs the loader start and the button setup, which need the view that exists by now.
    if (savedInstanceState != null) {
      interstitialShown = savedInstanceState.getBoolean(AbstractReceiptFragment.interstitialShownKey);

      setInterstitial(savedInstanceState
        .<Interstitial> getParcelable(AbstractReceiptFragment.interstitialKey));
    }

  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // A null interstitial is saved as null; on restore it hides the button.
    outState.putParcelable(AbstractReceiptFragment.interstitialKey, interstitial);
    outState.putBoolean(AbstractReceiptFragment.interstitialShownKey, interstitialShown);
  }

  /**
   * Accepts null, which hides the button. Each call also starts the order loader when an
   * interstitial is required. It reads the button from the fragment'DisplayTextUtil view, so it is meant to run
   * once the view exists.
   */
  public final void setInterstitial(final Interstitial data) {

    // Assigned first because shouldShowInterstitial and the button checks below read the field,
    // not the parameter.
    interstitial = data;

    // The order loader waits for the interstitial when one is required.
    if (isInterstitialRequired()) {
      // With the flag set, every call, including setInterstitial(null) from the click handler,
      // reaches initLoader; after the first call the existing loader is kept.
      startOrderLoader();
    }

    // getView() must be non-null here, so this is only valid between onViewCreated and view
    // destruction.
    final Button button = (Button) ViewUtil.findView(
      getView(),
      R.id.levelup_receipt_interstitial_button);

    final int visibility;

    // The button appears only for a non-null interstitial that InterstitialUtil.isSupported
    // accepts; any other interstitial hides it and is never launched automatically.
    if (interstitial != null &&
      com.meldelia.levelup.ui.fragment.interstitial.InterstitialUtil.isSupported(requireContext(), interstitial)) {

        // Show the interstitial right away if it has not been shown yet.
        if (shouldShowInterstitial()) {
            showInterstitial(interstitial);
         }

        // Update the button and show it.
        button.setText(String.format(
            "%s >",
            DisplayTextUtil.firstNonEmpty(
                requireContext(),
                new int[]{R.string.levelup_callout_generic_interstitial,
                        R.string.levelup_receipt_interstitial_button_callout},
                interstitial.getCalloutText())));

        // The click launches the captured data argument, then clears the interstitial through
        // setInterstitial(null), which hides the button. Because showInterstitial sets
        // interstitialShown, the automatic launch stays off afterwards.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                showInterstitial(data);
                setInterstitial(null);
            }
        });

        visibility = View.VISIBLE;

    } else {
        // Hide the button.
        visibility = View.GONE;
    }

    // GONE rather than INVISIBLE, so the hidden button takes no layout space.
    button.setVisibility(visibility);

  }

  /**
   * Determines whether or not the interstitial should be automatically displayed to the user.
   *
   * @return {@code true} if there is a required interstitial that has not been shown yet.
   */
  private boolean shouldShowInterstitial() {
    // For example: required flag true, interstitialShown false and a non-null interstitial gives
    // true; after showInterstitial the flag is true and the result is false.
    return interstitial != null && isInterstitialRequired() && !interstitialShown;
  }

  /**
   * Starts the interstitial activity and marks the interstitial as shown to the user.
   *
   * @param data the interstitial to show.
   */
  private void showInterstitial(final Interstitial data) {
    // Marked before the activity starts, so a setInterstitial call made while it is open cannot
    // trigger a second automatic launch.
    interstitialShown = true;

    // The target activity is resolved from a string resource rather than a class reference.
    final Intent intent =
      com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(requireContext(), R.string.levelup_activity_interstitial);
    InterstitialActivity.a(intent, data, orderUuid);
    // Started from the hosting activity, so it opens even though this fragment is not the caller
    // of record.
    requireActivity().startActivity(intent);
  }

    /**
     * @return {@code true} iff an interstitial is required.
     */
  private boolean isInterstitialRequired() {
    // Bundle.getBoolean gives false when the key was never put, so a fragment whose arguments lack
    // the flag loads its order without waiting.
    return getArguments().getBoolean(interstitialRequiredKey);
  }


    /**
     * Displays loyalty status and rewards information.
     */
  @Override
  public final void onLoyaltyLoaded(final Loyalty loyaltyData) {
    // This fragment is passed as the listener to LoyaltyLoaderCallbacks in onLoadFinished. The
    // loyalty section is looked up in the fragment view, so the view must exist when this runs.
    final LoyaltySectionView loyaltySectionView =
      (LoyaltySectionView) ViewUtil.findView(this.getView(), R.id.levelup_receipt_loyalty_section);
    loyaltySectionView.setLoyaltyData(loyaltyData);

    a(true);
  }




  /**
   * Loads the order with this fragment's order UUID and displays it.
   *
   */
  final class OrderLoaderCallbacks implements LoaderManager.LoaderCallbacks
  {
    /**
     * The order is selected with the "uuid = ?" clause and the UUID bound as a selection argument.
     * Locale.US keeps the clause text the same under any device locale.
     */
    @Override
    public final Loader<Order> onCreateLoader(final int id,
      final Bundle args) {
      final String uuid = getArguments()
        .getString(orderUuidKey);
      return new com.meldelia.levelup.ui.loader.OrderLoader(requireContext(),
        String.format(
          Locale.US,
          "%s = ?",
          "uuid"),
        new String[]
          { uuid });
    }

    /**
     * No data is held by these callbacks, so a reset has nothing to release.
     */
    @Override
    public final void onLoaderReset(final Loader loader) {
    }

    @Override
    public final void onLoadFinished(final Loader loader,
      final  Object data) {

      // Unchecked cast; the loader created above produces Order results.
      final Order order =
        (Order) data;

      // If the activity is finishing or no order matched the UUID, the layout is left untouched.
      if (!requireActivity().isFinishing() && order != null) {

        final View view = getView();

        // The merchant name set here is replaced as the overlay title later when the order has a
        // location, because the map view below is found by the same ID.
        final WebImageViewWithOverlay webImageView =
          (WebImageViewWithOverlay) ViewUtil.findView(getView(),
            R.id.levelup_receipt_webimageview);

        // Merchant name and order date.
        webImageView.setOverlayTitle(order.getMerchantName());
        // The ISO 8601 creation time is read in the device time zone and formatted with the
        // pattern from a string resource and the default locale. A ParseException leaves the
        // second overlay line empty.
        try {
          final Date createdDate = com.meldelia.levelup.core.util.Iso8601DateParser.parse(
            order.getCreatedAt(),
            TimeZone.getDefault());

          final String dateString = new SimpleDateFormat(getString(R.string.levelup_receipt_date_format), Locale.getDefault())
            .format(createdDate);
          webImageView.setOverlayText2(dateString);

        } catch (final ParseException pe) {
          /*
           * Ignore - just leave the date blank.
           */
        }

        // Defaulting to a zero value keeps the later zero checks and formatting free of null. For
        // example, a null display balance shows a zero total and hides all card-charge rows.
        final MonetaryValue displaySpendAmount;
        if (order.getDisplayBalanceAmount() != null) {
            displaySpendAmount = order.getDisplayBalanceAmount();
        } else {
            displaySpendAmount = new MonetaryValue(0L);
        }
        // Without a requested spend amount the transaction amount view keeps its layout text.
        final MonetaryValue spendAmount = order.getRequestedSpendAmount();
        if(spendAmount != null){
          TextView spendView = (TextView) view.findViewById(R.id.levelup_receipt_transaction_amount);
          spendView.setText(spendAmount.getFormattedAmountWithCurrencySymbol(requireContext()));
        }

        // Show the tip if there is one, otherwise hide its rows.
        final MonetaryValue tipAmount = order.getTipAmount();
        // A tip is shown only when present and non-zero; a zero tip hides both its row and its
        // divider.
        if (tipAmount != null && 0L != tipAmount
          .getAmount()) {
          TextView tipView = (TextView) view.findViewById(R.id.levelup_receipt_tip_amount);
          tipView.setText(tipAmount.getFormattedAmountWithCurrencySymbol(requireContext()));
        } else {
          ViewUtil.findView(view,
            R.id.levelup_receipt_tip_row).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_tip_divider).setVisibility(View.GONE);
        }

        // Total spent.
        TextView totalView = (TextView) view.findViewById(R.id.levelup_receipt_total_spent);
        // The total shows the display balance, not the requested spend amount.
        totalView.setText(displaySpendAmount.getFormattedAmountWithCurrencySymbol(requireContext()));

        // Show the amount charged to the card, otherwise hide its rows.
        final boolean isBundleClosed = (order.getBundleClosedAt() != null);
        final boolean isLoyaltyOnlyTransaction = order.isLoyaltyOnlyOrder();
        // Card rows depend on three inputs. For example, a balance of 500, an order that is not
        // loyalty-only and a set bundle-closed time show "charged to card" and hide the "charged
        // later" rows. The same order without a bundle-closed time hides only the "charged to
        // card" rows.
        if (0L != displaySpendAmount.getAmount()
                && !isLoyaltyOnlyTransaction) {
          if (isBundleClosed) {
            final String displaySpendAmountString = displaySpendAmount
              .getFormattedAmountWithCurrencySymbol(requireContext());
            final TextView chargedToCard = (TextView) ViewUtil.findView(
              view,
              R.id.levelup_receipt_charged_to_card);
            chargedToCard.setText(getString(
              R.string.levelup_receipt_charged_to_card_format,
              displaySpendAmountString));
            ViewUtil.findView(view,
              R.id.levelup_receipt_charged_to_card_row).setVisibility(View.VISIBLE);
            ViewUtil.findView(view,
              R.id.levelup_receipt_charged_to_card_divider).setVisibility(View.VISIBLE);

            // When the charge is shown as made, both "charged later" views are hidden.
            ViewUtil.findView(view,
              R.id.levelup_receipt_charged_later_to_card_divider).setVisibility(View.GONE);
            ViewUtil.findView(view,
              R.id.levelup_receipt_charged_later_to_card_row).setVisibility(View.GONE);
          } else {
            // Only the "charged to card" views are hidden here; the "charged later" views keep
            // whatever visibility the layout gives them.
            ViewUtil.findView(view,
              R.id.levelup_receipt_charged_to_card_divider).setVisibility(View.GONE);
            ViewUtil.findView(view,
              R.id.levelup_receipt_charged_to_card_row).setVisibility(View.GONE);
          }
        } else {
          // A zero balance or a loyalty-only order hides all four card-charge views.
          ViewUtil.findView(view,
            R.id.levelup_receipt_charged_to_card_row).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_charged_to_card_divider).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_charged_later_to_card_row).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_charged_later_to_card_divider).setVisibility(View.GONE);
        }

        // Show the credit applied, otherwise hide its rows.
        final MonetaryValue creditAppliedAmount = order.getCreditAppliedAmount();
        // Credit rows appear only for a non-null, non-zero applied credit; otherwise their two
        // rows and two dividers are all hidden below.
        if (creditAppliedAmount != null && 0L != creditAppliedAmount
                .getAmount()) {
          final TextView creditApplied = (TextView) view
            .findViewById(R.id.levelup_receipt_credit_applied);
          String creditAppliedPrefix = getString(R.string.levelup_credit_prefix);
          String creditAppliedMoney = creditAppliedAmount.getFormattedAmountWithCurrencySymbol(requireContext());
          // The applied-credit text is the prefix string, one space, then the formatted amount.
          creditApplied.setText(creditAppliedPrefix + " " + creditAppliedMoney);

          final TextView creditUsed = (TextView) ViewUtil.findView(view,
            R.id.levelup_receipt_credit_used_caption);
          // The caption depends on the remaining balance. For example, 300 of credit with a zero
          // balance gives the "paid" caption filled with the app name; with a non-zero balance it
          // gives the "credit used" caption filled with the 300 amount.
          if (0L == displaySpendAmount
                  .getAmount()) {
            // The credit paid for the whole order.
            creditUsed.setText(getString(R.string.levelup_receipt_levelup_credit_paid_format, getString(R.string.app_name)));
          } else {
            creditUsed.setText(getString(R.string.levelup_receipt_credit_used_format, creditAppliedMoney));
          }
        } else {
          ViewUtil.findView(view,
            R.id.levelup_receipt_credit_used_divider).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_credit_used_row).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_credit_applied_row).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_credit_applied_divider).setVisibility(View.GONE);
        }

         final MonetaryValue creditEarnedAmount = (order.getCreditEarnedAmount() != null) ?
             order.getCreditEarnedAmount() :
             null;

        // Show the loyalty credit earned, otherwise hide its rows.
        if (creditEarnedAmount != null && 0L != creditEarnedAmount.getAmount()) {
          // Earned credit is shown only when non-zero. The format string takes the amount first
          // and the program name second.
          final String creditEarnedAmountString = creditEarnedAmount
            .getFormattedAmountWithCurrencySymbol(requireContext());

          // Falls back to the app name when the order has no merchant name.
          String loyaltyProgramName = getString(R.string.app_name);
          if (order.getMerchantName() != null){
            loyaltyProgramName = order.getMerchantName();
          }

          final TextView earnedCaption = (TextView) ViewUtil.findView(
            view,
            R.id.levelup_receipt_loyalty_earned_caption);
          earnedCaption.setText(String.format(
            getString(R.string.levelup_receipt_loyalty_earned_format),
            creditEarnedAmountString,
            loyaltyProgramName));
          ViewUtil.findView(view,
            R.id.levelup_receipt_loyalty_earned_row).setVisibility(View.VISIBLE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_loyalty_earned_divider).setVisibility(View.VISIBLE);
        } else {
          ViewUtil.findView(view,
            R.id.levelup_receipt_loyalty_earned_row).setVisibility(View.GONE);
          ViewUtil.findView(view,
            R.id.levelup_receipt_loyalty_earned_divider).setVisibility(View.GONE);
        }



        // Show the refund notice if the order was refunded.
        final TextView transactionRefunded = (TextView) view
          .findViewById(R.id.levelup_receipt_refunded);

        // The refund notice reuses the display balance as the refunded amount.
        if (order.getRefundedAt() != null) {
          transactionRefunded.setVisibility(View.VISIBLE);
          final String displaySpendAmountString = displaySpendAmount
            .getFormattedAmountWithCurrencySymbol(getActivity());
          transactionRefunded.setText(
            getActivity().getString(R.string.levelup_receipt_refunded, displaySpendAmountString));
        } else {
          transactionRefunded.setVisibility(View.GONE);
        }

            {

                // Unlike the other amounts, the contribution must be strictly positive to be
                // shown; a zero or negative amount hides its container and divider.
                final Context context = requireContext();

                if (order != null) {

                  // Check to see if we should show the contribution total
                  final MonetaryValue contribution = order.getContributionAmount();
                  final boolean showContribution = (null != contribution)
                    && (0 < contribution.getAmount());

                  if (showContribution && null != contribution) {
                    final TextView amountView = (TextView) view
                      .findViewById(R.id.levelup_receipt_contribution);
                    amountView
                      .setText(contribution
                        .getFormattedAmountWithCurrencySymbol(context));
                  }

                  view
                    .findViewById(R.id.levelup_receipt_contribution_container)
                    .setVisibility((showContribution ? View.VISIBLE : View.GONE));
                  view
                    .findViewById(R.id.levelup_receipt_contribution_divider)
                    .setVisibility((showContribution ? View.VISIBLE : View.GONE));
                }
            }

        // Show the location's address and its map image.
        if (order.getLocationWebServiceId() != null) {
          // The address line is built from street, locality, region and postal code in that order,
          // using the format string resource.
          String addressSummary= view.getContext().getString(R.string.levelup_receipt_address_format, order.getLocationStreetAddress(),
                  order.getLocationLocality(), order.getLocationRegion(), order.getLocationPostalCode());
          final WebImageViewWithOverlay mapImageView =
            (WebImageViewWithOverlay) view.findViewById(R.id.levelup_receipt_webimageview);
          mapImageView.setOverlayTitle(addressSummary);

          try {
            // The map URL comes from the location map request for the order's location ID. If the
            // request cannot form a valid URL, BadUrlException is caught and no map image is set.
            final com.meldelia.levelup.core.net.ApiRequest mapRequest = new LocationRequestFactory(requireContext())
              .buildGetLocationMapRequest(requireContext(), order.getLocationWebServiceId().longValue());
            requireContext();
            final String mapUrl = mapRequest.getUrl().toString();
            mapImageView.getWebImageView().a(mapUrl, imageLoader);
          } catch (final com.meldelia.levelup.core.net.ApiRequest.BadUrlException requestException) {
            /*
             * Ignore - no map image is shown.
             */
          }
        }

        // Load the merchant's loyalty data and refresh it from the web service.
        if (order.getMerchantWebServiceId() != null) {
          // The loader reads loyalty for this merchant, passing the fragment arguments as its
          // args. Its result reaches onLoyaltyLoaded through this fragment.
          final Long merchantWebServiceId = order.getMerchantWebServiceId();
          getLoaderManager().initLoader(
            merchantLoaderId,
            getArguments(),
            new LoyaltyLoaderCallbacks(
              AbstractReceiptFragment.this,
              merchantWebServiceId));

          final Context appContext = requireContext();
          final FragmentManager fm = requireFragmentManager();
          final com.meldelia.levelup.core.net.ApiRequest request =
            new LoyaltyRequestFactory(
              appContext,
              new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever()).buildGetLoyaltyRequest(merchantWebServiceId);

          // The worker fragment fetches loyalty from the web service for this merchant. The
          // content URI and the "merchant_id = ?" selection refer to the LoyaltyTable rows of this
          // merchant, with the merchant ID as a string argument.
          LevelUpWorkerFragment.startRefresh(
            fm,
            request,
            new LoyaltyRefreshCallback(
              request,
              LoyaltyRefreshCallback.class.getName()),
            com.meldelia.levelup.core.storage.provider.LoyaltyTable.getContentUri(appContext),
            String.format(
              Locale.US,
              "%s = ?",
              "merchant_id"),
            new String[] {
              merchantWebServiceId.toString() });
        }

        a(true);
      }
    }

  }


}
