/*
 * Splash screen that runs an optional signature check and a one-time update check, waits two
 * seconds, then routes the user by login state. onCreate registers the activity and posts a
 * runnable on the handler; the runnable either opens MainActivityEKey and finishes, or sends
 * message 1 so the handler calls HttpClientTools.gotoEKeyActivity. onDestroy removes the pending
 * runnable so no navigation fires after the screen closes.
 */
package com.dalribex.ekey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ab.activity.AbActivity;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.MainActivityEKey;
import com.dalribex.ekey.util.HttpClientTools;
import com.dalribex.ekey.util.MD5;
import com.dalribex.ekey.util.UpdateManager;

import java.util.Iterator;
import java.util.List;

/**
 * 起始页
 */
public class StartA extends AbActivity {
	private AbActivity mActivity;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only what 1 is acted on; any other code is ignored.
			switch (msg.what) {
			case 1:
				HttpClientTools.gotoEKeyActivity(StartA.this);
				break;
			}
		}
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!MyApplication.getMYIntance().isLogin) {
				startActivity(new Intent(StartA.this, MainActivityEKey.class));
				ActivityManager.finishCurrent();
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加Activity到堆栈
		ActivityManager.push(this);

		setContentView(R.layout.start);

		if (Constant.isCheckApk) {
			if (isCheckApi())
				ActivityManager.finishCurrent();
		}

		mActivity = this;
		// cancelUpdate is set after the first check, so later launches within the same application
		// instance skip it.
		if(!MyApplication.getInstance().cancelUpdate){
			// 检测软件更新
			new UpdateManager(this).checkUpdate(false);
			MyApplication.getInstance().cancelUpdate = true;
		}

		// The delay is 2000 ms; the runnable then runs on the thread that owns this handler.
		handler.postDelayed(runnable, 2000);
	}

	/**
	 * 杀死该Activity
	 */
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		ActivityManager.finishByActivity(this);
		super.onDestroy();
	}

	/**
	 * Scans installed packages for this app's own package name and returns its first signature as
	 * a char string, or null when no entry matches.
	 */
	private String getSign(Context context) {
		String s = null;
		// 获取所有已安装包（含签名），从中找出本应用的签名
		List<PackageInfo> apps = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(getPackageName())) {
				s = packageinfo.signatures[0].toCharsString();
				break;
			}
		}
		return s;
	}

	/**
	 * Returns true when the digest of the signature differs from the expected constant, which
	 * makes onCreate finish the activity.
	 */
	private boolean isCheckApi() {
		boolean flg = false;
		String token = MD5.digest(getSign(this));
		if (!"ee3d16012faa852ad4b61969e7571de0".equals(token))
			flg = true;
		return flg;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 结束该activity
			ActivityManager.finishCurrent();
		}
		// Returning false leaves every key, including back, to default handling after the manual
		// finish.
		return false;
	}
}
