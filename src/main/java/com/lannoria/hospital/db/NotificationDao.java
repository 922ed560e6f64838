/*
 * Stores pushed notifications in a local SQLite table and reads or deletes them by id. Every
 * public method opens the database through the private DBHelper, does one operation and closes it
 * again, so no connection is held between calls. Rows come back as ListItem objects whose id is
 * the table's autoincrement key.
 */
package com.lannoria.hospital.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannoria.hospital.entity.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送通知的本地存储（表 notification：id, title, content, date）
 */
public class NotificationDao {

	private DBHelper helper;

	public NotificationDao(Context context) {
		helper = new DBHelper(context);
	}

	// 保存一条通知
	public void insert(String title, String content, String date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("date", date);
		// The new row gets the next autoincrement id, so later notifications always have larger
		// ids, which the id desc ordering in query relies on.
		db.insert("notification", null, values);
		db.close();
	}

	/**
	 * id 为 -1 时查询全部通知，最新的在前
	 */
	public List<ListItem> query(long id) {
		List<ListItem> list = new ArrayList<ListItem>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor;
		if (id == -1) {
			cursor = db.query("notification", null, null, null, null, null, "id desc");
		} else {
			// id is the primary key, so this branch yields at most one item, or an empty list when
			// no row matches.
			cursor = db.query("notification", null, "id = ?",
					new String[] { String.valueOf(id) }, null, null, null);
		}
		while (cursor.moveToNext()) {
			ListItem item = new ListItem();
			item.setId(cursor.getInt(cursor.getColumnIndex("id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setContent(cursor.getString(cursor.getColumnIndex("content")));
			item.setDate(cursor.getString(cursor.getColumnIndex("date")));
			list.add(item);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 删除一条通知
	public void delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting an id that does not exist removes nothing and raises no error.
		db.delete("notification", "id = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Version 1: onCreate runs only when notification.db does not exist yet.
			super(context, "notification.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table notification (id integer primary key autoincrement, title text, content text, date text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
