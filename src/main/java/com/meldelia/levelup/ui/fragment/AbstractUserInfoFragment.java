package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.request.factory.UserRequestFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.UserLoader;
import com.meldelia.levelup.ui.fragment.registration.RegistrationForm;
import com.meldelia.levelup.ui.util.LoaderIdUtil;
import com.meldelia.levelup.ui.view.CustomAttributesView;

/**
 * Details of the user, shown from the stored user and sent as an update of the user: the name
 * fields {@code levelup_user_first_name} and {@code levelup_user_last_name} (both required) and a
 * {@link CustomAttributesView}, whichever the layout holds; {@code button1}, where there is one,
 * sends them. The layout and the worker are named under two names each ({@link #a()} or
 * {@link #getLayoutId()}, {@link #a(ApiRequest)} or {@link #createWorkerFragment}): a subclass overrides one.
 */
public abstract class AbstractUserInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<User> {

    private static final int USER_LOADER_ID = LoaderIdUtil.getNewLoaderId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(a(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View button = view.findViewById(android.R.id.button1);
        if (null != button) {
            button.setOnClickListener(v -> submit());
        }
        getLoaderManager().initLoader(USER_LOADER_ID, null, this);
    }

    private void submit() {
        if (null != getView().findViewById(R.id.levelup_user_first_name)
                && (null == RegistrationForm.required(getView(), R.id.levelup_user_first_name)
                | null == RegistrationForm.required(getView(), R.id.levelup_user_last_name))) {
            return;
        }
        getFragmentManager().beginTransaction()
            .add(a(getUpdateRequestBuilder().build()), LevelUpWorkerFragment.class.getName()).commit();
    }

    /** The update of the user from the form as it is. */
    public UpdateRequestBuilder getUpdateRequestBuilder() {
        return new UpdateRequestBuilder();
    }

    /** Builds the update of the user from the form. */
    public final class UpdateRequestBuilder {

        public ApiRequest build() {
            EditText firstName = getView().findViewById(R.id.levelup_user_first_name);
            EditText lastName = getView().findViewById(R.id.levelup_user_last_name);
            CustomAttributesView attributes = findCustomAttributesView(getView());
            return new UserRequestFactory(getActivity(), new DefaultAccessTokenRetriever()).updateUser(
                null == firstName ? null : firstName.getText().toString().trim(),
                null == lastName ? null : lastName.getText().toString().trim(),
                null == attributes ? null : attributes.getUserCustomAttributes());
        }
    }

    private static CustomAttributesView findCustomAttributesView(View view) {
        if (view instanceof CustomAttributesView) {
            return (CustomAttributesView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CustomAttributesView found = findCustomAttributesView(((ViewGroup) view).getChildAt(i));
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public Loader<User> onCreateLoader(int id, Bundle args) {
        return new UserLoader(getContext());
    }

    /** Shows the stored user in the form. */
    @Override
    public void onLoadFinished(Loader<User> loader, User user) {
        if (null == user || null == getView()) {
            return;
        }
        EditText firstName = getView().findViewById(R.id.levelup_user_first_name);
        EditText lastName = getView().findViewById(R.id.levelup_user_last_name);
        CustomAttributesView attributes = findCustomAttributesView(getView());
        if (null != firstName) {
            firstName.setText(user.getFirstName());
        }
        if (null != lastName) {
            lastName.setText(user.getLastName());
        }
        if (null != attributes) {
            attributes.setUserCustomAttributes(user.getCustomAttributes());
        }
    }

    @Override
    public void onLoaderReset(Loader<User> loader) {
    }

    /** The worker that sends the update. */
    public LevelUpWorkerFragment<?> a(ApiRequest request) {
        return createWorkerFragment(request);
    }

    public LevelUpWorkerFragment<?> createWorkerFragment(LevelUpRequest request) {
        throw new IllegalStateException("A subclass gives the worker");
    }

    /** The layout. */
    public int a() {
        return getLayoutId();
    }

    public int getLayoutId() {
        throw new IllegalStateException("A subclass gives the layout");
    }
}
