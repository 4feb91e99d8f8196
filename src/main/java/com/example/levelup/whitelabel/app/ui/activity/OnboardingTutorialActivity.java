/*
 * Runs a swipeable onboarding tutorial. onCreate fills the static layoutIds list with four
 * tutorial pages and a final page that depends on the get_started extra. The pager adapter then
 * makes one TutorialFragment per index, and each fragment inflates the layout at its position.
 * When the last page is selected, the page-change listener records the tutorial as seen and closes
 * the screen, and the button does the same. The indicator gets a dot for every page but the last.
 * Fragments read the static list, so it must be filled before the adapter is set.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.levelup.whitelabel.app.ui.view.ViewPagerIndicator;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.ui.activity.BaseActivity;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the onboarding tutorial pages.
 */
public class OnboardingTutorialActivity extends BaseActivity {

    /**
     * Static so the nested static TutorialFragment can read it. Each onCreate clears it and
     * refills it in page order.
     */
    private static final List<Integer> layoutIds = new ArrayList<>();
    private ViewPagerIndicator pageIndicator;
    private ViewPager viewPager;
    private Button button;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_onboarding_tutorial);
        // Without this clear, a recreated activity would append a second set of five layouts and
        // double getCount.
        layoutIds.clear();
        layoutIds.add(R.layout.levelup_fragment_onboarding_tutorial1);
        layoutIds.add(R.layout.levelup_fragment_onboarding_tutorial2);
        layoutIds.add(R.layout.levelup_fragment_onboarding_tutorial3);
        layoutIds.add(R.layout.levelup_fragment_onboarding_tutorial4);
        // The final page depends on the mode: a get-started page when the extra is true, a
        // transparent one otherwise. In both cases it is index 4, the page whose selection closes
        // the screen.
        if (isGetStarted()) {
            layoutIds.add(R.layout.levelup_fragment_onboarding_tutorial_get_started);
        } else {
            layoutIds.add(R.layout.levelup_fragment_onboarding_tutorial_transparent);
        }
        button = (Button) ViewUtil.findViewById(this, R.id.levelup_activity_onboarding_tutorial_button);
        // Outside get-started mode the button reads done from the start. In get-started mode it
        // keeps its layout text until a page change sets it to skip.
        if (!isGetStarted()) {
           button.setText(R.string.levelup_tutorial_done);
        }
        button.setOnClickListener(this::onTutorialButtonClicked);
        viewPager = (ViewPager) ViewUtil.findViewById(this, R.id.levelup_activity_onboarding_tutorial_viewpager);
        pageIndicator = (ViewPagerIndicator) ViewUtil.findViewById(this, R.id.view_pager_indicator);
        // Both listeners receive every page change: this one handles the button, indicator
        // visibility and closing, and pageIndicator updates its dots.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(pageIndicator);
        // Build one indicator dot per page, except the last one.
        final ViewPagerIndicator vpi = pageIndicator;
        vpi.removeAllViews();
        vpi.pager = viewPager;
        // getCount() here returns layoutIds.size(), so with five layouts this adds four dots (indexes 0
        // to 3). Reaching the last page closes the screen, so that page never gets a dot.
        for (int i = 0; i < viewPager.getAdapter().getCount() - 1; i++) {
            ImageView dotImage = new ImageView(vpi.getContext());
            dotImage.setImageResource(R.drawable.levelup_page_indicator_unselected);
            int dotIconPadding =
                    (int) vpi.getResources().getDimension(R.dimen.levelup_padding_pager_indicator_icons);
            dotImage.setPadding(dotIconPadding, dotIconPadding, dotIconPadding, dotIconPadding);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            lp.gravity = Gravity.CENTER;
            vpi.addView(dotImage, lp);
        }
        ((ImageView) vpi.getChildAt(0)).setImageResource(R.drawable.levelup_page_indicator_selected);
    }

    @Override
    public final void setupActionBar(final boolean enabled) {
        // Ignores the argument and always passes false, then hides any action bar so the tutorial
        // has no action bar.
        super.setupActionBar(false);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

    private void onTutorialButtonClicked(final View view) {
        // Writes the same preference key as the last-page listener, so pressing the button and
        // reaching the end are recorded the same way.
        PreferenceStorage.putBoolean(this, LoggedOutLandingActivity.onboardingTutorialExtra, true);
        if (isGetStarted()) {
            // For five pages this is index 4; Math.max keeps the index at 0 for an empty list.
            // Jumping there without animation fires the page-change listener for that page, which
            // also writes the flag and finishes.
            viewPager.setCurrentItem(
                    Math.max(0, viewPager.getAdapter().getCount() - 1), false);
            finish();
            // Passing zero for both animations closes the screen with no transition.
            overridePendingTransition(0, 0);
        } else {
            finish();
        }
    }

    private boolean isGetStarted() {
        // Read from the intent on every call rather than cached; it is false when the extra is
        // absent.
        return getIntent().getBooleanExtra("get_started", false);
    }

    /**
     * One tutorial page that keeps only its index and looks up its layout in the activity's static
     * list, so the list must already be filled when the view is created.
     */
    public static class TutorialFragment extends Fragment {

        private int position;

        /**
         * position is kept as a fragment argument, so a fragment that the fragment manager restores
         * shows its own layout.
         */
        public static TutorialFragment newInstance(final int position) {
            final TutorialFragment fragment = new TutorialFragment();
            final Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                final Bundle savedInstanceState) {
            // An index at or past the list size makes ArrayList.get throw
            // IndexOutOfBoundsException.
            position = getArguments().getInt("position");
            return inflater.inflate(layoutIds.get(position), container, false);
        }
    }

    /**
     * Acts only on page selection; the scroll callbacks are left empty.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(final int position) {
            // With five layouts this is index 4. The flag is written, the controls are hidden, and
            // the screen closes without a transition.
            if (position == layoutIds.size() - 1) {
                PreferenceStorage.putBoolean(OnboardingTutorialActivity.this, LoggedOutLandingActivity.onboardingTutorialExtra, true);
                button.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
                finish();
                overridePendingTransition(0, 0);
            } else {
                // Any other page shows the controls again, labelled skip in get-started mode and
                // done otherwise.
                if (isGetStarted()) {
                    button.setText(R.string.levelup_tutorial_skip);
                } else {
                    button.setText(R.string.levelup_tutorial_done);
                }
                button.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    }

    /**
     * A state pager adapter may destroy off-screen fragments and restore them from their saved
     * arguments, so getItem builds a new fragment for whatever index it is given.
     */
    final class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        TutorialPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return TutorialFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The count follows the static list, so it is five once onCreate has run.
            return layoutIds.size();
        }
    }
}
