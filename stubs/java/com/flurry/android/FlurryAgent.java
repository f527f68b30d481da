package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry's FlurryAgent (not served by any registry): the session that Flurry's ads
 * need. A session starts with a non-empty API key and lasts until onEndSession. Once logging is
 * enabled, it logs through android.util.Log (tag FlurryAgent) at the level set and above.
 */
public final class FlurryAgent {

	private static String apiKey;
	private static boolean logEnabled;
	private static int logLevel = Log.WARN;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		if (apiKey == null || apiKey.isEmpty()) {
			log(Log.ERROR, "no API key: the session is not started");
			return;
		}
		FlurryAgent.apiKey = apiKey;
		log(Log.INFO, "session started");
	}

	public static void onEndSession(Context context) {
		if (apiKey != null) {
			log(Log.INFO, "session ended");
		}
		apiKey = null;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	static boolean inSession() {
		return apiKey != null;
	}

	private static void log(int priority, String message) {
		if (logEnabled && priority >= logLevel) {
			Log.println(priority, "FlurryAgent", message);
		}
	}
}
