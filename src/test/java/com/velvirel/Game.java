package com.velvirel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvirel.dabel.AdiDev;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's side in tests: starts AdiDev as Android does, runs what the wrappers post from
 * their helper threads, and reads what the game heard (the native stand-in's log, tag cocos2dcpp).
 */
public final class Game {

	private Game() {
	}

	public static ActivityController<AdiDev> start() {
		return Robolectric.buildActivity(AdiDev.class).setup();
	}

	/** Waits for the messages that helper threads post, and runs the main looper until it is idle. */
	public static void settle() {
		// Five rounds of 20 ms, about 100 ms in all, give helper threads time to post; each idle
		// runs what has arrived so far.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Every line that the game heard, in order, such as "nativeCallbackStatus(3)". */
	public static List<String> heard() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The last line that the game heard. */
	public static String last() {
		List<String> lines = heard();
		// Throws IndexOutOfBoundsException when nothing has been heard yet.
		return lines.get(lines.size() - 1);
	}
}
