/*
 * Defines the group table and fills it with fixed starting rows. ContentHelper calls onCreate for
 * a new database file; it creates the table and then stores 44 seed rows inside one transaction.
 * onUpgrade drops the table, calls Utils.resetLastUpdate with the context and runs onCreate again,
 * so every value written since is replaced by the seed. The public column constants are the same
 * strings the create statement uses. The seed inserts give no column list, so they depend on the
 * column order of that statement.
 */
package de.norriza.hit.norriza2016;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * All table work goes through the static methods onCreate and onUpgrade, so no instance is needed.
 */
public class GroupDB {

	// Database table
	public static final String TABLE_GROUPS = "hbem16_groups";
	/**
	 * Declared integer primary key, so SQLite uses it as the rowid. The seed sets it to 1 through
	 * 44, and any repeated id makes that insert fail.
	 */
	public static final String G_ID = "gid";
	/**
	 * Seeded with one of three stage strings: 'vorrunde' for ids 1–16, 'hauptrunde' for 17–28 and
	 * 'abschluss' for 29–44.
	 */
	public static final String G_ART = "gart";
	/**
	 * Subgroup within a stage: 'a' to 'd' in the vorrunde rows, '1' or '2' in the hauptrunde rows,
	 * and a single space in the abschluss rows.
	 */
	public static final String G_UART = "guart";
	/**
	 * Position inside the subgroup: 1–4 in each vorrunde group, 1–6 in each hauptrunde group and
	 * 1–16 across the abschluss rows.
	 */
	public static final String G_POS = "gpos";
	/**
	 * Seeded with 0 in every row.
	 */
	public static final String G_BEST = "gbest";
	/**
	 * The only text column after the first three. It is an empty string in all 16 abschluss rows.
	 */
	public static final String G_TEAM = "gteam";
	/**
	 * From here on every column is an integer with DEFAULT (0), and each seed row still passes 0
	 * for them explicitly. A seed row therefore holds exactly 15 values: 6 leading ones plus 9
	 * zeros.
	 */
	public static final String G_MATCHES = "gmatches";
	public static final String G_WON = "gwon";
	public static final String G_DRAW = "gdraw";
	public static final String G_LOST = "glost";
	public static final String G_GOALS = "ggoals";
	public static final String G_GGOALS = "gggoals";
	public static final String G_GDIFF = "gdiff";
	/**
	 * The constants are declared in this order, but the create statement puts G_POINTS before
	 * G_GPOINTS. Positional inserts follow the table's column order, not the order of these
	 * constants.
	 */
	public static final String G_GPOINTS = "ggpoints";
	/**
	 * In each seed row the fourteenth value therefore lands in G_POINTS and the fifteenth in
	 * G_GPOINTS.
	 */
	public static final String G_POINTS = "gpoints";

	// Database creation SQL statement
	private static final String TABLE_CREATE_GROUPS = "create table "
			+ TABLE_GROUPS + "( "
			+ G_ID + " integer primary key, "
			+ G_ART + " text not null, "
			+ G_UART + " text not null, "
			+ G_POS + " integer not null, "
			+ G_BEST + " integer not null DEFAULT (0), "
			+ G_TEAM + " text not null, "
			+ G_MATCHES + " integer not null DEFAULT (0), "
			+ G_WON + " integer not null DEFAULT (0), "
			+ G_DRAW + " integer not null DEFAULT (0), "
			+ G_LOST + " integer not null DEFAULT (0), "
			+ G_GOALS + " integer not null DEFAULT (0), "
			+ G_GGOALS + " integer not null DEFAULT (0), "
			+ G_GDIFF + " integer not null DEFAULT (0), "
			+ G_POINTS + " integer not null DEFAULT (0), "
			+ G_GPOINTS + " integer not null DEFAULT (0)"
			+ ")";

