/*
 * Keeps a single helper for the whole process and opens the cache database through it. The
 * database file is wxdl_cache.db at version 1. The first open runs every CREATE statement in
 * TABLES, in array order. The execSQL and rawQuery wrappers are how callers reach the database,
 * and each call asks for the writable database.
 */
package com.dortazo.wxdl.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortazo.wxdl.mainPage.CheckSkinStatusCache;
import com.dortazo.wxdl.mainPage.ItemNameCache;
import com.dortazo.wxdl.mainPage.SkinListCache;
import com.dortazo.wxdl.mainPage.SkinProgramIconCache;
import com.dortazo.wxdl.mainPage.SkinProgrambackgroundCache;
import com.dortazo.wxdl.setting.PifuUesrTagCache;

/**
 * One shared connection to the cache database. Its tables are the CREATE_* statements of the cache
 * classes (a new cache class adds its statement to TABLES).
 */
public class SQLiteAccessHelper extends SQLiteOpenHelper {

	/**
	 * These run in this order on first creation. A cache class whose statement is missing from
	 * this array gets no table.
	 */
	private static final String[] TABLES = { SkinListCache.CREATE_SKIN_TABLE,
			CheckSkinStatusCache.CREATE_CheckSkinStatus_TABLE, ItemNameCache.CREATE_ItemName_TABLE,
			PifuUesrTagCache.CREATE_PifuUesrTag_TABLE, SkinProgrambackgroundCache.CREATE_TABLE,
			SkinProgramIconCache.CREATE_TABLE };

	private static SQLiteAccessHelper instance;

	private SQLiteAccessHelper(Context context) {
		super(context, "wxdl_cache.db", null, 1);
	}

	/**
	 * Synchronized, so two threads calling at once cannot build two helpers. The helper is built
	 * with the application context, so it holds no activity alive.
	 */
	public static synchronized SQLiteAccessHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteAccessHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs every CREATE statement again against the existing database; nothing is dropped
		// first.
		onCreate(db);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * The args fill the statement's ? placeholders in order.
	 */
	public void execSQL(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}

	/**
	 * The caller must close the returned Cursor.
	 */
	public Cursor rawQuery(String sql) {
		return getWritableDatabase().rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getWritableDatabase().rawQuery(sql, args);
	}
}
