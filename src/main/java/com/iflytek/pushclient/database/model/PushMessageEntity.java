/*
 * Maps a PushMessage to and from rows of t_cachedmsg. toContentValues writes each field under its
 * column name for PushDatabase.insertAll, and setField fills fields by reflection when
 * PushDatabase.queryRows reads rows back. The copy constructor turns a received PushMessage into a
 * storable entity.
 */
package com.iflytek.pushclient.database.model;

import android.content.ContentValues;

import com.iflytek.pushclient.data.PushMessage;

import java.lang.reflect.Field;

public class PushMessageEntity extends PushMessage implements DbEntity {

	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();
		value.put("msgId", msgId);
		value.put("appId", appId);
		value.put("msgType", msgType);
		value.put("title", title);
		value.put("content", content);
		value.put("icon", icon);
		value.put("action", action);
		value.put("expireTime", expireTime);
		value.put("nofityShowTime", notifyShowTime);
		value.put("sid", sid);
		value.put("notificationBuilderId", notificationBuilderId);
		value.put("customAction", customAction);
		value.put("extraContent", extraContent);
		value.put("recvTime", recvTime);
		return value;
	}

	public PushMessageEntity(PushMessage model) {
		this.msgId = model.getMsgId();
		this.appId = model.getAppId();
		this.msgType = model.getMsgType();
		this.title = model.getTitle();
		this.content = model.getContent();
		this.icon = model.getIcon();
		this.action = model.getAction();
		this.expireTime = model.getExpireTime();
		this.notifyShowTime = model.getNofityShowTime();
		this.sid = model.getSid();
		this.notificationBuilderId = model.getNotificationBuilderId();
		this.customAction = model.getCustomAction();
		this.extraContent = model.getExtraContent();
		this.recvTime = model.getRecvTime();
	}

	/**
	 * queryRows creates entities through this constructor before filling them.
	 */
	public PushMessageEntity() {
		super();
	}

	/**
	 * 根据字段名称对属性赋值
	 * 
	 * @param key
	 *            字段名
	 * @param value
	 *            值
	 */
	@Override
	public <T> void setField(String key, T value) {
		// The auto-increment key column has no matching field.
		if ("_id".equals(key))
			return;
		Field field;
		try {
			// Only fields declared directly on PushMessage are found; the column "nofityShowTime"
			// maps to the field notifyShowTime.
			field = PushMessageEntity.class.getSuperclass().getDeclaredField(
					"nofityShowTime".equals(key) ? "notifyShowTime" : key);
			// getDeclaredField throws instead of returning null, so an unknown column ends in the
			// NoSuchFieldException handler and is ignored.
			if (null == field)
				return;
			field.setAccessible(true);
			Class<?> cls = field.getType();
			// queryRows passes INTEGER columns as Long, so numeric fields are parsed from the text
			// form: a value of 3L becomes "3" and then the int 3 for an int field. queryRows skips
			// NULL columns, so value is not null on that path.
			if (cls == long.class) {
				field.set(this, Long.parseLong(value.toString()));
			} else if (cls == int.class) {
				field.set(this, Integer.parseInt(value.toString()));
			} else {
				// Other field types take the value unchanged; a type mismatch raises
				// IllegalArgumentException, which is caught below, and the field keeps its old
				// value.
				field.set(this, value);
			}
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
