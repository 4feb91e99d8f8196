/*
 * Shows one menu item's detail screen: a header image, dietary icon, name, allergens, description,
 * serving weight and a list of nutrition values. The caller stores the item, a category image URL
 * and a menu-button flag through putArguments, and onCreate reads them back. onViewCreated binds
 * the views and wires the full-menu button. onActivityCreated runs after both, fills the views and
 * hands the nutrition rows to the adapter. The item and its Nutrition must be set, since nearly
 * every step of onActivityCreated reads them.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.MenuItem;
import com.example.levelup.whitelabel.app.core.model.Nutrition;
import com.example.levelup.whitelabel.app.core.model.Nutritional;
import com.example.levelup.whitelabel.app.ui.activity.MenuActivity;
import com.example.levelup.whitelabel.app.ui.dietary.DietaryFilter;
import com.example.levelup.whitelabel.app.ui.menu.NutritionalAdapter;
import com.example.levelup.whitelabel.app.ui.view.DividerItemDecoration;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.util.ImageLoaderUtil;
import com.meldelia.levelup.ui.util.WebImageLoader;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.view.WebImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuProductDetailFragment extends Fragment
{
    private static final String CLASS_NAME = MenuProductDetailFragment.class.getName();
    /**
     * Argument keys are built per instance from the class and a name, so putArguments and onCreate
     * agree because both read these same fields.
     */
    private final String keyMenuItem = Key.arg(MenuProductDetailFragment.class, "ARG_PARCELABLE_MENU_ITEM");
    private final String keyMenuButtonVisible = Key.arg(MenuProductDetailFragment.class, "ARG_BOOLEAN_IS_MENU_BUTTON_VISIBLE");
    private final String keyCategoryImageUrl = Key.arg(MenuProductDetailFragment.class, "ARG_STRING_CATEGORY_IMAGE_URL");

    private NutritionalAdapter adapter;
    private WebImageView headerImage;
    private ImageView mealTypeImage;
    private TextView descriptionView;
    private TextView nameView;
    private TextView allergensView;
    private TextView weightView;

    private WebImageLoader imageLoader;

    private MenuItem menuItem;
    private boolean menuButtonVisible;
    private String categoryImageUrl;

    /**
     * Registers the bundle as the fragment's arguments first and writes into it afterwards; the
     * writes still reach the arguments because the same Bundle object is held. The menu-button
     * flag is stored as true here, so the full-menu button shows whenever arguments come through
     * this method. It must be called before the fragment is created, since onCreate throws without
     * arguments.
     */
    public final void putArguments(Bundle bundle, MenuItem menuItem, String categoryImageUrl)
    {
        super.setArguments(bundle);

        bundle.putParcelable(keyMenuItem, menuItem);
        bundle.putBoolean(keyMenuButtonVisible, true);
        bundle.putString(keyCategoryImageUrl, categoryImageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment added without arguments fails here at once, rather than later with a null
        // menu item.
        if(getArguments() == null)
        {
            throw new IllegalArgumentException();
        }

        menuItem = getArguments().getParcelable(keyMenuItem);
        menuButtonVisible = getArguments().getBoolean(keyMenuButtonVisible);
        categoryImageUrl = getArguments().getString(keyCategoryImageUrl);

        imageLoader = ImageLoaderUtil.getWebImageLoader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        return layoutInflater.inflate(R.layout.levelup_fragment_menu_product_detail, container,
         false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        headerImage = ViewUtil.findView(view, R.id.levelup_menu_product_detail_header_image);
        mealTypeImage = ViewUtil.findView(view, R.id.levelup_menu_product_detail_meal_type);
        nameView = ViewUtil.findView(view, R.id.levelup_menu_product_detail_name);
        allergensView = ViewUtil.findView(view, R.id.levelup_menu_product_detail_allergens);
        descriptionView = ViewUtil.findView(view, R.id.levelup_menu_product_detail_description);
        weightView = ViewUtil.findView(view, R.id.levelup_menu_product_detail_weight);

        adapter = new NutritionalAdapter(new NutritionalAdapter.OnNutritionalClickListener()
        {
        });

        RecyclerView recyclerView = ViewUtil.findView(view, R.id.levelup_menu_product_detail_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);

        Button button = ViewUtil.findView(view, R.id.full_menu_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // popBackStack with a null name and no flags pops only the top back-stack entry
                // before the full menu is shown.
                MenuProductDetailFragment.this.getActivity()
                    .getSupportFragmentManager()
                    .popBackStack(null, 0);
                ((MenuActivity) getActivity()).showFullMenu();
            }
        });

        if(menuButtonVisible)
        {
            button.setVisibility(View.VISIBLE);
        }
        else
        {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(menuItem.getName());

        // The placeholder stays in place until the web image loads.
        headerImage.setImageResource(R.drawable.levelup_web_image_view_placeholder);

        // The query asks the image service for a 340 by 163 image at density 3. This URL is used
        // only when a category image URL was passed; otherwise the item's own image URL is loaded.
        String imageUrl = categoryImageUrl + "?width=340&height=163&density=3&aspect_ratio=original";

        headerImage.a(categoryImageUrl == null ?
                menuItem.getImage_url() : imageUrl,
                imageLoader);

        mealTypeImage.setImageResource(DietaryFilter.getSuitabilityIcon(menuItem));
        nameView.setText(menuItem.getName());

        // With no tags the text is set to null, which the visibility check below turns into a
        // hidden view. With tags "milk" and "egg", the text "milk, egg" is placed into the
        // allergens string.
        allergensView.setText(menuItem.getNutrition().getTags().isEmpty() ? null :
            getResources().getString(R.string.menu_product_detail_allergens, TextUtils.join(", ",
            menuItem.getNutrition().getTags())));
        descriptionView.setText(menuItem.getDescription());

        final Nutrition nutrition = menuItem.getNutrition();
        // The serving size is passed as a float to the per-serving format string.
        final String perServing = getResources().getString(R.string.menu_product_detail_per_serving,
            nutrition.getServing_size().floatValue());
        weightView.setText(perServing);

        if(!TextUtils.isEmpty(allergensView.getText()))
        {
            allergensView.setVisibility(View.VISIBLE);
        }
        else
        {
            allergensView.setVisibility(View.GONE);
        }

        List<Nutritional> nutritionals = new ArrayList<>();

        final Locale locale = Locale.getDefault();

        // Keys are string resource ids for the row labels and values are the raw numbers.
        // SparseArray keeps its keys sorted by int value, so rows come out in resource id order,
        // not in the order of the puts below.
        SparseArray<Number> sparseArray = new SparseArray<>(8);
        sparseArray.put(R.string.menu_product_calories_name, nutrition.getCalories());
        sparseArray.put(R.string.menu_product_fat_name, nutrition.getTotal_fat());
        sparseArray.put(R.string.menu_product_saturates_name, nutrition.getSaturates());
        sparseArray.put(R.string.menu_product_carbs_name, nutrition.getTotal_carbohydrate());
        sparseArray.put(R.string.menu_product_sugar_name, nutrition.getSugar());
        sparseArray.put(R.string.menu_product_fiber_name, nutrition.getDietary_fiber());
        sparseArray.put(R.string.menu_product_protein_name, nutrition.getProtein());
        sparseArray.put(R.string.menu_product_sodium_name, nutrition.getSodium());

        // Only the nutrition values that are set are listed.
        for(int i = 0, length = sparseArray.size(); i < length; i++)
        {
            final int key = sparseArray.keyAt(i);
            final String nutritionalName = getString(key);
            final Number value = sparseArray.get(key);
            // Values are shown with one decimal in the default locale: 12.345 gives "12.3", or
            // "12,3" where a comma is the decimal mark. A null value yields no row.
            final String formattedValue = value == null ? null : String.format(locale, "%.01f", value.floatValue());

            if(formattedValue != null)
            {
                nutritionals.add(new Nutritional(formattedValue, nutritionalName));
            }
        }

        // The list is swapped in whole and the adapter is told to redraw every row.
        adapter.nutritionals = nutritionals;
        adapter.notifyDataSetChanged();
    }
}
