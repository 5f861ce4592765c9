/*
 * Stores per-thread download progress in the filedownlog table, one row per download path and
 * thread id holding the length already downloaded. save inserts the rows, update rewrites their
 * lengths, getData reads them back into a map, and delete removes every row for a path. Each call
 * opens the database and closes it before returning.
 */
package com.ixdalio.qx.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdalio.qx.download.db.DownDBOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载内容的数据库元数据操作封装
 *
 */
public class FileService {
	private DownDBOpenHelper openHelper;
	/**
	 * Static and shared by all instances. Only update synchronizes on it.
	 */
	private static String LOCK = "download_lock";
	public FileService(Context context) {
		openHelper = new DownDBOpenHelper(context);
	}
	/**
	 * 获取每条线程已经下载的文件长度
	 * @param path
	 * @return
	 */
	public Map<Integer, Long> getData(String path){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.query("filedownlog", new String[]{"threadid", "downlength"}, "downpath=?", 
				new String[]{path}, null, null, null);
		Map<Integer,Long> data = new HashMap<Integer, Long>();
		while(cursor.moveToNext()){
			// If several rows share a thread id for the same path, the map keeps the last one
			// read.
			data.put(cursor.getInt(0), cursor.getLong(1));
		}
		cursor.close();
		db.close();
		return data;
	}
	
	/**
	 * 保存每条线程已经下载的文件的长度
	 * @param path
	 * @param map
	 */
	public void save(String path,Map<Integer, Long> map){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			for(Map.Entry<Integer, Long> entry : map.entrySet()){
				ContentValues values = new ContentValues();
				values.put("downpath", path);
				values.put("threadid", entry.getKey());
				values.put("downlength", entry.getValue());
				// Always inserts new rows, so calling save twice for the same path duplicates its
				// rows.
				db.insert("filedownlog", null, values);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		db.close();
	}
	/**
	 * 实时更新每条线程已经下载的文件长度
	 * @param path
	 * @param map
	 */
	public void update(String path, Map<Integer, Long> map) {
		synchronized (LOCK) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (Map.Entry<Integer, Long> entry : map.entrySet()) {
					ContentValues values = new ContentValues();
					values.put("downlength", entry.getValue());
					// Changes only rows that already exist; a thread id with no saved row is not
					// added.
					db.update("filedownlog", values,
							"downpath=? and threadid=?",
							new String[] { path, String.valueOf(entry.getKey()) });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}
	/**
	 * 当文件下载完成后，删除对应的下载记录
	 * @param path
	 */
	public void delete(String path){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete("filedownlog", "downpath=?", new String[]{path});
		db.close();
	}
}
