/*
 * Covers the screen shown to a logged-in user who has no device. Each case logs in 13800000002,
 * starts the screen with the intent that login produced, and waits for its load dialog to close.
 * Applying turns the apply button into an unclickable submitted state and reveals the re-query
 * button. Re-query shows a waiting prompt until the server records an install, then opens the key
 * screen; a login elsewhere, or no login at all, leads to the login screen.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.my.HaveBoxEKActivity;
import com.dalribex.ekey.my.NoHaveBoxElectronicKeyActivity;
import com.dalribex.ekey.util.ParamsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** J12: applying for a device, the re-query into the key screen, and the screen's other paths. */
public class NoDeviceTest extends AppTestBase {
	private static final String MOBILE = "13800000002";

	/**
	 * The screen loads the application state when it starts. Waiting for loadDialog to hide keeps
	 * the taps that follow from racing that request.
	 */
	private NoHaveBoxElectronicKeyActivity applyScreen() {
		NoHaveBoxElectronicKeyActivity screen = start(NoHaveBoxElectronicKeyActivity.class, login(MOBILE, "123456"));
		waitFor(() -> !screen.loadDialog.isShowing());
		return screen;
	}

	@Test
	public void applyThenOperatorFitsThenRequeryOpensKeyScreen() throws Exception {
		NoHaveBoxElectronicKeyActivity screen = applyScreen();
		TextView apply = (TextView) screen.findViewById(R.id.call_shenqing);
		View requery = screen.findViewById(R.id.my_new_bartaction);
		assertEquals(View.GONE, requery.getVisibility());
		tap(screen, R.id.call_shenqing);
		assertEquals("确认申请", text(dialog(), R.id.sure_alert_text));
		dialog().findViewById(R.id.sure_alert_text).performClick();
		waitForToast("申请已提交");
		assertEquals("已提交申请", apply.getText().toString());
		assertFalse(apply.isClickable());
		assertEquals(View.VISIBLE, requery.getVisibility());

		tap(screen, R.id.my_new_bartaction);
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.promptContent) != null);
		assertEquals("您的申请已提交，客服将尽快与您联系安装", text(dialog(), R.id.promptContent));
		dialog().findViewById(R.id.promptBtn).performClick();

		// Calling the test server's install path for this mobile changes its answer. The next
		// re-query then routes to HaveBoxEKActivity, shows a toast and finishes the screen.
		new URL(Constant.INTER + "stand-in/install?mobile=" + MOBILE).openStream().readAllBytes();
		tap(screen, R.id.my_new_bartaction);
		follow(HaveBoxEKActivity.class);
		assertEquals("已安装成功", toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void appliedStateShowsAtStartAndOtherLoginAsksToLogInAgain() throws Exception {
		NoHaveBoxElectronicKeyActivity screen = applyScreen();
		tap(screen, R.id.call_shenqing);
		dialog().findViewById(R.id.sure_alert_text).performClick();
		waitForToast("申请已提交");

		// A second instance finishes the first one. The applied state is read back from the
		// server, so the button shows the submitted text again without a tap.
		NoHaveBoxElectronicKeyActivity again = start(NoHaveBoxElectronicKeyActivity.class);
		// A reply with status "1" and error code "0" is not treated as a login elsewhere: the call
		// returns false and leaves the user logged in.
		assertFalse(ParamsUtil.isLoginByOtherActivityFinish("{\"status\":\"1\",\"error_code\":\"0\",\"info\":\"客服 400-800-4004\"}", again));
		assertTrue(MyApplication.getInstance().mUser.isLogin());
		TextView apply = (TextView) again.findViewById(R.id.call_shenqing);
		waitFor(() -> "已提交申请".equals(apply.getText().toString()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.my_new_bartaction).getVisibility());
		assertTrue(screen.isFinishing());

		// Once the same account has logged in elsewhere, the re-query logs the user out, opens
		// LoginA with a toast and finishes this screen.
		loginElsewhere(MOBILE, "123456");
		tap(again, R.id.my_new_bartaction);
		follow(LoginA.class);
		assertEquals("您的账号已在其他设备登录，请重新登录", toast());
		assertTrue(again.isFinishing());
		assertFalse(MyApplication.getInstance().mUser.isLogin());
	}

	@Test
	public void serviceCallBackKeyAndLoggedOutUser() throws Exception {
		NoHaveBoxElectronicKeyActivity loggedOut = start(NoHaveBoxElectronicKeyActivity.class);
		assertTrue(ShadowToast.showedToast("请先登录"));
		assertEquals(LoginA.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(loggedOut.isFinishing());
		// The sleep gives any request a finishing screen might send time to complete; the null
		// start afterwards shows that no further screen opened.
		Thread.sleep(1000); // time for a request the finishing screen must not send
		waitFor(() -> true);
		assertNull(nextStarted());

		NoHaveBoxElectronicKeyActivity screen = applyScreen();
		tap(screen, R.id.call_customerservice);
		// Confirming the service dialog starts an ACTION_CALL intent whose tel: data matches the
		// number shown in the dialog.
		assertEquals("客服电话：400-000-0000", text(dialog(), R.id.alert_content));
		dialog().findViewById(R.id.sure_alert_text).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
