/*
 * Turns JSON text into maps, lists of maps, or instances of a given class. Each method parses with
 * JSONTokener and swallows errors: fromToJsonMap and fromToJsonMapObject return null on failure,
 * fromJosnListMap returns the entries collected so far, and fromJsonList returns null.
 * fromJosnListMap reuses fromToJsonMapObject for each element. fromJsonList instead copies keys
 * that match declared field names and hands them to BeanRefUtil.
 */
package com.dalribex.ekey.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Json2Util {

	/**
	 *  解析Json对象，根据key,得到值
	 * @param str
	 * @param key
	 * @return
	 */
	public static Object fromToJsonMap(String str, String key) {
		Object value = null;
		JSONTokener jsonParser = new JSONTokener(str);
		try {
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue(); // 读取到json的第一个字符是 { 就转换成jsonobject对象
			// get throws for an absent key, and the cast throws when the top level is not an
			// object; both cases return null.
			value = person.get(key);
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 *  Json字符串转成map<String,Object>
	 * @param str
	 * @return
	 */
	public static Map<String, Object> fromToJsonMapObject(String str) {
		Map<String, Object> value = null;
		JSONTokener jsonParser = new JSONTokener(str);
		try {
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue(); // 读取到json的第一个字符是 { 就转换成jsonobject对象
			  Iterator<String> iter = person.keys();  
			  while(iter.hasNext()){
				  // The map is created lazily, so an empty object "{}" yields null rather than an
				  // empty map.
				  if(value==null){
					  value=new HashMap<String, Object>();
				  }
		            String key = iter.next();  
		            value.put(key, person.get(key)); 
		        } 
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 把json格式的字符串转换成list<Map<String,Object>>的形式
	 * @param str
	 * @return
	 */
	public static List<Map<String,Object>> fromJosnListMap(String str) {
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		JSONTokener jsonParser = new JSONTokener(str);
		try {
			JSONArray jsonObjs = new JSONArray(jsonParser); // 首先读入的是一个[，所以先声明一个JSONArray
			for (int i = 0; i < jsonObjs.length(); i++) {

				// A non-object element makes the cast throw and ends the loop, so [{"a":1},2]
				// returns one map holding key a.
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// Each element is round-tripped through its string form; an empty object adds a
				// null entry to the list.
				Map<String, Object> mapItem=Json2Util.fromToJsonMapObject(jsonObj.toString());
				list.add(mapItem);
			}
		} catch (Exception ex) {
		}
		return list;
	}
	/**
	 * 把json格式的字符串转换成实体对象类的形式
	 * @param str
	 * @return
	 */
	public static <T> List<T> fromJsonList(String str,Class<T> cls) {
		//存放类型
		List<T> list = new ArrayList<T>();
		// Only fields declared on cls itself are matched, not inherited ones.
		Field[] fields=cls.getDeclaredFields();
		JSONTokener jsonParser = new JSONTokener(str);
		try {
			JSONArray jsonObjs = new JSONArray(jsonParser); // 首先读入的是一个[，所以先声明一个JSONArray
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				//存放类型
				T objItem=cls.newInstance();
				if(fields!=null){
					//存放字段和值
					Map<String, Object> mapItem=new HashMap<String, Object>();
					for (Field f : fields) {
						try {
							// A field with no matching key throws from get and is simply left out
							// of the map.
							mapItem.put(f.getName(), jsonObj.get(f.getName()));
						} catch (Exception e) {
						} 
					}
					BeanRefUtil.setFieldValue(objItem, mapItem);
				}
				list.add(objItem);
			}
		} catch (Exception ex) {
			// a failed parse gives null, not a partial list
			return null;
		}
		return list;
	}
}
