/*
 * Keeps the latest cached skin-status JSON string in a local SQLite table, with each row marked by
 * the tag "1". A write deletes the tagged rows before it inserts the new one. A read returns the
 * stored text, or null when nothing is cached.
 */
package com.dortazo.wxdl.mainPage;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxdl.util.SQLiteAccessHelper;

/**
 * 缓存
 * 是否获取换肤状态
 */
public class CheckSkinStatusCache {
    public static final String GEN_CheckSkinStatus_TABLE_NAME = "T_CheckSkinStatus";        //表名
    /**
     * The JSON goes into F_PID and the marker goes into F_TAG; PID is only the row key.
     */
    public static final String CREATE_CheckSkinStatus_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_CheckSkinStatus_TABLE_NAME + "(PID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "F_PID TEXT,F_TAG TEXT)";
    Context context;

    public CheckSkinStatusCache(Context context) {
        this.context = context;
    }


    /**
     * 每次只缓存最新一条数据，保证skin状态为最新
     *
     * @param json
     */
    public void inseterData(String json) {
        // Clearing first leaves a single tagged row, so querrByall has one value to read.
        if (isCache() == 1) {
            delContonData();
        }
        String strSql = "INSERT OR REPLACE INTO " + GEN_CheckSkinStatus_TABLE_NAME + "(F_PID,F_TAG)" +
                "VALUES(?,?)";
        Object[] obj = new Object[]{json, "1"};
        SQLiteAccessHelper.getInstance(context).execSQL(strSql, obj);


    }
    /*
    *查询缓存状态
     */

    public int isCache() {
        // Returns 1 when a tagged row exists and -1 otherwise; it is not a row count.
        int i = 1;
        String strSql = "SELECT * FROM " + GEN_CheckSkinStatus_TABLE_NAME + " where F_TAG=?";
        Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[]{"1"});
        if (aa.getCount() > 0) {
            aa.close();
            return i;
        } else {
            aa.close();
            return -1;
        }

    }

    /**
     * 得到缓存的skin状态
     *
     * @return
     */

    public String querrByall() {
        String temp = null;
        String strSql = "SELECT * FROM " + GEN_CheckSkinStatus_TABLE_NAME + " where F_TAG=?";
        Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString(), new String[]{"1"});
        cur.moveToFirst();
        // Walks all tagged rows and keeps the last F_PID read. With no rows the loop body never
        // runs, and null is returned.
        while (!cur.isAfterLast()) {
            temp = cur.getString(cur.getColumnIndex("F_PID"));
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }
        return temp;
    }

    public void delContonData() {
        // F_TAG is a TEXT column, so SQLite compares the number 1 as the text "1" and matches the
        // rows written by inseterData.
        String delstrSql = "delete FROM " + GEN_CheckSkinStatus_TABLE_NAME + " where F_TAG=1";
        SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
    }
}
