/*
 * Checks the main screen as a user first meets it after an online start: the drawer's five rows,
 * the section and title that each row opens, the home button that opens and closes the drawer
 * along with the options menu it rebuilds, and the ad banner's visibility, padding and lifecycle.
 * Most tests go through launchRefreshed, so the start's refresh has ended before anything is
 * asserted. The offline and lifecycle tests build the activity themselves and start no
 * ResultsServer.
 */
package de.norriza.hit.norriza2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends Hosted {

    @Test
    public void startOpensTheLiveCenterWithTheFiveDrawerRows() throws Exception {
        MainActivity activity = launchRefreshed();

        assertEquals("Live center", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LiveCenterFragment);
        ListView drawer = drawerList(activity);
        assertEquals(5, drawer.getCount());
        // The first row carries its label in nav_item_top_text, while rows 1 to 4 use
        // nav_item_text, so the live center row is checked apart from the loop.
        assertEquals("Live center", ((TextView) drawer.getChildAt(0).findViewById(R.id.nav_item_top_text)).getText());
        String[] rows = {"Groups", "Matches", "History", "Ranking"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) drawer.getChildAt(i + 1).findViewById(R.id.nav_item_text)).getText());
        }
    }

    @Test
    public void eachDrawerRowShowsItsSectionAndTitle() throws Exception {
        MainActivity activity = launchRefreshed();
        Class<?>[] sections = {LiveCenterFragment.class, GroupFragment.class, MatchesFragment.class,
                HistoryFragment.class, RankingFragment.class};
        String[] titles = {"Live center", "Groups", "Matches", "History", "Ranking"};
        // The arrays are indexed by drawer position, so position 3 expects HistoryFragment and the
        // title History. The start already shows position 0, so visiting it last checks a real
        // return to it.
        for (int position : new int[]{1, 2, 3, 4, 0}) {
            assertEquals(sections[position], select(activity, position).getClass());
            // select asserted that the drawer was open before the touch, so this checks that
            // picking a row also closes it.
            assertFalse(drawerOpen(activity));
            assertEquals(titles[position], title(activity));
        }
    }

    @Test
    public void homeButtonTogglesTheDrawerAndTheMenuShowsOnlyWhileItIsClosed() throws Exception {
        MainActivity activity = launchRefreshed();
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(bar.getMenu().findItem(R.id.action_update));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        idleFrames(activity);
        assertTrue(drawerOpen(activity));
        // Opening the drawer makes the toggle call supportInvalidateOptionsMenu, and the rebuilt
        // menu leaves action_update out.
        assertNull(bar.getMenu().findItem(R.id.action_update));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        idleFrames(activity);
        assertFalse(drawerOpen(activity));
        // Closing the drawer rebuilds the menu again, and the full menu comes back.
        assertNotNull(bar.getMenu().findItem(R.id.action_credits));
    }

    @Test
    public void withNoAdTheBannerHidesAndFreesItsSpace() throws Exception {
        MainActivity activity = launchRefreshed();
        View banner = activity.findViewById(R.id.adViewBanner);
        View container = activity.findViewById(R.id.container);
        // Once the start's wait ends with no ad loaded, the banner is hidden and the container
        // keeps no bottom padding.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, container.getPaddingBottom());

        // an ad that loads shows the banner above reserved space
        ((com.google.android.gms.ads.AdListener) ReflectionHelpers.getField(banner, "adListener")).onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The reserved space equals the add_s dimension in pixels.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.add_s), container.getPaddingBottom());
    }

    @Test
    public void offlineNoAdIsRequested() throws Exception {
        AppStart.online(false);
        MainActivity activity = (MainActivity) AppStart.launch();
        // idleFrames lets a second pass, so any change to the banner could take effect before the
        // check.
        idleFrames(activity);
        // a request would have answered with no ad and hidden the banner
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewBanner).getVisibility());
    }

    @Test
    public void pauseResumeAndDestroyReachTheBanner() throws Exception {
        AppStart.online(true);
        // An update time of now keeps the start from refreshing, so this test needs no server.
        Utils.saveUpdateTime(org.robolectric.RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume; the controller then steps
        // pause, resume and destroy one at a time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdView banner = (AdView) controller.get().findViewById(R.id.adViewBanner);

        controller.pause();
        // The paused and destroyed flags are read from the AdView by reflection. They show that
        // each lifecycle call reached the banner.
        assertTrue((Boolean) ReflectionHelpers.getField(banner, "paused"));
        controller.resume();
        assertFalse((Boolean) ReflectionHelpers.getField(banner, "paused"));
        controller.pause().stop().destroy();
        assertTrue((Boolean) ReflectionHelpers.getField(banner, "destroyed"));
    }
}
