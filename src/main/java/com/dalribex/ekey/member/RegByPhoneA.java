/*
 * Phone-number screen that serves both sign-up and password reset, chosen by the "position" value,
 * where "1" means reset. A captcha image from Verify/Index is loaded on create, on every resume
 * and when the image is tapped. The next button checks the number's length and posts to
 * User/checkmobile (reset, with the captcha) or User/addmobile (sign-up). AddMoblie then routes on
 * the reply's status: "2" opens a bottom dialog offering login or the reset flow, "1" opens
 * ResetPswA with uid, vid, the number and position, and anything else reloads the captcha. Touches
 * outside the focused field hide the soft keyboard.
 */
package com.dalribex.ekey.member;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.view.ioc.AbIocView;
import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.util.CodeUtil;
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.Loading;
import com.dalribex.ekey.util.MyTools;
import com.dalribex.ekey.util.NoRepeatToast;
import com.dalribex.ekey.util.ParamsUtil;
import com.dalribex.ekey.util.SystemUtil;
import com.dalribex.ekey.util.ToastUtil;
import com.dalribex.ekey.view.ActivityDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RegByPhoneA extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_service)
	TextView tv_service;
	@AbIocView(id = R.id.reg_tell)
	EditText et_tellphone;
	
	@AbIocView(id = R.id.verify_tell)
	EditText verify_tell;
	@AbIocView(id = R.id.verify_image)
	ImageView verify_image;
	
	@AbIocView(id = R.id.reg_back)
	Button btn_back;
	@AbIocView(id = R.id.reg_next)
	Button btn_next;

	@AbIocView(id = R.id.reg_remind)
	TextView tv_remind;
	@AbIocView(id = R.id.tv_login)
	TextView tv_login;
	@AbIocView(id = R.id.reg_linlay_service)
	LinearLayout linlay_service;

	private Dialog dialog_reg;
	/**
	 * "1" selects reset mode and anything else, including null, selects sign-up. It comes from the
	 * intent and is switched to "1" by the dialog's forget option.
	 */
	private String position;
	private ActivityDialog dialog_load;

	/**
	 * Set from a status "1" reply and only forwarded to ResetPswA.
	 */
	private String uid;
	private String vid;
	private AbImageDownloader mAbImageDownloader = null;
	String url = null;
	/**
	 * Rebuilt from scratch by both getVerfyUrl and the next button, so each request starts from
	 * empty parameters.
	 */
	RequestParams requestParams = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.member_reg_new);
		
		/** 组件缓存 **/
		mAbImageDownloader = new AbImageDownloader(this);
		mAbImageDownloader.setWidth(300);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setErrorImage(R.drawable.verfy_default);
		mAbImageDownloader.setNoImage(R.drawable.verfy_default);
		
		dialog_load = Loading.transparentLoadingDialog(RegByPhoneA.this);

		position = getIntent().getStringExtra("position");
		// Reset mode hides the terms row and prefills the number from "usermobile". The bottom
		// dialog is built only in the sign-up branch.
		if ("1".equals(position)) {
			tv_title.setText("重置密码");
			linlay_service.setVisibility(View.GONE);
			tv_remind.setText("请输入您注册时填写的手机号，我们会发给您一条验证码短信，请注意查收");
			et_tellphone.setHint("请输入手机号码");
			et_tellphone.setText(getIntent().getStringExtra("usermobile"));
		} else {
			String position_str = "注册示例会员代表您已同意《示例服务条款》,请认真阅读。";
			SpannableStringBuilder spStr = new SpannableStringBuilder(position_str);
			TextViewURLSpan TVURLSpan = new TextViewURLSpan();
			// Indices 12 to 20 (end exclusive) cover the eight characters from the opening "《"
			// through the closing "》", so only the bracketed terms title is tappable.
			spStr.setSpan(TVURLSpan,12, 20,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_service.setText(spStr);
			tv_service.setMovementMethod(LinkMovementMethod.getInstance());

			InitDialgView();
		}
		btn_back.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		verify_image.setOnClickListener(this);
		// onCreate is followed by onResume on launch, so the first start requests the image twice;
		// each return to this screen fetches a new one.
		getVerfyUrl();
	}
	
	@Override
	protected void onResume() {
		getVerfyUrl();
		super.onResume();
	}

	private void getVerfyUrl() {
		/** 请求参数 **/
		requestParams = new RequestParams();
		requestParams.put("udid", SystemUtil.getDeviceId());
		// The current millis are joined as text with a random int from 1 to 1000, so 123456 and 7
		// give "1234567". This makes each image URL differ from the last.
		requestParams.put("d", System.currentTimeMillis()+String.valueOf((int)(Math.random()*1000+1)));
		// ParamsUtil.getParams turns the device id and "d" into the query string appended after
		// "?".
		String p = ParamsUtil.getParams(requestParams).toString();
		mAbImageDownloader.display(verify_image, Constant.INTER +"Verify/Index?"
				+ p);
	}
	
	private void InitDialgView() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.member_reg_dialog_new, null);
		dialog_reg = MyTools.showDialog(this, view, Gravity.BOTTOM, 1.0, 1.0);
		RelativeLayout body = (RelativeLayout) view .findViewById(R.id.dialog_body);
		TextView tv_login = (TextView) view .findViewById(R.id.dialog_login);
		TextView tv_find = (TextView) view .findViewById(R.id.dialog_forget);
		TextView tv_cancle = (TextView) view .findViewById(R.id.dialog_dismiss);

		// All four dialog views share this activity's onClick, so tapping the dialog body closes
		// it just as cancel does.
		body.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_find.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	private void AddMoblie(String url, RequestParams request) {
		MyApplication.getHttpClientProcessor().post(RegByPhoneA.this, url,
				request, new HttpResponseHandlerS() {

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject json = new JSONObject(content);
							// Dismissed once the response parses as JSON, else in the catch below.
							if (dialog_load.isShowing()) {
								dialog_load.dismiss();
							}
							// Status "2" shows the login-or-reset dialog, and status "1" reads uid
							// and vid, then opens ResetPswA. Any other status reloads the captcha
							// and shows the server's info text. A missing field throws into the
							// catch below.
							if ("2".equals(json.getString("status"))) {
								dialog_reg.show();
							} else if ("1".equals(json.getString("status"))) {
								NoRepeatToast.show(RegByPhoneA.this, json.getString("info"));
								uid = json.getString("uid");
								vid = json.getString("vid");
								Intent intent = new Intent(getApplicationContext(), ResetPswA.class);
								intent.putExtra("uid", uid);
								intent.putExtra("vid", vid);
								intent.putExtra("mobile", et_tellphone.getText().toString());
								intent.putExtra("position", position);
								RegByPhoneA.this.startActivity(intent);
							} else {
								getVerfyUrl();
							    ToastUtil.showBottomtoast(json.getString("info"));
							}

						} catch (Exception e) {
							if (dialog_load.isShowing()) {
								dialog_load.dismiss();
							}
							ToastUtil.showBottomtoast("解析错误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						ToastUtil.showBottomtoast("网络请求失败");
					}
				});
	}

	/**
	 * 利用dispatchTouchEvent, 获取所有的触摸点按下事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and the event is always passed on to super, so the tap
		// still reaches its target after the keyboard is hidden.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// A null focus makes isShouldHideInput return false, so v is non-null here.
				if (v.getWindowToken() != null) {
		            InputMethodManager imm = (InputMethodManager)  
		            getSystemService(Context.INPUT_METHOD_SERVICE);  
		            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		        }
	        }

		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Same strict-bounds test as in RegByInfo: a field at (10,100) sized 200x50 keeps the keyboard
	 * for a touch at (50,120) and hides it for one at (50,160).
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_back:
			ActivityManager.finishCurrent();
			break;
		case R.id.tv_login:
			Intent intent = new Intent(RegByPhoneA.this, LoginA.class);
			intent.putExtra("username", et_tellphone.getText().toString());
			RegByPhoneA.this.startActivity(intent);
			ActivityManager.finishCurrent();
			break;
		case R.id.reg_next:
			// 判断手机是否有误
			if (et_tellphone.getText().toString().length() == 11) {
					dialog_load.show();
					requestParams = new RequestParams();
					// Reset sends the encoded number, the plain captcha text and the device id to
					// checkmobile. Sign-up sends the encoded number and the channel id from
					// Constant.qudaoId to addmobile, without the captcha.
					if (position != null && position.equals("1")) {
						requestParams.put("mobile", CodeUtil.Encode(et_tellphone.getText().toString()));
						requestParams.put("encrypt", "1");
						requestParams.put("verifyCode", verify_tell.getText().toString());
						requestParams.put("udid", SystemUtil.getDeviceId());
						url = Constant.INTER + "User/checkmobile";
					} else {
						requestParams.put("mobile", CodeUtil.Encode(et_tellphone
								.getText().toString()));
						requestParams.put("encrypt", "1");
						requestParams.put("from", Constant.qudaoId);
						url = Constant.INTER + "User/addmobile";
					}
					AddMoblie(url, requestParams);
			} else
			{
				NoRepeatToast.show(getApplicationContext(), "手机号长度有误");
			}
			break;
		case R.id.dialog_dismiss:
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			break;
		case R.id.dialog_body:
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			break;
		case R.id.dialog_login:
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			// Like the login link, it passes the typed number to LoginA as "username" and closes
			// this screen.
			Intent intent_ = new Intent(RegByPhoneA.this, LoginA.class);
			intent_.putExtra("username", et_tellphone.getText().toString());
			RegByPhoneA.this.startActivity(intent_);
			ActivityManager.finishCurrent();
			break;
		case R.id.dialog_forget:
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			// Switches this screen to reset mode in place and keeps the typed number, so the next
			// submit goes to checkmobile with the captcha.
			position = "1";
			tv_title.setText("重设密码");
			linlay_service.setVisibility(View.GONE);
			tv_remind.setText("请输入您注册时填写的手机号，我们会发给您一条验证码短信，请注意查收");
			et_tellphone.setHint("请输入手机号码");
			break;
		case R.id.verify_image:
			getVerfyUrl();
			break;
		}
	}
	
	/**
	 * Draws the terms title in the c_new_blue color without an underline and opens RegServiceA
	 * when tapped.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor((R.color.c_new_blue)));
			ds.setUnderlineText(false);
		}
		
		@Override
		public void onClick(View widget) {
				Intent intent = new Intent(getApplicationContext(), RegServiceA.class);
				RegByPhoneA.this.startActivity(intent);
		}
	}
	
	
	
}