	private static String TABLE_GROUPS_INIT = "INSERT INTO " + TABLE_GROUPS + " VALUES "
			// Vorrunde
			+ "( 1,   'vorrunde','a',1,0,'fra',0,0,0,0,0,0,0,0, 0),"
			+ "( 2,   'vorrunde','a',2,0,'pol',0,0,0,0,0,0,0,0, 0),"
			+ "( 3,   'vorrunde','a',3,0,'mkd',0,0,0,0,0,0,0,0, 0),"
			+ "( 4,   'vorrunde','a',4,0,'srb',0,0,0,0,0,0,0,0, 0),"
			+ "( 5,   'vorrunde','b',1,0,'hrv',0,0,0,0,0,0,0,0, 0),"
			+ "( 6,   'vorrunde','b',2,0,'isl',0,0,0,0,0,0,0,0, 0),"
			+ "( 7,   'vorrunde','b',3,0,'blr',0,0,0,0,0,0,0,0, 0),"
			+ "( 8,   'vorrunde','b',4,0,'nor',0,0,0,0,0,0,0,0, 0),"
			+ "( 9,   'vorrunde','c',1,0,'esp',0,0,0,0,0,0,0,0, 0),"
			+ "(10,   'vorrunde','c',2,0,'swe',0,0,0,0,0,0,0,0, 0),"
			+ "(11,   'vorrunde','c',3,0,'ger',0,0,0,0,0,0,0,0, 0),"
			+ "(12,   'vorrunde','c',4,0,'svn',0,0,0,0,0,0,0,0, 0),"
			+ "(13,   'vorrunde','d',1,0,'dnk',0,0,0,0,0,0,0,0, 0),"
			+ "(14,   'vorrunde','d',2,0,'hun',0,0,0,0,0,0,0,0, 0),"
			+ "(15,   'vorrunde','d',3,0,'rus',0,0,0,0,0,0,0,0, 0),"
			+ "(16,   'vorrunde','d',4,0,'mne',0,0,0,0,0,0,0,0, 0),"
			// Hauptrunde
			+ "(17, 'hauptrunde','1',1,0,'a1', 0,0,0,0,0,0,0,0, 0),"
			+ "(18, 'hauptrunde','1',2,0,'b1', 0,0,0,0,0,0,0,0, 0),"
			+ "(19, 'hauptrunde','1',3,0,'a2', 0,0,0,0,0,0,0,0, 0),"
			+ "(20, 'hauptrunde','1',4,0,'b2', 0,0,0,0,0,0,0,0, 0),"
			+ "(21, 'hauptrunde','1',5,0,'a3', 0,0,0,0,0,0,0,0, 0),"
			+ "(22, 'hauptrunde','1',6,0,'b3', 0,0,0,0,0,0,0,0, 0),"
			+ "(23, 'hauptrunde','2',1,0,'c1', 0,0,0,0,0,0,0,0, 0),"
			+ "(24, 'hauptrunde','2',2,0,'d1', 0,0,0,0,0,0,0,0, 0),"
			+ "(25, 'hauptrunde','2',3,0,'c2', 0,0,0,0,0,0,0,0, 0),"
			+ "(26, 'hauptrunde','2',4,0,'d2', 0,0,0,0,0,0,0,0, 0),"
			+ "(27, 'hauptrunde','2',5,0,'c3', 0,0,0,0,0,0,0,0, 0),"
			+ "(28, 'hauptrunde','2',6,0,'d3', 0,0,0,0,0,0,0,0, 0),"
			// abschluss
			+ "(29,  'abschluss',' ',1,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(30,  'abschluss',' ',2,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(31,  'abschluss',' ',3,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(32,  'abschluss',' ',4,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(33,  'abschluss',' ',5,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(34,  'abschluss',' ',6,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(35,  'abschluss',' ',7,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(36,  'abschluss',' ',8,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(37,  'abschluss',' ',9,0, '',  0,0,0,0,0,0,0,0, 0),"
			+ "(38,  'abschluss',' ',10,0,'',  0,0,0,0,0,0,0,0, 0),"
			+ "(39,  'abschluss',' ',11,0,'',  0,0,0,0,0,0,0,0, 0),"
			+ "(40,  'abschluss',' ',12,0,'',  0,0,0,0,0,0,0,0, 0),"
			+ "(41,  'abschluss',' ',13,0,'',  0,0,0,0,0,0,0,0, 0),"
			+ "(42,  'abschluss',' ',14,0,'',  0,0,0,0,0,0,0,0, 0),"
			+ "(43,  'abschluss',' ',15,0,'',  0,0,0,0,0,0,0,0, 0),"
			+ "(44,  'abschluss',' ',16,0,'',  0,0,0,0,0,0,0,0, 0)" + ";";

	private final String TAG = getClass().getSimpleName();
	private final boolean debug = false;

