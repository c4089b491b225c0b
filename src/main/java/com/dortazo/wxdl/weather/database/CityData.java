/*
 * Keeps the weather service's city list in its own SQLite file. saveCitys replaces the whole
 * table, hasCitys tells whether any row is there, and getCityId looks up an id by its exact name.
 * The table has no key, so rows are only as unique as the list last saved.
 */
package com.dortazo.wxdl.weather.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortazo.wxdl.weather.model.InitCityModel;

import java.util.List;

/** The weather service's cities (id and name), kept in their own database. */
public class CityData extends SQLiteOpenHelper {

	public CityData(Context context) {
		super(context, "weather_city.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS city(city_id TEXT, city_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean hasCitys() {
		// Reads at most one row, so the check costs the same however many cities are stored.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM city LIMIT 1", null);
		boolean has = cursor.getCount() > 0;
		cursor.close();
		return has;
	}

	public void saveCitys(List<InitCityModel.City> citys) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a save replaces the old list.
			// If an insert throws, endTransaction runs without setTransactionSuccessful, which
			// rolls back and keeps the previous rows.
			db.execSQL("DELETE FROM city");
			for (InitCityModel.City city : citys) {
				db.execSQL("INSERT INTO city VALUES(?,?)", new Object[] { city.cityId, city.cityName });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The id of the city of that name, or null when it is not known. */
	public String getCityId(String cityName) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT city_id FROM city WHERE city_name=?",
				new String[] { cityName });
		// When several rows share a name, the first row the query returns wins; no match gives
		// null.
		String id = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return id;
	}
}
