/*
 * Hosts the app's navigation drawer and swaps five section fragments into the container frame. It
 * also runs a background data refresh through Update. The refresh starts in onCreate when the
 * saved update time is older than UPDATETIMEINSECONDS, from the update menu item, or from
 * requestUpdate. On success it notifies observers of the matches content URI, tells each
 * remembered live, group and match fragment to reload, and saves the new update time. A bottom
 * banner ad is loaded only when online; its listener reserves space for it by padding the
 * container. The lifecycle methods pause, reload and destroy that ad.
 */
package de.norriza.hit.norriza2016;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as the drawer's callback for section selection and as the IUpdateRequest target, so
 * fragments can start the same refresh the menu starts.
 */
public class MainActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, IUpdateRequest {


    public static final boolean debug = false;

    /**
     * Minimum age, in seconds, of the last successful update before onCreate starts a new one; it
     * is static and not final, so it is shared and can be changed at runtime.
     */
    public static int UPDATETIMEINSECONDS = 60;
    public static boolean b_orientation = true;

    // tag for logging
    private final String TAG = getClass().getSimpleName();

    /**
     * Kept so onDestroy can cancel it; each call to update() replaces it with a new task.
     */
    private AsyncTask<Void, Void, Integer> mTask;
    private ProgressBar myProgress;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;
    private AdView mAdViewBanner;
    private AdRequest adRequestBanner;

    FrameLayout fr_container;
    private AdListener adListener;
    /**
     * These three references are set only when sections 0 to 2 are opened from the drawer, and
     * they stay null until then. onPostExecute checks them for null before calling onUpdate, and
     * they keep pointing at the last instance even after the container shows another section.
     */
    GroupFragment frGroup;
    MatchesFragment frMatch;
    LiveCenterFragment frLive;
    int position_frag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The drawer fragment is declared in the layout, so it exists after setContentView and
        // must be found before setUp wires it to the DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        myProgress = (ProgressBar)findViewById(R.id.proUpdate);
        b_orientation = true;

    mAdViewBanner = (AdView) this.findViewById(R.id.adViewBanner);

