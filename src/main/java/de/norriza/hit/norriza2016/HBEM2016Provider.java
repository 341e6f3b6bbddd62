/*
 * Serves the app's match and group tables, hbem16_matches and hbem16_groups, through content URIs
 * under one authority. A static UriMatcher turns each URI into a code, and query, insert, update,
 * delete and getType each switch on that code, throwing IllegalArgumentException for codes they
 * don't handle. Each call opens the database through the ContentHelper made in onCreate. Writes
 * call notifyChange with the request URI so registered observers can query again, and update acts
 * as an upsert for single matches and groups.
 */
package de.norriza.hit.norriza2016;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class HBEM2016Provider extends ContentProvider {

    private final String TAG = getClass().getSimpleName();
    private final boolean debug = false;

    /**
     * Must match the authority the provider is registered under; every URI and every matcher entry
     * below is built from it.
     */
    private static final String AUTHORITY = "de.norriza.hit.norriza2016";

    /**
     * Codes returned by uriMatcher.match; the values only need to be distinct.
     */
    private static final int ALL_MATCHES = 1;
    private static final int SINGLE_MATCH_BY_ID = 2;
    private static final int ALL_GROUPS = 10;
    private static final int SINGLE_GROUP_BY_ID = 11;
    private static final int NEXT_GAMES_PER_DAY = 30;

    private ContentHelper dbHelper;

    /**
     * These paths must agree with the addURI entries in the static block; GroupFragment loads
     * CONTENT_URI_GROUPS.
     */
    public static final Uri CONTENT_URI_MATCHES = Uri.parse("content://" + AUTHORITY + "/matches");
    public static final Uri CONTENT_URI_SINGLE_MATCH = Uri.parse("content://" + AUTHORITY + "/matchsingle");
    public static final Uri CONTENT_URI_GROUPS = Uri.parse("content://" + AUTHORITY + "/groups");
    public static final Uri CONTENT_URI_SINGLE_GROUP = Uri.parse("content://" + AUTHORITY + "/groupsingle");
    public static final Uri CONTENT_URI_NEXT_GAMES = Uri.parse("content://" + AUTHORITY + "/matche");

    // A UriMatcher instance
    private static final UriMatcher uriMatcher;

    static {
        // matchsingle is registered both bare and with a numeric id (# matches digits only), and
        // both map to SINGLE_MATCH_BY_ID. groupsingle has no id form, and any other path yields
        // NO_MATCH, which falls to the default branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "matches", ALL_MATCHES);
        uriMatcher.addURI(AUTHORITY, "matchsingle", SINGLE_MATCH_BY_ID);
        uriMatcher.addURI(AUTHORITY, "matchsingle/#", SINGLE_MATCH_BY_ID);
        uriMatcher.addURI(AUTHORITY, "groups", ALL_GROUPS);
        uriMatcher.addURI(AUTHORITY, "groupsingle", SINGLE_GROUP_BY_ID);
        uriMatcher.addURI(AUTHORITY, "matche", NEXT_GAMES_PER_DAY);
    }
    public HBEM2016Provider() {
    }

    @Override
    public boolean onCreate() {

        // Only the helper is created here; getWritableDatabase opens the database in each call.
        dbHelper = new ContentHelper(getContext());

        return false;
    }

    @Override
    public String getType(Uri uri) {

        String contentType;

        switch (uriMatcher.match(uri)) {
            // Those URIs point to a collection or set of objects, therefore we need to make them
            // with this content type
            case ALL_MATCHES:
                contentType = "vnd.android.cursor.dir/vnd.de.norriza.hit.norriza2016.contentprovider.matches";
                break;
            // Those URI's point to a single object, therefore we need to make share them
            // with this content type
            case SINGLE_MATCH_BY_ID:
                contentType = "vnd.android.cursor.item/vnd.de.norriza.hit.norriza2016.contentprovider.matchsingle";
                break;
            case ALL_GROUPS:
                contentType = "vnd.android.cursor.dir/vnd.de.norriza.hit.norriza2016.contentprovider.groups";
                break;
            case SINGLE_GROUP_BY_ID:
                contentType = "vnd.android.cursor.item/vnd.de.norriza.hit.norriza2016.contentprovider.groupsingle";
                break;
            case NEXT_GAMES_PER_DAY:
                contentType = "vnd.android.cursor.item/vnd.de.norriza.hit.norriza2016.contentprovider.matche";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri insertedItemUri;

        switch (uriMatcher.match(uri)) {
            // Tries to add the 'values' to the matches table

            case ALL_MATCHES:

                // db.insert returns the new row id, or -1 when the insert fails, and that value
                // goes into the returned URI either way. Observers are notified without checking
                // it.
                long id = db.insert("hbem16_matches", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                insertedItemUri = Uri.parse(CONTENT_URI_MATCHES + "/" + id);
                break;
            // Tries to add the 'values' to the groups table
            case ALL_GROUPS:

                long gid = db.insert("hbem16_groups", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                insertedItemUri = Uri.parse(CONTENT_URI_GROUPS + "/" + gid);
                break;
            // throws Exception due to unknown URI for insertion
        default:
            // Only the two collection URIs accept inserts; single rows are written through update
            // instead.
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return insertedItemUri ;
    }

    // query method is used to let the content provider return the data it contains
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor mycursor;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Every branch but NEXT_GAMES_PER_DAY uses the caller's projection, selection, arguments
        // and sort order.
        switch (uriMatcher.match(uri)) {

            case ALL_MATCHES:
                queryBuilder.setTables("hbem16_matches");
                mycursor = queryBuilder.query(db,projection,selection,selectionArgs,null, null, sortOrder);
                break;

            case SINGLE_MATCH_BY_ID:
                queryBuilder.setTables("hbem16_matches");
                // The id is the second path segment; without one the caller's selection picks.
                if (uri.getPathSegments().size() > 1)
                    queryBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
                // The builder ANDs appendWhere with the caller's selection, so both must hold.
                mycursor = queryBuilder.query(db,projection,selection,selectionArgs,null, null, sortOrder);
                break;
            // groupsingle has no query branch and throws in the default case.
            case ALL_GROUPS:
                queryBuilder.setTables("hbem16_groups");
                mycursor = queryBuilder.query(db,projection,selection,selectionArgs,null, null, sortOrder);
                break;
            case NEXT_GAMES_PER_DAY:
                // find the date of the next unfinished match, then return all matches of that day
                String whereClause = "ende = 0 OR ende = -1";
                String dateToShow;
                String[] columns = new String[] {
                        "_id",
                        "datum"
                };
                String limit = "1";
                // Ordering datum as text with limit 1 picks the smallest datum among matches whose
                // ende is 0 or -1.
                Cursor tmpcursor = db.query("hbem16_matches", columns, whereClause, null, null, null, "datum" + " ASC", limit);
                // With no such match, the temporary cursor is closed and the method returns null
                // rather than an empty cursor.
                if(tmpcursor.getCount() == 1) {
                    tmpcursor.moveToFirst();
                    dateToShow = tmpcursor.getString(1);
                    tmpcursor.close();

                    String column[] = new String[] {
                            "_id",
                            "datum",
                            "heim",
                            "ausw",
                            "theim",
                            "tausw",
                            "theim_1",
                            "tausw_1",
                            "theim_2",
                            "tausw_2",
                            "theim_3",
                            "tausw_3",
                            "theim_4",
                            "tausw_4",
                            "theim_5",
                            "tausw_5",
                            "ende",
                            "ort",
                            "art",
                            "ot",
                            "penalty",
                            "ende",
                            "unterart"
                    };
                    String selection_date = "datum" + " LIKE ? ";
                    // Only the first ten characters of that datum are kept, followed by %, so LIKE
                    // returns every match whose datum starts with those ten characters. A datum
                    // shorter than ten characters makes substring throw.
                    String[] selectionArgs_date = {dateToShow.substring(0,10)+"%"};
                    String order = "datum" + " ASC ";


                    // For this URI the caller's projection, selection and sort order are ignored;
                    // the fixed column list and datum order are used.
                    mycursor = db.query("hbem16_matches", column, selection_date, selectionArgs_date, null, null, order);
                }
                else {
                    tmpcursor.close();
                    mycursor = null;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return mycursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted = 0;
        String id;
        String selectionClause;

        switch (uriMatcher.match(uri)) {

            // Deletes all rows of the table
            case ALL_MATCHES:
                // Passing "1" as the where clause deletes every row and still returns the count;
                // the caller's selection is ignored for both collection URIs.
                rowsDeleted = db.delete("hbem16_matches", "1",null);
                break;
            case ALL_GROUPS:
                rowsDeleted = db.delete("hbem16_groups", "1",null);
                break;
            case SINGLE_MATCH_BY_ID:
                // Like update, a URI without an id gives "_id=null", which matches no row.
                id = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
                selectionClause = "_id" + "=" + id + (!TextUtils.isEmpty(selection) ?" AND (" + selection + ')' : "");
                rowsDeleted = db.delete("hbem16_matches", selectionClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);

        }

        // Notifies all Observers (e.g. Cursor) that the data associated with SQLiteDatabase has changed
        getContext().getContentResolver().notifyChange(uri, null);
        // Observers are notified even when no row was deleted.
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = 0;

        String id;
        String whereClause;

        switch (uriMatcher.match(uri)) {

            // An update on the matches collection changes nothing and returns 0, but still
            // notifies observers.
            case ALL_MATCHES:
                break;
            case SINGLE_MATCH_BY_ID:
                // The key comes from the values' _id, not the URI path, so a matchsingle/# id is
                // ignored. A missing _id gives "_id=null", which matches no row and leads to an
                // insert.
                id = values.getAsString("_id");
                whereClause = "_id" + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                rowsUpdated = db.update("hbem16_matches", values, whereClause, whereArgs);
                // insert the row if it does not exist yet
                if(rowsUpdated == 0) {
                    // rowsUpdated stays 0 after this insert, so callers see 0 whether the row was
                    // inserted or not.
                    db.insert("hbem16_matches", null, values);
                }
                break;
            case SINGLE_GROUP_BY_ID:
                // The same upsert keyed on gid in hbem16_groups; the notification below uses the
                // groupsingle URI the caller passed.
                id = values.getAsString("gid");
                whereClause = "gid" + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                rowsUpdated = db.update("hbem16_groups", values, whereClause, whereArgs);
                if(rowsUpdated == 0) {
                        db.insert("hbem16_groups", null, values);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);

        }

        // Notifies all Observers (e.g. Cursor) that the data associated with SQLiteDatabase has changed
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
