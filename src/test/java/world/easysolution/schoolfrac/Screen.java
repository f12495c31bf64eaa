package world.easysolution.schoolfrac;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test helper: taps keypad buttons by their labels and reads the grid back as text.
 */
public class Screen {

	public static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static MathView mathView(Activity activity) {
		return (MathView) activity.findViewById(R.id.mathView);
	}

	public static void tap(Activity activity, String keys) {
		for (String label : keys.trim().split("\\s+")) {
			if (label.isEmpty()) continue;
			Button button = findButton(activity.getWindow().getDecorView(), label);
			assertNotNull("no button labelled " + label, button);
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Button findButton(View view, String label) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = findButton(group.getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Draws the view and returns what it wrote, one string per text baseline from the top: each
	 * text at its grid column, blank columns as spaces. A cell's digit sits on one baseline, a
	 * sign or whole part between it and the denominator's below. visibleOnly keeps the baselines
	 * that lie within the view.
	 */
	public static List<String> grid(MathView view, boolean visibleOnly) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		int cellSize = view.getWidth() / 14;
		Map<Float, StringBuilder> lines = new TreeMap<Float, StringBuilder>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
			if (visibleOnly && (event.y < 0 || event.y > view.getHeight())) continue;
			StringBuilder line = lines.computeIfAbsent(event.y, y -> new StringBuilder());
			int column = (int) Math.floor(event.x / cellSize);
			while (line.length() <= column) line.append(' ');
			line.replace(column, column + 1, event.text);
		}
		List<String> result = new ArrayList<String>();
		for (StringBuilder line : lines.values()) result.add(line.toString().replaceAll("\\s+$", ""));
		return result;
	}
}
