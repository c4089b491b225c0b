/*
 * Persists bus search history and favourite transfer plans in one SQLite table, storing each model
 * as Gson JSON under a kind and a key. Each public method picks a key from the model: the line ID
 * or name, the station guid, the place coordinates, or the start, target and detail of a plan. It
 * then passes that key to shared private helpers that test, replace, delete or list rows. open
 * must run before any of them, since the database handle stays null until then, and close releases
 * the helper.
 */
package com.dortazo.wxdl.bus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;
import com.dortazo.wxdl.bus.model.BusSearchModel;

import java.util.ArrayList;

/**
 * The bus search history (lines, stations, transfer start/end places) and the favourite transfer
 * plans. Each kind keeps rows by a key; lists come back oldest first.
 */
public class BusDataBase {
	/**
	 * Values of the kind column; each separates a category, so equal keys in different kinds never
	 * collide.
	 */
	private static final String LINE = "line", STATION = "station", SWITCH_STATION = "switch_station",
			SWITCH_ROUTE = "switch_route";
	private final Helper helper;
	private final Gson gson = new Gson();
	private SQLiteDatabase db;

	public BusDataBase(Context context) {
		helper = new Helper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	private static String lineKey(BusSearchModel m) {
		// A line without an ID is keyed by its name, so two ID-less lines with the same name share
		// one row.
		return m.getLineLID() != null ? m.getLineLID() : m.getLineLName();
	}

	private static String routeKey(BusRouteDetailModel m, String start, String target) {
		// For start 'A', target 'B' and detail 'D' the key is 'A|B|D'; plans with the same ends
		// and detail overwrite each other.
		return start + "|" + target + "|" + m.getDetail();
	}

	private boolean isStored(String kind, String key) {
		Cursor c = db.query("bus_record", new String[] { "key" }, "kind=? AND key=?", new String[] { kind, key }, null,
				null, null);
		// moveToFirst is true when the kind and key pair has a row, which the primary key limits
		// to one.
		boolean stored = c.moveToFirst();
		c.close();
		return stored;
	}

	private void save(String kind, String key, Object model) {
		ContentValues values = new ContentValues();
		values.put("kind", kind);
		values.put("key", key);
		values.put("json", gson.toJson(model));
		// REPLACE on the (kind, key) primary key deletes the old row and inserts a new one, so
		// saving again updates the JSON and sorts the entry after every other in rowid order.
		db.insertWithOnConflict("bus_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void delete(String kind, String key) {
		db.delete("bus_record", "kind=? AND key=?", new String[] { kind, key });
	}

	private <T> ArrayList<T> all(String kind, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		// Ordering by rowid returns rows in insertion order, oldest first; each JSON string is
		// turned back into the given class.
		Cursor c = db.query("bus_record", new String[] { "json" }, "kind=?", new String[] { kind }, null, null, "rowid");
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), type));
		}
		c.close();
		return list;
	}

	public ArrayList<BusSearchModel> getAllLines() {
		return all(LINE, BusSearchModel.class);
	}

	public boolean isLineStored(BusSearchModel model) {
		return isStored(LINE, lineKey(model));
	}

	public void saveLine(BusSearchModel model) {
		save(LINE, lineKey(model), model);
	}

	public void deleteLine(BusSearchModel model) {
		delete(LINE, lineKey(model));
	}

	public ArrayList<BusSearchModel> getAllStations() {
		return all(STATION, BusSearchModel.class);
	}

	public boolean isStationStored(BusSearchModel model) {
		return isStored(STATION, model.getStationNoteGuid());
	}

	public void saveStation(BusSearchModel model) {
		save(STATION, model.getStationNoteGuid(), model);
	}

	public void deleteStation(BusSearchModel model) {
		delete(STATION, model.getStationNoteGuid());
	}

	public ArrayList<BusSearchModel> getAllSwitchStations() {
		return all(SWITCH_STATION, BusSearchModel.class);
	}

	public boolean isSwitchStationStored(BusSearchModel model) {
		return isStored(SWITCH_STATION, model.getSwitchStrlatlon());
	}

	public void saveSwitchStation(BusSearchModel model) {
		save(SWITCH_STATION, model.getSwitchStrlatlon(), model);
	}

	public void deleteSwitchStation(BusSearchModel model) {
		delete(SWITCH_STATION, model.getSwitchStrlatlon());
	}

	public ArrayList<BusRouteDetailModel> getAllSwitchRoutes() {
		return all(SWITCH_ROUTE, BusRouteDetailModel.class);
	}

	public boolean isSwitchRouteStored(BusRouteDetailModel model, String start, String target) {
		return isStored(SWITCH_ROUTE, routeKey(model, start, target));
	}

	public void saveSwitchRoute(BusRouteDetailModel model, String start, String target) {
		save(SWITCH_ROUTE, routeKey(model, start, target), model);
	}

	public void deleteSwitchRoute(BusRouteDetailModel model, String start, String target) {
		delete(SWITCH_ROUTE, routeKey(model, start, target));
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Version 1 of bus.db; onCreate builds the table only when the database does not exist
			// yet.
			super(context, "bus.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The composite primary key is what makes save replace a row instead of adding a
			// duplicate.
			db.execSQL("CREATE TABLE bus_record (kind TEXT, key TEXT, json TEXT, PRIMARY KEY (kind, key))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
