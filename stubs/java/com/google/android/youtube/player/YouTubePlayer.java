package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (not served by any registry): the members
 * that the project calls. YouTubePlayerView hands over a player that logs what it is asked to do.
 */
public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

	void loadVideo(String videoId);

	void play();

	void release();

	void setFullscreen(boolean fullscreen);

	void setShowFullscreenButton(boolean show);

	void addFullscreenControlFlag(int flag);

	void setOnFullscreenListener(OnFullscreenListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}
}
