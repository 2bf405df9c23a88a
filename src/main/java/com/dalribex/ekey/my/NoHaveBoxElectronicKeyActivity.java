/*
 * Shows the plug-in application screen for a user without a box and tracks the server-reported
 * install_status. onCreate queries the status with getHttpLink(0). The apply button sends a signed
 * POST through getHttpLink(1), but only when the status is 1. The header action re-queries with
 * getHttpLink(-1) and opens HaveBoxEKActivity once the status is 2. Each request shows loadDialog
 * and each response path hides it.
 */
package com.dalribex.ekey.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.util.HttpClientTools;
import com.dalribex.ekey.util.HttpResponseHandler;
import com.dalribex.ekey.util.MyTools;
import com.dalribex.ekey.util.ParamsUtil;
import com.dalribex.ekey.util.SystemUtil;
import com.dalribex.ekey.util.ToastUtil;
import com.dalribex.ekey.view.DrawableCenterTextView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 类描述：无插件->申请插件</br>
 */
public class NoHaveBoxElectronicKeyActivity extends MyBaseActivity{
	@AbIocView(click = "onClick",id = R.id.my_new_fanhui)
	private TextView gobacktxt;
	@AbIocView(click = "onClick",id = R.id.my_new_bartaction)
	private TextView actiontxt;
	@AbIocView(click = "onClick",id = R.id.call_customerservice)
	DrawableCenterTextView toCallbtn;
	@AbIocView(click = "onClick",id = R.id.call_shenqing)
	DrawableCenterTextView shenqing;
	/**
	 * Stays 0 until the first status reply arrives, so a tap on the apply button before then does
	 * nothing, because only 1 opens the dialog.
	 */
	private int install_status;//用户安装状态：0已提交申请，2已安装，仅为1时可申请
	
	private String customPhone="400-000-0000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setAbContentView(R.layout.nohavebox_electronickey_view);
		shenqing.setClickable(true);//按钮可点击
		getHttpLink(0);//获取插件申请/安装状态
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_new_fanhui:// 返回
			HttpClientTools.logout(NoHaveBoxElectronicKeyActivity.this);
			break;
		case R.id.my_new_bartaction:
			// Any type other than 1 takes the GET branch; only 0 is handled as the first load, so
			// -1 acts as a re-check.
			getHttpLink(-1);//重新查询安装状态，已安装则进入电子钥匙页面
			break;
		case R.id.call_customerservice:// 拨打客服电话
			// The dialog is kept in ad so that its button listener can dismiss it after starting
			// the call to customPhone.
			ad=MyTools.showDialogue(this, "客服电话："+customPhone, "拨打", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemUtil.callPhone(NoHaveBoxElectronicKeyActivity.this,customPhone);
					ad.dismiss();
				}
			}, null, null, 0, true, true, false);
			break;
		case R.id.call_shenqing:// 申请安装
			// For status 0 (already applied) or 2 (installed), the tap is ignored.
			if (install_status==1) {
				ad=MyTools.showDialogue(this, "申请安装后，我们的客服将会尽快与您联系，"
						+"约定安装的时间与地点，请您近期保持电话的畅通。", "确认申请", "不用了", 
							new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getHttpLink(1);
						ad.dismiss();
					}
				}, null, null, 0, true, true, false);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void goBack() {
		// The back key reaches this through the base onKeyDown, so it calls
		// ActivityManager.AppExit instead of the base finishCurrent.
		ActivityManager.AppExit(this);
	}

	/**
	 * 与服务器交互
	 * @param type 0获取插件安装状态1申请安装-1返回的页面
	 */
	private void getHttpLink(final int type) {
		loadDialog.show();
		// Both branches hit the same URL with a fresh RequestParams signed by ParamsUtil, not the
		// base requestParams; the HTTP method name is passed to the signer.
		if (type==1) {//申请安装需要发送post
			MyApplication.getHttpClientProcessor().post(this,
					Constant.INTER+"Boxplus/InstallBoxPlush?",
					ParamsUtil.getSignParams("post", new RequestParams()),
					new HttpResponseHandler(this, "MeetTimeA") {

				@Override
				public void onSuccess(String content) {
					// When this check returns true the body is not parsed, but the loading dialog
					// below is still dismissed.
					if (!ParamsUtil.isLoginByOtherActivityFinish(content,NoHaveBoxElectronicKeyActivity.this)) {
						try {
							JSONObject jsonObject=new JSONObject(content);
							// Status 1 with install_status 0 disables and greys the button and
							// shows the re-check action. The install_status field is not updated
							// here, but the button can no longer be clicked, so no second POST
							// follows.
							if (jsonObject.getInt("status")==1
									&&jsonObject.getInt("install_status")==0) {
								shenqing.setClickable(false);
								shenqing.setTextColor(getResources().getColor(R.color.c_999));//已提交申请
								actiontxt.setVisibility(View.VISIBLE);
								shenqing.setText("已提交申请");
							}
							ToastUtil.showBottomtoast(jsonObject.getString("info"));
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showBottomtoast("解析错误!");
						}
					}
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}
				
				@Override 
		        public void onFailure(Throwable e, String data) { 
		        	// A network failure only hides the dialog and shows a toast; install_status
		        	// and the button keep their state.
		        	if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
		        	ToastUtil.showBottomtoast("网络加载数据失败!");
		        }
			});
		}else {
			MyApplication.getHttpClientProcessor().get(this,
					Constant.INTER+"Boxplus/InstallBoxPlush?",
					ParamsUtil.getSignParams("get", new RequestParams()),
					new HttpResponseHandler(this, "MeetTimeA") {

				@Override
				public void onSuccess(String content) {
					if (!ParamsUtil.isLoginByOtherActivityFinish(content,NoHaveBoxElectronicKeyActivity.this)) {
						try {
							JSONObject jsonObject=new JSONObject(content);
							// On the first load only install_status 0 changes the screen; 1 leaves
							// the apply button enabled, and 2 is only stored.
							if (type==0) {
								if (jsonObject.getInt("status")==1) {//请求成功后，返回客户的安装状态
									install_status=jsonObject.getInt("install_status");
									if (install_status==0) {
										shenqing.setClickable(false);
										shenqing.setTextColor(getResources().getColor(R.color.c_999));//已提交申请
										actiontxt.setVisibility(View.VISIBLE);
										shenqing.setText("已提交申请");
									}
								}
							}else {
								if (jsonObject.getInt("status")==1) {
									install_status=jsonObject.getInt("install_status");
									// On a re-check, 2 opens HaveBoxEKActivity and finishes this
									// screen; any other value, such as 0 while waiting, shows the
									// server info in a one-button dialog.
									if (install_status==2) {
										ToastUtil.showBottomtoast("已安装成功");
										startActivity(new Intent(NoHaveBoxElectronicKeyActivity.this,HaveBoxEKActivity.class));//已有电子钥匙
										ActivityManager.finishCurrent();
									}else {
										MyTools.showOneButtonDialogue(NoHaveBoxElectronicKeyActivity.this, jsonObject.getString("info"), "知道了", null);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showBottomtoast("解析错误!");
						}
					}
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}
				
				@Override 
		        public void onFailure(Throwable e, String data) { 
		        	if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
		        	ToastUtil.showBottomtoast("网络加载数据失败!");
		        }
			});
		}
	}

}
