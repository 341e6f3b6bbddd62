/*
 * Robolectric tests drive MainActivity through its sections: the live list, the auto-update switch
 * and its interval, the group tables and their panel buttons, the match list, history and ranking,
 * and the credits dialog. Most tests start from launchRefreshed and reach a section with select.
 * They read views only through the small helpers at the top: text, bold, background and row. One
 * test calls HistoryFragment's private parser through reflection, without any activity.
 */
package de.norriza.hit.norriza2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

public class SectionsTest extends Hosted {

    /**
     * The id must exist in the row. A missing view makes findViewById return null, so the cast
     * chain throws NullPointerException rather than failing an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * This compares by identity with Typeface.DEFAULT_BOLD, so a bold face built any other way
     * counts as not bold.
     */
    private static boolean bold(View row, int id) {
        return ((TextView) row.findViewById(id)).getTypeface() == Typeface.DEFAULT_BOLD;
    }

    /**
     * Returns 0 when the row has no background. Otherwise it returns the resource id Robolectric
     * recorded when it created the drawable, so results compare directly with R.drawable ids.
     */
    private static int background(View row) {
        return row.getBackground() == null ? 0 : shadowOf(row.getBackground()).getCreatedFromResId();
    }

    /**
     * The condition waits for exactly rows entries, not at least that many. The list is looked up
     * again after settling rather than captured before.
     */
    private static ListView filledList(final MainActivity activity, final int rows) throws InterruptedException {
        AppStart.settle(() -> ((ListView) activity.findViewById(R.id.tab_match)).getCount() == rows);
        return (ListView) activity.findViewById(R.id.tab_match);
    }

