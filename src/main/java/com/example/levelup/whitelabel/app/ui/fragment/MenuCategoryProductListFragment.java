/*
 * Shows one menu category: its name as the activity title and on screen, a header image, and a
 * vertical list of its items. The category comes from arguments set with setCategoryArgs and read
 * in onCreate, the views and adapter are made in onViewCreated, and onActivityCreated fills them.
 * Tapping an item replaces the content area with a product detail fragment through
 * openProductDetail, keeping this list on the back stack.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.core.model.MenuItem;
import com.example.levelup.whitelabel.app.ui.menu.MenuItemAdapter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.util.ImageLoaderUtil;
import com.meldelia.levelup.ui.util.WebImageLoader;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.view.WebImageView;

public class MenuCategoryProductListFragment extends Fragment {

    static final String ARG_CATEGORY = Key.arg(MenuCategoryProductListFragment.class, "ARG_PARCELABLE_CATEGORY");

    private MenuItemAdapter productAdapter;

    private MenuCategory category;

    private TextView titleView;

    private WebImageView headerImage;

    private WebImageLoader imageLoader;

    /**
     * The bundle must not be null and this must run before the fragment is created, since onCreate
     * throws without arguments and reads the category from them.
     */
    public final void setCategoryArgs(final Bundle bundle, final MenuCategory category) {
        super.setArguments(bundle);
        bundle.putParcelable(ARG_CATEGORY, category);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }

        category = getArguments().getParcelable(ARG_CATEGORY);
        // Loader kept for the header image request made in onActivityCreated.
        imageLoader = ImageLoaderUtil.getWebImageLoader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_menu_category_product_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerImage = ViewUtil.findView(view, R.id.levelup_menu_category_product_list_header_image);
        titleView = ViewUtil.findView(view, R.id.levelup_menu_category_product_list_title);

        final RecyclerView recyclerView;

        recyclerView = ViewUtil.findView(view, R.id.levelup_menu_category_product_list_recycler);

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The adapter reports a position that indexes category.getItems(); the two match because
        // that same list is given to the adapter in onActivityCreated.
        productAdapter = new MenuItemAdapter(itemIndex -> {
            MenuItem item = category.getItems().get(itemIndex);
            openProductDetail(
                    getFragmentManager(), item, category.getImage_url());
        });

        recyclerView.setAdapter(productAdapter);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(category.getName());
        titleView.setText(category.getName());

        // Placeholder first, so the header still shows something when the category has no image
        // URL.
        headerImage.setImageResource(R.drawable.levelup_web_image_view_placeholder);

        String imageUrl = category.getImage_url();
        if (!TextUtils.isEmpty(imageUrl)) {
            final int headerImageWidth = 340;
            final int headerImageHeight = 163;
            final int headerImageDensity = 3;

            // Size hints are appended as a query string: for a URL u the request becomes
            // u?width=340&height=163&density=3&aspect_ratio=original.
            imageUrl +=
                    "?width=" + headerImageWidth
                            + "&height=" + headerImageHeight
                            + "&density=" + headerImageDensity
                            + "&aspect_ratio=original";

            headerImage.a(imageUrl, imageLoader);
        }

        productAdapter.items = category.getItems();
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Static so any screen with a fragment manager can open a product. The new fragment gets the
     * item and the category image URL and replaces whatever is in levelup_activity_content, and
     * the transaction goes on the back stack so Back returns to the previous screen.
     * commitAllowingStateLoss lets the commit go through even after state has been saved, at the
     * cost that the change may not be restored.
     */
    public static void openProductDetail(
            final android.support.v4.app.FragmentManager fragmentManager,
            final MenuItem item,
            final String imageUrl) {
        final String fragmentTag = MenuProductDetailFragment.class.getName();
        final MenuProductDetailFragment fragment = new MenuProductDetailFragment();
        fragment.putArguments(new Bundle(), item, imageUrl);
        fragmentManager.beginTransaction().addToBackStack(null)
                .replace(R.id.levelup_activity_content, fragment, fragmentTag).commitAllowingStateLoss();
    }
}
