/*
 * Checks the local stores that other screens depend on by writing through each one and reading the
 * value back. Objects saved by key through MyApplication return with their fields intact, both
 * singly and as lists. Objects kept in PerferenceUtil are scoped by the key passed to setFixKey,
 * so switching that key hides them. A login is written encoded and decoded again by a fresh User,
 * an uncaught thread exception lands in the crash log, and opening a screen twice leaves one
 * instance.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.dalribex.ekey.global.CrashHandler;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.member.RegServiceA;
import com.dalribex.ekey.model.CarList;
import com.dalribex.ekey.model.User;
import com.dalribex.ekey.util.PerferenceUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** J15 and the stores the jobs rest on: saved objects, per-user preferences, the login, the crash log. */
public class LocalDataTest extends AppTestBase {

	/**
	 * Builds one CarList with a string, an int and a double field set, so that each round trip
	 * below can check that all three kinds of field survive.
	 */
	private static CarList car() {
		CarList car = new CarList();
		car.setId("7");
		car.setTitle("示例车一");
		car.setReview_count(3);
		car.setGis_lat(39.9);
		return car;
	}

	@Test
	public void savedObjectsAndPerUserPreferenceObjectsReadBack() {
		assertTrue(MyApplication.saveObject(car(), "car"));
		CarList back = MyApplication.readObject("car", CarList.class);
		assertEquals("示例车一", back.getTitle());
		assertEquals(3, back.getReview_count());
		assertTrue(MyApplication.isReadDataCache("car"));
		assertFalse(MyApplication.isReadDataCache("missing"));
		assertTrue(MyApplication.saveObject(Arrays.asList(car(), car()), "cars"));
		List<CarList> list = MyApplication.readList("cars", CarList.class);
		assertEquals(2, list.size());
		assertEquals("示例车一", list.get(1).getTitle());
		assertEquals(39.9, list.get(0).getGis_lat(), 0);
		assertEquals(3, list.get(0).getReview_count());

		PerferenceUtil preferences = MyApplication.getPerferenceUtil();
		// Preference objects are stored under whichever fix key is in force at the time. Reading
		// the same name under "u2" returns null, and the remove clears the "u1" copy only after
		// switching back, as the final null shows.
		preferences.setFixKey("u1");
		preferences.putPerObject("car", car());
		CarList stored = preferences.getPerObject("car", new CarList());
		assertEquals("示例车一", stored.getTitle());
		assertEquals(39.9, stored.getGis_lat(), 0);
		preferences.setFixKey("u2");
		assertNull(preferences.getPerObject("car", new CarList()));
		preferences.setFixKey("u1");
		preferences.removeObject("car", CarList.class);
		assertNull(preferences.getPerObject("car", new CarList()));
	}

	@Test
	public void loginIsStoredEncodedAndReadBackDecodedAfterRestart() {
		login("13800000001", "123456");
		User user = MyApplication.getInstance().mUser;
		user.setPushUserId("push-1");
		// The stored session_id must differ from the in-memory one, which shows the value is
		// written encoded rather than as is.
		String stored = app.getSharedPreferences("User", Context.MODE_PRIVATE).getString("session_id", null);
		assertNotEquals(user.getSession_id(), stored);

		// A new User built from the context acts as a restart: it reads the stored fields and
		// decodes them, including the push id that was set after login.
		User restarted = new User(app);
		assertTrue(restarted.isLogin());
		assertEquals("1001", restarted.getUid());
		assertEquals(user.getSession_id(), restarted.getSession_id());
		assertEquals(user.getSession_key(), restarted.getSession_key());
		assertEquals("push-1", restarted.getPushUserId());
	}

	@Test
	public void crashIsWrittenToTheLogFile() throws Exception {
		// The exception is left uncaught so it reaches the thread's uncaught handler. That handler
		// runs on the dying thread before it ends, so join returns only after the log has been
		// written.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash for the log");
		});
		crashing.start();
		crashing.join();
		File log = app.getFileStreamPath(CrashHandler.LOG_FILE);
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crash for the log"));
	}

	@Test
	public void screenOpenedAgainIsOneAndBackClosesTheTopScreen() {
		LoginA first = start(LoginA.class);
		// Starting LoginA a second time finishes the first instance. The back key on the terms
		// screen then closes only that top screen and leaves the second LoginA open.
		LoginA second = start(LoginA.class);
		assertTrue(first.isFinishing());
		RegServiceA terms = start(RegServiceA.class);
		terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(terms.isFinishing());
		assertFalse(second.isFinishing());
		tap(second, R.id.login_btn_back);
		assertTrue(second.isFinishing());
	}
}
