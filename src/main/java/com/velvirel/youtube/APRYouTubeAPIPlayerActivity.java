/*
 * Plays one YouTube video fullscreen through the YouTube Android Player API. onCreate reads the
 * video id from the launching intent and starts initializing the player view with the developer
 * key. On success the player is stored, locked into fullscreen, and loads the video unless its
 * state was restored. A recoverable failure shows a dialog whose result triggers another
 * initialization. onResume restarts playback once a player exists, and onDestroy releases the
 * player and then tells native code that playback ended.
 */
package com.velvirel.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.velvirel.dabel.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class APRYouTubeAPIPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,
		YouTubePlayer.OnFullscreenListener {
	private static final String TAG = "APIPlayer";
	/**
	 * Request code that links the recovery dialog to the retry in onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 2010;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.api_player);

		// The player stays null until onInitializationSuccess runs, and onResume and onDestroy
		// both check for that.
		player = null;
		playerView = (YouTubePlayerView) this.findViewById(R.id.player);
		Intent intent = getIntent();
		// The extra key is the same string resource that APRYouTubeActivity.playVideo uses to put
		// the id.
		video_id = intent.getStringExtra(getString(R.string.key_video_id));
		playerView.initialize(DeveloperKey.getDeveloperKey(), this);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		// A recoverable error shows a dialog whose outcome returns through onActivityResult. Any
		// other error only shows a toast, and the activity stays open with no player.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)",
					errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes are ignored.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize(DeveloperKey.getDeveloperKey(), this);
		}
	}

	/**
	 * The player view itself is the provider, so a retry initializes the same view.
	 */
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return playerView;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		player.setFullscreen(true);
		// The custom-layout flag and the hidden fullscreen button leave fullscreen under this
		// activity's control.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setShowFullscreenButton(false);
		this.player.setOnFullscreenListener(this);

		// When wasRestored is true the player already holds its state, so loading the video again
		// would restart it.
		if (!wasRestored) {
			this.player.loadVideo(video_id);
		}
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		// Every fullscreen change, including an exit, is answered by turning fullscreen back on.
		player.setFullscreen(true);
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart");
		super.onRestart();

	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// Before initialization succeeds there is nothing to play.
		if (player != null) {
			try {
				player.play();
			} catch (IllegalStateException ex) {
				Toast.makeText(getApplicationContext(), "Try to play the video again!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();

	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (player != null) {
			// Clearing the field after release stops later code from using the released player.
			player.release();
			player = null;
		}
		// Native code is told that playback finished before the activity is torn down.
		APRYouTubeActivity.nativePlayed();
		super.onDestroy();
	}

	private YouTubePlayerView playerView;
	private String video_id;
	private YouTubePlayer player;

}
