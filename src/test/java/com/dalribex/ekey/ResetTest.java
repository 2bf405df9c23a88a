/*
 * Covers RegByPhoneA in reset mode ("1") and registration mode ("0"), together with ResetPswA.
 * Phone entry needs the latest image code; in reset mode it sends an SMS and opens ResetPswA,
 * which takes the code and a new password and returns to LoginA with the mobile filled in. The
 * reset button enables on field lengths, a mismatch or a wrong code is reported by toast, and
 * resend waits out a countdown. In registration mode, a registered number's dialog switches the
 * same screen into reset mode.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.member.RegByPhoneA;
import com.dalribex.ekey.member.ResetPswA;
import com.dalribex.ekey.my.NoHaveBoxElectronicKeyActivity;
import com.dalribex.ekey.util.SystemUtil;

import org.junit.Test;

import java.time.Duration;

/** J8 and J9: phone entry in reset and registration mode; resetting the password. */
public class ResetTest extends AppTestBase {
	private static final String MOBILE = "13800000002";

	private RegByPhoneA phoneEntry(String position, String mobile) throws InterruptedException {
		RegByPhoneA phone = start(RegByPhoneA.class, new Intent().putExtra("position", position));
		ImageView image = (ImageView) phone.findViewById(R.id.verify_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		String code;
		// Polls until the server's code stays the same across a 300 ms pause and a main-looper
		// idle. The typed code is then the last one issued, not the one replaced by the second
		// request.
		do { // the screen asks for an image code twice, at its creation and at its resume
			code = server.captcha(SystemUtil.getDeviceId());
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!code.equals(server.captcha(SystemUtil.getDeviceId())));
		type(phone, R.id.reg_tell, mobile);
		type(phone, R.id.verify_tell, code);
		tap(phone, R.id.reg_next);
		return phone;
	}

	private ResetPswA resetScreen() throws InterruptedException {
		RegByPhoneA phone = phoneEntry("1", MOBILE);
		assertEquals("重置密码", ((TextView) phone.findViewById(R.id.tv_title)).getText().toString());
		ResetPswA reset = follow(ResetPswA.class);
		// The remind line names the mobile passed on from the phone screen.
		assertEquals("验证码短信已发送至 " + MOBILE, ((TextView) reset.findViewById(R.id.reg_remind)).getText().toString());
		return reset;
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() throws Exception {
		ResetPswA reset = resetScreen();
		type(reset, R.id.reset_yzm, server.smsCode(MOBILE));
		type(reset, R.id.reset_psw, "654321");
		type(reset, R.id.reset_again_psw, "654321");
		tap(reset, R.id.reset_btn);

		LoginA login = follow(LoginA.class);
		assertEquals(MOBILE, ((TextView) login.findViewById(R.id.login_username)).getText().toString());
		assertTrue(reset.isFinishing());
		// Logging in with the new password works and, since this mobile has no device, routes to
		// the no-device screen.
		Intent next = login(MOBILE, "654321");
		assertEquals(NoHaveBoxElectronicKeyActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void resetButtonRuleMismatchWrongCodeAndResend() throws Exception {
		ResetPswA reset = resetScreen();
		View button = reset.findViewById(R.id.reset_btn);
		assertFalse(button.isEnabled());
		type(reset, R.id.reset_yzm, "1");
		// With a code typed, a five-character first password keeps the button disabled. Six
		// characters enable it even though the two passwords differ, and the mismatch is reported
		// only on tap.
		type(reset, R.id.reset_psw, "12345");
		type(reset, R.id.reset_again_psw, "123456");
		assertFalse(button.isEnabled());
		type(reset, R.id.reset_psw, "123457");
		assertTrue(button.isEnabled());
		tap(reset, R.id.reset_btn);
		assertEquals("两次密码不一致", toast());
		type(reset, R.id.reset_psw, "123456");
		tap(reset, R.id.reset_btn);
		waitForToast("验证码错误");

		TextView resend = (TextView) reset.findViewById(R.id.reset_time);
		assertFalse(resend.isEnabled());
		// Idling for 60 seconds ends the resend countdown, and the next tap issues a different SMS
		// code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", resend.getText().toString());
		String first = server.smsCode(MOBILE);
		tap(reset, R.id.reset_time);
		waitForToast("验证码已发送");
		assertFalse(first.equals(server.smsCode(MOBILE)));
	}

	@Test
	public void registeredNumberDialogSwitchesToResetMode() throws Exception {
		RegByPhoneA phone = phoneEntry("0", "13800000001");
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialog_forget) != null);
		dialog().findViewById(R.id.dialog_forget).performClick();
		// Forget switches this screen into reset mode in place: the title changes, the terms row
		// is hidden, and an unregistered number is then refused.
		assertEquals("重设密码", ((TextView) phone.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, phone.findViewById(R.id.reg_linlay_service).getVisibility());
		type(phone, R.id.reg_tell, "13700000000");
		tap(phone, R.id.reg_next);
		waitForToast("该手机号未注册");

		// A reply holding only status and info is reported as a parse error and opens no screen.
		replyToAll("{\"status\":\"1\",\"info\":\"验证码已发送\"}");
		tap(phone, R.id.reg_next);
		waitForToast("解析错误!");
		assertNull(nextStarted());
	}
}
