/*
 * Checks that Robolectric starts MyApplication as the app, and that a FlurryAgent analytics
 * session is active once it has started.
 */
package world.easysolution.schoolfrac;

import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startsTheManifestApplicationWithAnalytics() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(FlurryAgent.isSessionActive());
	}
}
