/*
 * Downloads an APK in the background from the url extra, then hands it to UpdateManager to
 * install. onStartCommand stores the extras and starts a worker thread. That thread streams the
 * URL into a file named by version under the external storage download directory, and it stops the
 * service when finished or on any error.
 */
package com.dalribex.ekey.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.dalribex.ekey.util.LogUtil;
import com.dalribex.ekey.util.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：实现下载更新
 */
public class UpdateService extends Service {
	private Intent updateIntent;
	private String version;
	private String mSavePath;
	/**
	 * Static, so all instances share the URL and each start overwrites it.
	 */
	private static String down_url;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 得到传过来的参数
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateIntent = new Intent(this, UpdateService.class);

		// A restart of the sticky service after its process was killed brings no intent, so
		// nothing to download.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// version becomes the downloaded file's name, not only a label.
		version = intent.getStringExtra("version");
		down_url = intent.getStringExtra("url");
		new downloadApkThread().start();
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		LogUtil.v("销毁==========", "onDestroy Service");
		super.onDestroy();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			// Gives the worker thread a message queue, which Looper.loop at the end services.
			Looper.prepare();
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				// When external storage is not mounted, nothing is downloaded and the service is
				// not stopped here.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 下载路径，如果路径无效了，可换成你的下载路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download/";
					URL url = new URL(down_url);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(5 * 1000);
					conn.connect();
					conn.getContentLength();// 获取文件大小
					is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, version);
					// Rejects a version that resolves outside the download directory, such as
					// ../x.apk, before any file is opened.
					if (!isInsideDirectory(file, apkFile)) {
						throw new IOException("invalid file name: " + version);
					}
					fos = new FileOutputStream(apkFile);
					byte[] buffer = new byte[1024];
					int numread;
					while ((numread = is.read(buffer)) >= 0) {
						// 写入文件
						fos.write(buffer, 0, numread);
					}
					UpdateManager manager = new UpdateManager(UpdateService.this);
					manager.installApk(mSavePath, version, UpdateService.this);
					stopService(updateIntent);
				}
			} catch (Exception e) {
				// 下载失败时停止服务，关闭流后直接结束线程
				stopService(updateIntent);
				return;
			} finally {
				try {
					// 关闭文件流
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Looper.loop();
		}
	}

	private static boolean isInsideDirectory(File dir, File child) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /sdcard/download2 from passing as inside
		// /sdcard/download.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return child.getCanonicalPath().startsWith(base);
	}
}
