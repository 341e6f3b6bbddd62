package de.norriza.hit.norriza2016;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Schema of the matches table. It has no seed rows: the results server fills it. Score columns
 * hold -1 while a value is not set.
 */
public class MatchDB {

	// Database table
	public static final String TABLE_MATCHES = "hbem16_matches";

	// Database creation SQL statement
	private static final String TABLE_CREATE_MATCHES = "create table "
			+ TABLE_MATCHES + "( "
			+ "_id integer primary key, "
			+ "art text not null, "
			+ "unterart text not null, "
			+ "datum text not null, "
			+ "ort text not null, "
			+ "heim text not null, "
			+ "ausw text not null, "
			+ "theim integer not null DEFAULT (-1), "
			+ "tausw integer not null DEFAULT (-1), "
			+ "theim_1 integer not null DEFAULT (-1), "
			+ "tausw_1 integer not null DEFAULT (-1), "
			+ "theim_2 integer not null DEFAULT (-1), "
			+ "tausw_2 integer not null DEFAULT (-1), "
			+ "theim_3 integer not null DEFAULT (-1), "
			+ "tausw_3 integer not null DEFAULT (-1), "
			+ "theim_4 integer not null DEFAULT (-1), "
			+ "tausw_4 integer not null DEFAULT (-1), "
			+ "theim_5 integer not null DEFAULT (-1), "
			+ "tausw_5 integer not null DEFAULT (-1), "
			+ "ot integer not null DEFAULT (0), "
			+ "penalty integer not null DEFAULT (0), "
			+ "ende integer not null DEFAULT (0)"
			+ ")";

	public static void onCreate(SQLiteDatabase database) {
		Log.w("MatchDB", "onCreate");
		database.execSQL(TABLE_CREATE_MATCHES);
	}

	/**
	 * Drops the table and creates it empty; the next refresh fills it again.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w("MatchDB",
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_MATCHES);
		onCreate(database);
	}
}
