/*
 * Shows the same attribute keys as the other custom-attributes view, minus "everything": two diet
 * and eight allergen check boxes plus five email and notification switches, inflated from its own
 * layout. setUserCustomAttributes copies a string map onto the toggles and getUserCustomAttributes
 * reads them back into a new map, both through two read-only key-to-view maps built in the
 * constructor. There are no defaults here, so any key missing from the input turns its toggle off,
 * and the output always carries all fifteen keys as "1" or "0".
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.view.CustomAttributesView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotifiSettingsFragment extends LinearLayout implements
       CustomAttributesView {
    private static final String ALLOW_EMAIL = "allow_email";

    private static final String ALLOW_PUSH_NOTIFICATIONS =
        "allow_push_notifications";

    private static final String EMAIL_PREFERENCE = "email_preference";

    private static final String NEW_MENU_ITEMS = "new_menu_items";

    private static final String NEW_SHOP_OPENINGS = "new_shop_openings";

    private static final String CRUSTACEAN = "crustacean";
    private static final String DAIRY = "dairy";
    private static final String EGG = "egg";
    private static final String FISH = "fish";
    private static final String PEANUT = "peanut";
    private static final String SOYA = "soya";
    private static final String TREE_NUTS = "tree_nuts";
    private static final String VEGAN = "vegan";
    private static final String VEGGIE = "veggie";
    private static final String WHEAT = "wheat";


    /**
     * Only the exact strings "true" and "1" count as on. Anything else, or a missing key giving
     * null, counts as off.
     */
    private static final List<String> switchTrueValues = Collections
            .unmodifiableList(Arrays.asList("true", "1"));

    private static final List<String> checkboxTrueValues = Collections
            .unmodifiableList(Arrays.asList("true", "1"));


    private Map<String, SwitchCompat> switches;

    private Map<String, CheckBox> checkboxes;


    public NotifiSettingsFragment(final Context context) {
        super(context);
        setupViews(context);
    }

    public NotifiSettingsFragment(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    @SuppressLint("NewApi")
    public NotifiSettingsFragment(final Context pContext, final AttributeSet pAttrs,
                                  final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        setupViews(pContext);
    }

    private void setupViews(final Context context) {
        final LayoutInflater mLayoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This layout must define every id that createSwitches and createCheckboxes look up,
        // because the found views are later used without null checks.
        mLayoutInflater.inflate(R.layout.notifi_settings_custom_attributes, this, true);

        // Both maps are built only after inflation; their order relative to each other does not
        // matter, since neither reads the other.
        switches = Collections.unmodifiableMap(createSwitches());

        checkboxes = Collections.unmodifiableMap(createCheckboxes());
    }

    private Map<String, SwitchCompat> createSwitches() {
        final HashMap<String, SwitchCompat> mSwitches = new HashMap<String, SwitchCompat>(5);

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

    @Override
    public final void setUserCustomAttributes(final Map<String, String> pUserCustomAttributes) {
        // A null map leaves the toggles as they were. An empty map turns all fifteen off,
        // including email_preference, which has no default here.
        if (null != pUserCustomAttributes) {
            applySwitch(EMAIL_PREFERENCE, pUserCustomAttributes);
            applySwitch(NEW_MENU_ITEMS, pUserCustomAttributes);
            applySwitch(NEW_SHOP_OPENINGS, pUserCustomAttributes);
            applySwitch(ALLOW_EMAIL, pUserCustomAttributes);
            applySwitch(ALLOW_PUSH_NOTIFICATIONS, pUserCustomAttributes);
            // Diet Preference Checkboxes
            applyCheckbox(VEGGIE, pUserCustomAttributes);
            // Veggie and vegan are applied independently with no fallback choice, so both may end
            // up off or both on.
            applyCheckbox(VEGAN, pUserCustomAttributes);
            // Allergen Free Checkboxes
            applyCheckbox(TREE_NUTS, pUserCustomAttributes);
            applyCheckbox(PEANUT, pUserCustomAttributes);
            applyCheckbox(DAIRY, pUserCustomAttributes);
            applyCheckbox(WHEAT, pUserCustomAttributes);
            applyCheckbox(EGG, pUserCustomAttributes);
            applyCheckbox(SOYA, pUserCustomAttributes);
            applyCheckbox(FISH, pUserCustomAttributes);
            applyCheckbox(CRUSTACEAN, pUserCustomAttributes);
        }
    }

    private Map<String, CheckBox> createCheckboxes() {
        final HashMap<String, CheckBox> mCheckboxes = new HashMap<String, CheckBox>(9);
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

    private CheckBox findCheckbox(final int resId) {

        return (CheckBox) findViewById(resId);
    }


    private void applyCheckbox(final String pAttributeKey,
                               final Map<String, String> pUserCustomAttributes) {

        // For example, {"peanut":"true"} checks the peanut box, while {"peanut":"0"} or no peanut
        // entry unchecks it. The key must be one registered in createCheckboxes.
        checkboxes
                .get(pAttributeKey)
                .setChecked(checkboxTrueValues.contains(pUserCustomAttributes.get(pAttributeKey)));
    }


private void applySwitch(final String pPreferenceKey,
            final Map<String, String> pUserCustomAttributes) {
        // Same rule as applyCheckbox, applied to the switch map, so email_preference is treated
        // like the other switches.
        switches.get(pPreferenceKey).setChecked(
                switchTrueValues.contains(pUserCustomAttributes.get(pPreferenceKey)));
    }

    @Override
    public final Map<String, String> getUserCustomAttributes() {
        // Each call returns a new map, so changes by the caller do not reach the views.
        final Map<String, String> mCustomAttributes = new HashMap<String, String>();


        // Writing switches before check boxes does not affect the result, since each key is put
        // once into a HashMap.
        putSwitchValue(EMAIL_PREFERENCE, mCustomAttributes);
        putSwitchValue(NEW_MENU_ITEMS, mCustomAttributes);
        putSwitchValue(NEW_SHOP_OPENINGS, mCustomAttributes);
        putSwitchValue(ALLOW_EMAIL, mCustomAttributes);
        putSwitchValue(ALLOW_PUSH_NOTIFICATIONS, mCustomAttributes);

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

        return mCustomAttributes;
    }

    private void putCheckboxValue(final String pCheckboxAttributeKey,
                                  final Map<String, String> pPutCustomAttributesInto) {

        // Emits "1" rather than "true", so a value read as "true" is returned as "1".
        pPutCustomAttributesInto.put(
                pCheckboxAttributeKey,
                checkboxes.get(pCheckboxAttributeKey).isChecked() ? "1" : "0");
    }

    private void putSwitchValue(final String pSwitchKey,
            final Map<String, String> pPutCustomAttributesInto) {
        pPutCustomAttributesInto.put(
                pSwitchKey,
                switches.get(pSwitchKey).isChecked() ? "1" : "0");
    }
}
