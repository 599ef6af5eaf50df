/*
 * Owns the app's SQLite file and builds the collect table the first time it is opened;
 * NewsCollectUtils does every read and write through the databases this helper returns.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the collected news, one row per news id.
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "xinhua.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_COLLECT = "news_collect";

	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The UNIQUE news_id is what makes the replace-on-conflict insert in NewsCollectUtils swap an
	 * existing row instead of adding a second one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with every insert, so it gives the collect order.
		db.execSQL("CREATE TABLE " + TABLE_COLLECT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER UNIQUE,"
				+ " channel_id INTEGER, news_type INTEGER, title TEXT, description TEXT, thumb TEXT, album TEXT,"
				+ " dongguan_type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
