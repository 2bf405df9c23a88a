/*
 * Builds the app's loading and reload dialogs. getInstance creates the singleton once, and with it
 * the shared static dialog bound to the context of that first call; later calls ignore their
 * context. transparentLoadingDialog delegates to MyTools with a default text. loadingDialogAgain
 * builds a dialog anchored to the bottom of the screen whose text restarts the activity.
 */
package com.dalribex.ekey.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbStrUtil;
import com.dalribex.ekey.R;
import com.dalribex.ekey.view.ActivityDialog;

public class Loading {
	private static Loading instence;

	/**
	 * Set only inside getInstance, so it stays null until the first call and then keeps the first
	 * caller's context.
	 */
	public static Dialog dialog = null;

	private Loading() {

	}

	/**
	 * 单例模式获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized Loading getInstance(Context context) {
		// The instance and dialog are created only on the first call; later calls return the same
		// instance unchanged.
		if (instence == null) {
			synchronized (Loading.class) {
				if (instence == null) {
					instence = new Loading();
					dialog = transparentLoadingDialog(context);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
				}
			}
		}
		return instence;
	}

	/**
	 * 自定义透明加的对话框
	 * 
	 * @param context
	 * @return
	 */
	public static ActivityDialog transparentLoadingDialog(Context context) {

		return transparentLoadingDialog(context, null);
	}

	public static ActivityDialog transparentLoadingDialog(Context context,
			String msg) {
		// A null or empty msg falls back to the default loading text.
		return MyTools
				.showLoadDialog(context, AbStrUtil.isEmpty(msg) ? "正在加载..."
						: msg);
	}

	/**
	 * 网络请求失败，重新加载对话框
	 * 
	 * @param mActivity
	 * @return
	 */
	public static Dialog loadingDialogAgain(final AbActivity mActivity) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.c_reload, null);// 得到加载view
		// The inner layout, not the inflated root, becomes the dialog content.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.c_reload);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.c_reload_text);// 提示文字
		tipTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 重新加载
				Intent intent = mActivity.getIntent();
				mActivity.finish();
				mActivity.startActivity(intent);
			}
		});
		Dialog loadingDialog = new Dialog(mActivity,
				R.style.dialog_again);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));// 设置布局
		Window window = loadingDialog.getWindow();
		// The window is sized after setContentView: full width, wrapped height, pinned to the
		// bottom.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		return loadingDialog;

	}
}
