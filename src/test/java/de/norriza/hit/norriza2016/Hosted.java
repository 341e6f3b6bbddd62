package de.norriza.hit.norriza2016;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import resultsserver.ResultsServer;

/**
 * Starts the app as AppStart does, with the results stand-in where a test asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {

    ResultsServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        AppStart.noProxy();
    }

    void serve(String data) throws Exception {
        server = AppStart.serve(new File(data));
    }

    /**
     * Launches the app online against the sample data and waits for the start's refresh.
     */
    MainActivity launchRefreshed() throws Exception {
        serve("stubs/server/sample.json");
        AppStart.online(true);
        MainActivity activity = (MainActivity) AppStart.launch();
        awaitRefresh(activity);
        return activity;
    }

    static void awaitRefresh(final MainActivity activity) throws InterruptedException {
        AppStart.settle(() -> activity.findViewById(R.id.proUpdate).getVisibility() == View.GONE);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Lets the clock run for a second, drawing a frame every 50 ms as a device's screen does, so
     * that view animations such as the drawer's slide move on.
     */
    static void idleFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(new Canvas(frame));
        }
    }

    static ListView drawerList(MainActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    static boolean drawerOpen(MainActivity activity) {
        return ((NavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).isDrawerOpen();
    }

    /**
     * Opens the drawer with the home button and touches a row, as a user does.
     */
    static Fragment select(MainActivity activity, int position) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idleFrames(activity);
        assertTrue(drawerOpen(activity));
        ListView list = drawerList(activity);
        list.performItemClick(list.getChildAt(position), position, position);
        idleFrames(activity);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static CharSequence title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle();
    }

    static int count(Uri uri, String selection) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
