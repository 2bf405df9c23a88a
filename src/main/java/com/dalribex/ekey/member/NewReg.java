/*
 * Runs the first stage of phone-number registration as two steps on one screen, tracked by the
 * position field. In step one the user types an 11-digit number and the text of a picture code
 * loaded from the server, and ticks the terms box. reg_next then posts these, and the reply either
 * opens the already-registered dialog, reloads the picture code, or switches the screen to step
 * two. In step two a 60-second TimeCount locks the resend and voice-code buttons while the user
 * types the SMS code; reg_next posts that code and, on success, opens RegByInfo. The mobile, uid
 * and vid values saved in step one feed every later request, and the shared loading dialog is
 * shown before each post and dismissed in its callbacks.
 */
package com.dalribex.ekey.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * 注册，获取验证码
 * 
 */
public class NewReg extends BaseActivity implements View.OnClickListener {

	/**
	 * No field marked AbIocView is assigned anywhere in this class, yet each is used from init(),
	 * which runs right after setContentView.
	 */
	@AbIocView(id = R.id.reg_next)
	Button btn_next;
	
	// 短信查看服务按钮
	@AbIocView(id = R.id.reg_linlay_service)
	LinearLayout linlay_service;
	
	@AbIocView(id = R.id.tv_login)
	TextView tv_login; // 已有账号？立即登录

	@AbIocView(id = R.id.check_zhuce)
	CheckBox check_zhuce; // 同意服务条款

	@AbIocView(id = R.id.tv_service)
	TextView tv_service; // 阅读服务条款

	// 电话号码
	@AbIocView(id = R.id.reg_tell)
	EditText et_tellphone;

	/**
	 * Row holding the voice-code button; made visible in AddMoblie's status "1" branch when step
	 * two starts.
	 */
	@AbIocView(id = R.id.myyunyin)
	LinearLayout myyunyin;

	@AbIocView(id = R.id.yuyin)
	private TextView yuyin;

	@AbIocView(id = R.id.reg_yzm)
	EditText et_yzm;

