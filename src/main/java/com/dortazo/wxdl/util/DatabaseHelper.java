package com.dortazo.wxdl.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: news lists and articles, read marks, favourites, live reminders and votes, search history. */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "wxdl.db";
	private static final int VERSION = 1;

	private static final String[] TABLES = {
			"CREATE TABLE IF NOT EXISTS news_title_sztv(channel_id TEXT, news_title TEXT, sort INTEGER, special INTEGER, offline INTEGER)",
			"CREATE TABLE IF NOT EXISTS news_context_sztv(news_id TEXT, news_title TEXT, news_context TEXT, favorite INTEGER, userId INTEGER)",
			"CREATE TABLE IF NOT EXISTS IS_READED_NEWS(newsID TEXT, date INTEGER)",
			"CREATE TABLE IF NOT EXISTS ECLECTRICITY_NEWS_LIST(channelId TEXT, newsList TEXT)",
			"CREATE TABLE IF NOT EXISTS LIVE(channelId TEXT, channelName TEXT, programId TEXT, title TEXT, src TEXT, startDate TEXT, endDate TEXT, startTime TEXT, endTime TEXT, programScheduleId TEXT, mentionFlg TEXT)",
			"CREATE TABLE IF NOT EXISTS LIVE_VOTE(userId INTEGER, voteId TEXT, voteOption TEXT)",
			"CREATE TABLE IF NOT EXISTS BUS_SEARCH_HISTORY(category INTEGER, content TEXT, userId INTEGER)",
			"CREATE TABLE IF NOT EXISTS news_store(news_id TEXT, news_data TEXT, type INTEGER)" };

	public DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
