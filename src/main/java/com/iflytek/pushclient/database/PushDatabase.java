/*
 * Keeps one static SQLite handle for the push client's message cache and runs generic insert,
 * delete and query operations on it. init(context) must run before getInstance is used: it builds
 * the helper, whose constructor opens the database and so triggers table creation. Rows are
 * written from DbEntity.toContentValues. They are read back by creating one entity per row and
 * calling setField for each column. close shuts the shared handle, and getDatabase reopens it on
 * the next call.
 */
package com.iflytek.pushclient.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.pushclient.database.model.DbEntity;
import com.iflytek.pushclient.util.XpushLog;

import java.util.ArrayList;
import java.util.List;

public class PushDatabase extends SQLiteOpenHelper {

	/**
	 * Shared by every instance; each constructor call replaces it, so the handle belongs to the
	 * most recently built helper.
	 */
	public static SQLiteDatabase database;
	public static PushDatabase instance;
	private static final String DB_NAME = "Xpush.db";// 数据库名
	/**
	 * When this value changes, onUpgrade drops t_cachedmsg and recreates it, so every cached
	 * message is lost rather than migrated.
	 */
	private static final int DB_VERSION = 1;// 数据库版本号

	public static PushDatabase getInstance() {
		return instance;
	}

	public final SQLiteDatabase getDatabase() {
		// SQLiteOpenHelper returns a writable database from getReadableDatabase unless it can only
		// open it read-only, so inserts and deletes can go through this handle.
		if (!database.isOpen())
			database = getReadableDatabase();
		return database;
	}

	@Override
	public void close() {
		database.close();
	}

	public PushDatabase(Context context) {
		// 必须通过super调用父类当中的构造函数，第二个参数是数据库的名
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate on first use, or onUpgrade after a version change, before the
		// constructor returns.
		database = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		XpushLog.d("XPushDatabase","Upgrading database from version " + oldVersion + " to " + newVersion);
		if(newVersion != oldVersion){
			String TABLE_NAME = "t_cachedmsg";
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
			createTables(db);
		}
	}

	/**
	 * 初始化app数据库，如果数据库不存在，创建一个
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		instance = new PushDatabase(context);
		if (!database.isOpen())
			database = instance.getReadableDatabase();
	}

	public final void createTables(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer(); 
		// Column names must match the keys written by PushMessageEntity.toContentValues and read
		// back through setField, including the spelling nofityShowTime; the UNIQUE msgId makes a
		// second insert of the same message fail.
		sb.append("create table if not exists t_cachedmsg(")
		.append("[_id] integer PRIMARY KEY ASC AUTOINCREMENT UNIQUE NOT NULL")
		.append(",[msgId] text UNIQUE").append(",[appId] text")
		.append(",[msgType] text").append(",[title] text")
		.append(",[content] text").append(",[icon] text")
		.append(",[action] text").append(",[expireTime] integer")
		.append(",[nofityShowTime] integer").append(",[sid] text")
		.append(",[notificationBuilderId] integer")
		.append(",[customAction] text").append(",[extraContent] text")
		.append(",[recvTime] bigint);");
		db.execSQL(sb.toString());
	}

	/**
	 * 插入多条数据
	 * 
	 * @param table
	 *            表名
	 * 
	 * @param data
	 *            实体集合
	 * @return 插入数据的条数
	 */
	public <T extends DbEntity> long insertAll(String table, List<T> data) {
		// Null or empty input returns -1, the same value as a missing database.
		if (data == null || data.size() == 0)
			return -1;
		SQLiteDatabase db = this.getDatabase();
		if (db == null) {
			XpushLog.e("XPushDatabase",
					"insert | database not exist, will create a new one.");
			this.getReadableDatabase();
			return -1;
		}
		long value, rows = 0;
		// Each row is inserted on its own, without a transaction; a failing row, such as one whose
		// msgId already exists, makes insert return -1 and is not counted, so three entities with
		// one duplicate return 2.
		for (T entity : data) {
			value = db.insert(table, null, entity.toContentValues());
			if (-1 != value)
				++rows;
		}
		return rows;
	}

	/**
	 * 删除多条数据
	 * 
	 * @param table
	 *            表名
	 * @param whereClause
	 *            where条件
	 * 
	 * @param whereArgs
	 *            where条件的参数
	 * @return 删除数据的条数
	 */
	public long deleteRows(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getDatabase();
		if (db == null) {
			XpushLog.e("XPushDatabase",
					"delete | database not exist, will create a new one.");
			this.getReadableDatabase();
			return -1;
		}
		// Returns the number of deleted rows; a null whereClause deletes every row of the table.
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            表名
	 * @param columns
	 *            需要查找的字段
	 * 
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数
	 * @param groupBy
	 *            分组条件
	 * @param having
	 *            having条件
	 * @param orderBy
	 *            排序条件
	 * 
	 * @param entityClass
	 *            需要转换为的实体类
	 * @return 实体集合
	 */
	@SuppressLint("NewApi")
	public <T extends DbEntity> List<T> queryRows(String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy,
			Class<T> entityClass) {
		SQLiteDatabase db = this.getDatabase();
		if (db == null) {
			XpushLog.e("XPushDatabase",
					"query | database not exist, will create a new one.");
			this.getReadableDatabase();
			return null;
		}
		if (entityClass == null) {
			XpushLog.e("XPushDatabase", "query | entity Class is null.");
			return null;
		}

		// An entity is created through its public no-argument constructor for each row, then every
		// returned column is copied into it by name.
		List<T> resultList = new ArrayList<T>();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			T entity = null;
			try {
				entity = entityClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			String[] cols = cursor.getColumnNames();
			for (int i = 0; i < cols.length; i++) {
				int index = cursor.getColumnIndex(cols[i]);
				int type = cursor.getType(index);
				// The branch follows the column's SQLite storage type in this row; a NULL value
				// matches no case, so the entity keeps that field's default.
				switch (type) {
				case Cursor.FIELD_TYPE_FLOAT: {
					double value = cursor.getDouble(index);
					entity.setField(cols[i], value);
				}
					break;
				case Cursor.FIELD_TYPE_INTEGER: {
					long value = cursor.getLong(index);// INTEGER 均使用long字段接收
					entity.setField(cols[i], value);
				}
					break;
				case Cursor.FIELD_TYPE_STRING: {
					String value = cursor.getString(index);
					entity.setField(cols[i], value);
				}
					break;
				case Cursor.FIELD_TYPE_BLOB: {
					byte[] value = cursor.getBlob(index);
					entity.setField(cols[i],value);
				}
					break;
				}
			}
			resultList.add(entity);
		}
		cursor.close();
		// No matching rows give null, not an empty list, so callers must check for null.
		return (resultList.size() != 0 ? resultList : null);
	}
}