    /** The row as the list's adapter binds it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row each call, so the checks never see
        // a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theLiveCenterShowsTheNextMatchDay() throws Exception {
        MainActivity activity = launchRefreshed();
        ListView list = filledList(activity, 2);

        // Row 0 carries the matchday header, a bold home team and the current-match background.
        View running = row(list, 0);
        assertEquals("Sunday, 17.January - Preliminary round", text(running, R.id.tv_MatchdayHeader));
        assertEquals(" Macedonia", text(running, R.id.tv_nationhome));
        assertEquals("10:9", text(running, R.id.tv_score));
        assertEquals("Kraków", text(running, R.id.tv_place));
        assertTrue(bold(running, R.id.tv_nationhome));
        assertFalse(bold(running, R.id.tv_nationaway));
        assertEquals(R.drawable.shape_match_current, background(running));

        // The second row has no header view at all, not an empty one. Its unplayed match shows "-
        // : -", an empty halftime text and no background.
        View upcoming = row(list, 1);
        assertNull(upcoming.findViewById(R.id.tv_MatchdayHeader));
        assertEquals("- : -", text(upcoming, R.id.tv_score));
        assertEquals("", text(upcoming, R.id.tv_halftime));
        assertEquals(0, background(upcoming));
    }

    @Test
    public void theAutoUpdateRequestsARefreshAtEachIntervalEnd() throws Exception {
        final MainActivity activity = launchRefreshed();
        View progress = activity.findViewById(R.id.proUpdate);
        Switch auto = (Switch) activity.findViewById(R.id.switchAuto);
        auto.setChecked(true);
        // Two rounds check that the switch fires again after its first refresh, not only once. The
        // waits of 29 and 1 add up to the 30 s the interval label starts at: after 29 nothing has
        // loaded, and after one more the four matches return.
        for (int round = 0; round < 2; round++) {
            // a refresh brings the matches back
            activity.getContentResolver().delete(HBEM2016Provider.CONTENT_URI_MATCHES, null, null);
            Utils.resetLastUpdate(activity);
            idle(29);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(0, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));
            idle(1);
            AppStart.settle(() -> count(HBEM2016Provider.CONTENT_URI_MATCHES, null) == 4);
            assertEquals(4, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));
            awaitRefresh(activity);
        }
        // With the switch off, twice the interval (60) passes without any load or visible
        // progress.
        auto.setChecked(false);
        activity.getContentResolver().delete(HBEM2016Provider.CONTENT_URI_MATCHES, null, null);
        Utils.resetLastUpdate(activity);
        idle(60);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));
    }

    @Test
    public void plusAndMinusChangeTheIntervalWithinItsBoundsAndSaveIt() throws Exception {
        MainActivity activity = launchRefreshed();
        TextView interval = (TextView) activity.findViewById(R.id.txtAutoIntervall);
        // Each click moves the interval by 15 s. One plus gives 30 + 15 = 45. Twenty more would
        // reach 345 but stop at 300. Thirty minus clicks would go from 300 down to -150 but stop
        // at 15.
        assertEquals("30 s", interval.getText().toString());
        activity.findViewById(R.id.autoPlus).performClick();
        assertEquals("45 s", interval.getText().toString());
        for (int i = 0; i < 20; i++) activity.findViewById(R.id.autoPlus).performClick();
        assertEquals("300 s", interval.getText().toString());
        for (int i = 0; i < 30; i++) activity.findViewById(R.id.autoMinus).performClick();
        assertEquals("15 s", interval.getText().toString());

        // After selecting section 0 again, the label is looked up anew, and it must still read 15
        // s.
        select(activity, 0);
        assertEquals("15 s", ((TextView) activity.findViewById(R.id.txtAutoIntervall)).getText().toString());
    }

    @Test
    public void theGroupsShowTheTablesAndTheButtonsSwitchThePanels() throws Exception {
        MainActivity activity = launchRefreshed();
        select(activity, 1);
        final TableLayout groupA = (TableLayout) activity.findViewById(R.id.tab_rowA);
        // The wait is on the first team's country text being non-empty, so the table rows are
        // checked only once they hold data.
        AppStart.settle(() -> text(groupA.getChildAt(1), R.id.id_land).length() > 0);

        assertEquals("Group A Kraków", text(activity.findViewById(R.id.container), R.id.groupA));
        // Child 0 is the header row, so team rows start at child 1.
        View header = groupA.getChildAt(0);
        assertEquals("TEAM", text(header, R.id.id_land));
        assertEquals(R.drawable.shape_tableheader, background(header));
        View first = groupA.getChildAt(1);
        assertEquals("1", text(first, R.id.id_position));
        assertEquals("FRA", text(first, R.id.id_land));
        assertEquals("30 : 25", text(first, R.id.id_tore));
        assertEquals("2", text(first, R.id.id_punkte));
        assertTrue(bold(first, R.id.id_land));
        assertFalse(bold(groupA.getChildAt(4), R.id.id_land));
        // cursor row 4, the first team of group B, lands in slot 6 behind B's header
        assertEquals("HRV", text(((TableLayout) activity.findViewById(R.id.tab_rowB)).getChildAt(1), R.id.id_land));
        // The final-round table is expected to hold 17 child rows.
        assertEquals(17, ((TableLayout) activity.findViewById(R.id.tab_abschluss)).getChildCount());

        int[] buttons = {R.id.vorrunde_button, R.id.hauptrunde_button, R.id.abschluss_button};
        int[] panels = {R.id.rl_vorrunde, R.id.rl_hauptrunde, R.id.rl_abschluss};
        // Clicking the buttons in the order 2, 1, 0 makes each panel shown once and hidden again
        // after that. The chosen button's text is 14 and the other two are 10, within 0.01.
        for (int chosen = 2; chosen >= 0; chosen--) {
            activity.findViewById(buttons[chosen]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == chosen ? View.VISIBLE : View.GONE, activity.findViewById(panels[i]).getVisibility());
                assertEquals(i == chosen ? 14f : 10f, ((TextView) activity.findViewById(buttons[i])).getTextSize(), 0.01);
            }
        }
    }

    @Test
    public void theGroupTablesAreFilledAgainAfterARotation() throws Exception {
        serve("stubs/server/sample.json");
        AppStart.online(true);
        // The activity is built here, not through launchRefreshed, so the controller stays at hand
        // for recreate.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitRefresh(controller.get());
        select(controller.get(), 1);
        AppStart.settle(() -> firstTeamOfGroupA(controller.get()).length() > 0);

        // the loader hands its cursor to the fragment made anew
        controller.recreate();
        // The recreated activity is waited on again before asserting, with the same condition as
        // before the rotation.
        AppStart.settle(() -> firstTeamOfGroupA(controller.get()).length() > 0);
        assertEquals("FRA", firstTeamOfGroupA(controller.get()));
    }

    /**
     * Reads the country of child 1, the first team row below group A's header.
     */
    private static String firstTeamOfGroupA(MainActivity activity) {
        return text(((TableLayout) activity.findViewById(R.id.tab_rowA)).getChildAt(1), R.id.id_land);
    }

