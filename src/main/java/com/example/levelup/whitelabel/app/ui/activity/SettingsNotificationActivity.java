/*
 * Shows the user's notification settings and submits them when the back button is pressed.
 * onBackPressed finds SettingsNotifiFragmentImpl by its class-name tag and calls submitSettings.
 * That method builds the update request and adds a LevelUpWorkerFragment that carries a
 * UserSubmitCallback. When the response arrives, the callback parses the returned user, upserts it
 * into the user content provider keyed on "id", and then finishes the activity. Busy-state changes
 * are ignored.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the user's notification settings. The settings are submitted
 * when the user leaves the screen with the back button.
 */
public class SettingsNotificationActivity extends AbstractSecureLevelUpActivity {

    /**
     * This class is the implementation of the fragment that will be shown in the
     * settings notification view.
     */
    public static final class SettingsNotifiFragmentImpl extends AbstractUserInfoFragment {
	@Override
	public final int getLayoutId() {
	    return R.layout.pret_a_manger_fragment_settings_notifi;
	}

	@Override
	public final LevelUpWorkerFragment<?> createWorkerFragment(
		final LevelUpRequest updateRequest) {

	    // Each call makes a new worker fragment with a fresh UserSubmitCallback for the given
	    // request, so the callback keeps no state from earlier submits.
	    return LevelUpWorkerFragment.newInstance(updateRequest, new UserSubmitCallback());
	}

	/**
	 * Submit the settings.
	 */
	public final void submitSettings() {

	    // A fragment that is not resumed submits nothing, so a back press that arrives after the
	    // fragment has paused is dropped.
	    if (!isResumed()) {
		return;
	    }

	    final View rootView = getView();

	    // getView is null before the view is created or after it is destroyed, and the keyboard
	    // call below needs a real view.
	    if (rootView == null) {
		return;
	    }

	    KeyboardUtil.hideKeyboard(rootView);

	    // The request comes from the base class's update builder, so it reflects whatever that
	    // builder holds when back is pressed.
	    final LevelUpRequest req = getUpdateRequestBuilder()
		    .build();

	    final LevelUpWorkerFragment<?> fragment = createWorkerFragment(req);

	    final FragmentManager fm = getFragmentManager();

	    // The tag is the worker fragment's class name, so a submit made while an earlier worker is
	    // still attached is skipped instead of sending a duplicate request.
	    if (null == fm.findFragmentByTag(fragment.getClass().getName())) {
		fm.beginTransaction().add(fragment, fragment.getClass().getName()).commit();
	    }
	}
    }

    /**
     * Callback that saves the updated user and closes the activity.
     */
    public static final class UserSubmitCallback extends AbstractSubmitRequestCallback {
	/**
	 * Build the Creator.
	 */
	public static final Parcelable.Creator<UserSubmitCallback> CREATOR = AbstractSubmitRequestCallback.getCreator(UserSubmitCallback.class);

	/**
	 * This is the no-argument form used by createWorkerFragment.
	 */
	public UserSubmitCallback() {
	}

	public UserSubmitCallback(final Parcel parcel) {
	    super((byte) 0);
	}

	@Override
	public final void deliverResult(final FragmentActivity activity, final Parcelable result) {
	    // The activity closes only after a successful response has been parsed and stored.
	    activity.finish();
	}

	@Override
	public final Parcelable parseResponse(final Context context, final LevelUpResponse response) throws JSONException,
		LevelUpWorkerFragment.InvalidResponseException {

	    final UserJsonFactory userFactory = new UserJsonFactory();
	    final JSONObject object = new JSONObject(response.data);
	    final User parsedUser = userFactory.from(object);

	    // Upserting on "id" replaces the existing row for this user instead of adding a second
	    // one.
	    ProviderUtil.insertOrUpdate(context, UserContract.getContentUri(context),
			UserContract.toContentValues(parsedUser), "id");

	    return parsedUser;
	}
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	setContentView(R.layout.pret_a_manger_activity_settings_notifi);
	setTitle(R.string.levelup_title_notifi_settings);
    }

    /**
     * When pressing the back button, update the preferences.
     */
    @Override
    public void onBackPressed() {
      final FragmentManager fragmentManager = getSupportFragmentManager();
      // The lookup uses the fragment's class name as its tag, and the fragment must be registered
      // under that tag. If it is not found, nothing is submitted and back works as usual.
      final SettingsNotifiFragmentImpl profileFragment = (SettingsNotifiFragmentImpl) fragmentManager.findFragmentByTag(SettingsNotifiFragmentImpl.class.getName());
      if (profileFragment != null) {
          profileFragment.submitSettings();
      }
      // This runs after submitSettings because that method's isResumed check needs the fragment to
      // still be resumed when it is called.
      super.onBackPressed();
    }

    @Override
    public final void onBusyStateChanged(final boolean isBusy) {
	// intentionally empty
    }
}
