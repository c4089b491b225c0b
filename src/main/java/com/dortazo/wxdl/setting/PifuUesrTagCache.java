/*
 * Reads and clears T_PifuUesrTag, which links skin tags (F_TAG) to skin names (F_Name), through
 * the shared SQLiteAccessHelper. Nothing here inserts rows or runs CREATE_PifuUesrTag_TABLE.
 */
package com.dortazo.wxdl.setting;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxdl.util.SQLiteAccessHelper;

/**
 * 缓存
 * 用户选用的皮肤名称（F_TAG 为皮肤标记）
 */
public class PifuUesrTagCache {
    public static final String GEN_PifuUesrTag_TABLE_NAME = "T_PifuUesrTag";        //表名
    public static final String CREATE_PifuUesrTag_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_PifuUesrTag_TABLE_NAME + "(PID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "F_Name TEXT,F_TAG TEXT)";
    Context context;

    public PifuUesrTagCache(Context context) {
        this.context = context;
    }

    /*
     *查询缓存状态
     */
    public int isCache() {
        Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT * FROM " + GEN_PifuUesrTag_TABLE_NAME);
        int count = cur.getCount();
        cur.close();
        // Returns 1 when the table has at least one row and -1 when it is empty, never 0.
        return count > 0 ? 1 : -1;
    }

    /**
     * 得到标记为 tag 的皮肤名称
     */
    public String querrByName(String tag) {
        String temp = null;
        // The tag is bound as a parameter; if several rows share it only the first row's name is
        // returned, and null when none match.
        Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT F_Name FROM " + GEN_PifuUesrTag_TABLE_NAME + " where F_TAG=?", new String[]{tag});
        if (cur.moveToFirst()) {
            temp = cur.getString(0);
        }
        cur.close();
        return temp;
    }

    public void delContonData() {
        // Removes every row, so isCache returns -1 afterwards.
        SQLiteAccessHelper.getInstance(context).execSQL("delete FROM " + GEN_PifuUesrTag_TABLE_NAME);
    }
}
