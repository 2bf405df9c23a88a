/*
 * Binds each BoxPlusCar to a list row with its title, a BOX+ authentication switch and unlock,
 * horn and lock buttons, and sends the matching signed requests. Button clicks go to
 * controlCarIndex with operation A, C or B, and unlock runs only after a confirm dialog. Turning
 * the switch on calls setBoxPlusAuth with status 1. Turning it off first fetches a tip through
 * getBoxPlusAuthTip and sends status -1 only when its dialog is confirmed. Rows are reached later
 * through holders, indexed by the position stored in the switch tag, and listThought and isFirst
 * decide which switch changes become requests.
 */
package com.dalribex.ekey.my;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalribex.ekey.R;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.model.BoxPlusList;
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.Loading;
import com.dalribex.ekey.util.MyTools;
import com.dalribex.ekey.util.NoRepeatToast;
import com.dalribex.ekey.util.ParamsUtil;
import com.dalribex.ekey.view.ActivityDialog;
import com.dalribex.ekey.view.SwitchButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：已保卡BOX+电子钥匙界面适配器
 *
 */
public class HaveBoxEKAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Caches a row's child views so that a recycled row view skips the findViewById lookups.
	 */
	static class ViewHolder{
		TextView tv_car_info;
		SwitchButton switchButton;
		Button bt_openlock;
		Button bt_trumpet;
		Button bt_closelock;
	}

	private List<BoxPlusList.BoxPlusCar> list;
	private Context context;
	/**
	 * Holder of the row currently being bound; it is only meaningful inside getView.
	 */
	private ViewHolder holder;
	/**
	 * Unlock confirmation dialog, closed by controlCarIndex when the request ends, whether it
	 * succeeds or fails.
	 */
	private Dialog openLockDialog;
	/**
	 * Progress dialog for a car command, created again on each controlCarIndex call so its text
	 * names the operation.
	 */
	private ActivityDialog dialog;
	/**
	 * One loading dialog, created in the constructor and shared by the tip request and the
	 * authentication change request.
	 */
	private ActivityDialog loadDialog;
	/**
	 * The holder last bound to each row position. Later lookups index it with the row position
	 * stored in the switch's tag.
	 */
	private List<ViewHolder> holders = null;
	private Dialog sureCloseAuthDialog;
	/**
	 * Flag per row position, set when the user turns a switch off and cleared after a successful
	 * authentication change. While it is true, turning that switch back on sends no enable
	 * request. For example, when the close dialog is cancelled, cancelClick re-checks the switch
	 * and checkChanger sees true here, so nothing is sent.
	 */
	private List<Boolean> listThought;
	private boolean thought = false;
	/**
	 * Set while binding a row's switch, so that a switch change caused by binding is swallowed
	 * and sends no request.
	 */
	private boolean isFirst = false;
	/**
	 * Dialog text from the last tip response whose verify_status was 1 or 2.
	 */
	private String authTipInfo = "";
	/**
	 * list must not be null, because its size is read at once to give every position a false
	 * listThought flag.
	 */
	public HaveBoxEKAdapter(Context context,List<BoxPlusList.BoxPlusCar> list){
		this.context = context;
		loadDialog = Loading.transparentLoadingDialog(context);
		holders = new ArrayList<ViewHolder>();
		listThought = new ArrayList<Boolean>();
		listThought.clear();
		for (int i = 0; i < list.size(); i++) {
			listThought.add(false);
		}
		holders.clear();
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		// A new row view gets a fresh holder stored in its tag. A recycled view reuses the holder
		// in its tag.
		if(converView == null){
			converView = View.inflate(context, R.layout.havebox_electronickey_view_item, null);
			holder = new ViewHolder();
			holder.tv_car_info = (TextView) converView.findViewById(R.id.tv_car_info);
			holder.switchButton = (SwitchButton) converView.findViewById(R.id.switchButton);
			holder.bt_openlock = (Button) converView.findViewById(R.id.bt_openlock);
			holder.bt_trumpet = (Button) converView.findViewById(R.id.bt_trumpet);
			holder.bt_closelock = (Button) converView.findViewById(R.id.bt_closelock);
			converView.setTag(holder);
		}else{
			holder = (ViewHolder) converView.getTag();
		}
		final BoxPlusList.BoxPlusCar boxPlusCar = list.get(position);
		holder.tv_car_info.setText(boxPlusCar.title);
		// Each command button carries the car's device_id in its tag, and onClick and the
		// listeners below read the target device from that tag.
		holder.bt_openlock.setTag(boxPlusCar.device_id);
		holder.bt_trumpet.setTag(boxPlusCar.device_id);
		holder.bt_closelock.setTag(boxPlusCar.device_id);
		holder.bt_openlock.setOnClickListener(this);
		holder.bt_trumpet.setOnClickListener(this);
		holder.bt_closelock.setOnClickListener(this);
		// The switch carries the row position rather than the device, so later listeners find the
		// row in holders and listThought.
		holder.switchButton.setTag(position);
		holder.switchButton.setOnCheckedChangeListener(checkChanger);
		// Pads holders with nulls up to this position. For example, binding position 3 when the
		// list has 0 entries adds four nulls and then stores the holder at index 3.
		while (holders.size() <= position) {
			holders.add(null);
		}
		holders.set(position, holder);
		List<BoxPlusList.ButtonS> buttonList = boxPlusCar.buttons;
		// Button entries 0, 1 and 2 map to unlock, horn and lock, and any entries past index 2 are
		// ignored. A state of 1 enables the button. A non-numeric state throws from parseInt out
		// of getView.
		for (int i = 0; i < buttonList.size(); i++) {
			BoxPlusList.ButtonS button = buttonList.get(i);
			switch (i) {
			case 0://开锁
				if(Integer.parseInt(button.state)==1){
					holder.bt_openlock.setBackgroundResource(R.drawable.electronickey_closelock_selector);
					holder.bt_openlock.setEnabled(true);
				}else{
					holder.bt_openlock.setBackgroundResource(R.drawable.electronickey_closelock_selector);
					holder.bt_openlock.setEnabled(false);
				}
				break;
			case 1://鸣笛
				if(Integer.parseInt(button.state)==1){
					holder.bt_trumpet.setBackgroundResource(R.drawable.electronickey_closelock_selector);
					holder.bt_trumpet.setEnabled(true);
				}else{
					holder.bt_trumpet.setBackgroundResource(R.drawable.electronickey_closelock_selector);
					holder.bt_trumpet.setEnabled(false);
				}
				break;
			case 2://锁车
				if(Integer.parseInt(button.state)==1){
					holder.bt_closelock.setBackgroundResource(R.drawable.electronickey_closelock_selector);
					holder.bt_closelock.setEnabled(true);
				}else{
					holder.bt_closelock.setBackgroundResource(R.drawable.electronickey_closelock_selector);
					holder.bt_closelock.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
		//开启认证
		if(Integer.parseInt(boxPlusCar.boxplus_status)==1){
			isFirst = true;
			holder.switchButton.setChecked(true);
			holder.bt_openlock.setBackgroundResource(R.drawable.electronickey_openlock_selector);
			holder.bt_closelock.setBackgroundResource(R.drawable.electronickey_closelock_selector);
			holder.bt_trumpet.setBackgroundResource(R.drawable.electronickey_trumpet_selector);
			holder.bt_openlock.setEnabled(true);
			holder.bt_trumpet.setEnabled(true);
			holder.bt_closelock.setEnabled(true);
		}
		//关闭认证
		else if(Integer.parseInt(boxPlusCar.boxplus_status)==0){
			isFirst = true;
			holder.switchButton.setChecked(false);
			holder.bt_openlock.setBackgroundResource(R.drawable.electronickey_openlock_disable);
			holder.bt_closelock.setBackgroundResource(R.drawable.electronickey_closelock_disable);
			holder.bt_trumpet.setBackgroundResource(R.drawable.electronickey_trumpet_disable);
			holder.bt_openlock.setEnabled(false);
			holder.bt_trumpet.setEnabled(false);
			holder.bt_closelock.setEnabled(false);
		}
		// Cleared here as well, so the guard does not carry over into the next user toggle when
		// setChecked fired no callback.
		isFirst = false;
		return converView;
	}

	/* 点击事件(开锁  鸣笛 锁车)*/
	@Override
	public void onClick(View view) {
		Button btn = (Button) view;
		// Unlock opens a confirm dialog that hands the device id on to sureClick. Horn (C) and
		// lock (B) are sent at once without confirmation.
		switch (btn.getId()) {
		case R.id.bt_openlock:
			openLockDialog = MyTools.showDialogue(context, "你确定要执行开锁操作?", "确认", "取消", sureClick, btn.getTag(), null, null, 0, true, true, false);
			break;
		case R.id.bt_trumpet://鸣笛
			controlCarIndex("C", btn.getTag()+"");
			break;
		case R.id.bt_closelock:
			controlCarIndex("B", btn.getTag()+"");
			break;
		default:
			break;
		}
	}
	//获取BOX+认证关闭提示
	public void getBoxPlusAuthTip(String deviceId,final SwitchButton bt){
		// Asks the server, with status 2, for the text to show before authentication is closed for
		// this device.
		loadDialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("status", "2");
		requestParams.put("deviceId", deviceId);
		MyApplication.getHttpClientProcessor().get(context,Constant.INTER+"Boxplus/GetBoxPlusAuthTip?", ParamsUtil.getSignParams("get", requestParams), new HttpResponseHandlerS() {
			@Override
			public void onSuccess(String content) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				// A failure to parse the response or read one of its fields is swallowed here, and
				// the loading dialog is already closed by then.
				try {
					JSONObject jsonObject = new JSONObject(content);
					String verify_status = jsonObject.getString("verify_status");
					// For verify_status 1 or 2, info becomes the dialog text. Otherwise a toast
					// shows it and no dialog opens.
					if("1".equals(verify_status)){
						authTipInfo = jsonObject.getString("info");
					}else if("2".equals(verify_status)){
						authTipInfo = jsonObject.getString("info");
					}else{
						NoRepeatToast.show(context, jsonObject.getString("info"));
						return;
					}
					//顺便绑定一下点击事件
					sureCloseAuthDialog = MyTools.showDialogue(context, authTipInfo, "确认关闭", "再想想", closeAuthClick, bt.getTag(),cancelClick, null, 0, true, true, false);
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(Throwable e, String data) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				NoRepeatToast.show(context, "网络请求失败");
			}
		});
	}
	//取消关闭BOX+认证
	View.OnClickListener cancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Turns the switch back on. Because listThought for this position was set when the
			// switch went off, checkChanger sends no enable request.
			holders.get((Integer)arg0.getTag()).switchButton.setChecked(true);
			sureCloseAuthDialog.dismiss();
		}
	};
	//关闭BOX+认证
	View.OnClickListener closeAuthClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Sends status -1 with the row's device id from the unlock button tag, and passes the
			// clicked view so that a successful reply updates the row found through that view's
			// position tag.
			setBoxPlusAuth("-1", holders.get((Integer)arg0.getTag()).bt_openlock.getTag()+"",arg0,null);
			sureCloseAuthDialog.dismiss();
		}
	};
	//执行开锁
	View.OnClickListener sureClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			controlCarIndex("A", arg0.getTag()+"");
		}
	};

	//开启或关闭BOX+认证(开关事件)
	private CompoundButton.OnCheckedChangeListener checkChanger = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean bool) {
			SwitchButton btn = (SwitchButton) v;
			// Consumes one change caused by binding and resets the guard, so the next change made
			// by the user sends a request.
			if(isFirst){
				isFirst = false;
			}else{
				if(bool){
					// A user toggle on sends the enable request only when no close tip is pending
					// for the row. A toggle off only fetches the tip and marks the row, and
					// nothing is closed until the dialog is confirmed.
					if(!listThought.get((Integer)btn.getTag())){
						setBoxPlusAuth("1",holders.get((Integer)btn.getTag()).bt_openlock.getTag()+"",null,btn);
					}
				}else{
					getBoxPlusAuthTip(holders.get((Integer)btn.getTag()).bt_openlock.getTag()+"",btn);
					listThought.set((Integer)btn.getTag(), true);
				}
			}
		}
	};

	//控制车辆
	public void controlCarIndex(String operation,String deviceId){
		String operationInfo = "";
		// Only the operation codes A, B and C get a label for the progress text. Any other code
		// leaves the label empty but is still sent.
		if("A".equals(operation)){
			operationInfo = "开锁";
		}else if("B".equals(operation)){
			operationInfo ="关锁";
		}else if("C".equals(operation)){
			operationInfo = "鸣笛";
		}
		dialog = Loading.transparentLoadingDialog(context,"正在发送"+operationInfo+"指令"+"预计需要10秒");
		dialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("operation", operation);
		requestParams.put("deviceId", deviceId);
		requestParams.put("isChedong", "1");
		MyApplication.getHttpClientProcessor().get(context,Constant.INTER+"ControlCar/Index?", ParamsUtil.getSignParams("get", requestParams), new HttpResponseHandlerS() {
			@Override
			public void onSuccess(String content) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					// Closes the unlock confirmation dialog whether this command was unlock or
					// not.
					if(openLockDialog != null){
						openLockDialog.dismiss();
					}
					JSONObject jsonObject = new JSONObject(content);
					// A status of "1" opens a success dialog, and any other status shows the
					// server's info text as a toast. Parse errors are swallowed.
					if("1".equals(jsonObject.getString("status"))){
						MyTools.showOneButtonDialogue(context, "操作成功！", "知道了", null);
					}else{
						NoRepeatToast.show(context, jsonObject.getString("info"));
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(Throwable e, String data) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(openLockDialog != null){
					openLockDialog.dismiss();
				}
				NoRepeatToast.show(context, "网络请求失败");
			}
		});
	}
	//开启或关闭电子钥匙认证
	public void setBoxPlusAuth(final String status,String deviceId,final View arg0,final SwitchButton btn){
		loadDialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("status", status);
		requestParams.put("deviceId", deviceId);
		// Unlike the other two requests, this one is signed and sent as a POST.
		MyApplication.getHttpClientProcessor().post(context,Constant.INTER+"Boxplus/SetBoxPlusAuth?", ParamsUtil.getSignParams("post", requestParams), new HttpResponseHandlerS() {
			@Override
			public void onSuccess(String content) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(content);
					// The row is updated only when the server status is 1. An enable request must
					// come from a switch (btn set, arg0 null), and a disable request must come
					// from the close dialog (arg0 set, btn null). Each path clears the row's
					// listThought flag and sets all three buttons.
					if(jsonObject.getInt("status")==1){
						if(Integer.parseInt(status)==1){//开启电子钥匙
							if(arg0==null&&btn!=null){
								listThought.set((Integer)btn.getTag(), false);
								holders.get((Integer)btn.getTag()).bt_openlock.setBackgroundResource(R.drawable.electronickey_openlock_selector);
								holders.get((Integer)btn.getTag()).bt_closelock.setBackgroundResource(R.drawable.electronickey_closelock_selector);
								holders.get((Integer)btn.getTag()).bt_trumpet.setBackgroundResource(R.drawable.electronickey_trumpet_selector);
								holders.get((Integer)btn.getTag()).bt_openlock.setEnabled(true);
								holders.get((Integer)btn.getTag()).bt_trumpet.setEnabled(true);
								holders.get((Integer)btn.getTag()).bt_closelock.setEnabled(true);
							}
						}else if(Integer.parseInt(status)==-1){//关闭电子钥匙
							if(btn==null&&arg0!=null){
								listThought.set((Integer)arg0.getTag(), false);
								holders.get((Integer)arg0.getTag()).bt_openlock.setBackgroundResource(R.drawable.electronickey_openlock_disable);
								holders.get((Integer)arg0.getTag()).bt_closelock.setBackgroundResource(R.drawable.electronickey_closelock_disable);
								holders.get((Integer)arg0.getTag()).bt_trumpet.setBackgroundResource(R.drawable.electronickey_trumpet_disable);
								holders.get((Integer)arg0.getTag()).bt_openlock.setEnabled(false);
								holders.get((Integer)arg0.getTag()).bt_trumpet.setEnabled(false);
								holders.get((Integer)arg0.getTag()).bt_closelock.setEnabled(false);
							}
						}
					}
					// The server's info text is shown even when the status is not 1, but not when
					// the body fails to parse.
					NoRepeatToast.show(context, jsonObject.getString("info"));
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(Throwable e, String data) {
				thought = false;
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				NoRepeatToast.show(context, "网络请求失败");
			}
		});
	}

}
