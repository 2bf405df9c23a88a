/*
 * Tests the electronic key screens against StandInServer. keyScreen logs in, opens
 * HaveBoxEKActivity with the intent the login produced, and waits until its list shows two cars.
 * The tests tap row buttons and switches and check confirmation dialogs, toasts and enabled
 * states. Others cover rebinding recycled rows, serializing the car list model, pull to refresh,
 * calling, exiting with back presses, logout, and how gotoEKeyActivity routes for an account
 * without a box, a session replaced elsewhere and an unreachable server.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.member.MainActivityEKey;
import com.dalribex.ekey.model.BoxPlusList;
import com.dalribex.ekey.my.HaveBoxEKActivity;
import com.dalribex.ekey.my.NoHaveBoxElectronicKeyActivity;
import com.dalribex.ekey.util.HttpClientTools;
import com.dalribex.ekey.view.SwitchButton;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

/** J10, J11 and J13: key routing, the electronic key screen and logout. */
public class KeyTest extends AppTestBase {

	private HaveBoxEKActivity keyScreen() {
		HaveBoxEKActivity key = start(HaveBoxEKActivity.class, login("13800000001", "123456"));
		ListView list = (ListView) key.findViewById(R.id.lv_ek);
		// Rows appear only after the car list request answers, so this waits until both rows are
		// laid out.
		waitFor(() -> list.getChildCount() == 2);
		return key;
	}

	private static View row(HaveBoxEKActivity key, int position) {
		// Child index equals list position here only because both rows fit and the list starts at
		// the top.
		return ((ListView) key.findViewById(R.id.lv_ek)).getChildAt(position);
	}

	private void waitForSuccessDialog() {
		// Waiting for promptContent tells the result dialog apart from a confirmation dialog that
		// may still be the latest one.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.promptContent) != null);
		assertEquals("操作成功！", text(dialog(), R.id.promptContent));
		// The result dialog is answered through promptBtn before the next step.
		dialog().findViewById(R.id.promptBtn).performClick();
	}

	@Test
	public void listShowsCarsAndSendsUnlockHornAndLock() {
		HaveBoxEKActivity key = keyScreen();
		View first = row(key, 0);
		// The first car is authorised, so its switch is on; the second car's switch is off and its
		// horn button is disabled.
		assertEquals("示例车一 京A10001", ((TextView) first.findViewById(R.id.tv_car_info)).getText().toString());
		assertTrue(((SwitchButton) first.findViewById(R.id.switchButton)).isChecked());
		assertFalse(((SwitchButton) row(key, 1).findViewById(R.id.switchButton)).isChecked());
		assertFalse(row(key, 1).findViewById(R.id.bt_trumpet).isEnabled());

		assertTrue(first.findViewById(R.id.bt_openlock).performClick());
		// Only unlocking asks for confirmation; the horn and lock below go straight to the result
		// dialog.
		assertEquals("你确定要执行开锁操作?", text(dialog(), R.id.alert_content));
		dialog().findViewById(R.id.sure_alert_text).performClick();
		waitForSuccessDialog();
		assertTrue(first.findViewById(R.id.bt_trumpet).performClick());
		waitForSuccessDialog();
		assertTrue(first.findViewById(R.id.bt_closelock).performClick());
		waitForSuccessDialog();
	}

