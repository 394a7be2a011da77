/*
 * Runs the app from its launcher screen the way the device would. It grants the phone-state
 * permission the splash asks for and lets two seconds of the splash's delay pass. It then builds
 * whichever screen the splash started, from that same intent. The reached screen's class is
 * printed, and its window is measured, laid out and drawn at 480 by 800 into a bitmap saved as a
 * PNG under target.
 */
package com.pelletix.advilPM;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelletix.advilPM.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not one of the tests): launches the launcher activity as Android
 * would, does the host's part, prints the screen it reaches and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Two seconds covers the splash's wait before it moves on. The started intent is read from
		// the application rather than from the splash.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		// Idling lets work posted by the new screen finish before it is drawn.
		shadowOf(getMainLooper()).idle();
		System.out.println("Reached screen: " + screenClass.getSimpleName());

		View decor = screen.getWindow().getDecorView();
		// Measuring and laying out at exactly 480 by 800 gives the view tree the same size as the
		// bitmap it is drawn into.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Writes a lossless PNG at quality 100. The target directory must already exist, or
		// opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}
}