        // Einrichten der Anzeigenanfrage
        adRequestBanner = new AdRequest.Builder().build();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM    , RelativeLayout.TRUE);

        fr_container = (FrameLayout)findViewById(R.id.container);
        // Padding the container by the banner height when an ad loads, and removing it when
        // loading fails, keeps the content from sitting under the banner only while the banner is
        // shown.
        adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // no ad: remove the space reserved for the banner
                fr_container.setPadding(0, 0 ,0, 0);

                mAdViewBanner.setVisibility(View.GONE);

            }
            @Override
            public void onAdLoaded() {

                // getDimensionPixelSize converts the add_s dimension into whole pixels for
                // setPadding.
                int bottomMarginpx = getResources().getDimensionPixelSize(R.dimen.add_s);
                fr_container.setPadding(0, 0 ,0, bottomMarginpx);

                mAdViewBanner.setVisibility(View.VISIBLE);


                super.onAdLoaded();

            }
        };
        // Set our callback to the banner
        mAdViewBanner.setAdListener(adListener);
        // Load the ad if the internet is available
        if (mAdViewBanner!=null && adRequestBanner != null && new ConnectionDetector(this.getApplicationContext()).isInternetAvailable())
        {
            mAdViewBanner.loadAd(adRequestBanner);
        }


        // Update if the last update is older than UPDATETIMEINSECONDS
        long currenttime = System.currentTimeMillis()/1000;
        long lastupdatetime = Utils.getSavedUpdateTime(this.getApplicationContext());

        long timediff = currenttime - lastupdatetime;

        if(timediff > UPDATETIMEINSECONDS)
        {
            update();
        }



    }

    /**
     * Shows the progress bar and builds a task that runs Update's getUpdateVar on a worker thread.
     * The result is handled back on the main thread. Without a connection the task is built but
     * never executed, and a dialog is shown instead.
     */
    private void update()
    {
        myProgress.setVisibility(View.VISIBLE);
        mTask = new AsyncTask<Void, Void, Integer>(){

            @Override
            protected void onPreExecute() {


            }


            @Override
            protected Integer doInBackground(Void... params) {

                return new Update(MainActivity.this.getApplicationContext()).getUpdateVar();
            }




            @Override
            protected void onPostExecute(Integer integer) {
                // A result of 0 counts as success; any other value shows a failure toast and
                // leaves the saved time unchanged, so the next onCreate tries again.
                if (integer == 0)
                {
                    // Any cursor registered on the matches URI is told to requery, so lists backed
                    // by the provider refresh even if no fragment reference is held.
                    MainActivity.this.getContentResolver().notifyChange(HBEM2016Provider.CONTENT_URI_MATCHES, null);
                    if (frLive != null)
                        frLive.onUpdate();
                    if (frGroup != null)
                        frGroup.onUpdate();
                    if (frMatch != null)
                        frMatch.onUpdate();

                    // The time is saved only after a successful update, which is what the age
                    // check in onCreate compares against.
                    Utils.saveUpdateTime(MainActivity.this.getApplicationContext());
                }
                else
                {
                    Toast.makeText(MainActivity.this.getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                }
                // Reached in both branches, so the progress bar is hidden whether or not the
                // update succeeded.
                myProgress.setVisibility(View.GONE);

            }
        };

        if (new ConnectionDetector(MainActivity.this.getApplicationContext()).isInternetAvailable())
        {
            // From Honeycomb on, plain execute() runs tasks one after another on a single thread,
            // so the thread pool is chosen to let this task run alongside others; earlier versions
            // use execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mTask.execute();
            }
        } else {
            // The progress bar was made visible at the start of update(), so it must be hidden
            // here, because onPostExecute will never run.
            myProgress.setVisibility(View.GONE);
            new ConnectionDetector(getApplication()).buildAlertDialogInternet(this);
        }
    }

    /**
     * Replaces the container's content with the fragment for the chosen drawer position. Positions
     * 0 to 4 are handled; any other position changes nothing on screen but is still recorded.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (position==0)
        {
            frLive = LiveCenterFragment.newInstance(this);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, frLive)
                    .commit();
        }
        else if (position==1){
            frGroup = GroupFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, frGroup)
                    .commit();
        }
        else if (position==2) {
            frMatch = MatchesFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, frMatch)
                    .commit();
        }
        else if (position==3) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, HistoryFragment.newInstance())
                    .commit();
        }
        else if (position==4) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, RankingFragment.newInstance())
                    .commit();
        }

        // remember the selected section
        position_frag = position;
    }

    /**
     * Maps a section number to the title shown by restoreActionBar. The string names do not follow
     * the numbers, for example 0 uses title_section3. A number outside 0 to 4 keeps the previous
     * title.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 0:
                mTitle = getString(R.string.title_section3);
                break;
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section5);
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                break;
        }

    }

    /**
     * Applies mTitle to the support action bar; onCreateOptionsMenu calls it only while the drawer
     * is closed.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled;
        // While the drawer is open, the menu is left to the superclass so the drawer's own action
        // bar content is not overwritten.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            handled = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean handled;
        if (id == R.id.action_credits) {
            DialogFragment creditsDialog = CreditsDialogFragment.newInstance(1);
            creditsDialog.show(getSupportFragmentManager(), "creditsdialog");
            handled = true;
        }
        else {
            // The update item starts a refresh but still falls through to super, so the returned
            // value comes from the superclass.
            if (id == R.id.action_update) {
                update();
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;

    }

    @Override
    public void requestUpdate() {
        // Logged at error level so the call is visible in logcat regardless of the debug flag.
        Log.e(TAG, "requestUpdate");
        update();
    }

    /**
     * Stores its section number in the arguments bundle so the number is still there when the
     * fragment is recreated. On attach it reports that number to the host, which must be a
     * MainActivity because of the cast.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_group, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }


    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The container padding and banner are cleared here; on resume a new ad request is made,
        // and the listener puts them back when it loads.
        mAdViewBanner.pause();
        // Remove the space reserved for the ad
        if (fr_container != null)
            fr_container.setPadding(0, 0, 0, 0);
        // Hide ad
        if (mAdViewBanner != null)
            mAdViewBanner.setVisibility(View.GONE);

        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the listener again and, when online, issues a fresh ad request with the
        // same AdRequest.
        mAdViewBanner.resume();
        // Set our callback to the banner
        if (mAdViewBanner != null) {
            mAdViewBanner.setAdListener(adListener);
            // Load the ad if the internet is available
            if (mAdViewBanner!=null && adRequestBanner != null && new ConnectionDetector(this.getApplicationContext()).isInternetAvailable())
                mAdViewBanner.loadAd(adRequestBanner);
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView
        if (mAdViewBanner != null) mAdViewBanner.destroy();
        // a refresh still running must not reach this activity's views after it is gone
        if (mTask != null) mTask.cancel(true);
        // A refresh still running is cancelled before the activity goes, so its result handling
        // does not reach this activity.
        super.onDestroy();
    }
}
