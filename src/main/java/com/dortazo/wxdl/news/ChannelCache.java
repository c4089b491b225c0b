/*
 * Keeps the channel list in table T_ChannelCache and hands it back in stored order. The
 * constructor creates the table when it is missing, so any new instance can be used at once.
 * insterSkin replaces the stored rows with a new list and relies on the autoincrement PID to
 * record list order, and queryAll reads the rows back sorted by PID.
 */
package com.dortazo.wxdl.news;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxdl.news.model.ChannelImpl;
import com.dortazo.wxdl.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news channels fetched at start-up, kept in SQLite in server order (F_ID = channel id,
 * F_Name = title), in the same way as mainPage.SkinListCache.
 */
public class ChannelCache {
	/** 频道数据表 */
	public static final String GEN_CHANNEL_TABLE_NAME = "T_ChannelCache";
	public static final String CREATE_CHANNEL_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_CHANNEL_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_ID TEXT,F_Name TEXT,F_Tag TEXT)";

	Context context;

	public ChannelCache(Context context) {
		this.context = context;
		SQLiteAccessHelper.getInstance(context).execSQL(CREATE_CHANNEL_TABLE);
	}

	/** 插入频道列表,已有缓存时先清空 */
	public void insterSkin(List<ChannelImpl> objList) {
		// Old rows are removed first; otherwise a second save would append a duplicate set after
		// the first, and queryAll would return both.
		if (isCache() == 1) {
			delContonData();
		}
		String strSql = "INSERT INTO " + GEN_CHANNEL_TABLE_NAME + "(F_ID,F_Name,F_Tag)VALUES(?,?,?)";
		for (ChannelImpl obj : objList) {
			SQLiteAccessHelper.getInstance(context).execSQL(strSql,
					new Object[] { obj.getChannelId(), obj.getTitle(), "1" });
		}
	}

	/** 1 when any channel is cached, -1 otherwise */
	public int isCache() {
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				"SELECT F_ID FROM " + GEN_CHANNEL_TABLE_NAME);
		// Returns 1 when any row exists and -1 for an empty table, never 0.
		int num = cur.getCount() > 0 ? 1 : -1;
		cur.close();
		return num;
	}

	/** 查询所有频道,按存入的顺序 */
	public List<ChannelImpl> queryAll() {
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				"SELECT F_ID,F_Name FROM " + GEN_CHANNEL_TABLE_NAME + " ORDER BY PID");
		while (cur.moveToNext()) {
			ChannelImpl info = new ChannelImpl();
			info.setChannelId(cur.getString(0));
			info.setTitle(cur.getString(1));
			list.add(info);
		}
		cur.close();
		return list;
	}

	public void delContonData() {
		// Removes rows whose F_Tag is 1; every insert writes "1", so this clears all saved
		// channels.
		SQLiteAccessHelper.getInstance(context).execSQL("DELETE FROM " + GEN_CHANNEL_TABLE_NAME + " WHERE F_Tag=1");
	}
}