	// 标题，说明内容，获取验证码
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.reg_remind)
	TextView tv_remind;
	@AbIocView(id = R.id.second_status)
	private TextView second_status;

	@AbIocView(id = R.id.reg_time)
	TextView tv_time;

	/**
	 * True while a countdown is showing seconds left, false once onTick reaches its reset branch.
	 */
	private boolean jishi;

	/**
	 * Built once by InitDialgView and shown only when the server answers status "2" for the
	 * number; its views send their clicks to onClick.
	 */
	private Dialog dialog_reg; // 封装好的的dialog
	// 返回
	@AbIocView(id = R.id.reg_back)
	Button btn_back;

	// 注册，第一步界面，第二步界面
	private String position = "0";
	
	/**
	 * Current countdown; replaced by a new TimeCount in secondStep and after each accepted resend,
	 * and cancelled in onDestroy.
	 */
	private TimeCount time;
	
	// 图片验证码
		@AbIocView(id = R.id.rl_reg_verfy)
		RelativeLayout rl_reg_verfy;

		@AbIocView(id = R.id.reg_yzm_lay)
		LinearLayout reg_yzm_lay;
		
		/**
		 * Text of the picture code, sent unchanged as verifyCode with the step-one request.
		 */
		@AbIocView(id = R.id.reg_verification)
		EditText reg_verification;
		
		@AbIocView(id = R.id.verify_image)
		ImageView verify_image;
		
		
	/** 获取验证码 */
	private String uid;
	/**
	 * uid and vid come from the status "1" reply and are sent back with the voice-code and
	 * code-check requests, then passed to RegByInfo.
	 */
	private String vid;
	/**
	 * Kept in a field so the confirm listener created in onClick can dismiss the dialog it belongs
	 * to.
	 */
	public Dialog ad;

	private ActivityDialog dialog_load;

	private AbImageDownloader mAbImageDownloader = null;

	/**
	 * url and requestParams hold the last step-one request; getVerfyUrl also overwrites
	 * requestParams with the picture-code parameters.
	 */
	String url = null;

	RequestParams requestParams = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_reg_new_new);
		// Runs after setContentView because init and isAddUser use the bound views.
		init(); // 业务相关

	}

	@Override
	protected void onResume() {
		// Loads a new picture code each time the screen comes to the front, including its first
		// start and returns from the terms, reset or RegByInfo screens.
		getVerfyUrl();
		super.onResume();
	}
	
	private void init() {

		dialog_load = Loading.transparentLoadingDialog(this);

		mAbImageDownloader = new AbImageDownloader(this);
		// The picture code is fetched at 300 by 200; if loading fails, verfy_default is shown
		// instead.
		mAbImageDownloader.setWidth(300);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setErrorImage(R.drawable.verfy_default);

		isAddUser();

	}

	private void isAddUser() {
		// 相关条款的修改
		String url = "我已阅读并同意《示例服务条款》";

		SpannableStringBuilder style = new SpannableStringBuilder(url);
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		// The span covers indices 7 up to 15 of the 15-character text, i.e. 《 through 》, so only
		// the bracketed title is blue and clickable.
		style.setSpan(myURLSpan, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_service.setText(style);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		tv_service.setMovementMethod(LinkMovementMethod.getInstance());

		InitDialgView();

		// Not selected in step one; secondStep flips it to selected and disabled until a code is
		// typed.
		btn_next.setSelected(false);
		btn_back.setOnClickListener(this); // 注册-》点击返回
		tv_login.setOnClickListener(this); // 已有账号？立即登录
		btn_next.setOnClickListener(this); // 注册-》下一步,提交
		tv_time.setOnClickListener(this); // 重新获取验证码
		
		//获取验证码图特
		verify_image.setOnClickListener(this);

		yuyin.setOnClickListener(this);
	}

	/** 电话号码已被注册的弹出层 */
	private void InitDialgView() {

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.member_reg_dialog_new, null);
		// Built here but only shown later from AddMoblie; MyTools places it at the bottom with
		// both scale factors 1.0.
		dialog_reg = MyTools.showDialog(NewReg.this, view, Gravity.BOTTOM, 1.0, 1.0);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.dialog_body);

		TextView tv_login = (TextView) view.findViewById(R.id.dialog_login);
		TextView tv_find = (TextView) view.findViewById(R.id.dialog_forget);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_dismiss);

		// 为控件添加监听事件
		layout.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_find.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

	}

	/** 系统添加用户,判断用户是否存在 */
	private void AddMoblie(String url, RequestParams requestParams) {
		// Step-one request: the reply's status picks between the already-registered dialog, step
		// two, or a new picture code.
		MyApplication.getHttpClientProcessor().post(this, url, requestParams,
				new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {
						JSONObject object;
						try {

							object = new JSONObject(content);
							// The loading dialog is closed before the status is read, so every
							// branch leaves it hidden.
							if (dialog_load.isShowing()) {
								dialog_load.dismiss();
							}
							if ("2".equals(object.getString("status"))) { // 已被注册
								dialog_reg.show();
							} else if ("1".equals(object.getString("status"))) {
								// 获取验证码
								/** 禁用语音，等后面 */
								tv_time.setEnabled(false);
								// Both resend paths stay disabled until TimeCount reaches its
								// reset branch.
								yuyin.setEnabled(false);
								myyunyin.setVisibility(View.VISIBLE);
								yuyin.setTextColor(getResources().getColor(
										R.color.c_ccc));
								NoRepeatToast.show(NewReg.this,
										object.getString("info"));
								uid = object.getString("uid");
								vid = object.getString("vid");
								// 当获取到验证码的时候跳转到第二步
								position = "1";
								// From here the screen shows step two: phone field, picture code,
								// login link and terms are hidden and the SMS code row appears.
								tv_title.setText("填写验证码");
								tv_remind.setText("验证码已发送至 " + mobile);
								tv_login.setVisibility(View.GONE);
								rl_reg_verfy.setVisibility(View.GONE);
								reg_yzm_lay.setVisibility(View.VISIBLE);
								et_tellphone.setVisibility(View.GONE);
								linlay_service.setVisibility(View.GONE);
								second_status.setBackgroundResource(R.drawable.dier_2);
								
								secondStep();
							}else{
								// Any status other than "1" or "2" reloads the picture code and
								// shows the server's info text, leaving position at "0".
								getVerfyUrl();
								NoRepeatToast.show(NewReg.this,
										object.getString("info"));
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Network failure keeps the screen in its current step; only the loading
						// dialog is closed.
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						ToastUtil.showBottomtoast("网络请求失败");
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down is checked, so a drag or lift never hides the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				if (v.getWindowToken() != null) {
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		// The event is always passed on, so the tapped view still gets the touch after the
		// keyboard is hidden.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Bounds come from the view's position in the window plus its size, matching the
			// event's window-based coordinates.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The checks are strict: for an EditText at left 20 and width 300, only 20 < x < 320
			// counts as inside, so x = 20 hides the keyboard.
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// dialog_body is the layout around the dialog's buttons, so tapping it dismisses the
		// dialog.
		case R.id.dialog_body:
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			break;
		case R.id.dialog_login: // 登录
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			Intent intent_ = new Intent(NewReg.this, LoginA.class);
			intent_.putExtra("username", et_tellphone.getText().toString());
			startActivity(intent_);
			// The typed number is handed to LoginA as username and this screen is finished, so
			// back does not return here.
			ActivityManager.finishCurrent();
			break;
		case R.id.dialog_forget: // 找回密码
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			// Unlike the login path, this screen stays open, so back from RegByPhoneA returns to
			// it.
			Intent intentReset = new Intent(NewReg.this, RegByPhoneA.class);
			intentReset.putExtra("usermobile", et_tellphone.getText()
					.toString());
			intentReset.putExtra("position", "1");
			startActivity(intentReset);
			break;
		case R.id.dialog_dismiss: // 取消
			if (dialog_reg.isShowing()) {
				dialog_reg.dismiss();
			}
			break;
		case R.id.reg_back: // 返回
			ActivityManager.finishCurrent();
			break;
		case R.id.tv_login:
			Intent intent1 = new Intent(NewReg.this, LoginA.class);
			intent1.putExtra("username", et_tellphone.getText().toString());
			startActivity(intent1);
			ActivityManager.finishCurrent();
			break;
			
		case R.id.verify_image:
			getVerfyUrl();
			break;

		case R.id.reg_next:
			// 第一步：提交手机号
			if (position.equals("0")) {
				// Spaces are stripped before counting, so "123 4567 8901" passes as 11 digits.
				if (et_tellphone.getText().toString().replaceAll(" ", "")
						.length() == 11) {
					// 是否同意服务条款
					if (check_zhuce.isChecked()) {
						dialog_load.show();
						
						// Saved here because the resend, voice-code and code-check requests all
						// reuse this value.
						mobile = et_tellphone.getText().toString().replaceAll(" ", "");
						requestParams = new RequestParams();
						// The number is sent through CodeUtil.Encode, with encrypt set to "1"
						// alongside it.
						requestParams.put("mobile", CodeUtil.Encode(mobile));
						requestParams.put("encrypt", "1");
						requestParams.put("verifyCode",reg_verification.getText().toString());
						requestParams.put("udid", SystemUtil.getDeviceId());
						requestParams.put("from", Constant.qudaoId);
						url = Constant.INTER + "User/addmobile";
						AddMoblie(url, ParamsUtil.getParams(requestParams));
						
					} else {
						NoRepeatToast.show(getApplicationContext(),
								"请勾选同意《示例服务条款》");
					}
				} else {
					NoRepeatToast.show(getApplicationContext(), "手机号长度有误");
				}
			} else {
				// 当发送验证码的时候
				dialog_load.show();
				// position is "1", so reg_next now submits the SMS code instead of the number.
				SetYzm();
			}
			break;

		case R.id.reg_time: // 重新获取验证码
			dialog_load.show();
			// Resend uses the no-argument AddMoblie, which posts only the encoded number, the
			// encoded channel id and the encrypt flag.
			AddMoblie();
			break;
		case R.id.yuyin:

			// Only the confirm button gets a listener; the second button passes null.
			ad = MyTools.showDialogue(this,  "我们将通过400电话为您播报验证码，请注意接听。",
					"确认", "不用了", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog_load.show();
							setYuYin();
							ad.dismiss();
						}
					}, null, null, 0, true, true, false);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载图片验证码
	 */
	private void getVerfyUrl() {
		requestParams = new RequestParams();
		requestParams.put("udid", SystemUtil.getDeviceId());
		// d is the current milliseconds followed by a number from 1 to 1000 as text, so each
		// request asks for a different URL.
		requestParams.put("d", System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000 + 1)));

		mAbImageDownloader.display(verify_image, Constant.INTER
				+ "Verify/Index?" + ParamsUtil.getParams(requestParams));
	}

	private void secondStep() {

		// Both buttons are greyed and show 60 seconds before the timer's first tick replaces the
		// text.
		yuyin.setEnabled(false);
		yuyin.setTextColor(getResources().getColor(R.color.c_ccc));
		yuyin.setText("发送语音验证码(60s)");

		tv_time.setEnabled(false);
		tv_time.setTextColor(getResources().getColor(R.color.c_ccc));
		tv_time.setText("60s");

		// 60000 ms in total with a tick every 1000 ms.
		time = new TimeCount(60000, 1000);
		time.start();
        
		btn_next.setSelected(true);
		// The button stays disabled until the watcher sees at least one typed character.
		btn_next.setEnabled(false);
        
		et_yzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) // s:变化后的所有字符 start:开始调用时的start位置 count:被改变的歌识别字符的个数
								// before:被改变的字符数
			{

				// Any non-empty code enables reg_next; clearing the field disables it again.
				if (et_yzm.getText().toString().length() >= 1) {
					btn_next.setSelected(false);
					btn_next.setEnabled(true);
				} else {
					btn_next.setSelected(true);
					btn_next.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) // s:变化的所有字符 start:开始调用时的start位置
								// count：被改变的歌识别字符的个数 after：变换后新字符的个数
			{
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/** 获取手机号码 */
	private String mobile;

	private void AddMoblie() {
		String url = Constant.INTER + "User/addmobile?";
		RequestParams req = new RequestParams();
		req.put("mobile", CodeUtil.Encode(mobile));
		// Unlike step one, the channel id is encoded here, and no picture code or udid is sent.
		req.put("from", CodeUtil.Encode(Constant.qudaoId));
		req.put("encrypt", "1");

		MyApplication.getHttpClientProcessor().post(this, url,
				ParamsUtil.getParams(req), new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {
						JSONObject object;
						try {
							object = new JSONObject(content);
							if (dialog_load.isShowing()) {
								dialog_load.dismiss();
							}
							NoRepeatToast.show(getApplicationContext(),
									object.getString("info"));
							// Only an accepted resend restarts the countdown; the server's info
							// text is shown either way.
							if ("1".equals(object.getString("status"))) {
								tv_time.setTextColor(getResources().getColor(
										R.color.c_ccc));
								time = new TimeCount(60000, 1000);
								time.start();
							}
						} catch (Exception e) {
							// On a parse error the loading dialog stays open if it was still
							// showing, since it is closed only after the JSON parses.
							ToastUtil.showBottomtoast("解析数据失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						NoRepeatToast.show(getApplicationContext(), "网络请求失败");
					}
				});
	}

	/** 发送语音验证码 */
	private void setYuYin() {
		String url = Constant.INTER + "User/SendVerifyVoice?";
		RequestParams req = new RequestParams();
		req.put("mobile", CodeUtil.Encode(mobile));
		req.put("vid", vid + "");
		req.put("uid", uid + "");

		// The parameters are posted as built, without going through ParamsUtil.getParams.
		MyApplication.getHttpClientProcessor().post(this, url, req,
				new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						try {
							JSONObject object = new JSONObject(content);
							if ("1".equals(object.getString("status"))) {
								// A successful voice request restarts the same 60-second lock as
								// the SMS path.
								secondStep();
							} else {
								ToastUtil.showBottomtoast(object
										.getString("info"));
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						NoRepeatToast.show(getApplicationContext(), "网络请求失败");
					}
				});
	}

	/** 提交短信验证码，成功后进入填写资料 */
	private void SetYzm() {
		String url = Constant.INTER + "User/verifymobile?";
		RequestParams req = new RequestParams();
		req.put("mobile", CodeUtil.Encode(mobile));
		req.put("vid", vid + "");
		// The typed code is encoded the same way as the mobile number.
		req.put("code", CodeUtil.Encode(et_yzm.getText().toString()));
		req.put("encrypt", "1");
		req.put("client_id", Constant.client_id);
		req.put("user_token", MyApplication.getInstance().mUser.getUser_token());
		req.put("version", Constant.version);
		req.put("uid", uid + "");
		req.put("client_id", Constant.client_id);
		req.put("user_token", MyApplication.getInstance().mUser.getUser_token());
		req.put("version", Constant.version);
		req.put("udid", SystemUtil.getDeviceId());
		// Saved longitude and latitude are read from preferences, with the application's current
		// lon and lat as text for the default.
		req.put("gis_lng", MyApplication.getPerferenceUtil().getNokeyString(
				"lng", MyApplication.getMYIntance().lon + ""));
		req.put("gis_lat", MyApplication.getPerferenceUtil().getNokeyString(
				"lat", MyApplication.getMYIntance().lat + ""));

		MyApplication.getHttpClientProcessor().post(this, url, req,
				new HttpResponseHandlerS() {
					@Override
					public void onSuccess(String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						try {
							JSONObject object = new JSONObject(content);
							NoRepeatToast.show(NewReg.this,
									object.getString("info"));
							// On status "1" RegByInfo gets the mobile, uid, vid and the token from
							// the reply; this screen is not finished.
							if ("1".equals(object.getString("status"))) {
								Intent intent = new Intent(getApplicationContext(),
										RegByInfo.class);
								intent.putExtra("mobile", mobile);
								intent.putExtra("uid", uid);
								intent.putExtra("vid", vid);
								intent.putExtra("token", object.getString("token"));
								startActivity(intent);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						NoRepeatToast.show(getApplicationContext(), "网络请求失败");
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from reaching views of a destroyed activity.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Long millisInFuture 表示从调用start()到 倒计时完成并onFinsh()方法被触发 Long countDownInterval 表示
	 * 接收 onTick(long millisUntilFinished)回调的间隔时间
	 * */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * onTick(0) computes 0 / 1000 - 1 = -1, which lands in the reset branch.
		 */
		@Override
		public void onFinish() { // 计时完毕时触发
			onTick(0);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The shown count is one less than the whole seconds left. At the first tick of a
			// 60000 ms timer it shows 59 (60000/1000 - 1). The buttons come back when the count
			// reaches 0, while 1000 to 1999 ms are still left, and stay so at the last tick under
			// 1000 ms. onFinish runs this branch too, in case a late timer skipped those ticks.
			if ((millisUntilFinished / 1000 - 1) <= 0) {
				jishi = false;
				tv_time.setTextColor(getResources()
						.getColor(R.color.c_new_blue));
				tv_time.setText("重新验证");

				yuyin.setText("发送语音验证码");
				tv_time.setEnabled(true);
				yuyin.setTextColor(getResources().getColor(R.color.c_new_blue));
				yuyin.setEnabled(true);

			} else {

				// With 45500 ms left, 45500 / 1000 - 1 = 44, giving "44s" and "发送语音验证码(44s)".
				tv_time.setText((millisUntilFinished / 1000 - 1) + "s");
				yuyin.setText("发送语音验证码"
						+ "(" + (millisUntilFinished / 1000 - 1) + "s)");
				jishi = true;

			}
		}
	}

	/** 服务条款 */

	private class TextViewURLSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {

			// The link text is drawn in c_new_blue so it matches the rest of the screen's active
			// controls.
			ds.setColor(getResources().getColor(R.color.c_new_blue));
			ds.setUnderlineText(false); // 去掉下划线

		}

		@Override
		public void onClick(View widget) {
			// Opens the terms screen without leaving this one, so back returns to registration
			// with its input kept.
			Intent intent = new Intent(getApplicationContext(),
					RegServiceA.class);
			startActivity(intent);
		}

	}
}