    @Test
    public void theMatchesShowEveryMatchByDate() throws Exception {
        MainActivity activity = launchRefreshed();
        select(activity, 2);
        ListView list = filledList(activity, 4);

        // Row 0 opens matchday 5 and has the finished-match background. Row 1 shares that day and
        // has no header. Row 2 opens matchday 1 with the current background. Row 3 is unplayed and
        // has no background.
        View first = row(list, 0);
        assertEquals("Preliminary round - Matchday 5", text(first, R.id.tv_MatchdayHeader));
        assertEquals("29:28", text(first, R.id.tv_score));
        // the chain stops at the first unset period
        assertEquals("(14 : 13)  (29 : 28) ", text(first, R.id.tv_halftime));
        assertTrue(bold(first, R.id.tv_nationhome));
        assertEquals(R.drawable.shape_match_end, background(first));
        assertNull(row(list, 1).findViewById(R.id.tv_MatchdayHeader));
        assertEquals(" France", text(row(list, 1), R.id.tv_nationhome));
        assertEquals("Preliminary round - Matchday 1", text(row(list, 2), R.id.tv_MatchdayHeader));
        assertEquals(R.drawable.shape_match_current, background(row(list, 2)));
        assertEquals("- : -", text(row(list, 3), R.id.tv_score));
        assertEquals(0, background(row(list, 3)));
    }

    @Test
    public void historyAndRankingShowARowPerEntry() throws Exception {
        MainActivity activity = launchRefreshed();
        select(activity, 3);
        ViewGroup history = (ViewGroup) activity.findViewById(R.id.tab_history);
        assertEquals(11, history.getChildCount());
        View first = history.getChildAt(0);
        // The five fields of the first history row are joined with single spaces so that one
        // assertion covers them all.
        assertEquals("1994 SWE 34:21 RUS HRV", text(first, R.id.id_year) + " " + text(first, R.id.id_first) + " "
                + text(first, R.id.id_result) + " " + text(first, R.id.id_second) + " " + text(first, R.id.id_third));
        // Index 0 of getCompoundDrawables is the left drawable, and each of the 11 host cells must
        // have one.
        for (int i = 0; i < 11; i++) {
            assertNotNull(((TextView) history.getChildAt(i).findViewById(R.id.id_host)).getCompoundDrawables()[0]);
        }

        select(activity, 4);
        ViewGroup ranking = (ViewGroup) activity.findViewById(R.id.tab_ranking);
        assertEquals(11, ranking.getChildCount());
        View top = ranking.getChildAt(0);
        // The expected text keeps the leading spaces in "  1." and " Sweden"; by contrast, rank 11
        // reads "11." with no padding.
        assertEquals("  1.| Sweden|4|0|0|4", text(top, R.id.id_ranking) + "|" + text(top, R.id.id_country) + "|"
                + text(top, R.id.id_gold) + "|" + text(top, R.id.id_silver) + "|" + text(top, R.id.id_bronze) + "|"
                + text(top, R.id.id_total));
        assertEquals("11.", text(ranking.getChildAt(10), R.id.id_ranking));
        assertEquals(" Yugoslavia", text(ranking.getChildAt(10), R.id.id_country));
        assertNotNull(((TextView) ranking.getChildAt(10).findViewById(R.id.id_country)).getCompoundDrawables()[0]);
    }

    @Test
    public void aHistoryEntrySplitsAtEachCommaAndKeepsItsEmptyFields() throws Exception {
        // getDeclaredMethod reaches the private parser, and setAccessible(true) is needed before
        // invoke.
        Method makeHistory = HistoryFragment.class.getDeclaredMethod("makeHistory", String[].class);
        makeHistory.setAccessible(true);
        // The String[] is cast to Object so that invoke receives it as the single argument instead
        // of spreading it as varargs.
        Object[] history = (Object[]) makeHistory.invoke(new HistoryFragment(),
                (Object) new String[]{"2016,pol,ger,24:17,esp,", "", "1998,ita,swe,,rus,esp"});
        // The expected strings require empty fields to be kept: a trailing comma gives bronze='',
        // an empty line gives all fields empty, and ",," gives an empty result.
        assertEquals("Rank{, year='2016', host='pol', gold='ger', result='24:17', silver='esp', bronze=''}",
                history[0].toString());
        assertEquals("Rank{, year='', host='', gold='', result='', silver='', bronze=''}", history[1].toString());
        assertEquals("Rank{, year='1998', host='ita', gold='swe', result='', silver='rus', bronze='esp'}",
                history[2].toString());
    }

    @Test
    public void theCreditsDialogOpensAndItsButtonClosesIt() throws Exception {
        MainActivity activity = launchRefreshed();
        // The shadow fires the credits menu item directly, and idle(1) lets the dialog show before
        // it is read.
        shadowOf(activity).clickMenuItem(R.id.action_credits);
        idle(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Credits", shadowOf(dialog).getTitle());
        assertEquals("Handball EURO 2016", ((TextView) shadowOf(dialog).getView()).getText().toString());
        // Clicking the positive button, followed by another idle, must leave the dialog no longer
        // showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
    }
}