	@Test
	public void switchTurnsAuthorisationOnAndOffAfterConfirming() {
		HaveBoxEKActivity key = keyScreen();
		View second = row(key, 1);
		// Turning authorisation on needs no confirmation: the click sends the request, and the
		// buttons become enabled once it answers.
		second.findViewById(R.id.switchButton).performClick();
		waitFor(() -> second.findViewById(R.id.bt_openlock).isEnabled());
		waitForToast("电子钥匙已开启");

		View first = row(key, 0);
		SwitchButton authorised = (SwitchButton) first.findViewById(R.id.switchButton);
		authorised.performClick();
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.cancle_alert_text) != null);
		assertEquals("再想想", text(dialog(), R.id.cancle_alert_text));
		// Cancelling must leave the switch on and the buttons usable.
		dialog().findViewById(R.id.cancle_alert_text).performClick();
		assertTrue(authorised.isChecked());
		assertTrue(first.findViewById(R.id.bt_openlock).isEnabled());

		authorised.performClick();
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.sure_alert_text) != null);
		assertEquals("关闭后将无法使用电子钥匙控制该车辆，确认关闭吗？", text(dialog(), R.id.alert_content));
		assertEquals("确认关闭", text(dialog(), R.id.sure_alert_text));
		dialog().findViewById(R.id.sure_alert_text).performClick();
		// After confirming, both lock buttons become disabled once the server answers.
		waitFor(() -> !first.findViewById(R.id.bt_openlock).isEnabled());
		assertFalse(first.findViewById(R.id.bt_closelock).isEnabled());
		waitForToast("电子钥匙已关闭");
	}

	@Test
	public void rowsReboundByTheListActOnTheirOwnCarAndSendNothingWhileBinding() {
		HaveBoxEKActivity key = keyScreen();
		ListView list = (ListView) key.findViewById(R.id.lv_ek);
		View first = row(key, 0);
		View second = row(key, 1);
		// getView with a convertView rebinds an existing row view, as the list does while
		// scrolling.
		list.getAdapter().getView(0, first, list);
		((SwitchButton) first.findViewById(R.id.switchButton)).performClick();
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.cancle_alert_text) != null);
		dialog().findViewById(R.id.cancle_alert_text).performClick();

		// Swaps the two row views between positions: the second view now shows the authorised
		// first car, and the first view shows the other car.
		list.getAdapter().getView(0, second, list);
		list.getAdapter().getView(1, first, list);
		// Binding a different checked state onto a switch must neither raise the confirmation
		// dialog nor send a request.
		assertFalse(dialog().isShowing());
		((SwitchButton) second.findViewById(R.id.switchButton)).performClick();
		waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.sure_alert_text) != null);
		dialog().findViewById(R.id.sure_alert_text).performClick();
		waitFor(() -> !second.findViewById(R.id.bt_openlock).isEnabled());
		waitForToast("电子钥匙已关闭");
	}

	@Test
	public void carListCanBeSerialized() throws Exception {
		BoxPlusList cars = new Gson().fromJson("{\"status\":\"1\",\"list\":[{\"title\":\"车\",\"buttons\":[{\"name\":\"开锁\"}]}]}", BoxPlusList.class);
		// writeObject throws NotSerializableException if the list, its cars or their buttons hold
		// any object that is not Serializable.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(cars);
	}

	@Test
	public void pullServiceBackTwiceAndTitleBackLogsOut() {
		HaveBoxEKActivity key = keyScreen();
		View pull = key.findViewById(R.id.mPullRefreshView);
		View header = ((android.view.ViewGroup) pull).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Dragging down about 200 pixels from near the top shows the pull header, and releasing
		// hides it again.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 210, 0));
		assertEquals(View.VISIBLE, header.getVisibility());
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 210, 0));
		assertEquals(View.GONE, header.getVisibility());

		// The contact button starts an ACTION_CALL intent with a tel: URI.
		tap(key, R.id.btn_connect);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		// The first back press only shows a toast. After 3 seconds, longer than the exit window,
		// the next press counts as a first press again, and only a third press in quick succession
		// finishes the screen.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(key.isFinishing());
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(key.isFinishing());

		// A fresh key screen opened without a login intent; its title back button logs out and
		// returns to MainActivityEKey.
		HaveBoxEKActivity again = start(HaveBoxEKActivity.class);
		tap(again, R.id.my_new_fanhui);
		assertEquals(MainActivityEKey.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// Polled rather than checked once, so the removal may complete after the click returns.
		waitFor(() -> !app.getSharedPreferences("User", Context.MODE_PRIVATE).contains("uid"));
		waitFor(() -> !app.getSharedPreferences("DALRIBEX", Context.MODE_PRIVATE).contains("FIX_KEY"));
		assertFalse(MyApplication.getInstance().mUser.isLogin());
	}

	@Test
	public void routingFollowsInstallStatusSessionAndFailure() throws Exception {
		// For this account, gotoEKeyActivity routes to NoHaveBoxElectronicKeyActivity.
		login("13800000002", "123456");
		LoginA from = start(LoginA.class);
		HttpClientTools.gotoEKeyActivity(from);
		started(NoHaveBoxElectronicKeyActivity.class);

		// Logging in again directly replaces this session, so the next routing shows the relogin
		// toast, clears the user and returns to MainActivityEKey.
		loginElsewhere("13800000002", "123456");
		HttpClientTools.gotoEKeyActivity(from);
		started(MainActivityEKey.class);
		assertEquals("您的账号已在其他设备登录，请重新登录", toast());
		assertFalse(MyApplication.getInstance().mUser.isLogin());
		assertEquals("", MyApplication.getInstance().mUser.getUid());

		// With the server down the request fails: the app shows a toast, goes to MainActivityEKey,
		// and starts nothing after it.
		server.stop();
		HttpClientTools.gotoEKeyActivity(from);
		started(MainActivityEKey.class);
		assertEquals("网络请求失败", toast());
		assertNull(nextStarted());
	}
}
