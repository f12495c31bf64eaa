package world.easysolution.schoolfrac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendedActivityTest {

	@Test
	@Config(qualifiers = "en")
	public void mainScreenOpensTheEnglishListAndATapOpensTheStore() {
		MainActivity main = Screen.start();
		Screen.tap(main, "ПРИЛОЖЕНИЯ");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(RecommendedActivity.class.getName(), started.getComponent().getClassName());
		RecommendedActivity activity = Robolectric.buildActivity(RecommendedActivity.class, started).setup().get();
		assertEquals(Arrays.asList("App 1", "App 2", "App 3"), shownNames(activity));

		// Rows hold two entries each, so ivRecomended2 in row 0 belongs to the second name, and
		// its intent must carry that app's id.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rootView)).getChildAt(0);
		firstRow.findViewById(R.id.ivRecomended2).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=world.easysolution.placeholder2", store.getDataString());
	}

	@Test
	@Config(qualifiers = "ru")
	public void russianLocaleShowsTheRussianNames() {
		RecommendedActivity activity = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
		assertEquals(Arrays.asList("Приложение 1", "Приложение 2", "Приложение 3"), shownNames(activity));
	}

	/**
	 * Collects names row by row, the first slot before the second, and skips slots that are not
	 * VISIBLE, so unused slots in the last row don't count.
	 */
	private static List<String> shownNames(Activity activity) {
		List<String> names = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.rootView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : new int[] {R.id.tvRecommended1, R.id.tvRecommended2}) {
				TextView name = (TextView) rows.getChildAt(i).findViewById(id);
				if (name.getVisibility() == View.VISIBLE) names.add(name.getText().toString());
			}
		}
		return names;
	}
}
