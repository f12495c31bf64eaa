package world.easysolution.schoolfrac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, taps the buttons labelled in -Dkeys
 * (space-separated) and writes the visible window to target/screen.png. Not part of the test run:
 * started by the README's start command with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Activity activity = Screen.start();
		for (String label : System.getProperty("keys", "").trim().split("\\s+")) {
			Screen.tap(activity, label);
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(next, started).setup().get();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
