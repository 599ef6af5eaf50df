/*
 * Maps NewsCacheItemDataStruct objects to and from rows of DBManager's collect table, with news_id
 * as the only key. Writes go through insert-with-replace, deletes go by id, and reads return every
 * row ordered by the autoincrement _id descending. The album string array is stored as one JSON
 * array text and rebuilt on read.
 */
package com.sydevo.xinhua.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's collected news, keyed by news id alone. Each row keeps what is needed to reopen the
 * item: channel, type, title, description, thumbnail, album images and the Dongguan type.
 */
public class NewsCollectUtils {
	private DBManager dbManager;

	public NewsCollectUtils(DBManager dbManager) {
		this.dbManager = dbManager;
	}

	public boolean checkIfCollect(int iNewsId) {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(DBManager.TABLE_COLLECT, new String[] { "news_id" }, "news_id = ?",
				new String[] { String.valueOf(iNewsId) }, null, null, null);
		// Only the count is used, so any matching row means collected; because news_id is unique
		// the count is 0 or 1.
		boolean bCollect = cursor.getCount() > 0;
		cursor.close();
		return bCollect;
	}

	/**
	 * Collecting an id again replaces its row and moves it to the top of the list.
	 */
	public void addCacheList(Context context, NewsCacheItemDataStruct newsItem, int iChannelId) {
		ContentValues values = new ContentValues();
		values.put("news_id", newsItem.iNewsId);
		values.put("channel_id", iChannelId);
		values.put("news_type", newsItem.iNewsType);
		values.put("title", newsItem.strNewsTitle);
		values.put("description", newsItem.strNewsDesc);
		values.put("thumb", newsItem.strNewsThumb);
		if (newsItem.strNewsAlbum != null) {
			// For example {"a.jpg","b.jpg"} is stored as ["a.jpg","b.jpg"]; a null album leaves
			// the column NULL, which reads back as a null array.
			values.put("album", new JSONArray(Arrays.asList(newsItem.strNewsAlbum)).toString());
		}
		values.put("dongguan_type", newsItem.iDongGuanType);

		SQLiteDatabase db = dbManager.getWritableDatabase();
		// The replace deletes the old row with the same news_id and inserts a new one, which takes
		// a new, higher _id; that is how the descending read puts it first.
		db.insertWithOnConflict(DBManager.TABLE_COLLECT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeCacheList(Context context, int iNewsId) {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		db.delete(DBManager.TABLE_COLLECT, "news_id = ?", new String[] { String.valueOf(iNewsId) });
	}

	/**
	 * Every collected item, newest first.
	 */
	public List<NewsCacheItemDataStruct> getCacheList() {
		List<NewsCacheItemDataStruct> lData = new ArrayList<NewsCacheItemDataStruct>();
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(DBManager.TABLE_COLLECT, new String[] { "channel_id", "news_id", "news_type", "title",
				"description", "thumb", "album", "dongguan_type" }, null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			String[] strAlbum = null;
			if (!cursor.isNull(6)) {
				// An album text that does not parse as a JSON array leaves strAlbum null, and the
				// item is still returned.
				try {
					JSONArray jsonAlbum = new JSONArray(cursor.getString(6));
					strAlbum = new String[jsonAlbum.length()];
					for (int i = 0; i < jsonAlbum.length(); i++) {
						strAlbum[i] = jsonAlbum.getString(i);
					}
				} catch (JSONException e) {
				}
			}
			lData.add(new NewsCacheItemDataStruct(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), strAlbum, cursor.getInt(7)));
		}
		cursor.close();
		return lData;
	}
}
