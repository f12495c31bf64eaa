/*
 * Starts the Flurry analytics agent with logging enabled when the app process is created,
 * switching to the debug API key when FlurryUtils reports a test device.
 */
package world.easysolution.schoolfrac;

import android.app.Application;

import com.flurry.android.FlurryAgent;

import world.easysolution.schoolfrac.utils.FlurryUtils;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		String flurryAPIKey =  getString(R.string.flurryApiKey);
		if (FlurryUtils.isTestDevice(this)) {
			flurryAPIKey =  getString(R.string.flurryApiKeyDebug);
		}
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.build(this, flurryAPIKey);
	}
}
