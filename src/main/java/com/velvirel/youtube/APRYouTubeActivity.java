/*
 * Holds static state for starting YouTube playback from an Activity that must first be registered
 * with setActivity. playVideoMessage puts the video id in a Message and sends it to
 * youtube_handler from a new thread. The handler calls playVideo on its own thread. playVideo
 * builds a standalone-player intent only to decide which player to use, then starts either the API
 * player or the WebView player, passing the id as an extra. setSettingsPlayer changes only that
 * test intent.
 */
package com.velvirel.youtube;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvirel.dabel.R;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class APRYouTubeActivity {

	public static final int REQ_START_STANDALONE_PLAYER = 1050;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	/**
	 * Must be set before playVideo runs, because it supplies the context for intents and string
	 * resources.
	 */
	private static Activity activity = null;

	public static void setActivity(Activity a) {
		activity = a;
	}

	private static boolean autoplay = true;
	private static int startTimeMillis = 0;
	private static boolean lightboxMode = false;

	/**
	 * These flags feed only the standalone intent in playVideo, which decides the player but is
	 * never launched.
	 */
	public static void setSettingsPlayer(boolean play, boolean light) {
		autoplay = play;
		lightboxMode = light;
	}

	public static void playVideo(String video_id) {
		// If createVideoIntent returns null, no activity is started.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, DeveloperKey.getDeveloperKey(), video_id,
				startTimeMillis, autoplay, lightboxMode);
		if (intent != null) {
			if (canResolveIntent(intent)) {
				intent = new Intent(activity, APRYouTubeAPIPlayerActivity.class);
			} else {
				Log.d(TAG, "Button Play Clicked");
				intent = new Intent(activity, APRYouTubePlayerActivity.class);
			}
			intent.putExtra(activity.getString(R.string.key_video_id), video_id);
			activity.startActivity(intent);
		}
	}

	private static boolean canResolveIntent(Intent intent) {
		// At target SDK 21 or higher this returns false, so the WebView player is chosen. For
		// example, at target 19, if some activity resolves the intent, the API player is used.
		if (activity.getApplicationInfo().targetSdkVersion < 21) {
			List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
			// True only when at least one activity matches the intent.
			return resolveInfo != null && !resolveInfo.isEmpty();
		} else {
			return false;
		}
	}

	private static final String VIDEO_ID = "moSFlvxnbgk";
	private static final int YOU_TUBE_MESSAGE_PLAY_VIDEO = 0x03;
	private static final String TAG = "YOUTUBE_PLAYER";

	public static class Thread_Helper implements Runnable {
		private Message msg;

		public Thread_Helper(Message m) {
			msg = m;
		}

		@Override
		public void run() {
			// The handler runs handleMessage on its own looper thread, not on this helper thread.
			youtube_handler.sendMessage(msg);

		}

	}

	public static void playVideoMessage(String video_id) {
		Message msg = new Message();
		msg.what = YOU_TUBE_MESSAGE_PLAY_VIDEO;
		msg.obj = video_id;
		// A helper thread only posts to youtube_handler, so playVideo itself runs on the thread that
		// created the handler.
		new Thread(new Thread_Helper(msg)).start();
	}

	public static native void nativePlayed();

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that runs this static
	 * initializer, meaning the thread that first loads this class.
	 */
	private static Handler youtube_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YOU_TUBE_MESSAGE_PLAY_VIDEO: {
				Log.d(TAG, "YOU_TUBE_MESSAGE_PLAY_VIDEO");
				playVideo((String) msg.obj);
			}
				break;
			}
			// The base handleMessage still runs after the switch, for every message.
			super.handleMessage(msg);
		}

	};
}
