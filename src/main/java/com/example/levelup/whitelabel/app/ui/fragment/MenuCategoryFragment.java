/*
 * Shows a vertical list of menu categories passed in through arguments, and opens a category's
 * products in the hosting MenuActivity when one is tapped. putArguments must run before the
 * fragment is created, because onCreate reads the categories and custom attributes back and throws
 * if no arguments are set. The adapter is built in onViewCreated and only filled in
 * onActivityCreated. The fragment also takes the result of request code 1009 and passes the
 * updated user on to the activity.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.ui.activity.MenuActivity;
import com.example.levelup.whitelabel.app.ui.menu.CategoryAdapter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuCategoryFragment extends Fragment {

    static final String ARG_CATEGORIES = Key.arg(MenuCategoryFragment.class, "ARG_PARCELABLE_CATEGORIES");

    /**
     * Same key string as MenuLandingFragment's custom attributes key, since both are derived from
     * this class with the same name.
     */
    static final String ARG_CUSTOM_ATTRIBUTES = Key.arg(MenuCategoryFragment.class, "ARG_PARCELABLE_CUSTOM_ATTRIBUTES");

    private ArrayList<MenuCategory> categories;

    private HashMap<String, String> customAttributes;

    private CategoryAdapter categoryAdapter;

    /**
     * Copies both inputs into an ArrayList and a HashMap so they fit the Bundle's parcelable-list
     * and serializable slots; neither argument may be null, since the copy constructors read them.
     */
    public final void putArguments(final Bundle bundle, final List<MenuCategory> categories, final Map<String, String> customAttributes) {
        bundle.putParcelableArrayList(ARG_CATEGORIES, new ArrayList<MenuCategory>(categories));
        bundle.putSerializable(ARG_CUSTOM_ATTRIBUTES, new HashMap<String, String>(customAttributes));
        super.setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }

        // Both values come back as the copies stored by putArguments; the map needs an unchecked
        // cast because the Bundle returns it as Serializable.
        categories = getArguments().getParcelableArrayList(ARG_CATEGORIES);
        customAttributes = (HashMap<String, String>) getArguments().getSerializable(ARG_CUSTOM_ATTRIBUTES);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_menu_categories, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView;
        recyclerView = ViewUtil.findView(view, R.id.category_recycler);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The host must be a MenuActivity or this cast fails, and the click handler keeps this
        // reference for later taps.
        final MenuActivity activity = (MenuActivity) getActivity();
        categoryAdapter = new CategoryAdapter(
                getContext(), category -> openCategory(activity, category),
                CategoryAdapter.ViewType.HORIZONTAL, customAttributes);

        // Dietary filtering starts from the stored preference, and stays off when that preference
        // was never saved.
        categoryAdapter.setFilterEnabled(
                PreferenceUtil.getBoolean(getActivity(),
                        "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_ENABLED",
                        false));

        recyclerView.setAdapter(categoryAdapter);
    }

    private static void openCategory(
            final MenuActivity activity,
            final MenuCategory category) {
        activity.showCategoryProducts(category);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.levelup_title_menu);

        // Categories reach the adapter only here, after onViewCreated has built it.
        categoryAdapter.setCategories(categories);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1009 is the code MenuLandingFragment uses when it opens the user profile; only an OK
        // result is handled, and the activity is told whether each of the two menu fragments is
        // currently visible.
        if (requestCode == 1009) {
            if (resultCode == Activity.RESULT_OK) {
                MenuActivity activity = (MenuActivity) getActivity();
                User user = data.getParcelableExtra("updated_user");

                Fragment menuLandingFragment = activity
                        .getSupportFragmentManager().findFragmentByTag(MenuLandingFragment.class.getName());

                Fragment menuCategoryFragment = activity
                        .getSupportFragmentManager().findFragmentByTag(MenuCategoryFragment.class.getName());

                activity.onUserLoaded(user,
                        menuLandingFragment != null && menuLandingFragment.isVisible(),
                        menuCategoryFragment != null && menuCategoryFragment.isVisible()
                );
            }
        }
    }
}
