package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the YouTube Android Player API's standalone player (not served by any registry):
 * the intent for the YouTube app's standalone player, with the key, the video and the settings as
 * extras. Whether anything resolves it is up to the device.
 */
public final class YouTubeStandalonePlayer {

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
				.setPackage("com.google.android.youtube")
				.putExtra("developer_key", developerKey)
				.putExtra("video_id", videoId)
				.putExtra("start_time_millis", timeMillis)
				.putExtra("autoplay", autoplay)
				.putExtra("lightbox_mode", lightboxMode);
	}
}
