package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.my.HaveBoxEKActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void loginWithDeviceOpensKeyScreen() {
		Intent next = login("13800000001", "123456");
		assertEquals(HaveBoxEKActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", MyApplication.getInstance().mUser.getUid());
	}
}
