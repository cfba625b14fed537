package com.iflytek.pushclient.database.model;

import android.content.ContentValues;

/**
 * Contract for rows stored by PushDatabase: convert to ContentValues, fill back per column.
 */
public abstract interface DbEntity {

	/**
	 * 转换为ContentValues
	 * 
	 * @return ContentValues
	 */
	public ContentValues toContentValues();

	/**
	 * 根据字段名称对属性赋值
	 * 
	 * @param field
	 *            字段名
	 * @param value
	 *            值
	 */
	public <T> void setField(String field, T value);
}
