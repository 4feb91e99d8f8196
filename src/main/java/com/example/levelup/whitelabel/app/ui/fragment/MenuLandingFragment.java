/*
 * Landing screen of the menu: a greeting, the current day-part meal, a header image and a
 * horizontal list of that meal's categories, plus a dietary filter switch. The menu and custom
 * attributes arrive through putArguments and are read by readArguments, either in onCreate or at
 * once if the view already exists. Every onResume calls refresh, which rebuilds the day-part data
 * and resets the switch. Two stored preferences drive the switch: one says whether filtering is
 * on, and the other says whether the user ever toggled it, which decides whether the stored choice
 * or the custom attributes set the switch.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.levelup.whitelabel.app.core.model.DayPartMenuData;
import com.example.levelup.whitelabel.app.core.model.Menu;
import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.ui.activity.MenuActivity;
import com.example.levelup.whitelabel.app.ui.menu.CategoryAdapter;
import com.example.levelup.whitelabel.app.ui.menu.SortedCategoryAdapter;
import com.example.levelup.whitelabel.app.ui.dietary.DietaryFilter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public final class MenuLandingFragment extends AbstractContentFragment {

    /**
     * Adapter whose filter flag and filter attributes follow the dietary switch and the custom
     * attributes.
     */
    private SortedCategoryAdapter offerAdapter;

    private TextView greetingView;
    private TextView mealView;
    private ImageView headerImage;

    private Menu menu;

    /**
     * Built in onViewCreated but attached to the switch only inside updateDietarySwitch.
     */
    private CompoundButton.OnCheckedChangeListener dietaryCheckListener;

    private HashMap<String, String> customAttributes;

    /**
     * Both keys are derived from MenuCategoryFragment's class, so this custom attributes key
     * equals the one that fragment uses.
     */
    static final String ARG_MENU
            = Key.arg(MenuCategoryFragment.class, "ARG_PARCELABLE_MENU");

    static final String ARG_CUSTOM_ATTRIBUTES
            = Key.arg(MenuCategoryFragment.class, "ARG_PARCELABLE_CUSTOM_ATTRIBUTES");

    /**
     * A null attribute map is stored as an empty one, so later reads never see null. When the view
     * already exists the new values are applied right away; otherwise onCreate picks them up.
     */
    public void putArguments(Bundle bundle, final Menu menu,
                             final Map<String, String> customAttributes) {
        bundle.putParcelable(ARG_MENU, menu);

        HashMap<String, String> attributes = new HashMap<>();
        if (customAttributes != null) {
            attributes.putAll(customAttributes);
        }
        bundle.putSerializable(ARG_CUSTOM_ATTRIBUTES, attributes);
        setArguments(bundle);

        if (getView() != null) {
            readArguments();
            refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onOptionsItemSelected to receive the filter action.
        setHasOptionsMenu(true);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_menu_landing, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.levelup_navigation_label_menu);

        greetingView = ViewUtil.findView(view, R.id.greeting_text);
        mealView = ViewUtil.findView(view, R.id.daily_part_meal_text);
        headerImage = ViewUtil.findView(view, R.id.levelup_menu_landing_header_image);

        ((Button) view.findViewById(R.id.show_full_menu_button)).setOnClickListener(
                button -> openFullMenu(button)
        );

        final RecyclerView recyclerView = ViewUtil.findView(view, R.id.day_part_menu_offer_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
                false));

        MenuActivity activity = (MenuActivity) getActivity();

        // The click handler uses the activity cast here, so the host must be a MenuActivity.
        offerAdapter =
                new SortedCategoryAdapter(getContext(),
                        category -> openCategory(activity, category),
                        CategoryAdapter.ViewType.VERTICAL, customAttributes);

        // Filtering starts on when the custom attributes hold a dietary filter or the saved
        // preference is on.
        offerAdapter.setFilterEnabled(
                DietaryFilter.hasDietaryFilter(customAttributes) ||
                        PreferenceUtil.getBoolean(getActivity(),
                                "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_ENABLED",
                                false));

        recyclerView.setAdapter(offerAdapter);

        dietaryCheckListener = (buttonView, isChecked) ->
                onDietaryToggled(buttonView, isChecked);

        ((ImageView) ViewUtil.findView(view, R.id.dietary_info_button)).setOnClickListener(
                button -> showDietaryInfoDialog(button));
    }

    private void openFullMenu(View v) {
        ((MenuActivity) getActivity()).showFullMenu();
    }

    /**
     * Saves the new state and marks the choice as user defined the first time, so from then on
     * updateDietarySwitch follows the saved state instead of the custom attributes.
     */
    private void onDietaryToggled(CompoundButton buttonView, boolean isChecked) {

        PreferenceUtil.putBoolean(getActivity(),
                "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_ENABLED",
                isChecked);
        if (!isUserDefinedDietary()) {
            PreferenceUtil.putBoolean(getActivity(),
                    "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_USER_DEFINED",
                    true);
        }

        offerAdapter.setFilterEnabled(isChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so the views and adapter that refresh writes to already exist.
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_filter:
                Toast.makeText(getContext(), "Filter screen has not been fully implemented, yet.",
                        Toast.LENGTH_SHORT).show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Throws when no arguments were set, so putArguments must come before onCreate.
     */
    private void readArguments() {
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }

        menu = getArguments().getParcelable(ARG_MENU);
        customAttributes = (HashMap<String, String>) getArguments().getSerializable(ARG_CUSTOM_ATTRIBUTES);
    }

    private static void openCategory(final MenuActivity activity, final MenuCategory category) {
        activity.showCategoryProducts(category);
    }

    /**
     * Views must already exist, because populateViews writes to them and updateDietarySwitch looks
     * the switch up in getView().
     */
    private void refresh() {
        populateViews();
        updateDietarySwitch();
    }

    private boolean isUserDefinedDietary() {
        return PreferenceUtil.getBoolean(getActivity(),
                "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_USER_DEFINED",
                false);
    }

    private void updateDietarySwitch() {
        final SwitchCompat dietarySwitch = (SwitchCompat) ViewUtil.findView(
                getView(), R.id.dietary_preference_switch);
        // Detach the listener so that setting the state does not count as a user toggle.
        dietarySwitch.setOnCheckedChangeListener(null);

        // Example: a user who never toggled, and whose attributes carry a dietary filter, sees the
        // switch on; after they switch it off once, the saved false wins on every later refresh.
        if (isUserDefinedDietary()) {
            dietarySwitch.setChecked(
                    PreferenceUtil.getBoolean(getActivity(),
                            "com.example.levelup.whitelabel.app.core.storage.preference.DIETARY_PREFERENCE_ENABLED",
                            false));
        } else {
            dietarySwitch.setChecked(DietaryFilter.hasDietaryFilter(customAttributes));
        }

        dietarySwitch.setOnCheckedChangeListener(dietaryCheckListener);
    }

    private void populateViews() {
        // Day-part data is built fresh from the menu on each refresh, and update() is called
        // before any of its getters are read.
        DayPartMenuData dayPartMenuData = new DayPartMenuData(getContext(), menu);
        dayPartMenuData.update();

        greetingView.setText(dayPartMenuData.getGreetingText());

        mealView.setText(dayPartMenuData.getMealNameText());

        offerAdapter.setFilters(customAttributes);
        offerAdapter.setCategories(dayPartMenuData.getMenuCategories());
        headerImage.setImageDrawable(dayPartMenuData.getHeaderImage());
    }

    private void showDietaryInfoDialog(View view) {
        final android.support.v7.app.AlertDialog.Builder builder
                = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.menu_categories_preferences_dialog_title);
        builder.setMessage(R.string.menu_categories_preferences_dialog_text);

        // OK only closes the dialog, while the negative button opens the user profile.
        builder.setPositiveButton(R.string.levelup_generic_ok, null);

        builder.setNegativeButton(R.string.menu_categories_preferences_dialog_profile_button,
                (dialogInterface, which) -> openUserProfile(dialogInterface, which));
        builder.create().show();
    }

    private void openUserProfile(DialogInterface dialogInterface, int which) {
        // Request code 1009 is the one MenuCategoryFragment.onActivityResult checks for the
        // updated user.
        startActivityForResult(
                com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(getActivity(),
                        R.string.levelup_activity_user_profile),
                1009);
    }
}
