/*
 * Lets the user finish a forgotten-password reset for the mobile number passed in the Intent, by
 * entering a verification code and a new password twice. A 60-second TimeCount locks the resend
 * link at start and again after each successful resend. The TextWatcher callbacks enable the
 * submit button only when all three fields have enough input. Both requests show the shared
 * loading dialog, and each response callback dismisses it. A reset with status "1" closes the
 * login and registration screens and opens a fresh LoginA.
 */
package com.dalribex.ekey.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.Loading;
import com.dalribex.ekey.util.NoRepeatToast;
import com.dalribex.ekey.util.ToastUtil;
import com.dalribex.ekey.view.ActivityDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 *重置密码（3、忘记密码）
 * 
 */
public class ResetPswA extends BaseActivity implements TextWatcher {
	
	@AbIocView(id = R.id.reset_back, click = "MyClick")
	Button btn_back;
	@AbIocView(id = R.id.reset_btn, click = "MyClick")
	Button btn_reset;
	@AbIocView(id = R.id.reset_time, click = "MyClick")
	TextView tv_time;
	@AbIocView(id = R.id.reset_yzm)
	EditText et_yzm;
	@AbIocView(id = R.id.reset_psw)
	EditText et_psw;
	@AbIocView(id = R.id.reset_again_psw)
	EditText et_again_psw;
	/**
	 * One modal loading dialog shared by both requests; each caller shows it before posting.
	 */
	private ActivityDialog dialog_load;
	/**
	 * Read once from the "mobile" extra and used for the hint text and the checkmobile request;
	 * ResetPwsd reads the extra again itself.
	 */
	private String mobile;
	/**
	 * The countdown currently in use; it is replaced on each successful resend, and onDestroy
	 * cancels whichever one it holds.
	 */
	private TimeCount time;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.member_reset_psw_new);
		mobile=getIntent().getStringExtra("mobile");
		dialog_load=Loading.transparentLoadingDialog(ResetPswA.this);
		// Starts in the counting state: the link is grey and disabled with "60s" shown until the
		// first tick, and the timer ticks every second until onTick re-enables the link.
		tv_time.setEnabled(false);
		tv_time.setTextColor(getResources().getColor(R.color.c_ccc));
		tv_time.setText("60s");
		time = new TimeCount(60000, 1000);
		time.start();
		et_psw.addTextChangedListener(this);
		et_yzm.addTextChangedListener(this);
		et_again_psw.addTextChangedListener(this);
		
		TextView tv_remind=(TextView) findViewById(R.id.reg_remind);
		tv_remind.setText(getString(R.string.psd_remind)+" " + mobile);
		// The selected state is kept as the inverse of enabled, and the button stays off until
		// onTextChanged sees enough input.
		btn_reset.setSelected(true);
		btn_reset.setEnabled(false);
	}
	
	
	public void MyClick(View v){
		switch (v.getId()) {
		case R.id.reset_back:
			ActivityManager.finishCurrent();
			break;
		case R.id.reset_btn:
			// Checks run in order: code, then password, then the match. An empty confirmation with
			// a filled password falls through to the mismatch toast, and only a match sends the
			// request.
			if (AbStrUtil.isEmpty(et_yzm.getText().toString())) {
				NoRepeatToast.show(getApplicationContext(), "请输入验证码");
			}else if (AbStrUtil.isEmpty(et_psw.getText().toString())) {
				NoRepeatToast.show(getApplicationContext(), "请输入新密码");
			}else if (et_psw.getText().toString().equals(et_again_psw.getText().toString())) {
				dialog_load.show();
				ResetPwsd();
			}else{
				NoRepeatToast.show(getApplicationContext(), "两次密码不一致");
			}
			break;
		// Only reachable once onTick has re-enabled the link near the end of a countdown.
		case R.id.reset_time:
			dialog_load.show();
			AddMoblie();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the encoded mobile with encrypt=1. Status "1" restarts the 60-second lock, and every
	 * other status only shows the server's info text.
	 */
	private void AddMoblie() {
	    	   String url = Constant.INTER+"User/checkmobile?";
		    	RequestParams params = new RequestParams();
		    	params.put("mobile",CodeUtil.Encode(mobile));
		    	params.put("encrypt", "1");
		    	MyApplication.getHttpClientProcessor().post(this,url, params, new HttpResponseHandlerS() {
	    		
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject json = new JSONObject(content);
						if (dialog_load.isShowing()) {
							dialog_load.dismiss();
						}
						if ("2".equals(json.getString("status"))) {
							NoRepeatToast.show(getApplicationContext(),json.getString("info") );
						}else if("1".equals(json.getString("status"))) {
							NoRepeatToast.show(getApplicationContext(), json.getString("info"));
							tv_time.setEnabled(false);
							tv_time.setTextColor(getResources().getColor(R.color.c_ccc));
							// A fresh timer is needed for each 60-second round, and storing it
							// lets onDestroy cancel it.
							time = new TimeCount(60000, 1000);
							time.start();
						}else{
						  NoRepeatToast.show(getApplicationContext(), json.getString("info"));
						}
					} catch (Exception e) {}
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
	
	///重置密码提交
	private void ResetPwsd() {
		 // Sends uid and vid from the Intent extras, the client id, the logged-in user's token,
		 // and the encoded mobile, code and new password.
		 RequestParams params=new RequestParams();
		 params.put("uid", getIntent().getStringExtra("uid"));
		 params.put("vid", getIntent().getStringExtra("vid"));
		 params.put("client_id", Constant.client_id);
		 params.put("user_token", MyApplication.getInstance().mUser.getUser_token());
		 params.put("mobile", CodeUtil.Encode(getIntent().getStringExtra("mobile")));
		 params.put("code", CodeUtil.Encode(et_yzm.getText().toString()));
		 params.put("pw", CodeUtil.Encode(et_psw.getText().toString()));
		 params.put("encrypt", "1");
		 MyApplication.getHttpClientProcessor().post(this, Constant.INTER+"User/ResetPw?", params, 
				 new HttpResponseHandlerS() {
			@Override
			public void onSuccess(String content) {
				if (dialog_load.isShowing()) {
					dialog_load.dismiss();
				}
				try {
					JSONObject json=new JSONObject(content);
					NoRepeatToast.show(ResetPswA.this, json.getString("info"));
					// On success, any open LoginA, NewReg and RegByPhoneA screens are closed
					// first. A new LoginA is then started with the mobile prefilled as username,
					// and this screen finishes. Other statuses only show the info toast.
					if ("1".equals(json.getString("status"))) {
						ActivityManager.finishByActivityName(LoginA.class.getName());
						ActivityManager.finishByActivityName(NewReg.class.getName());
						ActivityManager.finishByActivityName(RegByPhoneA.class.getName());
						Intent intent=new Intent(getApplication(), LoginA.class);
						intent.putExtra("username", getIntent().getStringExtra("mobile"));
						startActivity(intent);
						ActivityManager.finishCurrent();
					}
				} catch (Exception e) {
					// Reached when the reply is not JSON or lacks "info" or "status"; the dialog
					// was already dismissed above.
					ToastUtil.showBottomtoast("解析数据失败");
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
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press-down is checked, and the event is always passed on to super, so views still
		// receive the touch after the keyboard hides.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				if (v.getWindowToken() != null) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch lies outside its window bounds.
	 * The bounds are strict, so a touch on the edge counts as outside. For a box at left 100, top
	 * 200, 300 wide and 50 tall, x must be in (100, 400) and y in (200, 250).
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shared by all three fields. Example: password "abcdef", code "1" and confirmation
		// "abcde" leave the button off until the confirmation reaches six characters.
		if (et_psw.getText().toString().length()>=6&&et_yzm.getText().toString().length()>=1&&et_again_psw.getText().toString().length()>=6) {
			btn_reset.setSelected(false);
			btn_reset.setEnabled(true);
		}else{
			btn_reset.setSelected(true);
			btn_reset.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from updating views of a destroyed activity.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Inner, not static, so its callbacks can update tv_time and read resources of this activity.
	 */
	class TimeCount extends CountDownTimer {
	    public TimeCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
	    }
	    @Override
	    public void onFinish() {//计时完毕时触发
	    	onTick(0);
	    }
	    @Override
	    public void onTick(long millisUntilFinished){//计时过程显示
	    	// Shows whole seconds minus one, so the first tick shows "59s". Once under 2000 ms
	    	// remain, for example at 1950 ms (1950/1000 - 1 = 0), the resend link is re-enabled
	    	// one tick early. onFinish runs this branch too, in case a late timer skipped those ticks.
	    	if (millisUntilFinished / 1000-1<=0) {
	    		tv_time.setTextColor(getResources().getColor(R.color.c_new_blue));
	    		tv_time.setText("重新获取");
	    		tv_time.setEnabled(true);
			}else{
				tv_time.setText(millisUntilFinished / 1000-1 + "s");
			}
	    }
	 
	}
}
