/*
 * Welcome screen with a login entry and a registration entry. Each entry is a text view plus its
 * enclosing layout, and all four views use this activity as their click listener. onClick sends
 * both ids of a pair to the same target, LoginA or NewReg. The lifecycle overrides only call
 * through to super.
 */
package com.dalribex.ekey.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.ekey.R;

/**
 * 欢迎页
 */
public class MainActivityEKey extends BaseActivity implements View.OnClickListener{
	private TextView loginBtn_txt,zucheBtn_txt;
	private LinearLayout loginBtn_lay,zucheBtn_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.main_activity_ekey);
		
		// init must come after setAbContentView, because findViewById returns null before the
		// layout is set and the listener calls would then throw.
		init();
	}
	private void init() {
		loginBtn_txt=(TextView)findViewById(R.id.LoginBtn_txt);
		zucheBtn_txt=(TextView)findViewById(R.id.ZucheBtn_txt);
		loginBtn_lay=(LinearLayout)findViewById(R.id.LoginBtn_txt_lay);
		zucheBtn_lay=(LinearLayout)findViewById(R.id.ZucheBtn_txt_lay);
		loginBtn_txt.setOnClickListener(this);
		zucheBtn_txt.setOnClickListener(this);
		loginBtn_lay.setOnClickListener(this);
		zucheBtn_lay.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View view) {
		// One Intent is built per click but only started for a matched id; an unknown id falls to
		// default and starts nothing.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.LoginBtn_txt_lay:
		case R.id.LoginBtn_txt:
			intent.setClass(MainActivityEKey.this,LoginA.class);
			startActivity(intent);
			break;
		case R.id.ZucheBtn_txt_lay:
		case R.id.ZucheBtn_txt:
			intent.setClass(MainActivityEKey.this,NewReg.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
