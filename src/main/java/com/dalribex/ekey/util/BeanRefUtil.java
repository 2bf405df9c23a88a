/*
 * Copies bean properties to and from maps by reflection. Fields from getDeclaredFields give the
 * map keys through parKeyName and the accessor names through parSetName and parGetName.
 * checkSetMet confirms that methods with those names are declared, and each value is turned into
 * text or parsed back according to the field's type. Only fields declared on the bean's own class
 * are visited, and a field that fails is skipped without any report.
 */
package com.dalribex.ekey.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通过set/get方法读写对象字段
 */
public class BeanRefUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 字段名与其值（日期按 yyyy-MM-dd HH:mm:ss），只取有set和get方法的字段 */
	public static Map<String, String> getFieldValueMap(Object bean) {
		Class<?> cls = bean.getClass();
		Map<String, String> valueMap = new HashMap<String, String>();
		Method[] methods = cls.getDeclaredMethods();
		for (Field field : cls.getDeclaredFields()) {
			try {
				String fieldGetName = parGetName(field);
				// A field counts only when a setter and a getter with the expected names are both
				// declared on this class: a boolean field "open" needs setOpen and isOpen, while a
				// Boolean field needs getOpen.
				if (!checkSetMet(methods, parSetName(field.getName())) || !checkSetMet(methods, fieldGetName)) {
					continue;
				}
				// getMethod finds only public no-argument methods, so a private getter passes the
				// check above but throws here, and the field is skipped.
				Object value = cls.getMethod(fieldGetName).invoke(bean);
				if (value instanceof Date) {
					value = new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value);
				}
				valueMap.put(parKeyName(field.getName()), value == null ? null : value.toString());
			} catch (Exception e) {
				continue;
			}
		}
		return valueMap;
	}

	/** 按字段名从map取值，转换成字段类型后调用set方法 */
	public static void setFieldValue(Object bean, Map<String, Object> valMap) {
		Class<?> cls = bean.getClass();
		Method[] methods = cls.getDeclaredMethods();
		for (Field field : cls.getDeclaredFields()) {
			try {
				String fieldSetName = parSetName(field.getName());
				Object raw = valMap.get(parKeyName(field.getName()));
				// Keys missing from the map are skipped, so a partial map leaves the other fields
				// unchanged.
				if (!checkSetMet(methods, fieldSetName) || raw == null) {
					continue;
				}
				String value = raw.toString();
				if ("".equals(value) || "null".equals(value)) {
					continue;
				}
				// The setter must take exactly the field's declared type; if it is declared for
				// another type, NoSuchMethodException skips the field.
				Method fieldSetMet = cls.getMethod(fieldSetName, field.getType());
				String fieldType = field.getType().getSimpleName();
				if ("String".equals(fieldType)) {
					fieldSetMet.invoke(bean, value);
				} else if ("Date".equals(fieldType)) {
					fieldSetMet.invoke(bean, parseDate(value));
				} else if ("Integer".equals(fieldType) || "int".equals(fieldType)) {
					fieldSetMet.invoke(bean, Integer.parseInt(value));
				} else if ("Long".equalsIgnoreCase(fieldType)) {
					fieldSetMet.invoke(bean, Long.parseLong(value));
				} else if ("Double".equalsIgnoreCase(fieldType)) {
					fieldSetMet.invoke(bean, Double.parseDouble(value));
				} else if ("Boolean".equalsIgnoreCase(fieldType)) {
					fieldSetMet.invoke(bean, Boolean.parseBoolean(value));
				}
			} catch (Exception e) {
				continue;
			}
		}
	}

	/** 日期：yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，无法解析时为null */
	public static Date parseDate(String datestr) {
		if (datestr == null || "".equals(datestr)) {
			return null;
		}
		// A colon anywhere after the first character selects the full pattern; other text is
		// parsed as a date alone, and text that fits neither pattern gives null.
		String format = datestr.indexOf(':') > 0 ? DATE_FORMAT : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(format, Locale.US).parse(datestr);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 是否有该名字的方法 */
	public static boolean checkSetMet(Method[] methods, String fieldSetMet) {
		for (Method met : methods) {
			if (fieldSetMet.equals(met.getName())) {
				return true;
			}
		}
		return false;
	}

	/** set方法名 */
	public static String parSetName(String fieldName) {
		return "set" + capitalize(fieldName);
	}

	/** 存取时用的键名 */
	public static String parKeyName(String fieldName) {
		return fieldName;
	}

	private static String parGetName(Field field) {
		String prefix = field.getType() == boolean.class ? "is" : "get";
		return prefix + capitalize(field.getName());
	}

	private static String capitalize(String fieldName) {
		// Upper-cases only the first character, with a fixed locale: "name" gives "Name" whatever
		// the device language.
		return fieldName.substring(0, 1).toUpperCase(Locale.US) + fieldName.substring(1);
	}
}
