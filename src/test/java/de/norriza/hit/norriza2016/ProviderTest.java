/*
 * Drives the content provider through the application's ContentResolver and checks the
 * ContentHelper's database directly. It covers querying and deleting one match by id, an update
 * that inserts when no row matched, the query for the next match day, bulk deletes and the counts
 * they return, and how the database is seeded and upgraded. Rows come from match, and each test
 * works on the database as the helper creates it, with no server involved.
 */
package de.norriza.hit.norriza2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProviderTest extends Hosted {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Fills each not-null column that has no default, plus ende. Only _id, datum and ende vary
     * between calls, and the score columns keep their -1 defaults.
     */
    private static ContentValues match(int id, String datum, int ende) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("art", "vorrunde");
        values.put("unterart", "a");
        values.put("datum", datum);
        values.put("ort", "k");
        values.put("heim", "pol");
        values.put("ausw", "srb");
        values.put("ende", ende);
        return values;
    }

    @Test
    public void aSingleMatchIsQueriedAndDeletedByItsId() {
        resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(5, "2016-01-15 17:15:00", 1));
        resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(6, "2016-01-15 19:30:00", 1));
        // Appending the id to CONTENT_URI_SINGLE_MATCH addresses one row. Inserting match 6 as
        // well shows that the query and the delete leave other rows alone.
        Uri single = Uri.withAppendedPath(HBEM2016Provider.CONTENT_URI_SINGLE_MATCH, "5");

        Cursor cursor = resolver.query(single, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(5, cursor.getInt(cursor.getColumnIndex("_id")));
        cursor.close();

        assertEquals(1, resolver.delete(single, null, null));
        assertEquals(0, count(HBEM2016Provider.CONTENT_URI_MATCHES, "_id = 5"));
        // Only match 5 was removed; match 6 is still counted.
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));

        // without an id in the path the selection picks the match, and a delete removes none
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_SINGLE_MATCH, "_id = 6"));
        assertEquals(0, resolver.delete(HBEM2016Provider.CONTENT_URI_SINGLE_MATCH, null, null));
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_MATCHES, null));
    }

    @Test
    public void updateInsertsWhenNoRowMatchedAndChangesTheRowOtherwise() {
        ContentValues values = match(9, "2016-01-17 15:00:00", 0);
        // When no row matches, the provider inserts the values yet reports 0 changed rows. The
        // next update on the same _id then reports 1.
        assertEquals(0, resolver.update(HBEM2016Provider.CONTENT_URI_SINGLE_MATCH, values, null, null));
        values.put("theim", 12);
        assertEquals(1, resolver.update(HBEM2016Provider.CONTENT_URI_SINGLE_MATCH, values, null, null));
        // With match 9 now present, the new theim of 12 shows up in a count filtered on both
        // columns.
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_MATCHES, "_id = 9 AND theim = 12"));

        ContentValues group = new ContentValues();
        group.put("gid", 1);
        group.put("gpoints", 4);
        // Group 1 exists from the seed, so the update changes it and reports 1. gteam stays fra
        // because only gid and gpoints were sent.
        assertEquals(1, resolver.update(HBEM2016Provider.CONTENT_URI_SINGLE_GROUP, group, null, null));
        assertEquals(1, count(HBEM2016Provider.CONTENT_URI_GROUPS, "gid = 1 AND gteam = 'fra' AND gpoints = 4"));
    }

    @Test
    public void nextGamesAreTheDayOfTheNextUnfinishedMatchOrNull() {
        resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(5, "2016-01-15 17:15:00", 1));
        // When the only match has ende 1, the query returns null rather than an empty cursor, so
        // callers must check for null.
        assertNull(resolver.query(HBEM2016Provider.CONTENT_URI_NEXT_GAMES, null, null, null, null));

        resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(7, "2016-01-17 15:00:00", 1));
        resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(8, "2016-01-17 17:15:00", 0));
        resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(9, "2016-01-19 17:15:00", -1));
        // The earliest match whose ende is not 1 is match 8, on 2016-01-17. The result holds that
        // day's two matches, 7 and 8, even though 7 has ende 1. Match 9, on a later day, is left
        // out, and the first row's first column is 7.
        Cursor day = resolver.query(HBEM2016Provider.CONTENT_URI_NEXT_GAMES, null, null, null, null);
        assertEquals(2, day.getCount());
        day.moveToFirst();
        assertEquals(7, day.getInt(0));
        day.close();
    }

    @Test
    public void matchesAndGroupsAreInsertedAndDeleted() {
        Uri inserted = resolver.insert(HBEM2016Provider.CONTENT_URI_MATCHES, match(5, "2016-01-15 17:15:00", 1));
        // insert returns the matches URI with the new _id appended.
        assertEquals("content://de.norriza.hit.norriza2016/matches/5", inserted.toString());
        // A delete on the collection URI with no selection removes every match and returns how
        // many went, here 1.
        assertEquals(1, resolver.delete(HBEM2016Provider.CONTENT_URI_MATCHES, null, null));

        ContentValues group = new ContentValues();
        group.put("gid", 45);
        group.put("gart", "abschluss");
        group.put("guart", " ");
        group.put("gpos", 17);
        group.put("gteam", "");
        resolver.insert(HBEM2016Provider.CONTENT_URI_GROUPS, group);
        // The count is 45: the 44 seeded groups plus the one inserted with gid 45.
        assertEquals(45, resolver.delete(HBEM2016Provider.CONTENT_URI_GROUPS, null, null));
    }

    @Test
    public void theDatabaseIsSeededAndAnUpgradeRebuildsItAndResetsTheLastUpdate() {
        ContentHelper helper = new ContentHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // A new database holds 44 seeded groups and no matches, because MatchDB.onCreate adds no
        // rows.
        assertEquals(44, count(db, "hbem16_groups"));
        assertEquals(0, count(db, "hbem16_matches"));

        db.execSQL("UPDATE hbem16_groups SET gpoints = 2 WHERE gid = 1");
        db.execSQL("INSERT INTO hbem16_matches (_id, art, unterart, datum, ort, heim, ausw) VALUES (5, 'vorrunde', 'a', '2016-01-15 17:15:00', 'k', 'pol', 'srb')");
        Utils.saveUpdateTimeDb(RuntimeEnvironment.getApplication(), "2016-01-15 20:00:00");

        // Called directly, onUpgrade recreates both tables. The groups are seeded again with zero
        // points, the inserted match is gone, and the saved last-update time reads back as
        // 0000-00-00 00:00:00.
        helper.onUpgrade(db, 2, 3);
        assertEquals(44, count(db, "hbem16_groups"));
        assertEquals(0, count(db, "hbem16_groups WHERE gpoints <> 0"));
        assertEquals(0, count(db, "hbem16_matches"));
        assertEquals("0000-00-00 00:00:00", Utils.getSavedUpdateTimeDb(RuntimeEnvironment.getApplication()));
    }

    /**
     * from is pasted after FROM, so it may carry a WHERE clause, as the gpoints check does.
     */
    private static int count(SQLiteDatabase db, String from) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + from, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
