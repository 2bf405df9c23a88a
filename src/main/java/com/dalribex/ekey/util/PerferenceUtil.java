/*
 * Wraps one private SharedPreferences file with a single shared editor, and every write commits at
 * once. The Nokey methods use keys as given, while the Per methods append the string stored under
 * FIX_KEY to each key; with fix key "7", putPerInt("count", 3) writes "count7". putPerObject,
 * getPerObject and removeObject store a bean field by field under key + "_" + name, using
 * BeanRefUtil for names and setters. Writers are synchronized and readers are not.
 */
package com.dalribex.ekey.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * sharedPreference工具类。<br/>
 */
public class PerferenceUtil {

	/**
	 * Holds the key where the suffix is stored. Every Per call reads the suffix again through
	 * getFixKey; it is not cached.
	 */
	private  final String FIX_KEY = "FIX_KEY";
	public SharedPreferences sharePre;
	/**
	 * One editor is reused for all writes, and each write calls commit, which blocks until the
	 * file is written.
	 */
	public SharedPreferences.Editor editor;
	private final String perName = "DALRIBEX";

	public PerferenceUtil(Application application) {
		this.sharePre = application.getSharedPreferences(perName, Context.MODE_PRIVATE);
		editor = sharePre.edit();
	}

	/**
	 * Changing the suffix hides values written under the old one from the Per getters, though they
	 * stay in the file.
	 */
	public  synchronized  void setFixKey(String key) {
		editor.putString(FIX_KEY, key);
		editor.commit();

	}

	public   synchronized void putNokeyString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public   String getNokeyString(String key, String defValue) {
		return sharePre.getString(key, defValue);
	}

	public   synchronized void putNokeyBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public   Boolean getNokeyBoolean(String key, Boolean defValue) {
		return sharePre.getBoolean(key, defValue);
	}

	private   String getFixKey() {
		return sharePre.getString(FIX_KEY, "");
	}

	public   synchronized  void removeFixKey() {
		editor.remove(FIX_KEY);
		editor.commit();
	}
	public   boolean containKey(String key) {
		return sharePre.contains(key + getFixKey());
	}

	public   String getPerString(String key, String defValue) {
		return sharePre.getString(key + getFixKey(), defValue);
	}

	public   Boolean getPerBoolean(String key, boolean defValue) {
		return sharePre.getBoolean(key + getFixKey(), defValue);
	}

	public   float getPerFloat(String key, float defValue) {
		return sharePre.getFloat(key + getFixKey(), defValue);
	}

	public   int getPerInt(String key, int defValue) {
		return sharePre.getInt(key + getFixKey(), defValue);
	}

	public  long getPerLong(String key, long defValue) {
		return sharePre.getLong(key + getFixKey(), defValue);
	}

	public   synchronized  void putPerBoolean(String key, boolean value) {
		editor.putBoolean(key + getFixKey(), value);
		editor.commit();
	}
	public   synchronized  void removePerKey(String key) {
		editor.remove(key + getFixKey());
		editor.commit();
	}
	/**
	 * This overload stores a float, which getPerFloat reads back.
	 */
	public  synchronized   void putPerBoolean(String key, float value) {
		editor.putFloat(key + getFixKey(), value);
		editor.commit();
	}

	public   synchronized  void putPerInt(String key, int value) {
		editor.putInt(key + getFixKey(), value);
		editor.commit();
	}

	public   synchronized  void putPerLong(String key, long value) {
		editor.putLong(key + getFixKey(), value);
		editor.commit();
	}

	public   synchronized  void putPerString(String key, String value) {
		editor.putString(key + getFixKey(), value);
		editor.commit();
	}

	/**
	 * Each non-null value from BeanRefUtil.getFieldValueMap is saved through toString under key +
	 * "_" + entry name plus the fix key. A null value is skipped, so any earlier stored value for
	 * that field stays.
	 */
	public   synchronized  void putPerObject(String key, Object obj) {
		Map<String, ?> m = BeanRefUtil.getFieldValueMap(obj);
		Set<String> keySet = m.keySet();
		Iterator<String> iter = keySet.iterator();
		String keyItem = null;
		while (iter.hasNext()) {
			keyItem = iter.next();
			if (m.get(keyItem) != null)
				this.putPerString(key + "_" + keyItem, m.get(keyItem).toString());
		}
	}
	
	/**
	 * Removes the same keys that getPerObject reads: only fields for which BeanRefUtil.checkSetMet
	 * finds a setter. A failure on one field skips only that field.
	 */
	public   synchronized void removeObject(String key,Class<?> cls){
		Method[] methods = cls.getDeclaredMethods();
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			try {
				String fieldSetName = BeanRefUtil.parSetName(field
						.getName());
				if (!BeanRefUtil.checkSetMet(methods, fieldSetName)) {
					continue;
				}
				String fieldKeyName = BeanRefUtil.parKeyName(field
						.getName());
				removePerKey(key + "_" + fieldKeyName);
			} catch (Exception e) {
				continue;
			}
		}
		
	}

	/**
	 * Fills t in place and needs a public setter whose parameter type is exactly the field's type,
	 * since cls.getMethod looks it up that way. A value that fails to parse skips only that field.
	 */
	public   <T> T getPerObject(String key, T t) {
		Class<?> cls = t.getClass();
		Method[] methods = cls.getDeclaredMethods();
		Field[] fields = cls.getDeclaredFields();
		boolean isHaveDate = false;
		for (Field field : fields) {
			try {
				String fieldSetName = BeanRefUtil.parSetName(field
						.getName());
				if (!BeanRefUtil.checkSetMet(methods, fieldSetName)) {
					continue;
				}
				Method fieldSetMet = cls.getMethod(fieldSetName,
						field.getType());
				String fieldKeyName = BeanRefUtil.parKeyName(field
						.getName());
				String value = this.getPerString(key + "_" + fieldKeyName, "");
				if (value != null && !"".equals(value)) {
					isHaveDate = true;
					// The conversion is picked by the simple type name. "Long", "Double" and
					// "Boolean" are compared ignoring case, so their primitive types match too.
					// Other types still count as found but are left unset.
					String fieldType = field.getType().getSimpleName();
					if ("String".equals(fieldType)) {
						fieldSetMet.invoke(t, value);
					} else if ("Date".equals(fieldType)) {
						Date temp = BeanRefUtil.parseDate(value);
						fieldSetMet.invoke(t, temp);
					} else if ("Integer".equals(fieldType)
							|| "int".equals(fieldType)) {
						Integer intval = Integer.parseInt(value);
						fieldSetMet.invoke(t, intval);
					} else if ("Long".equalsIgnoreCase(fieldType)) {
						Long temp = Long.parseLong(value);
						fieldSetMet.invoke(t, temp);
					} else if ("Double".equalsIgnoreCase(fieldType)) {
						Double temp = Double.parseDouble(value);
						fieldSetMet.invoke(t, temp);
					} else if ("Boolean".equalsIgnoreCase(fieldType)) {
						Boolean temp = Boolean.parseBoolean(value);
						fieldSetMet.invoke(t, temp);
					}
				}
			} catch (Exception e) {
				continue;
			}

		}
		// Returns null when no field had a non-empty stored string, even though t may already have
		// been passed in filled.
		return !isHaveDate ? null : t;

	}

}
