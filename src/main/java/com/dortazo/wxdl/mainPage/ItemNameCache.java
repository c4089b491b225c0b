/*
 * Caches a list of item names in a local SQLite table, one row per name with F_ID set to "1".
 * insterData replaces the cached rows only when a fixed marker name is already stored. queryAll
 * returns each stored name in row order.
 */
package com.dortazo.wxdl.mainPage;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxdl.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存
 *
 */
public class ItemNameCache {
    public static final String GEN_ItemName_TABLE_NAME = "T_ItemNameCache";        //表名
    public static final String CREATE_ItemName_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_ItemName_TABLE_NAME + "(PID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "F_Name TEXT,F_ID TEXT)";
    Context context;

    public ItemNameCache(Context context) {
        this.context = context;

    }


    /**
     * 保存到缓存
     *
     */
    public void insterData(List<String> list) {
        // Old rows are cleared only when the marker name is among them. If it is absent, the new
        // names are added after any earlier rows.
        if (isCache() == 1) {
            delContonData();
        }
        String strSql = "INSERT OR REPLACE INTO " + GEN_ItemName_TABLE_NAME + "(F_Name,F_ID)" +
                "VALUES(?,?)";
        // An empty list inserts nothing, but if the marker was cached the rows were already
        // cleared above, which leaves the table empty.
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                String temp = list.get(i).toString();
                Object[] obj = new Object[]{temp, "1"};
                SQLiteAccessHelper.getInstance(context).execSQL(strSql, obj);

            }

        }


    }




    public int isCache() {
        int i = 1;
        // Looks for the fixed marker name rather than for any row, and returns 1 when it is found
        // and -1 otherwise.
        String strSql = "SELECT F_Name FROM " + GEN_ItemName_TABLE_NAME + " where F_Name=?";
        Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[]{"资讯"});
        if (aa.getCount() > 0) {
            aa.close();
            return i;
        } else {
            aa.close();
            return -1;
        }

    }


    /**
     * 得到缓存数据
     *
     * @return
     */

    public ArrayList<String> queryAll() {
        String strSql = "SELECT * FROM " + GEN_ItemName_TABLE_NAME + "";
        ArrayList<String> list = new ArrayList<String>();
        Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString());
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            // A null F_Name becomes the text "null" through the string concatenation.
            list.add(""+cur.getString(cur.getColumnIndex("F_Name")));
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }
        return list;
    }

    public void delContonData() {
        // F_ID is a TEXT column, so the number 1 is compared as "1" and removes each row that
        // insterData wrote.
        String delstrSql = "delete FROM " + GEN_ItemName_TABLE_NAME + " where F_ID=1";
        SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
    }
}
