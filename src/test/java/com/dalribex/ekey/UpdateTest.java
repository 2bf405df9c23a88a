/*
 * Checks UpdateManager and UpdateService. StartA offers an update when the online version code
 * exceeds the installed one. Confirming starts UpdateService, which downloads from its "url" extra
 * into download/ under UpdateManager.APK_NAME and opens the file with the package installer. With
 * no newer version there is no dialog, or a toast when asked; a version name leading out of
 * download/ writes nothing; and a restart with a null intent stops the service.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.service.UpdateService;
import com.dalribex.ekey.util.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** J14: a newer online version is offered, downloaded into download/ and handed to the installer. */
public class UpdateTest extends AppTestBase {

	/**
	 * Marks external storage as mounted so the service can write under the external storage
	 * directory.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerVersionIsDownloadedAndOpenedWithTheInstaller() throws Exception {
		PackageInfo info = installMadeUpCertificate();
		// Setting the online code one above the installed one makes StartA see a newer version and
		// show its dialog.
		Constant.versionCodeOnLine = info.versionCode + 1;
		Robolectric.buildActivity(StartA.class).setup();
		assertEquals("发现新版本，是否更新？", text(dialog(), R.id.alert_content));
		dialog().findViewById(R.id.sure_alert_text).performClick();

		Intent service = shadowOf(app).getNextStartedService();
		// The started service intent is replayed in a built service so the download runs here, and
		// the installer intent it starts is awaited.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "download/" + UpdateManager.APK_NAME);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		byte[] served = new URL(service.getStringExtra("url")).openStream().readAllBytes();
		// The saved file matches, byte for byte, what the same url serves.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void noNewerVersionAndNameOutsideDownloadAreRefused() throws Exception {
		LoginA screen = start(LoginA.class);
		// checkUpdate(false) stays silent when no newer version exists, while checkUpdate(true)
		// reports that with a toast.
		new UpdateManager(screen).checkUpdate(false);
		assertNull(dialog());
		new UpdateManager(screen).checkUpdate(true);
		assertEquals("已是最新版本", toast());

		// A version name beginning with ../ would resolve outside download/. The checks below show
		// that no file appears there and no installer opens.
		Intent service = new Intent(app, UpdateService.class).putExtra("version", "../evil.apk")
				.putExtra("url", Constant.INTER + "download/evil.apk");
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Thread.sleep(1000);
		waitFor(() -> true);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.apk").exists());
		assertNull(nextStarted());

		UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent with the retry flag, as after a restart by the system, makes the service
		// return START_NOT_STICKY and stop itself.
		assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
