/*
 * Walks registration through NewReg and RegByInfo. Step one rejects a ten-digit mobile and needs
 * the terms box ticked and the image code the server issued for this device id. A wrong code
 * toasts and brings a new image, while a registered number opens a dialog leading to login or
 * password reset. Step two takes the SMS code, with a 60-second resend countdown and a voice code;
 * the details step checks the name, an optional email's format and matching passwords, then logs
 * the user in and opens the no-device screen.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.NewReg;
import com.dalribex.ekey.member.RegByInfo;
import com.dalribex.ekey.member.RegByPhoneA;
import com.dalribex.ekey.member.RegServiceA;
import com.dalribex.ekey.my.NoHaveBoxElectronicKeyActivity;
import com.dalribex.ekey.util.SystemUtil;

import org.junit.Test;

import java.time.Duration;

/** J4 to J7: registration by image code, SMS code and details; the terms. */
public class RegisterTest extends AppTestBase {
	private static final String MOBILE = "13900000009";

	/**
	 * The image code is read from the server by device id, so the bitmap must have arrived before
	 * the code is typed. The 120-pixel width confirms that the image decoded.
	 */
	private NewReg stepOne(String mobile) {
		NewReg reg = start(NewReg.class);
		ImageView image = (ImageView) reg.findViewById(R.id.verify_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		type(reg, R.id.reg_tell, mobile);
		((CheckBox) reg.findViewById(R.id.check_zhuce)).setChecked(true);
		type(reg, R.id.reg_verification, server.captcha(SystemUtil.getDeviceId()));
		tap(reg, R.id.reg_next);
		return reg;
	}

	@Test
	public void registerThroughImageCodeSmsCodeAndDetails() {
		NewReg reg = stepOne(MOBILE);
		waitFor(() -> reg.findViewById(R.id.reg_yzm_lay).getVisibility() == View.VISIBLE);
		assertEquals("填写验证码", ((TextView) reg.findViewById(R.id.tv_title)).getText().toString());
		// On the SMS step, next stays disabled until a code has been typed.
		assertFalse(reg.findViewById(R.id.reg_next).isEnabled());
		type(reg, R.id.reg_yzm, server.smsCode(MOBILE));
		assertTrue(reg.findViewById(R.id.reg_next).isEnabled());
		tap(reg, R.id.reg_next);

		// Follows the started intent into RegByInfo, which carries the mobile from step one.
		RegByInfo info = follow(RegByInfo.class);
		assertEquals(MOBILE, info.getIntent().getStringExtra("mobile"));
		type(info, R.id.reg_name, "张三");
		type(info, R.id.reg_email, "zhang@example.com");
		type(info, R.id.reg_psw, "abc123");
		type(info, R.id.reg_again_psw, "abc123");
		tap(info, R.id.reg_btn);

		follow(NoHaveBoxElectronicKeyActivity.class);
		assertTrue(reg.isFinishing());
		assertTrue(info.isFinishing());
		assertTrue(MyApplication.getInstance().mUser.isLogin());
		assertEquals(MOBILE, MyApplication.getPerferenceUtil().getNokeyString("uerMobile", ""));
	}

	@Test
	public void stepOneChecksLengthTermsImageCodeAndRegisteredNumber() {
		NewReg reg = start(NewReg.class);
		// A ten-digit number fails the length check before the terms box is looked at. The terms
		// check comes next, and neither check sends a request.
		type(reg, R.id.reg_tell, "1380000000");
		tap(reg, R.id.reg_next);
		assertEquals("手机号长度有误", toast());
		type(reg, R.id.reg_tell, MOBILE);
		tap(reg, R.id.reg_next);
		assertEquals("请勾选同意《示例服务条款》", toast());
		((CheckBox) reg.findViewById(R.id.check_zhuce)).setChecked(true);
		waitFor(() -> server.captcha(SystemUtil.getDeviceId()) != null);
		String first = server.captcha(SystemUtil.getDeviceId());
		// Tapping the image asks for a new code, so the wait compares against the code seen before
		// the tap.
		tap(reg, R.id.verify_image);
		waitFor(() -> !first.equals(server.captcha(SystemUtil.getDeviceId())));
		String shown = server.captcha(SystemUtil.getDeviceId());
		type(reg, R.id.reg_verification, "x");
		tap(reg, R.id.reg_next);
		waitForToast("图片验证码错误");
		// A wrong image code also makes the screen fetch a fresh image, which replaces the code
		// the server holds.
		waitFor(() -> !shown.equals(server.captcha(SystemUtil.getDeviceId())));

		NewReg taken = stepOne("13800000001");
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialog_login) != null);
		Dialog registered = dialog();
		// Forget opens RegByPhoneA in mode "1" with the mobile and dismisses the dialog. Login
		// then opens with the mobile as username and finishes the registration screen.
		registered.findViewById(R.id.dialog_forget).performClick();
		Intent reset = nextStarted();
		assertEquals(RegByPhoneA.class.getName(), reset.getComponent().getClassName());
		assertEquals("1", reset.getStringExtra("position"));
		assertEquals("13800000001", reset.getStringExtra("usermobile"));
		assertFalse(registered.isShowing());
		registered.findViewById(R.id.dialog_login).performClick();
		assertEquals("13800000001", nextStarted().getStringExtra("username"));
		assertTrue(taken.isFinishing());
	}

	@Test
	public void stepTwoResendsAfterCountdownAndSendsVoiceCode() {
		NewReg reg = stepOne(MOBILE);
		waitFor(() -> reg.findViewById(R.id.reg_yzm_lay).getVisibility() == View.VISIBLE);
		TextView resend = (TextView) reg.findViewById(R.id.reg_time);
		TextView voice = (TextView) reg.findViewById(R.id.yuyin);
		assertFalse(resend.isEnabled());
		// Idling the main looper for 60 seconds runs the resend countdown out. The button then
		// reads as ready, and a tap sends a new SMS code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新验证", resend.getText().toString());
		String first = server.smsCode(MOBILE);
		tap(reg, R.id.reg_time);
		waitFor(() -> !first.equals(server.smsCode(MOBILE)));
		waitForToast("验证码已发送");

		assertTrue(voice.isEnabled());
		tap(reg, R.id.yuyin);
		assertEquals("我们将通过400电话为您播报验证码，请注意接听。", text(dialog(), R.id.alert_content));
		dialog().findViewById(R.id.sure_alert_text).performClick();
		// After the voice code is confirmed, the voice button is disabled and shows its own
		// countdown as a number of seconds in brackets.
		waitFor(() -> !voice.isEnabled());
		assertTrue(voice.getText().toString().matches("发送语音验证码\\(\\d+s\\)"));
	}

	@Test
	public void termsLinkOpensTermsWhichBackCloses() throws Exception {
		NewReg reg = start(NewReg.class);
		TextView terms = (TextView) reg.findViewById(R.id.tv_service);
		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
		RegServiceA service = follow(RegServiceA.class);
		String text = ((TextView) service.findViewById(R.id.member_reg_tv_service)).getText().toString();
		assertTrue(text.startsWith("《示例服务条款》"));
		tap(service, R.id.reg_back);
		assertTrue(service.isFinishing());

		RegByPhoneA phone = start(RegByPhoneA.class);
		TextView phoneTerms = (TextView) phone.findViewById(R.id.tv_service);
		((Spanned) phoneTerms.getText()).getSpans(0, phoneTerms.length(), ClickableSpan.class)[0].onClick(phoneTerms);
		assertEquals(RegServiceA.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void detailsNeedNameValidEmailAndEqualPasswords() {
		RegByInfo info = start(RegByInfo.class);
		tap(info, R.id.reg_btn);
		assertEquals("请输入您的姓名", toast());
		type(info, R.id.reg_name, "张三");
		type(info, R.id.reg_email, "not-an-email");
		tap(info, R.id.reg_btn);
		assertEquals("请输入正确的邮箱格式", toast());
		// An empty email passes, since the next tap reaches the password check; only a non-empty
		// email is checked for format.
		type(info, R.id.reg_email, "");
		tap(info, R.id.reg_btn);
		assertEquals("请设置登录密码", toast());
		type(info, R.id.reg_psw, "abc123");
		type(info, R.id.reg_again_psw, "abc124");
		tap(info, R.id.reg_btn);
		assertEquals("两次输入密码不一致", toast());
		assertNull(nextStarted());
	}
}
