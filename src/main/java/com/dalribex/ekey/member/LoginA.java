/*
 * Login screen that pre-fills the phone field, checks that phone and password are non-empty, then
 * posts them to the User/login endpoint while a loading dialog shows. When the reply's status is
 * "1", its uid, session and token fields are copied into the shared user object and preference
 * store, and the app moves on through HttpClientTools.gotoEKeyActivity. Any other status toasts
 * the server's info text. Both response handlers dismiss the dialog. Separately, a touch outside
 * the focused EditText hides the soft keyboard.
 */
package com.dalribex.ekey.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.util.CodeUtil;
import com.dalribex.ekey.util.GetDeviceIp;
import com.dalribex.ekey.util.HttpClientTools;
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.Loading;
import com.dalribex.ekey.util.NoRepeatToast;
import com.dalribex.ekey.util.ParamsUtil;
import com.dalribex.ekey.util.ToastUtil;
import com.dalribex.ekey.view.ActivityDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LoginA extends BaseActivity {
	@AbIocView(id = R.id.login_btn_back, click = "MyClick")
	Button btn_back;
	@AbIocView(id = R.id.login_btn, click = "MyClick")
	Button btn_login;
	@AbIocView(id = R.id.login_username)
	EditText et_username;
	@AbIocView(id = R.id.login_psw)
	EditText et_password;
	@AbIocView(id = R.id.login_tv_registration, click = "MyClick")
	TextView tv_registration;
	@AbIocView(id = R.id.member_login_forget, click = "MyClick")
	TextView tv_forget;
	/**
	 * Holds the intent's "username" extra at creation and is overwritten with the typed phone in
	 * HttpLink, so the success handler stores the number that was actually sent.
	 */
	String username;
	 /**
	  * Created on the first valid login tap and reused after that. The response handlers call it
	  * without a null check, which holds because HttpLink is only reached after the dialog is
	  * shown.
	  */
	 private ActivityDialog loadDialog;
	private String ifromOther;
	private void onBindDevice() {
		RequestParams params = new RequestParams();
		params.put("device_type", "2");
		params.put("bundle_id_type", "2");
		params.put("bundle_id", MyApplication.getInstance().mUser.getUid());
		params.put("user_token",
				MyApplication.getInstance().mUser.getUser_token());
		params.put("uid", MyApplication.getInstance().mUser.getUid());
		MyApplication.getHttpClientProcessor().post(
				this,
				Constant.INTER + "User/bindDevice?",
				ParamsUtil.getSignParams("post", params),
				new HttpResponseHandlerS() {

					@Override
					public void onSuccess(String content) {
					}

					@Override
					public void onFailure(Throwable error, String content) {
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.member_login_new);
		// A non-null "username" extra takes priority over the saved "uerMobile" preference, which
		// falls back to empty text on a first login.
		username =this.getIntent().getStringExtra("username");
		 this.ifromOther=username;
		if(username!= null)
		{
			et_username.setText(username);
		}else
		{
			et_username.setText(MyApplication.getPerferenceUtil().getNokeyString("uerMobile","") );
					
		}
		
	}

	/**
	 * Click target named by the AbIocView click attributes on the fields above; each handled id
	 * maps to back, login, forgotten password or registration.
	 */
	public void MyClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn_back:
			ActivityManager.finishCurrent();
			break;
		case R.id.login_btn:
			// 如果为空
			if (AbStrUtil.isEmpty(et_username.getText().toString())) {
				ToastUtil.showBottomtoast("请输入手机号");
			} else if (AbStrUtil.isEmpty(et_password.getText().toString())) {
				ToastUtil.showBottomtoast("请输入密码");
			} else {
				if(loadDialog==null){
					loadDialog = Loading.transparentLoadingDialog(LoginA.this);
				}
				loadDialog.show();
				HttpLink();
			}
			break;
		case R.id.member_login_forget: {

			Intent intentReset = new Intent(LoginA.this, RegByPhoneA.class);
			// Passes "position" = "1" to RegByPhoneA, while the registration link below opens
			// NewReg with no extras.
			intentReset.putExtra("position", "1");
			startActivity(intentReset);
		}

			break;
		case R.id.login_tv_registration: {
			Intent intent = new Intent(this, NewReg.class);
			startActivity(intent);
		}
			break;
		}
		
	}

	@SuppressLint("SimpleDateFormat") private void HttpLink() {
		RequestParams para = new RequestParams();
		// Read again from the field rather than taken from onCreate, because the user may have
		// edited the number since then.
		username = et_username.getText().toString();
		para.put("username", CodeUtil.Encode(username));
		para.put("password", CodeUtil.Encode(et_password.getText().toString()));
		para.put("timestamp", ParamsUtil.getTimestamp());
		para.put("encrypt", "1");
		MyApplication.getHttpClientProcessor().post(this,
				Constant.INTER + "User/login?", para,
				new HttpResponseHandlerS() {

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject jsonobject = new JSONObject(content);
							// 如果登陆成功
							if ("1".equals(jsonobject.getString("status"))) {
								// Saving the number under "uerMobile" lets the next onCreate
								// pre-fill it when no extra is given.
								MyApplication.getPerferenceUtil().putNokeyString("uerMobile", username);
								MyApplication.getInstance()
										.mUser
										.setUserPhone(username);
								// 此处设置success
								MyApplication.getMYIntance().LoginResult=1;
								MyApplication.getMYIntance().isLogin = true;
								
								// getString throws when a key is absent, so a reply missing uid or
								// any later field jumps to the catch block.
								MyApplication.getPerferenceUtil()
								.setFixKey(jsonobject.getString("uid"));
								//登录IP
								String ip=GetDeviceIp.getIp(LoginA.this);
								// 保存到本地
								MyApplication.getInstance().mUser
										.setUid(jsonobject.getString("uid"));
								MyApplication.getInstance().mUser
										.setIfLogin(jsonobject.getString("iflogin"));
								MyApplication.getInstance().mUser
										.setSession_id(jsonobject.getString("session_id"));
								MyApplication.getInstance().mUser
										.setSession_key(jsonobject.getString("session_key"));
								MyApplication.getInstance().mUser
								.setLogin(true);
								MyApplication.getInstance().mUser.setLoginIp(ip);
								MyApplication.getInstance().mUser
								.setUser_token(jsonobject
										.getString("user_token"));

								// Navigation comes only after every field is stored, so the next
								// screen reads a complete user.
								HttpClientTools.gotoEKeyActivity(LoginA.this);
							} else {
								NoRepeatToast.show(getApplication(),jsonobject.getString("info"));
							}
						} catch (Exception e) {
							// a reply without its fields leaves no half-stored login
							MyApplication.getInstance().mUser.clearLogin();
							MyApplication.getMYIntance().isLogin = false;
							NoRepeatToast.show(getApplication(), "解析错误!");
						}
						// Runs after both the success and the error branch, so the dialog closes
						// whichever way the reply was handled.
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network failure nothing about the user is changed; the dialog is
						// closed and a generic message shows.
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						NoRepeatToast.show(getApplication(), "网络请求失败");
					}

				});
	}
	   @Override
       public boolean dispatchTouchEvent(MotionEvent ev) {
           // Only ACTION_DOWN is inspected, and the event is always passed on to super, so the tap
           // still reaches its target after the keyboard is hidden.
           if (ev.getAction() == MotionEvent.ACTION_DOWN) {
               View v = getCurrentFocus();
               if (isShouldHideInput(v, ev)) {
                   // A view that is not attached to a window has no token to hide the keyboard
                   // from.
                   if (v.getWindowToken() != null) {
                       InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                       im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                   }
               }
           }
           return super.dispatchTouchEvent(ev);
       }

	   /**
	    * Returns true only when the focused view is an EditText and the touch lies outside its
	    * window bounds. Example: an EditText at (40,300) sized 200x50 spans x 40..240 and y
	    * 300..350. A touch at (100,320) keeps the keyboard, while one at (100,400) hides it. The
	    * comparisons are strict, so a touch exactly on an edge counts as outside.
	    */
	   private boolean isShouldHideInput(View v, MotionEvent event) {
		       if (v != null && (v instanceof EditText)) {
		           int[] l = {0, 0};
		           v.getLocationInWindow(l);
		           int left = l[0],
		               top = l[1],
		               bottom = top + v.getHeight(),
		               right = left + v.getWidth();
		           if (event.getX() > left && event.getX() < right
		                   && event.getY() > top && event.getY() < bottom) {
		               // 点击EditText的事件，忽略它。
		               return false;
		           } else {
		               return true;
		           }
		       }
		       // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		       return false;
		   }

}
