/*
 * Holds one SQLite database, opened or created in private mode, behind a static instance that init
 * sets and getInstance returns. creatTable runs a create statement only when sqlite_master lists
 * no table of that name.
 */
package com.misaren.mobielibrary.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 功能：SQLite数据库工具
 */
public class DBTool {

	private static final String DB_NAME = "mobielibrary.db";//数据库名称
	/**
	 * Null until init runs; each init opens a new handle and replaces it.
	 */
	private static DBTool instance;
	private SQLiteDatabase db;

	private DBTool(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * 初始化数据库
	 */
	public static synchronized void init(Context context) {
		instance = new DBTool(context);
	}

	public static DBTool getInstance() {
		return instance;
	}

	/**
	 * 建表：表不存在时执行建表语句
	 * 
	 * @param name
	 *            表名
	 * @param flag
	 *            保留参数，未使用
	 * @param sql
	 *            建表语句
	 */
	public void creatTable(String name, boolean flag, String sql) throws DBException {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { name });
			// An existing table is left as is, even if sql would define it differently.
			if (!cursor.moveToFirst()) {
				db.execSQL(sql);
			}
		} catch (Exception e) {
			throw new DBException("creat table " + name, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
