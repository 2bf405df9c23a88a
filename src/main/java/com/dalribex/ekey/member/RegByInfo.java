/*
 * Collects the rest of a new member's details (name, optional email, password entered twice and a
 * code) and submits them to User/PerfectMember. MyClick checks the fields in a fixed order and
 * only then shows the shared loading dialog and calls HttpLink. HttpLink encodes the values, and
 * on a status of "1" copies the returned session fields into the application-wide user. It then
 * closes the login and registration screens and hands off to HttpClientTools.gotoEKeyActivity. The
 * uid, token and phone number come from the launching intent, and every response path closes the
 * loading dialog.
 */
package com.dalribex.ekey.member;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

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
import com.dalribex.ekey.view.ActivityDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegByInfo extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * Replaced in onCreate by the "mobile" intent extra, so it is null when that extra is absent;
	 * it is written to preferences only after a successful submit.
	 */
	private String mobile = "";
	private Handler handler =  new Handler();
	@AbIocView(id = R.id.reg_name)
	EditText et_name;
	@AbIocView(id = R.id.reg_email)
	EditText et_email;
	@AbIocView(id = R.id.reg_psw)
	EditText et_psw;
	@AbIocView(id = R.id.reg_again_psw)
	EditText et_again_psw;
	@AbIocView(id = R.id.reg_num)
	EditText et_num;
	
	
    @AbIocView(id = R.id.sv_reg)
    ScrollView sv_reg;
	
	@AbIocView(id = R.id.reg_back, click = "MyClick")
	Button btn_back;
	@AbIocView(id = R.id.reg_btn, click = "MyClick")
	Button btn_reg;
	/**
	 * File path of the avatar that Post_pic uploads; nothing in this class assigns it, so it has
	 * to be set before Post_pic runs.
	 */
	String path;

	private ActivityDialog dialog_load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.member_reg_info_new);
		
		// Posted instead of run inline, so the scroll to the bottom and the focus on the name
		// field happen after onCreate has returned.
		handler.post(new Runnable() {
			public void run() {
				sv_reg.fullScroll(ScrollView.FOCUS_DOWN);//实现自动下滚
				et_name.setFocusable(true);
				et_name.requestFocus();
			}
		});
		
		btn_reg.setEnabled(true);
		btn_reg.setSelected(false);
		
		dialog_load = Loading.transparentLoadingDialog(this);

		et_name.addTextChangedListener(this);
		et_psw.addTextChangedListener(this);
		et_again_psw.addTextChangedListener(this);
		
		et_psw.setOnFocusChangeListener(this);
		et_again_psw.setOnFocusChangeListener(this);
		
		mobile = getIntent().getStringExtra("mobile");
	}
	
	//绑定设备
	private void onBindDevice(){
		RequestParams params = new RequestParams();
		params.put("device_type", "2");
		params.put("bundle_id_type", "2");
		params.put("bundle_id", MyApplication.getInstance().mUser.getUid());
		MyApplication.getHttpClientProcessor().post(RegByInfo.this,
				Constant.INTER + "User/bindDevice?",
				ParamsUtil.getSignParams("post", params), new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {}
					@Override
					public void onFailure(Throwable error, String content) {}
				});
	}

	/**
	 * Bound by name through the click attribute of both button annotations, so renaming this
	 * method breaks both buttons.
	 */
	public void MyClick(View v) {
		switch (v.getId()) {
		case R.id.reg_back:
			ActivityManager.finishCurrent();
			break;
		case R.id.reg_btn:
			
			// Checks stop at the first failure: the name is present, the email is well formed if
			// one was given, a password was entered, and both passwords match. The request goes
			// out only when all of them pass.
			if (!AbStrUtil.isEmpty(et_name.getText().toString())) {
				String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
			    Pattern p = Pattern.compile(regEx);
			    Matcher m = p.matcher(et_email.getText().toString());
			    // An empty email skips the format check, which makes the field optional.
			    if(!AbStrUtil.isEmpty(et_email.getText().toString()) && !m.matches()){
			    	NoRepeatToast.show(getApplicationContext(), "请输入正确的邮箱格式");
			    } else {
			    	// The empty-password message appears only when both fields are blank. With
			    	// "abc" and an empty confirmation, the equality test fails and the mismatch
			    	// message appears instead. No minimum length is checked here.
			    	if (AbStrUtil.isEmpty(et_psw.getText().toString()) &&
							AbStrUtil.isEmpty(et_again_psw.getText().toString())) {
						NoRepeatToast.show(getApplicationContext(), "请设置登录密码");
					} else {
						if (et_psw.getText().toString().equals(et_again_psw.getText().toString())) {
							dialog_load.show();
							HttpLink();
						} else {
							NoRepeatToast.show(getApplicationContext(), "两次输入密码不一致");
						}
					}
			    }
			    
			} else {
				NoRepeatToast.show(getApplicationContext(), "请输入您的姓名");
			}

			break;
		}
	}

	private void HttpLink() {
		RequestParams params = new RequestParams();
		// The uid is sent as received, while the user-entered values and the token below go
		// through CodeUtil.Encode, with "encrypt" set to "1".
		params.put("uid", getIntent().getStringExtra("uid"));
		
		// Sent only when longer than two characters, so an empty email field is left out of the
		// request entirely.
		if (et_email.getText().toString().length() > 2) {
			params.put("email", CodeUtil.Encode(et_email.getText().toString()));
		} 
		
		params.put("userName", CodeUtil.Encode(et_name.getText().toString()));
		params.put("password", CodeUtil.Encode(et_psw.getText().toString()));

		
		params.put("token", CodeUtil.Encode(getIntent().getStringExtra("token")));
		
		params.put("code", CodeUtil.Encode(et_num.getText().toString()));
		
		
		
		params.put("timestamp", ParamsUtil.getTimestamp());
		params.put("encrypt", "1");

		MyApplication.getHttpClientProcessor().post(this,
				Constant.INTER + "User/PerfectMember?", params,
				new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject result = new JSONObject(content);
							NoRepeatToast.show(getApplication(), result.getString("info"));
							// Every getString on an absent field throws and jumps to the catch,
							// starting with "info". Any status other than "1" only shows that info
							// text.
							if ("1".equals(result.getString("status"))) {
								MyApplication.getPerferenceUtil().putNokeyString("uerMobile", mobile);
								MyApplication.getMYIntance().LoginResult = 1;
								MyApplication.getMYIntance().isLogin = true;
								// Closes any open login, phone-registration, reset and NewReg
								// screens before moving on.
								ActivityManager.finishByActivityName(LoginA.class.getName());
								ActivityManager.finishByActivityName(RegByPhoneA.class.getName());
								ActivityManager.finishByActivityName(ResetPswA.class.getName());
								ActivityManager.finishByActivityName(NewReg.class.getName());
								
								String ip = GetDeviceIp.getIp(RegByInfo.this);
								
								MyApplication.getInstance().mUser.setUid(result.getString("uid"));
								MyApplication.getInstance().mUser.setIfLogin(result.getString("iflogin"));
								MyApplication.getInstance().mUser.setSession_id(result.getString("session_id"));
								MyApplication.getInstance().mUser.setSession_key(result.getString("session_key"));
								MyApplication.getInstance().mUser.setLogin(true);
								MyApplication.getInstance().mUser.setLoginIp(ip);
								MyApplication.getInstance().mUser.setUser_token(result.getString("user_token"));
								
								HttpClientTools.gotoEKeyActivity(RegByInfo.this);
							}
						} catch (Exception e) {
							// a reply without its fields leaves no half-stored login
							MyApplication.getInstance().mUser.clearLogin();
							MyApplication.getMYIntance().isLogin = false;
							NoRepeatToast.show(getApplication(), "解析错误!");
						}
						// Reached after both the success path and the parse-error path, so a reply
						// that arrives always closes the dialog shown in MyClick.
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						NoRepeatToast.show(getApplication(), "网络请求失败");
					}
				});
	}

	/**
	 * Uploads the file at path as "avatar" with a PUT to Member/AccountAvatar and dir "user".
	 * Unlike HttpLink, it first decodes the uid extra with CodeUtil.Decode.
	 */
	public void Post_pic() {
		RequestParams params = new RequestParams();
		File file = new File(path);
		params.put("dir", "user");
		params.put("uid", CodeUtil.Decode(getIntent().getStringExtra("uid")));
		// Loopj's put(String, File) throws FileNotFoundException for a missing file, and the empty
		// catch then lets the request go without the avatar part.
		try {
			params.put("avatar", file);
		} catch (Exception e) {
		}

		MyApplication.getHttpClientProcessor().put(this,
				Constant.INTER + "Member/AccountAvatar?", params,
				new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable e, String data) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						NoRepeatToast.show(getApplication(), "网络请求失败");
					}
				});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * Returns true when a touch falls outside the focused EditText, using strict bounds. A field
	 * at (10,100) sized 200x50 spans x 10 to 210 and y 100 to 150, so (50,120) gives false and
	 * (50,160) or (10,120) gives true. A null or non-EditText view gives false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
              // 点击的是输入框区域，保留点击EditText的事件  
            	return false;
            } else{
            	return true;
            }

        }
        return false;
    }
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (et_name.getText().toString().length() > 1) {
			if (et_psw.getText().toString().length() >= 6) {
				if (et_again_psw.getText().toString().length() > 0) {
					
				} else {
					
				}
			} 
		} 
	}
}
