/*
 * Offers an update when Constant.versionCodeOnLine is greater than the installed versionCode.
 * checkUpdate shows a confirm dialog whose button starts UpdateService with the APK name and its
 * download URL under Constant.INTER, then dismisses the dialog. installApk opens the system
 * installer for a saved file.
 */
package com.dalribex.ekey.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.service.UpdateService;

import java.io.File;

/**
 * 检查更新：线上版本号大于已安装的版本号时提示下载
 */
public class UpdateManager {
	public static final String APK_NAME = "ekey.apk";
	private Context mContext;
	private Dialog dialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** isToast: 没有新版本时是否提示 */
	public void checkUpdate(boolean isToast) {
		// If the installed version can't be read it counts as 0, so any positive online version
		// shows the dialog; an equal version counts as up to date.
		if (Constant.versionCodeOnLine > getVersionCode()) {
			dialog = MyTools.showDialogue(mContext, "发现新版本，是否更新？", "立即更新", "以后再说",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, UpdateService.class);
							intent.putExtra("version", APK_NAME);
							intent.putExtra("url", Constant.INTER + "download/" + APK_NAME);
							mContext.startService(intent);
							// dialog is the field assigned from showDialogue above, so it is set
							// before any click can happen.
							dialog.dismiss();
						}
					}, null, null, 0, true, true, false);
		} else if (isToast) {
			ToastUtil.showBottomtoast("已是最新版本");
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 打开安装界面 */
	public void installApk(String savePath, String fileName, Context context) {
		File apkfile = new File(savePath, fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
