/*
 * Sets up process-wide state when the app starts and offers static helpers for cached files and
 * location checks. onCreate stores the instance first, loads conf.info from assets into Constant,
 * then builds User, PerferenceUtil, MY and HttpClientProcessor. The lazy static getters rebuild
 * missing shared objects from the stored instance, so they depend on onCreate having run. Cached
 * objects are saved as JSON strings written through Java serialization into private app files.
 * readObject and readList reverse this and return null when the file is missing or a step fails.
 */
package com.dalribex.ekey.global;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.ab.global.AbAppData;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.dalribex.ekey.model.CarList;
import com.dalribex.ekey.model.User;
import com.dalribex.ekey.network.HttpClientProcessor;
import com.dalribex.ekey.util.JSONUtils;
import com.dalribex.ekey.util.Json2Util;
import com.dalribex.ekey.util.MY;
import com.dalribex.ekey.util.PerferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class MyApplication  extends Application{

	/**
	 * Asset file name read by readConstantInfo during onCreate.
	 */
	private static final  String CONF_FILE_NAME = "conf.info";   //配置文件名

	/**
	 * Set in onCreate; every static helper that calls getInstance gets null before then.
	 */
	private static MyApplication instance;

	private static PerferenceUtil perferenceUtil = null;
	private static MY MYIntance = null;
	private static HttpClientProcessor httpProcessor = null;
	public User mUser= null;
	private List<CarList> carListPage = null;
	public boolean cancelUpdate = false;

	public static MY getMYIntance() {
		if (MYIntance == null)
			MYIntance = new MY();
		return MYIntance;
	}

	public List<CarList> getCarListPage() {
		return carListPage;
	}

	/**
	 * Copies the entries into a list owned here, so later changes to the caller's list do not show
	 * up; the argument must not be null because addAll is called on it.
	 */
	public void setCarListPage(List<CarList> carListPage) {

	if (this.carListPage == null)
		this.carListPage = new ArrayList<CarList>();
	this.carListPage.clear();
	this.carListPage.addAll(carListPage);
}

	/**
	 * 获取当前Application的实例
	 * @return 当前Application的实例
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs after instance is set because it calls getPerferenceUtil, which builds its
		// PerferenceUtil from instance; the next line then copies the debug flag it read.
		readConstantInfo(CONF_FILE_NAME);
		AbAppData.DEBUG = Constant.DEBUG;
		AbFileUtil.initFileDir(this);

		CrashHandler catchHandler = CrashHandler.getInstanceCrash();
		catchHandler.init(getApplicationContext());

		mUser = new User(this);
		perferenceUtil = new PerferenceUtil(this);
		MYIntance = new MY();

		httpProcessor = HttpClientProcessor.getInstance(this);
		MYIntance.isLogin = mUser.isLogin();
		// When User reports it is not updated, mark it updated and clear the stored login; isLogin
		// was read on the line above, before this clearing.
		if (!mUser.isUpdate()) {
			mUser.setUpdate(true);
			mUser.clearLogin();
		}

		try {
			// The installed versionName overrides the version read from conf.info; if the lookup
			// throws, the config value stays.
			Constant.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {

		}

	}

	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True if either provider is on, e.g. GPS off and network on still gives true.
		if (gps || network) {
			return true;
		}

		return false;
	}

	// 强制帮用户打开GPS

	public static final void openGPS(Context context) {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			// Request code 0 and flags 0; a CanceledException is only printed.
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	public static PerferenceUtil getPerferenceUtil() {
		if (perferenceUtil == null) {
			perferenceUtil = new PerferenceUtil(instance);
		}
		return perferenceUtil;
	}

	// 得到http请求的工具
	public static HttpClientProcessor getHttpClientProcessor() {
		if (httpProcessor == null) {
			httpProcessor = HttpClientProcessor.getInstance(instance);
		}
		return httpProcessor;
	}
	/**
	 * 判断是否读取到缓存
	 */
	public static boolean isReadDataCache(String cachefile){
		// Reads and parses the whole file just to test it, so an unreadable file counts as no
		// cache.
		return readObject(cachefile, Object.class)!=null;
	}
	/**
	 * 读取配置文件
	 */
	private void readConstantInfo(String fileName) {

		InputStream in = null;
		ByteArrayOutputStream baos = null;
		try {
			in = getResources().getAssets().open(fileName);
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while (-1 != (len = in.read(buffer))) {
				baos.write(buffer, 0, len);
			}
			byte[] data = baos.toByteArray();
			String res = EncodingUtils.getString(data, "UTF-8");
			JSONObject object = new JSONObject(res);
			Constant.DEBUG = object.getBoolean("debug");
			Constant.INTER = object.getString("inter");
			Constant.versionCodeOnLine = object.getInt("versioncodeonline");
			Constant.payMode = object.getString("paymode");
			// A stored value takes priority over the asset; on first run the asset value is copied
			// into preferences, so changing qudaoid in conf.info later has no effect once a value
			// is stored.
			if(AbStrUtil.isEmpty(getPerferenceUtil().getNokeyString("QUDAOUD", "")))
			{
				Constant.qudaoId = object.getString("qudaoid");
				getPerferenceUtil().putNokeyString("QUDAOUD",Constant.qudaoId);
			}else{
				Constant.qudaoId = getPerferenceUtil().getNokeyString("QUDAOUD", "");
			}
			if(AbStrUtil.isEmpty(getPerferenceUtil().getNokeyString("QUDAONAME", "")))
			{
				Constant.qudaoName = object.getString("qudaoname");
				getPerferenceUtil().putNokeyString("QUDAONAME",Constant.qudaoName);
			}else{
				Constant.qudaoName = getPerferenceUtil().getNokeyString("QUDAONAME", "");
			}
	         Constant.version = object.getString("version");
		} catch (Exception e) {

		}finally{

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}

	}
	public static boolean isExistDataCache(String cachefile)
	{
		boolean exist = false;
		// Resolves the name in the app's private files directory, the same place openFileOutput
		// writes.
		File data = getInstance().getFileStreamPath(cachefile);
		if(data.exists())
			exist = true;
		return exist;
	}

	public static boolean saveObject(Object obj, String key) {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos =  getInstance().openFileOutput(key, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// Only the JSON text is serialized, so readers must read back a String.
			String string = JSONUtils.toJson(obj);
			oos.writeObject(string);
			oos.flush();
			return true;
		} catch (Exception e) {
			return false;
		}finally{
			try {
				// Closing the object stream also closes the file stream; the second close's errors
				// are ignored.
				oos.close();
			} catch (Exception e) {

			}
			try {
				fos.close();
			} catch (Exception e) {

			}
		}
	}

	public static <T> List<T> readList(String key,Class<T> cls){
		List<T> list=null;
		if(isExistDataCache(key))
		{
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = getInstance().openFileInput(key);
				ois = new ObjectInputStream(fis);
				Object ob = ois.readObject();
				if (ob != null) {
					// toString on the stored String yields the JSON text, parsed into a list of
					// cls.
					list = Json2Util.fromJsonList(ob.toString(), cls);
				}
			}catch(FileNotFoundException e){
			}catch(Exception e){
				// A stale serialized form is deleted so the next call finds no file and returns
				// null.
				if(e instanceof InvalidClassException)
				{
					File data = getInstance().getFileStreamPath(key);
					data.delete();
				}
			}finally{
				try {
					ois.close();
				} catch (Exception e) {

				}
				try {
					fis.close();
				} catch (Exception e) {

				}
			}
		}
		return list;
	}
	/**
	 * 读取对象
	 *
	 * @param key 缓存文件名
	 * @param cls 对象类型
	 * @return 读取到的对象，失败时为null
	 */
	public static <T> T readObject(String key,Class<T> cls) {

		Object object =null;
		if(isExistDataCache(key))
		{
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = getInstance().openFileInput(key);
				ois = new ObjectInputStream(fis);
				// Content that is not a String throws ClassCastException, caught below, giving
				// null.
				String str = (String)ois.readObject();
				object= JSONUtils.fromJson(str, cls);
			}catch(FileNotFoundException e){
			}catch(Exception e) {
				e.printStackTrace();
				if(e instanceof InvalidClassException)
				{
					File data = getInstance().getFileStreamPath(key);
					data.delete();
				}
			}finally{
				try {
					ois.close();
				} catch (Exception e) {

				}
				try {
					fis.close();
				} catch (Exception e) {

				}
			}
		}
		// Unchecked cast; object is null when the file is missing or any step fails.
		return (T)object;
	}
}
