/*
 * Shows the service terms screen. onCreate reads the bundled asset text file through getString and
 * puts the text in the TextView. The back button reaches MyClick through the AbIocView click
 * attribute and closes the screen via ActivityManager.
 */
package com.dalribex.ekey.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.dalribex.ekey.R;
import com.dalribex.ekey.global.ActivityManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 服务条款
 * 
 */
public class RegServiceA extends BaseActivity {
	
	@AbIocView(id = R.id.reg_back, click = "MyClick")
	Button btn_back;
	@AbIocView(id = R.id.member_reg_tv_service)
    TextView tv_service;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.member_reg_service);
		InputStream input = null;
		try {
		  input = getResources().getAssets().open("bjservice.txt");
		  tv_service.setText(getString(input));
		} catch (IOException e) {
			   
		}finally{
			   // If open threw, input is still null, so close throws a NullPointerException that
			   // the inner catch swallows. In that case the TextView text is never set.
			   try {
				   input.close();
			   } catch (Exception e) {
			   }
	    }
		   

	}
	
	/**
	 * Reads with the platform default charset and appends a newline after every line, so lines "a"
	 * and "b" give "a\nb\n". An IOException mid-read returns the text read so far, and an empty
	 * stream gives "".
	 */
	public static String getString(InputStream inputStream) {
		  InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		  BufferedReader reader = new BufferedReader(inputStreamReader);
		  StringBuffer sb = new StringBuffer("");
		  String line;
		  try {
		   while ((line = reader.readLine()) != null) {
		    sb.append(line);
		    sb.append("\n");
		   }
		  } catch (IOException e) {
		  } finally {
		   try {
		    inputStreamReader.close();
		   } catch (Exception e) {
		   }
		   try {
		    reader.close();
		   } catch (Exception e) {
		   }
		  }
		  return sb.toString();
		 }
	
	public void MyClick(View v){
		switch (v.getId()) {
		case R.id.reg_back:
			ActivityManager.finishCurrent();
			break;

		default:
			break;
		}
	}
}
