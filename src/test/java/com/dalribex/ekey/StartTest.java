/*
 * Confirms that the values read from conf.info at start land in Constant and in the channel
 * preferences. It then launches StartA as the launcher would, with a signing certificate the start
 * check refuses. The screen finishes and sets cancelUpdate, and after being destroyed and idled
 * for three seconds it starts no further screen.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J1: conf.info read at start; the signing-certificate check refuses a certificate not the maker's. */
public class StartTest extends AppTestBase {

	@Test
	public void startReadsConfAndRefusesMadeUpCertificate() throws Exception {
		assertEquals("http://127.0.0.1:18080/", Constant.INTER);
		assertEquals(1, Constant.versionCodeOnLine);
		assertEquals("1", MyApplication.getPerferenceUtil().getNokeyString("QUDAOUD", ""));
		assertEquals("official", MyApplication.getPerferenceUtil().getNokeyString("QUDAONAME", ""));
		assertTrue(Constant.isCheckApk);

		// installMadeUpCertificate gives the installed package a certificate the start check
		// refuses, so the launch below must stop there.
		installMadeUpCertificate();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartA.class);
		ActivityController<StartA> controller = Robolectric.buildActivity(StartA.class, launcher).setup();

		assertTrue(controller.get().isFinishing());
		assertTrue(MyApplication.getInstance().cancelUpdate);
		controller.pause().stop().destroy();
		// Three idle seconds let any delayed navigation posted at start run, and none of it may
		// open a screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted());
	}
}
