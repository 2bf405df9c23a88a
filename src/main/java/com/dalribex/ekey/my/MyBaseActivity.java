/*
 * Base screen for the member pages. onCreate hides the library title bar and registers the
 * activity with ActivityManager. For a logged-in user it then builds the shared request
 * parameters, image downloader and loading dialog that subclasses use; any other user is sent to
 * LoginA through goLogin. Subclasses call initHead after setting a layout that holds the header
 * and prompt ids. The header back views and the hardware back key both lead to goBack, which
 * subclasses may override.
 */
package com.dalribex.ekey.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.model.User;
import com.dalribex.ekey.util.Loading;
import com.dalribex.ekey.util.MyTools;
import com.dalribex.ekey.util.ToastUtil;
import com.dalribex.ekey.view.ActivityDialog;
import com.loopj.android.http.RequestParams;

/**
 * 类描述：页面基类</br>
 */
public class MyBaseActivity extends AbActivity {
	/** 普通加载的loading**/
	public ActivityDialog loadDialog;
	TextView toBackbtn;//返回
	public TextView titleTxt;//标题
	public TextView righTxt;//右边文字
	public ImageButton right_imgBtn;
	/**
	 * Filled in onCreate with uid, iflogin, client_id and version; stays null when onCreate
	 * stopped at the login check.
	 */
	public RequestParams requestParams;
	public Dialog ad;
	AbImageDownloader mAbImageDownloader;
	User mUser;
	LinearLayout c_headback_lay;//返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These two calls run before the login check, so even an activity that goLogin finishes
		// has been pushed.
		ActivityManager.finishByActivityName(this);
		ActivityManager.push(this);
		//规范化处理
		getTitleBar().setVisibility(View.GONE);
		mUser=MyApplication.getInstance().mUser;
		// After goLogin the activity is finishing: setup stops here, and subclasses check
		// isFinishing() before they build their screen or send a request.
		if (!mUser.isLogin()) {
			goLogin();
			return;
		}
		
		requestParams =  new RequestParams();
		requestParams.put("uid", mUser.getUid());
		requestParams.put("iflogin", mUser.getIfLogin());
		requestParams.put("client_id", Constant.client_id);
		requestParams.put("version", Constant.version);
		
		// 初始化图片下载器
		mAbImageDownloader = new AbImageDownloader(this);
		// Size is set to 300 by 200, with separate drawables for the loading, error and no-image
		// states.
		mAbImageDownloader.setWidth(300);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);
		loadDialog=Loading.transparentLoadingDialog(this);
	}
		
		
	/**
	 * Must run after the content view is set, because findViewById returns null for an id missing
	 * from the layout and the setOnClickListener calls would then throw. It also fills the prompt
	 * fields that showPrompt reads.
	 */
	public void initHead(){
		right_imgBtn=(ImageButton)findViewById(R.id.my_new_right_imgBtn);
		righTxt=(TextView)findViewById(R.id.my_new_bartaction);
		titleTxt=(TextView)findViewById(R.id.my_new_bartitle);
		toBackbtn=(TextView)findViewById(R.id.my_new_fanhui);

		c_headback_lay=(LinearLayout)findViewById(R.id.c_headback_lay);
		toBackbtn.setOnClickListener(myOnClickListener);
		c_headback_lay.setOnClickListener(myOnClickListener);
		
		promptView=mInflater.inflate(R.layout.order_prompt, null);
		promptTitle=(TextView)promptView.findViewById(R.id.promptTitle);
		promptContent=(TextView)promptView.findViewById(R.id.promptContent);
		promptBtn=(Button)promptView.findViewById(R.id.promptBtn);
		promptBtn.setOnClickListener(myOnClickListener);
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both the back text and the surrounding header layout go to goBack, so a subclass
			// override of goBack changes both.
			switch (v.getId()) {
			case R.id.my_new_fanhui:
				goBack();
				break;
			case R.id.c_headback_lay:
				goBack();
				break;
			default:
				break;
			}
		}
	};

	public void goBack() {
		ActivityManager.finishCurrent();
		overridePendingTransition(R.anim.c_left_to_right_in, R.anim.c_left_to_right_out);	
	}
	
	//捕获返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default finish does not also run; other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//错误提示
	TextView promptTitle;
	TextView promptContent;
	Button promptBtn;
	View promptView;
	public void showPrompt(String title,String content){
		// A null title or the literal text "null" hides the title view; showPrompt("null", "x")
		// sets only the content.
		if (title!=null&&!"null".equals(title)) {
			promptTitle.setVisibility(View.VISIBLE);
			promptTitle.setText(title);
		}else {
			promptTitle.setVisibility(View.GONE);
		}
		promptContent.setText(content);
		MyTools.showDialogDescripe(this, title, content);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
    }
	@Override
    protected void onPause() {
		super.onPause();
		// loadDialog is still null when onCreate returned at the login check, hence the null test.
		if (loadDialog!=null) {
			loadDialog.dismiss();
		}
    }
	public void goLogin(){
		// Clears the login flag on the shared user before opening LoginA, then finishes this
		// screen through ActivityManager.
		mUser.setLogin(false);
		ToastUtil.showBottomtoast("请先登录");
		Intent intent=new Intent(this,LoginA.class);
		startActivity(intent);
		overridePendingTransition(R.anim.c_right_to_left_in, R.anim.c_right_to_left_out);
		ActivityManager.finishCurrent();
	}
	
	@Override
	protected void onDestroy() {
		// Runs for every destroyed instance, including one that goLogin finished, which matches
		// the push in onCreate.
		ActivityManager.finishByActivity(this);
		super.onDestroy();
		
	}
}
