/*
 * Keeps transaction records in a local SQLite table so they survive until an upload succeeds. One
 * shared helper serves callers. insert, queryAll and delete each open the database, do one
 * operation and close it. Errors are logged instead of thrown, leaving -1, an empty list or 0 as
 * the result. Rows map to DHTransData by column name, with the auto-increment id as the key used
 * for deletion.
 */
package com.dh.platform.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;

public class TransDataDatabase extends SQLiteOpenHelper {

	private static TransDataDatabase sInstance;
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "dhtrans";
	public static final String TABLE_NAME = "dh_transdata";
	/**
	 * Every column except the auto-increment id is text, so prices and counts come back as
	 * strings; memo and sdkmemo are the widest at 3000.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "gameid varchar(100),"
			+ "areaid varchar(100),"
			+ "userid varchar(100),"
			+ "username varchar(100),"
			+ "roleid varchar(100),"
			+ "proid varchar(100),"
			+ "proname varchar(100),"
			+ "pronum varchar(50),"
			+ "price varchar(100),"
			+ "channel varchar(50),"
			+ "memo varchar(3000),"
			+ " sdkmemo varchar(3000),"
			+ "payurl varchar(500)" + ")";

	/**
	 * Projection for queryAll; cursorToData looks columns up by name, so this order need not match
	 * the table.
	 */
	private static final String[] COLUMNS = {"id", "gameid", "areaid", "userid", "username", "roleid",
			"proid", "proname", "pronum", "price", "channel", "memo", "sdkmemo", "payurl"};


	/**
	 * 使用静态变量保存实例，单例模式
	 */
	public static TransDataDatabase getInstance(Context ctx) {
		// The second null test inside the lock stops two threads that both passed the first test
		// from each building a helper. Only the first caller's context is used, and later contexts
		// are ignored.
		if (sInstance == null) {
			synchronized (TransDataDatabase.class) {
				if (sInstance == null) {
					sInstance = new TransDataDatabase(ctx);
				}
			}
		}
		return sInstance;
	}

	public TransDataDatabase(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Called by SQLiteOpenHelper when the database file is first created; an SQL failure
			// is logged rather than rethrown.
			db.execSQL(CREATE_TABLE_SQL);
			Log.d("onCreate: " + CREATE_TABLE_SQL);
		} catch (SQLException e) {
			new DHException(e).log();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronised so that threads open the helper's database one at a time. insert, queryAll and
	 * delete are synchronised too, since each closes the shared database when it finishes.
	 */
	synchronized public SQLiteDatabase getWritableDb() {
		return getWritableDatabase();
	}

	synchronized public SQLiteDatabase getReadableDb() {
		return getReadableDatabase();
	}

	synchronized public long insert(DHTransData data) {
		// Stays -1 when insertOrThrow throws, so callers can test it for failure; the finally
		// block closes the database whether or not the insert worked.
		long rowId = -1;
		SQLiteDatabase db = getWritableDb();
		ContentValues params = new ContentValues();
		params.put("gameid", data.getGameid());
		params.put("areaid", data.getAreaid());
		params.put("userid", data.getUserid());
		params.put("username", data.getUsername());
		params.put("roleid", data.getRoleid());
		params.put("proid", data.getProid());
		params.put("proname", data.getProname());
		params.put("pronum", data.getPronum());
		params.put("price", data.getPrice());
		params.put("channel", data.getChannel());
		params.put("memo", data.getMemo());
		params.put("sdkmemo", data.getSdkmemo());
		params.put("payurl", data.getPayurl());
		try {
			rowId = db.insertOrThrow(TABLE_NAME, null, params);
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		Log.d("insert trans complete, rowId:" + rowId);
		return rowId;
	}

	synchronized public ArrayList<DHTransData> queryAll() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<DHTransData> transInfos = new ArrayList<DHTransData>();
		Cursor cursor = null;
		try {
			// All rows are returned with no filter or order. On an exception the rows read so far
			// are kept and returned, so the result is never null.
			cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				transInfos.add(cursorToData(cursor));
			}
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		Log.d("find trans complete, transInfos:" + transInfos.toString());
		return transInfos;
	}

	private DHTransData cursorToData(Cursor cursor) {
		DHTransData data = new DHTransData();
		data.setId(cursor.getInt(cursor.getColumnIndex("id")));
		data.setGameid(cursor.getString(cursor.getColumnIndex("gameid")));
		data.setAreaid(cursor.getString(cursor.getColumnIndex("areaid")));
		data.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
		data.setUsername(cursor.getString(cursor.getColumnIndex("username")));
		data.setRoleid(cursor.getString(cursor.getColumnIndex("roleid")));
		data.setProid(cursor.getString(cursor.getColumnIndex("proid")));
		data.setProname(cursor.getString(cursor.getColumnIndex("proname")));
		data.setPronum(cursor.getString(cursor.getColumnIndex("pronum")));
		data.setPrice(cursor.getString(cursor.getColumnIndex("price")));
		data.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
		data.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
		data.setSdkmemo(cursor.getString(cursor.getColumnIndex("sdkmemo")));
		data.setPayurl(cursor.getString(cursor.getColumnIndex("payurl")));
		return data;
	}

	public DHTransData findById(long id) {
		return null;
	}

	public void release() {

	}

	/**
	 * 删除购买成功的交易数据
	 */
	synchronized public int delete(long id) {
		SQLiteDatabase db = null;
		int rows = 0;
		try {
			db = getWritableDb();
			String whereClause = "id = ?";
			// The id is bound as an argument rather than written into the SQL; rows is 0 when no
			// row has that id or when deletion throws.
			String[] whereArgs = new String[]{"" + id};
			rows = db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		Log.d("del trans complete, rows:" + rows);
		return rows;
	}
}
