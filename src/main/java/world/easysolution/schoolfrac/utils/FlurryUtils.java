package world.easysolution.schoolfrac.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

	/**
	 * True on a debuggable build of the app.
	 */
	public static boolean isTestDevice(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void logEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * The value goes as the event's one parameter, under the key "value".
	 */
	public static void logEvent(String event, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("value", value);
		FlurryAgent.logEvent(event, params);
	}
}