	/**
	 * Stores the 44 seed rows one statement at a time within a single transaction, so either all
	 * rows are kept or none are. It expects the table created just before and still empty. Run a
	 * second time, the first insert would hit the primary key and nothing would be added.
	 */
	private static void initValuesInBulk(SQLiteDatabase database) {
		//@formatter:off
		database.beginTransaction();
		// setTransactionSuccessful is reached only when all 44 inserts have passed.
		try {
			// No column list is given, so the 15 values must match the create statement's columns
			// in count and order. If a column is added without extending every row, the inserts
			// throw and no seed row is stored.
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 1,   'vorrunde','a',1,0,'fra',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 2,   'vorrunde','a',2,0,'pol',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 3,   'vorrunde','a',3,0,'mkd',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 4,   'vorrunde','a',4,0,'srb',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 5,   'vorrunde','b',1,0,'hrv',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 6,   'vorrunde','b',2,0,'isl',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 7,   'vorrunde','b',3,0,'blr',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 8,   'vorrunde','b',4,0,'nor',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "( 9,   'vorrunde','c',1,0,'esp',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(10,   'vorrunde','c',2,0,'swe',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(11,   'vorrunde','c',3,0,'ger',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(12,   'vorrunde','c',4,0,'svn',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(13,   'vorrunde','d',1,0,'dnk',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(14,   'vorrunde','d',2,0,'hun',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(15,   'vorrunde','d',3,0,'rus',0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(16,   'vorrunde','d',4,0,'mne',0,0,0,0,0,0,0,0, 0);");
			// From id 17 the stage is 'hauptrunde', with subgroups '1' and '2' holding positions 1
			// to 6 each.
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(17, 'hauptrunde','1',1,0,'a1', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(18, 'hauptrunde','1',2,0,'b1', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(19, 'hauptrunde','1',3,0,'a2', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(20, 'hauptrunde','1',4,0,'b2', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(21, 'hauptrunde','1',5,0,'a3', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(22, 'hauptrunde','1',6,0,'b3', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(23, 'hauptrunde','2',1,0,'c1', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(24, 'hauptrunde','2',2,0,'d1', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(25, 'hauptrunde','2',3,0,'c2', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(26, 'hauptrunde','2',4,0,'d2', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(27, 'hauptrunde','2',5,0,'c3', 0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(28, 'hauptrunde','2',6,0,'d3', 0,0,0,0,0,0,0,0, 0);");
			// The abschluss rows have a single-space G_UART, an empty G_TEAM and positions 1 to
			// 16.
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(29,  'abschluss',' ',1,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(30,  'abschluss',' ',2,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(31,  'abschluss',' ',3,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(32,  'abschluss',' ',4,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(33,  'abschluss',' ',5,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(34,  'abschluss',' ',6,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(35,  'abschluss',' ',7,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(36,  'abschluss',' ',8,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(37,  'abschluss',' ',9,0, '',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(38,  'abschluss',' ',10,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(39,  'abschluss',' ',11,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(40,  'abschluss',' ',12,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(41,  'abschluss',' ',13,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(42,  'abschluss',' ',14,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(43,  'abschluss',' ',15,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.execSQL("INSERT INTO " + TABLE_GROUPS + " VALUES " + "(44,  'abschluss',' ',16,0,'',  0,0,0,0,0,0,0,0, 0);");
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// errors are ignored; the transaction is not committed
		} finally {
			// Commits when setTransactionSuccessful ran and rolls back otherwise. Being in
			// finally, it also runs after an exception was caught.
			database.endTransaction();
		}
        //@formatter:on
	}

	/**
	 * Creates the table, then seeds it. The create statement has no IF NOT EXISTS, so this only
	 * works while the table is absent: for a new database file, or after onUpgrade has dropped the
	 * table.
	 */
	public static void onCreate(SQLiteDatabase database) {
		Log.w("GroupDB", "onCreate");
		// An error here reaches the caller, while errors during seeding are caught inside
		// initValuesInBulk.
		database.execSQL(TABLE_CREATE_GROUPS);
		initValuesInBulk(database);
	}

	/**
	 * Treats every version step the same way: the table is dropped and recreated with fresh seed
	 * rows. oldVersion and newVersion are only written to the log.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion,
			Context context) {
		Log.w("GroupDB",
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Dropping first is needed because the create statement in onCreate fails on an existing
		// table. IF EXISTS keeps this step from failing when the table is already missing.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);
		// Runs before the table is recreated, using the context that ContentHelper keeps from its
		// constructor.
		Utils.resetLastUpdate(context);
		onCreate(database);
	}

}
