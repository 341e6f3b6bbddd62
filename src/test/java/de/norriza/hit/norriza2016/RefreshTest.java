/*
 * Covers the refresh from the server's answer to stored rows and saved times. It checks the
 * start's refresh against sample.json, failures that keep the saved update time and the menu item
 * that retries, the offline dialog, the 60-second age rule at start, the endpoint chosen by load
 * balance, the last value sent and replaced, and a run of UpdateService. Tests write the
 * ResultsServer's data to temp files through json, so each test controls which matches and change
 * times the server holds. The update time is kept as whole seconds in the ice preferences.
 */
package de.norriza.hit.norriza2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class RefreshTest extends Hosted {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Writes updatetime in seconds straight into the ice preferences. commit stores it before the
     * next launch reads it.
     */
    private void setUpdateTime(long seconds) {
        ctx.getSharedPreferences("ice", Context.MODE_PRIVATE).edit().putLong("updatetime", seconds).commit();
    }

    /**
     * Each call writes a new temp file, so one test can serve several versions of the data in
     * turn.
     */
    private static String file(String json) throws Exception {
        File file = File.createTempFile("results", ".json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        return file.getPath();
    }

    /** Data for the stand-in: one finished match for each changed time. */
    private static String data(String... changed) throws Exception {
        return file(json(changed));
    }

    /**
     * Each changed time becomes one match, numbered 1, 2 and so on, with the same teams and the
     * same thg, tag, th1 and ta1 values, and -1 in the other th and ta fields. For json("a", "b"),
     * spiel holds ids 1 and 2 with changed set to a and b, and tabelle stays empty.
     */
    private static String json(String... changed) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < changed.length; i++) {
            // A comma goes before every row except the first, so the array stays valid JSON.
            rows.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"art\":\"vorrunde\",\"u_art\":\"a\","
                    + "\"daz\":\"2016-01-15 17:15:00\",\"ort\":\"k\",\"hei\":\"pol\",\"aus\":\"srb\",\"thg\":29,\"tag\":28,"
                    + "\"th1\":14,\"ta1\":13,\"th2\":-1,\"ta2\":-1,\"th3\":-1,\"ta3\":-1,\"th4\":-1,\"ta4\":-1,\"th5\":-1,\"ta5\":-1,"
                    + "\"ove\":0,\"pen\":0,\"e_fla\":1,\"changed\":\"").append(changed[i]).append("\"}");
        }
        return "{\"auft\":\"50-50\",\"spiel\":[" + rows + "],\"tabelle\":[]}";
    }

    @Test
    public void theStartRefreshFillsTheTablesAndTheScreens() throws Exception {
        MainActivity activity = launchRefreshed();

        // From sample.json the refresh stores four matches and gives group 1 two points. It also
        // puts two rows in the tab_match list and saves a load balance of 80.
        assertEquals(4, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_GROUPS, "gid = 1 AND gteam = 'fra' AND gpoints = 2"));
        assertEquals(2, ((ListView) activity.findViewById(R.id.tab_match)).getCount());
        assertEquals(80, Utils.getLoadbalance(ctx));
        assertTrue(Utils.getSavedUpdateTime(ctx) > 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aFailedRefreshShowsUpdateFailedAndKeepsTheUpdateTimeTheMenuItemRetries() throws Exception {
        // 1000 seconds since the epoch is far more than 60 seconds old, so the start refreshes.
        // The value also shows whether a failure overwrote the time.
        setUpdateTime(1000);
        // a match without its fields is not the answer that Update expects
        serve(file("{\"auft\":\"50-50\",\"spiel\":[{\"id\":1,\"changed\":\"2016-01-15 18:00:00\"}],\"tabelle\":[]}"));
        AppStart.online(true);
        MainActivity activity = (MainActivity) AppStart.launch();
        awaitRefresh(activity);
        assertEquals("The update failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, Utils.getSavedUpdateTime(ctx));

        // a score not yet set
        server.stop();
        // The replace turns thg from 29 into an empty string and leaves the rest of the data
        // valid.
        serve(file(json("2016-01-15 18:00:00").replace("\"thg\":29", "\"thg\":\"\"")));
        // Clearing the earlier toast makes sure the check below sees the toast from this retry.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_update);
        awaitRefresh(activity);
        assertEquals("The update failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, Utils.getSavedUpdateTime(ctx));

        // no server answering
        server.stop();
        ShadowToast.reset();
        // The proxy properties still name the stopped server's port, so this request finds no
        // server.
        shadowOf(activity).clickMenuItem(R.id.action_update);
        awaitRefresh(activity);
        assertEquals("The update failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, Utils.getSavedUpdateTime(ctx));

        // serve points the proxy at a new port, so this retry succeeds and saves a later update
        // time.
        serve("stubs/server/sample.json");
        shadowOf(activity).clickMenuItem(R.id.action_update);
        awaitRefresh(activity);
        assertEquals(4, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));
        assertTrue(Utils.getSavedUpdateTime(ctx) > 1000);
    }

    @Test
    public void offlineTheNoConnectionDialogShows() throws Exception {
        AppStart.online(false);
        Activity activity = AppStart.launch();
        // Offline, the progress view is GONE straight after launch with no waiting, and a No
        // connection dialog shows instead.
        assertEquals(View.GONE, activity.findViewById(R.id.proUpdate).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle());
        assertEquals(ctx.getString(R.string.error_noconnection), shadowOf(dialog).getMessage());
    }

    @Test
    public void theStartRefreshesOnlyWhenTheUpdateTimeIsMoreThan60SecondsOld() throws Exception {
        // Offline, a refresh at start shows the no-connection dialog, so the dialog reveals
        // whether the start chose to refresh.
        AppStart.online(false);
        // A time of now makes this launch skip the refresh. Dialogs are never reset in this test,
        // so a dialog here would fail the check at age 60.
        Utils.saveUpdateTime(ctx);
        AppStart.launch();
        for (int age : new int[]{60, 61}) {
            // the app reads the clock in whole seconds: start at the beginning of one
            while (System.currentTimeMillis() % 1000 > 50) Thread.sleep(1);
            // Age 60 must not refresh and age 61 must, so the rule is strictly more than 60
            // seconds. Starting near the beginning of a second keeps the app's reading in the same
            // second, so the age it computes equals age.
            setUpdateTime(System.currentTimeMillis() / 1000 - age);
            AppStart.launch();
            assertEquals(age > 60, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
    }

    @Test
    public void theLoadBalancePicksTheEndpoint() {
        Update update = new Update(ctx);
        Utils.saveLoadbalance(ctx, 100);
        // Fifty calls for each value check that the choice holds every time, not just once. At 100
        // every call gives server-a, and at -1 every call gives server-b.
        for (int i = 0; i < 50; i++) {
            assertTrue(update.getEndpointUnterBeruecksichtigungDesEinfacheLoadbalancers().contains("server-a"));
        }
        Utils.saveLoadbalance(ctx, -1);
        for (int i = 0; i < 50; i++) {
            assertTrue(update.getEndpointUnterBeruecksichtigungDesEinfacheLoadbalancers().contains("server-b"));
        }
    }

    @Test
    public void theSavedLastIsSentAndTheServersTimeSavedInItsPlace() throws Exception {
        serve(data("2016-01-14 10:00:00", "2016-01-16 10:00:00"));
        // The server holds match 1, changed 2016-01-14, and match 2, changed 2016-01-16; the saved
        // last between them is what gets sent.
        Utils.saveUpdateTimeDb(ctx, "2016-01-15 00:00:00");

        // getUpdateVar finishes the whole refresh before it returns, so the rows can be checked
        // right away. Its result for this run is 0.
        assertEquals(0, new Update(ctx).getUpdateVar());
        // only the match changed after the sent time came back
        assertEquals(0, count(HBEM2016Provider.CONTENT_URI_MATCHES, "_id = 1"));
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_MATCHES, "_id = 2"));
        // With the data built by json, the saved load balance becomes 50.
        assertEquals(50, Utils.getLoadbalance(ctx));
        String last = Utils.getSavedUpdateTimeDb(ctx);
        // The new last has the same yyyy-MM-dd HH:mm:ss form and differs from the one sent.
        assertTrue(last, last.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotEquals("2016-01-15 00:00:00", last);
    }

    @Test
    public void theServiceRefreshesShowsItsToastAndStopsItself() throws Exception {
        serve("stubs/server/sample.json");
        AppStart.online(true);
        // startCommand starts the refresh, and settle waits until the service stops itself.
        final ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        AppStart.settle(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // A successful run ends with the update_succesful toast and the four sample matches
        // stored.
        assertEquals(ctx.getString(R.string.update_succesful), ShadowToast.getTextOfLatestToast());
        assertEquals(4, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));

        AppStart.online(false);
        // Offline, the error_noconnection toast is already showing when startCommand returns, so
        // no settle is needed before the check.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
        assertEquals(ctx.getString(R.string.error_noconnection), ShadowToast.getTextOfLatestToast());
    }
}
