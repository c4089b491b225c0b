/*
 * Keeps a local SQLite table of reports, each stored as its Gson JSON under its id. Callers must
 * call open() before getAllTraffics or saveTraffic, and close() when done. Reads give the reports
 * back in row order.
 */
package com.dortazo.wxdl.traffic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dortazo.wxdl.traffic.model.TrafficModel;

import java.util.ArrayList;
import java.util.List;

/** The reports already played aloud, so they are not read again and show as read. */
public class TrafficDataBase {
	private static final String TABLE = "played_traffic";
	private final Helper helper;
	/**
	 * Null until open(); the query and insert methods use it directly.
	 */
	private SQLiteDatabase db;

	public TrafficDataBase(Context context) {
		helper = new Helper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public List<TrafficModel> getAllTraffics() {
		List<TrafficModel> list = new ArrayList<TrafficModel>();
		// Sorted by rowid. A report saved again is deleted and re-inserted by the REPLACE conflict
		// rule, so it moves to the end.
		Cursor c = db.query(TABLE, new String[] { "json" }, null, null, null, null, "rowid");
		Gson gson = new Gson();
		while (c.moveToNext()) {
			// The whole object comes back from its JSON, including the play and read flags it had
			// when saved.
			list.add(gson.fromJson(c.getString(0), TrafficModel.class));
		}
		c.close();
		return list;
	}

	public void saveTraffic(TrafficModel model) {
		ContentValues values = new ContentValues();
		// id is the primary key, so saving the same report twice keeps a single row.
		values.put("id", model.getId());
		values.put("json", new Gson().toJson(model));
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "traffic.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, json TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
