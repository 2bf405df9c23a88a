/*
 * Shows the user's BOX+ cars in a list filled from one signed GET request made when the screen is
 * created, and handles the title bar and call button clicks and a double-press Back exit. onCreate
 * sets the layout and calls init, which configures the pull-to-refresh container and starts the
 * list request. The response builds a HaveBoxEKAdapter, which owns all per-row behaviour. Back
 * presses and mHandler share the isExit flag, which gives the user two seconds to confirm leaving.
 */
package com.dalribex.ekey.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.model.BoxPlusList;
import com.dalribex.ekey.util.HttpClientTools;
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.NoRepeatToast;
import com.dalribex.ekey.util.ParamsUtil;
import com.dalribex.ekey.util.SystemUtil;
import com.dalribex.ekey.view.DrawableCenterTextView;
import com.google.gson.Gson;

/**
 * 
 * 功能描述:已保卡BOX+电子钥匙界面
 *
 */

public class HaveBoxEKActivity extends MyBaseActivity {

	@AbIocView(id = R.id.my_new_bartitle)
	TextView titleTxt;
	@AbIocView(id = R.id.my_new_fanhui,click="onClick")
	TextView my_new_fanhui;
	@AbIocView(id = R.id.lv_ek)
	ListView lv_ek;
	@AbIocView(id = R.id.lv_control_car)
	LinearLayout lv_control_car;
	@AbIocView(id = R.id.car_more,click="onClick")
	TextView car_more;
	@AbIocView(id = R.id.btn_connect,click="onClick")
	DrawableCenterTextView btn_connect;
	private AbPullToRefreshView mPullRefreshView; 
	private boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing at this point, no layout is set and no request is
		// started.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.havebox_ek_view);
		init();
	}
	private void init(){
		mPullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.setPullRefreshEnable(true);
		// Load-more is off because the list request always asks for page 1 only.
		mPullRefreshView.setLoadMoreEnable(false);
		getBoxplusList();
		// A header pull only ends the refresh animation at once; it does not call getBoxplusList
		// again, so the list loads once per onCreate.
		mPullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView arg0) {
				mPullRefreshView.onHeaderRefreshFinish();
			}
		});
	}
	
	//获取BOX+车辆列表
	private void getBoxplusList(){
		// requestParams is an inherited field, not a local, and this page value goes into it
		// before it is signed.
		requestParams.put("page","1");
		MyApplication.getHttpClientProcessor().get(HaveBoxEKActivity.this,Constant.INTER+"Boxplus/getlist?", ParamsUtil.getSignParams("get", requestParams), new HttpResponseHandlerS() {
			@Override
			public void onSuccess(String content) {
				System.out.println(content);
				try {
					Gson gson = new Gson();
					BoxPlusList boxPlusList = gson.fromJson(content, BoxPlusList.class);
					// Only a status that parses to 1 replaces the list adapter. Any other status,
					// a malformed body or a non-numeric status is caught below and leaves the list
					// as it was.
					if(Integer.parseInt(boxPlusList.status)==1){
						HaveBoxEKAdapter adapter = new HaveBoxEKAdapter(HaveBoxEKActivity.this, boxPlusList.list);
						lv_ek.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e, String data) {
				System.out.println(e.toString());
			}
		});
	}
	
	
	//点击事件
	public void onClick(View view){
		switch (view.getId()) {
		// The title bar's back text logs the user out. car_more also routes to this method but
		// falls to default and does nothing.
		case R.id.my_new_fanhui:
			HttpClientTools.logout(this);
			break;
			case R.id.btn_connect:
				SystemUtil.callPhone(this, "400-000-0000");
				break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press arms isExit, shows the press-again toast and schedules mHandler
			// to clear the flag after 2000 ms. A second press before then exits the whole app
			// through ActivityManager.
			if (!isExit) {
				isExit = true;
				NoRepeatToast.show(getApplicationContext(),
						"再按一次退出程序");
				mHandler.sendEmptyMessageDelayed(0, 2000);
				
				
			} else {
				ActivityManager.AppExit(HaveBoxEKActivity.this);
			}
		}
		return false;
	}
	
	/**
	 * Any message this handler receives clears isExit, which closes the two-second exit window
	 * opened by onKeyDown.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
