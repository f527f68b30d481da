package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the YouTube Android Player API's player view (not served by any registry): a plain
 * black View, inflatable from a layout, whose initialize hands over on the main looper a player
 * that logs (tag "YouTubePlayer") what it is asked to do. No video is played.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

	private static final String TAG = "YouTubePlayer";

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
			}
		});
	}

	private static class Player implements YouTubePlayer {

		private boolean released = false;

		private void log(String what) {
			if (released) {
				throw new IllegalStateException("This YouTubePlayer has been released");
			}
			Log.d(TAG, what);
		}

		@Override
		public void loadVideo(String videoId) {
			log("loadVideo " + videoId);
		}

		@Override
		public void play() {
			log("play");
		}

		@Override
		public void release() {
			log("release");
			released = true;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			log("setFullscreen " + fullscreen);
		}

		@Override
		public void setShowFullscreenButton(boolean show) {
			log("setShowFullscreenButton " + show);
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			log("addFullscreenControlFlag " + flag);
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			// Drops the listener, so onFullscreen never fires, unlike the real player, which calls
			// it when fullscreen changes.
			log("setOnFullscreenListener");
		}
	}
}
