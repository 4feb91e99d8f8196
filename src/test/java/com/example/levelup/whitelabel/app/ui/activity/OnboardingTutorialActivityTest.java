/*
 * Covers when the onboarding tutorial appears, the logged-out landing, tutorial paging and a
 * recreated tutorial. A boolean preference stored under
 * LoggedOutLandingActivity.onboardingTutorialExtra decides whether a start shows the tutorial or
 * the landing. Tests that only need the landing set that flag themselves. Robolectric resets
 * shared preferences between tests, so each test starts with the flag unset.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.view.ViewPagerIndicator;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTutorialActivityTest {

    @Test
    public void firstStartShowsTheTutorialOverTheLandingAndALaterStartTheLandingAlone() {
        Phone phone = new Phone();
        Activity tutorial = phone.start();
        assertTrue(tutorial instanceof OnboardingTutorialActivity);
        // Started as the first screen, the tutorial carries the get_started extra set to true.
        assertTrue(tutorial.getIntent().getBooleanExtra("get_started", false));

        phone.tap("Skip");
        assertTrue(phone.top() instanceof LoggedOutLandingActivity);
        // Skip stores the flag. A second Phone in the same test therefore starts on the landing
        // alone.
        assertTrue(PreferenceUtil.getBoolean(tutorial, LoggedOutLandingActivity.onboardingTutorialExtra, false));

        assertTrue(new Phone().start() instanceof LoggedOutLandingActivity);
    }

    @Test
    public void landingShowsItsEntriesWithTheDrawerLockedClosed() {
        // Presetting the flag skips the tutorial, so start opens the landing directly.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(),
            LoggedOutLandingActivity.onboardingTutorialExtra, true);
        Phone phone = new Phone();
        Activity landing = phone.start();

        assertNotNull(phone.find("Sign in"));
        assertNotNull(phone.find("Sign up"));
        DrawerLayout drawer = landing.findViewById(R.id.levelup_drawer_layout);
        // The drawer on the logged-out landing is locked closed, checked on its left edge.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
    }

    @Test
    public void pagingMovesTheDotAndTheLastPageStoresTheFlagAndCloses() {
        // Built straight from the tutorial intent, not through Phone, so no landing sits below it.
        // setup takes the activity through create, start and resume.
        Activity tutorial = Robolectric.buildActivity(OnboardingTutorialActivity.class,
            IntentUtil.getActivityIntent(RuntimeEnvironment.getApplication(),
                R.string.levelup_activity_onboarding_tutorial)).setup().get();
        Button button = tutorial.findViewById(R.id.levelup_activity_onboarding_tutorial_button);
        // Launched this way, the button already reads "Done" on the first page.
        assertEquals("Done", button.getText().toString());
        ViewPager pager = tutorial.findViewById(R.id.levelup_activity_onboarding_tutorial_viewpager);
        ViewPagerIndicator dots = tutorial.findViewById(R.id.view_pager_indicator);
        // One dot for each of the four indicated pages.
        assertEquals(4, dots.getChildCount());

        pager.setCurrentItem(2);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Only the dot at the current index shows the selected drawable. At page 2 that is the
            // third dot.
            assertEquals(i == 2, shows((ImageView) dots.getChildAt(i), R.drawable.levelup_page_indicator_selected));
        }
        assertFalse(tutorial.isFinishing());

        // Index 4 is one past the last dot. Moving there finishes the activity, hides the button
        // and stores the flag.
        pager.setCurrentItem(4);
        assertTrue(tutorial.isFinishing());
        assertEquals(View.GONE, button.getVisibility());
        assertTrue(PreferenceUtil.getBoolean(tutorial, LoggedOutLandingActivity.onboardingTutorialExtra, false));
    }

    @Test
    public void aRecreatedTutorialKeepsTheLayoutOfEachPage() {
        // The controller is kept so the same activity can be recreated through a save and restore
        // of its state.
        ActivityController<OnboardingTutorialActivity> controller = Robolectric.buildActivity(
            OnboardingTutorialActivity.class, IntentUtil.getActivityIntent(RuntimeEnvironment.getApplication(),
                R.string.levelup_activity_onboarding_tutorial)).setup();
        controller.get().<ViewPager>findViewById(R.id.levelup_activity_onboarding_tutorial_viewpager).setCurrentItem(2);
        controller.recreate();
        List<String> pages = new ArrayList<>();
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            // Each page fragment's root view is a TextView. The cast fails if a page is given any
            // other root.
            pages.add(((TextView) page.getView()).getText().toString());
        }
        // The page texts are the failure message. The third page's text must survive recreation
        // after the pager was left on index 2.
        assertTrue(pages.toString(), pages.contains(controller.get().getString(R.string.levelup_tutorial_page3)));
    }

    /**
     * getDrawable returns a new Drawable each time. Drawables loaded from the same resource share
     * a ConstantState, so comparing those tells whether the image shows that resource.
     */
    private static boolean shows(ImageView image, int drawable) {
        return image.getResources().getDrawable(drawable, null).getConstantState()
            == image.getDrawable().getConstantState();
    }
}
