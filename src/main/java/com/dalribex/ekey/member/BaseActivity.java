/*
 * Base activity that, on creation, asks ActivityManager to finish any open instance of the same
 * screen, hides the title bar and registers itself. Back presses and onDestroy hand the finishing
 * back to ActivityManager.
 */
package com.dalribex.ekey.member;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ab.activity.AbActivity;
import com.dalribex.ekey.global.ActivityManager;

public class BaseActivity extends AbActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		//删除已存在还未销毁的同一页面,以达到总是最新的状态
		ActivityManager.finishByActivityName(this);
		getTitleBar().setVisibility(View.GONE);
		ActivityManager.push(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			ActivityManager.finishCurrent();
		}

		return false;
	}


	@Override
	protected void onDestroy() {
		ActivityManager.finishByActivity(this);
		super.onDestroy();
	}

}
