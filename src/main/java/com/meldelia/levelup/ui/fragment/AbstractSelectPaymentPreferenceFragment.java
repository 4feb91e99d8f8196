/*
 * Offers the two payment preferences, pay-as-you-go and preload, or only one of them when the
 * arguments name it. Tapping a choice sends it to the platform as a PUT, and the subclass is
 * called once it is stored. The request runs in a worker fragment whose callback is a static
 * parcelable class, so it holds no reference to this fragment. The callback finds the fragment
 * again by tag, which is why the fragment must be added under this class's name.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The choice of how the card pays: at each purchase, or by preloading a balance. The choice is
 * stored on the platform; the fragment must be tagged with this class's name.
 */
public abstract class AbstractSelectPaymentPreferenceFragment extends Fragment {

    private static final String ARG_TYPE = Key.arg(AbstractSelectPaymentPreferenceFragment.class, "type");

    /**
     * @param type the choice to offer alone, or null for both.
     */
    public void a(Bundle arguments, PaymentPreferenceType type) {
        // The type goes in as its enum name so it fits in a Bundle. A null type is stored as null,
        // and onViewCreated reads that as "show both". arguments must not be null.
        arguments.putString(ARG_TYPE, null == type ? null : type.name());
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_select_payment_preference, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, only stays null and both choices show.
        String only = null != getArguments() ? getArguments().getString(ARG_TYPE) : null;
        bind(view.findViewById(R.id.levelup_payment_preference_pay_as_you_go), PaymentPreferenceType.PAY_AS_YOU_GO, only);
        bind(view.findViewById(R.id.levelup_payment_preference_preload), PaymentPreferenceType.PRELOAD, only);
    }

    private void bind(View choice, PaymentPreferenceType type, String only) {
        // With only set to "PRELOAD", the pay-as-you-go row is GONE and the preload row VISIBLE.
        // With null, both rows are visible.
        choice.setVisibility(null == only || type.name().equals(only) ? View.VISIBLE : View.GONE);
        choice.setOnClickListener(v -> submit(type));
    }

    private void submit(PaymentPreferenceType type) {
        try {
            // For PRELOAD the body is {"payment_preference":{"type":"preload"}}. Locale.US keeps
            // the lowercasing from changing with the device language.
            JSONObject body = new JSONObject().put("payment_preference",
                new JSONObject().put("type", type.name().toLowerCase(Locale.US)));
            LevelUpWorkerFragment.startSubmitRequest(getFragmentManager(),
                new ApiRequest(getActivity(), HttpMethod.PUT, "v15", "payment_preference", null, body.toString(), new DefaultAccessTokenRetriever()),
                new PaymentPreferenceCallback());
        } catch (JSONException e) {
            // A JSON build failure is turned into an unchecked exception rather than ignored, so
            // nothing is sent half-built.
            throw new IllegalStateException(e);
        }
    }

    /** The choice is stored. */
    public abstract void a();

    /**
     * Static, so it can be parceled into the worker's arguments without capturing the fragment. It
     * has no fields, so the parcel constructor reads nothing.
     */
    static final class PaymentPreferenceCallback extends AbstractSubmitRequestCallback<Parcelable> {

        public static final Parcelable.Creator<PaymentPreferenceCallback> CREATOR = getCreator(PaymentPreferenceCallback.class);

        PaymentPreferenceCallback() {
        }

        PaymentPreferenceCallback(Parcel in) {
        }

        @Override
        public Parcelable a(Context context, ApiResponse response) {
            // The PUT's answer carries nothing to parse, so the result is null.
            return null;
        }

        /**
         * Looks the fragment up by this class's name, because the callback has no reference of its
         * own. A fragment added under another tag would not be found.
         */
        @Override
        public void a(FragmentActivity activity, Parcelable nothing) {
            ((AbstractSelectPaymentPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AbstractSelectPaymentPreferenceFragment.class.getName())).a();
        }
    }
}
