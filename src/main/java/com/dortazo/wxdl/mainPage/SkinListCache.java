/*
 * Caches the skin list in the SQLite table T_SKINCache through SQLiteAccessHelper, with the schema
 * given by CREATE_SKIN_TABLE. insterSkin writes rows tagged "1", queryAll reads every row back as
 * SkinImpl objects, and delContonData removes the tagged rows.
 */
package com.dortazo.wxdl.mainPage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dortazo.wxdl.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class SkinListCache {
	Context context ;
	public SkinListCache(Context context){
		this.context = context;
	}
	/**
	 * 插入换肤列表信息
	 * @param objList
	 * @throws SQLException
	 */
	public void insterSkin(List<SkinImpl> objList) throws SQLException {
		// Old tagged rows are removed only when isCache finds an F_ID of "3"; otherwise new rows
		// are added next to existing ones, since the insert never supplies PID, the table's only
		// key.
		if (isCache()==1){
			delContonData();
		}
		String strSql = "INSERT OR REPLACE INTO "+GEN_SKIN_TABLE_NAME+"(F_ID,F_Name,F_ImageUrl,F_Tag)VALUES(?,?,?,?)";
		if (objList.size()!=0) {
			for (int i=0;i<objList.size();i++) {
				SkinImpl obj = objList.get(i);
				SQLiteAccessHelper.getInstance(context).execSQL(strSql, new Object[]{obj.getPid(),obj.getName(),obj.getImage(),"1"});
			}
		}
	}
	
	/**
	 * 获得缓存状态,判断是否存在F_ID为3的记录
	 * @return
	 */
	public int isCache(){
		// Returns 1 when a matching row exists and -1 otherwise.
		int num = -1;
		String sql = "SELECT F_ID FROM "+GEN_SKIN_TABLE_NAME+" where F_ID=?";
		Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(sql,new String[]{"3"});
		if (aa.getCount()>0) {
			num = 1;
			aa.close();
		}else {
			aa.close();
		}
		return num;
	}

	/**
	 * 查询所有的皮肤列表
	 * @return
	 */
	public List<SkinImpl> queryAll()  {
		String strSql="SELECT * FROM "+GEN_SKIN_TABLE_NAME;
		List<SkinImpl> list = new ArrayList<SkinImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString());
		// An empty table leaves the cursor past the last row at once, which gives an empty list;
		// F_Tag is not read back.
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			SkinImpl info=new SkinImpl();
			info.setPid(cur.getString(cur.getColumnIndex("F_ID")));
			info.setImage(cur.getString(cur.getColumnIndex("F_ImageUrl")));
			info.setName(cur.getString(cur.getColumnIndex("F_Name")));
			list.add(info);
			cur.moveToNext();
		}
		if(!cur.isClosed()){
			cur.close();
		}
		return list;
	}
	
	/**
	 * 删除F_Tag为1的皮肤列表数据
	 */
	public void delContonData () {
		String delstrSql = "delete FROM "+GEN_SKIN_TABLE_NAME+" where F_Tag=1";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
	}
	
	/** 皮肤数据表 */
	public static final String GEN_SKIN_TABLE_NAME = "T_SKINCache";
	/**
	 * PID is the autoincremented key; the F_ columns hold the skin id, name, image URL and tag.
	 */
	public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "+GEN_SKIN_TABLE_NAME+"(PID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "F_ID TEXT,F_Name TEXT,F_ImageUrl TEXT,F_Tag TEXT)";

}
