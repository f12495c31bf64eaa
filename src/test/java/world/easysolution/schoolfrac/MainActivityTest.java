/*
 * Drives MainActivity by tapping keypad labels through Screen, then reads MathView back as rows of
 * baselines. The tests cover a finished sum, the live preview, "=" before any operation, and how
 * far a drag can scroll the tasks.
 */
package world.easysolution.schoolfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void typedSumPutsItsAnswerOnTheGrid() {
		MainActivity activity = Screen.start();
		Screen.tap(activity, "/ 1 / 2 + / 1 / 3 =");
		// 1/2 + 1/3 = 5/6 takes three rows: the numerators, then the signs, then the denominators.
		assertEquals(Arrays.asList("1 1 5", " + =", "2 3 6"), Screen.grid(Screen.mathView(activity), false).subList(0, 3));
	}

	@Test
	public void entryIsPreviewedAsItIsTyped() {
		MainActivity activity = Screen.start();
		MathView view = Screen.mathView(activity);
		// On an empty grid only a blank row and the ">" marker row are drawn.
		assertEquals(Arrays.asList("", ">"), Screen.grid(view, false));
		Screen.tap(activity, "2 / 3");
		assertEquals(Arrays.asList(" 3", "2"), Screen.grid(view, false));
		Screen.tap(activity, "+ ±");
		// "+" finishes the first entry, so its empty denominator shows as 1; ± on the still empty
		// second operand shows as (-0).
		assertEquals(Arrays.asList(" 3", "2 +(-0)", " 1"), Screen.grid(view, false));
	}

	@Test
	public void equalsBeforeAnOperationAddsNothing() {
		MainActivity activity = Screen.start();
		Screen.tap(activity, "5");
		List<String> typed = Screen.grid(Screen.mathView(activity), false);
		Screen.tap(activity, "=");
		assertEquals(typed, Screen.grid(Screen.mathView(activity), false));
	}

	@Test
	public void dragStopsAtTheTopAndTheBottomOfTheTasks() {
		MainActivity activity = Screen.start();
		Screen.tap(activity, "/ 1 / 2 + / 1 / 3 =");
		MathView view = Screen.mathView(activity);
		List<String> shown = Screen.grid(view, true);
		// Right after the task is added, its top row is not among the visible baselines.
		assertNotEquals("1 1 5", shown.get(0));

		// A long downward drag stops once the first task's top row is visible, and a long upward
		// drag stops with ">" as the last visible row.
		drag(view, 5000);
		assertEquals("1 1 5", Screen.grid(view, true).get(0));

		drag(view, -5000);
		shown = Screen.grid(view, true);
		assertEquals(">", shown.get(shown.size() - 1));
	}

	private static void drag(MathView view, float dy) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 50 + dy, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50 + dy, 0));
	}
}
