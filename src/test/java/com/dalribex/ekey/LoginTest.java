/*
 * Drives the login screen against the test server. A good login for uid 1001 routes to the key
 * screen, stores the uid encoded in the "User" preferences and as the FIX_KEY that scopes per-user
 * preferences, and remembers the mobile for prefilling. Local checks, server errors, a stopped
 * server and a reply missing fields each end in a toast, with no screen opened and no session
 * kept.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.member.NewReg;
import com.dalribex.ekey.member.RegByPhoneA;
import com.dalribex.ekey.my.HaveBoxEKActivity;
import com.dalribex.ekey.util.CodeUtil;

import org.junit.Test;

/** J3: login stores the session and goes through the key routing. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresSessionAndOpensKeyScreen() {
		Intent next = login("13800000001", "123456");

		assertEquals(HaveBoxEKActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", MyApplication.getInstance().mUser.getUid());
		// The uid is compared through CodeUtil.Encode, so only the encoded form is stored, and
		// that same string becomes FIX_KEY.
		assertEquals(CodeUtil.Encode("1001"), app.getSharedPreferences("User", Context.MODE_PRIVATE).getString("uid", null));
		assertEquals(CodeUtil.Encode("1001"), app.getSharedPreferences("DALRIBEX", Context.MODE_PRIVATE).getString("FIX_KEY", null));
		assertEquals("13800000001", MyApplication.getPerferenceUtil().getNokeyString("uerMobile", ""));
		assertEquals("13800000001", ((TextView) start(LoginA.class).findViewById(R.id.login_username)).getText().toString());
	}

	@Test
	public void emptyFieldsWrongPasswordNoServerAndIncompleteReplyAreReported() throws Exception {
		LoginA login = start(LoginA.class, new Intent().putExtra("username", "13800000001"));
		assertEquals("13800000001", ((TextView) login.findViewById(R.id.login_username)).getText().toString());
		// The empty phone is checked before the password, and both checks need no request, so
		// toast() can be read at once. Replies from the server need waitForToast instead.
		type(login, R.id.login_username, "");
		tap(login, R.id.login_btn);
		assertEquals("请输入手机号", toast());
		type(login, R.id.login_username, "13800000001");
		tap(login, R.id.login_btn);
		assertEquals("请输入密码", toast());
		type(login, R.id.login_psw, "wrong");
		tap(login, R.id.login_btn);
		waitForToast("用户名或密码错误");
		server.stop();
		tap(login, R.id.login_btn);
		waitForToast("网络请求失败");
		assertNull(nextStarted());

		// From here every request gets this reply. It carries a status, uid and session, yet the
		// screen reports a parse error, logs no one in and stores no session_id.
		replyToAll("{\"status\":\"1\",\"uid\":\"" + CodeUtil.Encode("1001") + "\",\"iflogin\":\"1\",\"session_id\":\"s\",\"session_key\":\"k\"}");
		tap(login, R.id.login_btn);
		waitForToast("解析错误!");
		assertFalse(MyApplication.getInstance().mUser.isLogin());
		assertFalse(app.getSharedPreferences("User", Context.MODE_PRIVATE).contains("session_id"));
		assertNull(nextStarted());
	}

	@Test
	public void linksOpenRegistrationAndPasswordReset() {
		LoginA login = start(LoginA.class);
		tap(login, R.id.login_tv_registration);
		assertEquals(NewReg.class.getName(), nextStarted().getComponent().getClassName());
		tap(login, R.id.member_login_forget);
		Intent reset = nextStarted();
		assertEquals(RegByPhoneA.class.getName(), reset.getComponent().getClassName());
		assertEquals("1", reset.getStringExtra("position"));
	}
}
