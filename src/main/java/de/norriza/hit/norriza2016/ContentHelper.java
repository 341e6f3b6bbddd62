/*
 * Opens the app's SQLite file and passes table creation and upgrades on to GroupDB and MatchDB, so
 * each table class keeps its own schema.
 */
package de.norriza.hit.norriza2016;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContentHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "hbem16.db";
	private final String TAG = getClass().getSimpleName();
	/**
	 * Raising this number makes existing installs run onUpgrade, which rebuilds the group table
	 * through GroupDB.onUpgrade and loses its stored rows.
	 */
	private static final int DATABASE_VERSION = 2;
	private Context ctx;

	public ContentHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		GroupDB.onCreate(db);
		MatchDB.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GroupDB.onUpgrade(db, oldVersion, newVersion, ctx);
		MatchDB.onUpgrade(db, oldVersion, newVersion);
	}
}
