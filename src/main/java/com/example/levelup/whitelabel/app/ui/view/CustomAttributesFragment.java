/*
 * Shows a user's custom attributes as sixteen toggles inflated from one layout: eleven check boxes
 * (an "everything" choice, two diet choices and eight allergens) and five switches for email and
 * notification settings. setUserCustomAttributes reads a string map into the toggles, and
 * getUserCustomAttributes writes the toggles back into a new map. Both go through two key-to-view
 * maps built once in the constructor. Reading treats only "true" or "1" as on, while writing
 * always emits "1" or "0", so a round trip normalizes the values.
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.view.CustomAttributesView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CustomAttributesFragment extends LinearLayout implements
    CustomAttributesView
{
    private static final String ALLOW_EMAIL = "allow_email";

    private static final String ALLOW_PUSH_NOTIFICATIONS =
        "allow_push_notifications";

    private static final String CRUSTACEAN = "crustacean";

    private static final String DAIRY = "dairy";

    private static final String EMAIL_PREFERENCE = "email_preference";

    private static final String EGG = "egg";

    private static final String EVERYTHING = "everything";

    private static final String FISH = "fish";

    private static final String NEW_MENU_ITEMS = "new_menu_items";

    private static final String NEW_SHOP_OPENINGS = "new_shop_openings";

    private static final String PEANUT = "peanut";

    private static final String SOYA = "soya";


    private static final String TREE_NUTS = "tree_nuts";

    private static final String VEGAN = "vegan";

    private static final String VEGGIE = "veggie";

    private static final String WHEAT = "wheat";

    /**
     * {@code checkboxTrueValues} is a set of representations for a 'checked'
     * Boolean state in a {@link CompoundButton} custom-attribute value.
     */
    private static final List<String> checkboxTrueValues = Collections
            .unmodifiableList(Arrays.asList("true", "1"));

    /**
     * Matching is exact and case-sensitive, so "TRUE" or "yes" read as off. A missing key gives
     * null, which this list does not contain, so a missing key also reads as off.
     */
    private static final List<String> switchTrueValues = Collections
            .unmodifiableList(Arrays.asList("true", "1"));

    /**
     * Holds the ten diet and allergen keys with the same spelling as the constants above;
     * "everything" is not among them.
     */
    public static final List<String> allergenAttributes = Collections.unmodifiableList
            (Arrays.asList("veggie", "vegan", "tree_nuts", "peanut",
                            "dairy", "wheat", "egg", "soya", "fish", "crustacean"));

    /**
     * {@code checkboxes} is an unmodifiable map whose keys correspond to custom attribute keys,
     * and whose values correspond to the check boxes we display on the screen
     */
    private Map<String, CompoundButton> checkboxes;

    /**
     * {@code switches} is an unmodifiable map whose keys correspond to custom attribute keys, and
     * whose values correspond to the switches we display on the screen.
     */
    private Map<String, SwitchCompat> switches;

    public CustomAttributesFragment(final Context context) {
        super(context);
        setupViews(context);
    }

    public CustomAttributesFragment(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    @SuppressLint("NewApi")
    public CustomAttributesFragment(final Context pContext, final AttributeSet pAttrs,
                                    final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        setupViews(pContext);
    }

    /**
     * Inflates the layout into this view first and builds both maps afterwards, because the
     * lookups only find views once they are children. Every id looked up here must exist in that
     * layout, since the apply and put methods use the found view without a null check.
     */
    private void setupViews(final Context context) {
        final LayoutInflater mLayoutInflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this view as the root with attachToRoot set makes the inflated views children of
        // this LinearLayout, which is what lets findViewById on this view reach them.
        mLayoutInflater.inflate(R.layout.custom_attributes, this, true);

        // Wrapping fixes the key set built here as the only keys the apply and put methods can
        // use; any other key gets null from the map and fails on the first call.
        checkboxes = Collections.unmodifiableMap(createCheckboxes());

        switches = Collections.unmodifiableMap(createSwitches());
    }

    private Map<String, SwitchCompat> createSwitches() {
        HashMap<String, SwitchCompat> mSwitches = new HashMap<String, SwitchCompat>(5);

        mSwitches.put(EMAIL_PREFERENCE, findSwitch(R.id.custom_attributes_email_preference));
        mSwitches.put(NEW_MENU_ITEMS, findSwitch(R.id.custom_attributes_new_menu_items));
        mSwitches.put(NEW_SHOP_OPENINGS, findSwitch(R.id.custom_attributes_new_shop_openings));
        mSwitches.put(ALLOW_EMAIL, findSwitch(R.id.custom_attributes_allow_email));
        mSwitches.put(
            ALLOW_PUSH_NOTIFICATIONS,
            findSwitch(R.id.custom_attributes_push_notifications));

        return mSwitches;
    }

    private SwitchCompat findSwitch(final int resId) {

        return (SwitchCompat) findViewById(resId);
    }

    private Map<String, CompoundButton> createCheckboxes() {
        HashMap<String, CompoundButton> mCheckboxes = new HashMap<String, CompoundButton>(10);
        mCheckboxes.put(EVERYTHING, findCheckbox(R.id.custom_attributes_everything));
        mCheckboxes.put(VEGGIE, findCheckbox(R.id.custom_attributes_veggie));
        mCheckboxes.put(VEGAN, findCheckbox(R.id.custom_attributes_vegan));
        mCheckboxes.put(TREE_NUTS, findCheckbox(R.id.custom_attribute_tree_nuts));
        mCheckboxes.put(PEANUT, findCheckbox(R.id.custom_attribute_peanut));
        mCheckboxes.put(DAIRY, findCheckbox(R.id.custom_attribute_dairy));
        mCheckboxes.put(WHEAT, findCheckbox(R.id.custom_attribute_wheat));
        mCheckboxes.put(EGG, findCheckbox(R.id.custom_attribute_egg));
        mCheckboxes.put(SOYA, findCheckbox(R.id.custom_attribute_soya));
        mCheckboxes.put(FISH, findCheckbox(R.id.custom_attribute_fish));
        mCheckboxes.put(CRUSTACEAN, findCheckbox(R.id.custom_attribute_crustacean));
        return mCheckboxes;
    }

    private CompoundButton findCheckbox(final int resId) {

        return (CompoundButton) findViewById(resId);
    }

    @Override
    public final void setUserCustomAttributes(final Map<String, String> pUserCustomAttributes) {
        if (null != pUserCustomAttributes) {
            applyCheckbox(EVERYTHING, pUserCustomAttributes);
            applyCheckbox(VEGGIE, pUserCustomAttributes);
            applyCheckbox(VEGAN, pUserCustomAttributes);

            // If all of them are set to unchecked, check 'everything'
            if (!checkboxes.get(EVERYTHING).isChecked() &&
                    !checkboxes.get(VEGGIE).isChecked() &&
                    !checkboxes.get(VEGAN).isChecked()) {
                // This check runs only after the three diet boxes are applied, so it sees their
                // new values. With {"vegan":"0"} or no diet keys at all, all three are off and
                // "everything" is turned on; with {"veggie":"1"} it stays off. Nothing clears the
                // other boxes when "everything" is on, so "everything" and "vegan" can both arrive
                // checked.
                checkboxes.get(EVERYTHING).setChecked(true);
            }

            // Allergen boxes are applied independently of the diet choices above and get no
            // default.
            applyCheckbox(TREE_NUTS, pUserCustomAttributes);
            applyCheckbox(PEANUT, pUserCustomAttributes);
            applyCheckbox(DAIRY, pUserCustomAttributes);
            applyCheckbox(WHEAT, pUserCustomAttributes);
            applyCheckbox(EGG, pUserCustomAttributes);
            applyCheckbox(SOYA, pUserCustomAttributes);
            applyCheckbox(FISH, pUserCustomAttributes);
            applyCheckbox(CRUSTACEAN, pUserCustomAttributes);
            // The email preference is the only switch with a default, so it is routed through
            // setEmailPreferenceDefault instead of applySwitch.
            setEmailPreferenceDefault(pUserCustomAttributes);
            applySwitch(NEW_MENU_ITEMS, pUserCustomAttributes);
            applySwitch(NEW_SHOP_OPENINGS, pUserCustomAttributes);
            applySwitch(ALLOW_EMAIL, pUserCustomAttributes);
            applySwitch(ALLOW_PUSH_NOTIFICATIONS, pUserCustomAttributes);
        }
    }

    /**
     * Unlike the other attributes, the email preference defaults to checked when
     * it is missing from the given attributes.
     */
    private void setEmailPreferenceDefault(final Map<String, String> pUserCustomAttributes) {
        // Tests for the key, not its value. A key present with a null value goes through
        // applySwitch and reads as off, while an absent key turns the switch on.
        if (!pUserCustomAttributes.containsKey(EMAIL_PREFERENCE)) {
            switches.get(EMAIL_PREFERENCE).setChecked(true);
        } else {
            applySwitch(EMAIL_PREFERENCE, pUserCustomAttributes);
        }
    }

    private void applySwitch(final String pPreferenceKey,
            final Map<String, String> pUserCustomAttributes) {
        // For example, {"new_menu_items":"1"} turns that switch on; "0", "false", "" or no entry
        // turn it off.
        switches
            .get(pPreferenceKey)
            .setChecked(switchTrueValues.contains(pUserCustomAttributes.get(pPreferenceKey)));
    }

    private void applyCheckbox(final String pAttributeKey,
            final Map<String, String> pUserCustomAttributes) {

        checkboxes
            .get(pAttributeKey)
            .setChecked(checkboxTrueValues.contains(pUserCustomAttributes.get(pAttributeKey)));
    }

    @Override
    public final Map<String, String> getUserCustomAttributes() {
        // A fresh map is built on each call, so callers may change it without touching the views.
        final Map<String, String> mCustomAttributes = new HashMap<String, String>();

        // Every registered key is written whether it is checked or not, so the result always has
        // sixteen entries, each "1" or "0".
        putCheckboxValue(EVERYTHING, mCustomAttributes);
        putCheckboxValue(VEGGIE, mCustomAttributes);
        putCheckboxValue(VEGAN, mCustomAttributes);
        putCheckboxValue(TREE_NUTS, mCustomAttributes);
        putCheckboxValue(PEANUT, mCustomAttributes);
        putCheckboxValue(DAIRY, mCustomAttributes);
        putCheckboxValue(WHEAT, mCustomAttributes);
        putCheckboxValue(EGG, mCustomAttributes);
        putCheckboxValue(SOYA, mCustomAttributes);
        putCheckboxValue(FISH, mCustomAttributes);
        putCheckboxValue(CRUSTACEAN, mCustomAttributes);
        putSwitchValue(EMAIL_PREFERENCE, mCustomAttributes);
        putSwitchValue(NEW_MENU_ITEMS, mCustomAttributes);
        putSwitchValue(NEW_SHOP_OPENINGS, mCustomAttributes);
        putSwitchValue(ALLOW_EMAIL, mCustomAttributes);
        putSwitchValue(ALLOW_PUSH_NOTIFICATIONS, mCustomAttributes);

        return mCustomAttributes;
    }

    private void putSwitchValue(final String pSwitchKey,
            final Map<String, String> pPutCustomAttributesInto) {

        // Writes "1" rather than "true", so a switch read from "true" comes back as "1".
        pPutCustomAttributesInto.put(
            pSwitchKey,
            switches.get(pSwitchKey).isChecked() ? "1" : "0");
    }

    private void putCheckboxValue(final String pCheckboxAttributeKey,
            final Map<String, String> pPutCustomAttributesInto) {

        pPutCustomAttributesInto.put(
            pCheckboxAttributeKey,
            checkboxes.get(pCheckboxAttributeKey).isChecked() ? "1" : "0");
    }
}
