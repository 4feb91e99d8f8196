/*
 * Shows a card-entry fragment inside the registration flow layout and, once the card is created,
 * sets RESULT_OK and finishes. The fragment's request runs in a LevelUpWorkerFragment that carries
 * a CardAddedCallback. That callback has no fields, so its Parcel constructor reads nothing.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractCreditCardCreateCallback;
import com.meldelia.levelup.ui.fragment.AbstractCreditCardAddFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.AbstractExpirationDateDialogFragment;

/**
 * Adds a payment card; it answers RESULT_OK once the card is on the account.
 */
public class AddCardActivity extends AbstractSecureLevelUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_registration_flow);
        setTitle(R.string.levelup_title_add_card);
        // After a restore the fragment manager already holds the fragment, so it is added only on
        // first creation. The class-name tag is the name it is stored under.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content,
                new CardFragment(), AbstractCreditCardAddFragment.class.getName()).commit();
        }
    }

    public static final class CardFragment extends AbstractCreditCardAddFragment {

        /**
         * Passes the given month and year, with the fragment's tag, to
         * AbstractExpirationDateDialogFragment.a on this fragment's manager.
         */
        @Override
        public void a(int month, int year) {
            AbstractExpirationDateDialogFragment.a(requireFragmentManager(),
                AbstractCreditCardAddFragment.class.getName(), month, year);
        }

        @Override
        public LevelUpWorkerFragment<CreditCard> a(ApiRequest request) {
            // Each request gets a new CardAddedCallback.
            return LevelUpWorkerFragment.newInstance(request, new CardAddedCallback());
        }
    }

    static final class CardAddedCallback extends AbstractCreditCardCreateCallback {

        public static final Parcelable.Creator<CardAddedCallback> CREATOR = getCreator(CardAddedCallback.class);

        CardAddedCallback() {
        }

        /**
         * Reads nothing from the parcel, matching a class with no state to write.
         */
        CardAddedCallback(Parcel in) {
        }

        @Override
        public void a(FragmentActivity activity, CreditCard card) {
            // The result is set before finish so that the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
