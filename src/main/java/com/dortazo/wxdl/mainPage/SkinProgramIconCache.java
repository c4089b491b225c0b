/*
 * Names the local table of cached skin programme icon URLs, gives its create statement, and
 * empties the table through the shared SQLite helper.
 */
package com.dortazo.wxdl.mainPage;

import android.content.Context;

import com.dortazo.wxdl.util.SQLiteAccessHelper;

/**
 * 缓存
 * 节目单皮肤图标图片（F_PID 为皮肤编号）
 */
public class SkinProgramIconCache {
    public static final String GEN_TABLE_NAME = "T_SkinProgramIcon";        //表名
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_TABLE_NAME + "(PID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "F_PID TEXT,F_ImageUrl TEXT)";
    Context context;

    public SkinProgramIconCache(Context context) {
        this.context = context;
    }

    /**
     * Deletes every row but keeps the table; CREATE_TABLE must have run first.
     */
    public void delContonData() {
        SQLiteAccessHelper.getInstance(context).execSQL("delete FROM " + GEN_TABLE_NAME);
    }
}
