/*
 * Builds the query parameters the app sends to its server, signs them, and handles the server's
 * "logged in elsewhere" reply. The four builders add client, user, device and location fields
 * taken from MyApplication, PerferenceUtil and SystemUtil. The two signing builders also add a
 * timestamp and session id, then call getSign, which passes the parameters through getOrder. The
 * isLoginByOther family checks a response body, clears the stored login and opens LoginA.
 */
package com.dalribex.ekey.util;

import android.app.Activity;
import android.content.Intent;

import com.ab.util.AbMd5;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class ParamsUtil {

	/**
	 * Turns an "a=b&c=d" string into a canonical form: pairs are sorted by key in String order and
	 * joined with no separator, and the keys sign, avatar and picture are left out in any letter
	 * case. For example, "b=2&a=1&Sign=x" gives "a=1b=2". A piece with no "=", or one that starts
	 * with "=", is dropped, and for a repeated key the last value wins.
	 */
	public static String getOrder(String params) {
		String[] arrs = params.split("&");
		TreeMap<String, String> map = new TreeMap<String, String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrs.length; i++) {
			int eq = arrs[i].indexOf("=");
			if (eq > 0) {
				String key = arrs[i].substring(0, eq);
				String value = arrs[i].substring(eq + 1);
				if (",sign,avatar,picture,".indexOf("," + key.toLowerCase() + ",") == -1) {
					map.put(key, value);
				}
			}
		}
		Set<String> keys = map.keySet();
		Iterator<String> its = keys.iterator();
		while (its.hasNext()) {
			String key = its.next();
			String value = map.get(key);
			sb.append(key + "=" + value);
		}
		LogUtil.d("Order", "OrderBy:" + sb.toString());
		return sb.toString();
	}

	/**
	 * Prints to standard output only when Constant.DEBUG is true.
	 */
	public static void Sysout(Object string) {
		if (Constant.DEBUG) {
			System.out.println(string);
		}
	}
	
	/**
	 * The signature is the lowercase MD5 hex of a UTF-8 URL-encoding of three parts: the
	 * lowercased method name, then getOrder(params), then the current user's session key. For
	 * example, "User.Get" with "b=2&a=1" hashes the encoding of "user.get" + "a=1b=2" + key. If
	 * any step throws, an empty string is returned.
	 */
	public static String getSign(String methodName, String params) {
		String s = "";
		try {
			s = AbMd5.MD5(URLEncoder.encode(methodName.toLowerCase() + getOrder(params)
					+ MyApplication.getInstance().mUser.getSession_key(), "utf-8")).toLowerCase();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Returns Unix time in whole seconds; for example, 1700000000123 ms becomes "1700000000".
	 */
	public static String getTimestamp(){
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * Adds the common fields to req in place and returns the same object. No timestamp or sign is
	 * added, so the request goes out unsigned.
	 */
	public static RequestParams getParams(RequestParams req){
		req.put("client_id", Constant.client_id);
		req.put("user_token", MyApplication.getInstance().mUser.getUser_token());
		req.put("version", Constant.version);
		req.put("uid", MyApplication.getInstance().mUser.getUid());
		req.put("udid", SystemUtil.getDeviceId());
		req.put("gis_lng", MyApplication.getPerferenceUtil().getNokeyString("lng", MyApplication.getMYIntance().lon + ""));
		req.put("gis_lat", MyApplication.getPerferenceUtil().getNokeyString("lat", MyApplication.getMYIntance().lat + ""));
		req.put("device_os", SystemUtil.getSdkVersion().replaceAll(" ", ""));
		req.put("deivice_model", SystemUtil.getModel().replaceAll(" ", ""));
		req.put("app_id",Constant.app_id);
		return req;
	}
	
	/**
	 * String form of getParams. Each default is appended only when its name does not occur in req,
	 * using a plain substring test, so the name appearing anywhere, even inside a value, stops the
	 * default. udid is always appended.
	 */
	public static String getStringParams(String req){
		StringBuilder sb = new StringBuilder();
		sb.append(req);
		if(!req.contains("client_id"))sb.append("&client_id="+Constant.client_id);
		if(!req.contains("version"))sb.append("&version="+Constant.version);
		if(!req.contains("user_token"))sb.append("&user_token="+MyApplication.getInstance().mUser.getUser_token());
		if(!req.contains("uid"))sb.append("&uid="+MyApplication.getInstance().mUser.getUid());
		sb.append("&udid="+SystemUtil.getDeviceId());
		if(!req.contains("gis_lng"))sb.append("&gis_lng="+MyApplication.getPerferenceUtil().getNokeyString("lng", MyApplication.getMYIntance().lon + ""));
		if(!req.contains("gis_lat"))sb.append("&gis_lat="+MyApplication.getPerferenceUtil().getNokeyString("lat", MyApplication.getMYIntance().lat + ""));
		if(!req.contains("device_os"))sb.append("&device_os="+SystemUtil.getSdkVersion().replaceAll(" ", ""));
		if(!req.contains("device_model"))sb.append("&device_model="+SystemUtil.getModel().replaceAll(" ", ""));
		if(!req.contains("app_id"))sb.append("&app_id="+Constant.app_id);
		return sb.toString();
	}

	/**
	 * Every field is put into req before the sign is computed, so the signature covers all of
	 * them. put replaces any value the caller already set under the same name.
	 */
	public static RequestParams getSignParams(String methodName, RequestParams req){
		req.put("client_id", Constant.client_id);
		req.put("user_token", MyApplication.getInstance().mUser.getUser_token());
		req.put("version", Constant.version);
		req.put("uid", MyApplication.getInstance().mUser.getUid());
		req.put("iflogin", MyApplication.getInstance().mUser.getIfLogin());
		req.put("timestamp", getTimestamp());
		req.put("session_id", MyApplication.getInstance().mUser.getSession_id());
		req.put("udid", SystemUtil.getDeviceId());
		req.put("gis_lng", MyApplication.getPerferenceUtil().getNokeyString("lng", MyApplication.getMYIntance().lon + ""));
		req.put("gis_lat", MyApplication.getPerferenceUtil().getNokeyString("lat", MyApplication.getMYIntance().lat + ""));
		req.put("device_os",SystemUtil.getSdkVersion().replaceAll(" ", ""));
		req.put("device_model",SystemUtil.getModel().replaceAll(" ", "")+"");
		req.put("app_id",Constant.app_id);
			
		// This must stay last, since anything put after it would not be covered by the signature.
		// The sign comes from req.toString(), which getOrder splits on "&" and "=", and getOrder
		// skips the sign key itself.
		req.put("sign", getSign(methodName, req.toString()));
		return req;
	}
	
	/**
	 * uid, iflogin, timestamp, session_id and udid are appended even if req already has them; the
	 * other fields are added only when absent. For a duplicated name, getOrder keeps the later,
	 * appended value when signing.
	 */
	public static String getStringSignParams(String methodName, String req){
		StringBuilder sb = new StringBuilder();
		sb.append(req);
		if(!req.contains("client_id"))sb.append("&client_id="+Constant.client_id);
		if(!req.contains("version"))sb.append("&version="+Constant.version);
		if(!req.contains("user_token"))sb.append("&user_token="+MyApplication.getInstance().mUser.getUser_token());
		sb.append("&uid="+MyApplication.getInstance().mUser.getUid());
		sb.append("&iflogin="+MyApplication.getInstance().mUser.getIfLogin());
		sb.append("&timestamp="+getTimestamp());
		sb.append("&session_id="+MyApplication.getInstance().mUser.getSession_id());
		sb.append("&udid="+SystemUtil.getDeviceId());
		if(!req.contains("gis_lng"))sb.append("&gis_lng="+MyApplication.getPerferenceUtil().getNokeyString("lng", MyApplication.getMYIntance().lon + ""));
		if(!req.contains("gis_lat"))sb.append("&gis_lat="+MyApplication.getPerferenceUtil().getNokeyString("lat", MyApplication.getMYIntance().lat + ""));
		if(!req.contains("device_os"))sb.append("&device_os="+SystemUtil.getSdkVersion().replaceAll(" ", ""));
		if(!req.contains("deivice_model"))sb.append("&deivice_model="+SystemUtil.getModel().replaceAll(" ", ""));
		if(!req.contains("app_id"))sb.append("&app_id="+Constant.app_id);
		// The sign is computed over everything built so far and appended at the very end.
		sb.append("&sign="+getSign(methodName,sb.toString()));
		return sb.toString();
	}
	
	/** error_code 4004: the account has logged in on another device */
	private static boolean isCode4004(String content) {
		// A body that is not a JSON object, or that has no error_code, gives false instead of
		// throwing.
		try {
			return "4004".equals(new JSONObject(content).optString("error_code"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 异地登录逻辑处理
	 * @param act   本Activity
	 */
	public static boolean isLoginByOther(String content,Activity act) {
		boolean flg = false;
		// Login state is cleared before the try block, so it is reset even if the rest fails. A
		// missing "info" makes getString throw, which skips the toast and the LoginA launch, but
		// true is still returned.
		if (isCode4004(content)) {
			MyApplication.getInstance().mUser.clearLogin();
			MyApplication.getMYIntance().isLogin = false;
			try {
				JSONObject jo = new JSONObject(content);
				ToastUtil.showBottomtoast(jo.getString("info"));
				act.startActivity(new Intent(act,LoginA.class));
			} catch (Exception e) {
			}
			flg = true;
		}
		return flg;
	}
	/**
	 * 异地登录逻辑处理
	 * @param act   本Activity
	 */
	public static boolean isLoginByOtherActivity(String content,Activity act) {
		boolean flg = false;
		if (isCode4004(content)) {
			MyApplication.getInstance().mUser.clearLogin();
			MyApplication.getMYIntance().isLogin = false;
			try {
				JSONObject jo = new JSONObject(content);
				ToastUtil.showBottomtoast(jo.getString("info"));
				// Unlike isLoginByOther, this launches LoginA for a result with request code 2583,
				// so act's onActivityResult receives the outcome.
				act.startActivityForResult(new Intent(act,LoginA.class),2583);
			} catch (Exception e) {
			}
			flg = true;
		}
		return flg;
	}
	/**
	 * 异地登录逻辑处理
	 * @param act   本Activity
	 */
	public static boolean isLoginByOtherActivityFinish(String content,Activity act) {
		boolean flg = false;
		if (isCode4004(content)) {
			MyApplication.getInstance().mUser.clearLogin();
			MyApplication.getMYIntance().isLogin = false;
			try {
				JSONObject jo = new JSONObject(content);
				ToastUtil.showBottomtoast(jo.getString("info"));
				
				// finishByActivityName is called for LoginA before the new login screen starts, so
				// it cannot target that new instance. It is called for act only after act has
				// issued startActivity.
				ActivityManager.finishByActivityName(LoginA.class.getName());
				act.startActivity(new Intent(act,LoginA.class));
				ActivityManager.finishByActivityName(act.getClass().getName());
			} catch (Exception e) {
			}
			flg = true;
		}
		return flg;
	}
	
}
