/*
 * Runs the app under Robolectric the way a launcher starts it. It installs package info carrying a
 * signature, marks Wi-Fi connected and external storage mounted, starts StartA, lets the main
 * looper run, then starts whatever activity StartA asked for. For each screen it prints the
 * visible texts and those of a showing dialog, and saves the rendered window as a PNG under
 * target. It ends by printing the top activity and the latest toast.
 */
package com.dalribex.ekey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as a launcher would, and prints what a person would
 * see. Not a test: run it with the README's start command, the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/** A made-up signing certificate: the maker's key is not here. */
	private static final String CERTIFICATE = "3082010a0282010100c0ffee0000000000000000000000000000000000000000";

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
		// The package info is installed again with this signature, so code that reads the
		// package's signatures finds one.
		info.signatures = new Signature[] { new Signature(CERTIFICATE) };
		shadowOf(pm).installPackage(info);
		// Wi-Fi is marked connected so the app's network check passes.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, StartA.class);
		// setup takes the activity through create, start and resume and makes its window visible,
		// so it can be drawn.
		ActivityController<StartA> controller = Robolectric.buildActivity(StartA.class, launcher).setup();
		Activity top = controller.get();
		show(top);
		// An activity that finished during setup is taken through the rest of its lifecycle, and
		// nothing counts as being on top.
		if (top.isFinishing()) {
			controller.pause().stop().destroy();
			System.out.println(top.getClass().getSimpleName() + " finished while starting and was destroyed");
			top = null;
		}
		// Lets 2.5 seconds of posted and delayed main-thread work run, such as a delayed start of
		// the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			// The started intent names its class only as text, so the class is loaded by name and
			// built with that same intent to keep its extras.
			top = Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			show(top);
		}
		System.out.println("activity on top after the splash: "
				+ (top == null ? "none" : top.getClass().getName()));
		System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void show(Activity activity) throws Exception {
		System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		View root = activity.getWindow().getDecorView();
		System.out.println("texts: " + texts(root, new StringBuilder()));
		// Robolectric's latest dialog may belong to an earlier screen, so it is printed only while
		// it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
		}
		// createBitmap throws on zero width or height, so this relies on the decor view having
		// been laid out; NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window saved as " + png.getAbsolutePath());
	}

	private static StringBuilder texts(View view, StringBuilder sb) {
		// A view that isn't visible skips its whole subtree, so only what a person could see is
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return sb;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
		return sb;
	}
}
