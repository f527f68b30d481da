/*
 * Checks how the game's video request is played. Without the YouTube app installed, the WebView
 * player starts; with the app installed, the API player starts. playVideo sends the request and
 * returns the started intent, which each test uses to build the player activity. The WebView tests
 * check the embed URL, the spinner and the switching of full-screen custom views. The API test
 * reads the player's calls from the YouTubePlayer log tag. Both players must have told the game
 * the video was played by the time they are destroyed.
 */
package com.velvirel.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.velvirel.Game;
import com.velvirel.dabel.AdiDev;
import com.velvirel.dabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APRYouTubeActivityTest {

	@Test
	public void withoutTheYouTubeAppTheWebViewPlayerShowsTheEmbeddedVideo() {
		Intent started = playVideo(Game.start().get(), "abc123");
		assertEquals(APRYouTubePlayerActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<APRYouTubePlayerActivity> player = Robolectric.buildActivity(APRYouTubePlayerActivity.class, started).setup();
		WebView webView = (WebView) player.get().findViewById(R.id.webView1);
		// The embed URL is the video ID followed by the query parameters fs=1 and rel=0.
		assertEquals("http://www.youtube.com/embed/abc123?fs=1&rel=0", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, player.get().findViewById(R.id.spinner).getVisibility());

		player.pause().stop().destroy();
		assertTrue(Game.heard().contains("nativePlayed()"));
	}

	@Test
	public void theWebViewPlayerEntersAndLeavesFullScreenTwice() {
		Intent started = playVideo(Game.start().get(), "abc123");
		APRYouTubePlayerActivity player = Robolectric.buildActivity(APRYouTubePlayerActivity.class, started).setup().get();
		WebView webView = (WebView) player.findViewById(R.id.webView1);
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// The same custom view is shown and hidden twice. Hiding it must detach it, so the second
		// show does not find it already attached to a parent.
		FrameLayout fullScreen = new FrameLayout(player);

		for (int i = 0; i < 2; i++) {
			chrome.onShowCustomView(fullScreen, () -> { });
			// While the custom view is shown, the WebView is hidden; hiding the custom view makes
			// the WebView visible again.
			assertEquals(View.GONE, webView.getVisibility());
			chrome.onHideCustomView();
			assertNull(fullScreen.getParent());
			assertEquals(View.VISIBLE, webView.getVisibility());
		}
	}

	@Test
	public void withTheYouTubeAppTheApiPlayerPlaysTheVideoFullScreen() {
		AdiDev game = Game.start().get();
		// Registers a resolve entry for exactly the intent the standalone player would start, so
		// the check for the YouTube app finds a handler.
		Intent standalone = YouTubeStandalonePlayer.createVideoIntent(game, "", "abc123", 0, true, false);
		ResolveInfo youTubeApp = new ResolveInfo();
		youTubeApp.activityInfo = new ActivityInfo();
		youTubeApp.activityInfo.packageName = "com.google.android.youtube";
		youTubeApp.activityInfo.name = "StandalonePlayerActivity";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(standalone, youTubeApp);

		Intent started = playVideo(game, "abc123");
		assertEquals(APRYouTubeAPIPlayerActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<APRYouTubeAPIPlayerActivity> player = Robolectric.buildActivity(APRYouTubeAPIPlayerActivity.class, started).setup();
		Game.settle();
		// A pause and resume come before teardown, and release must still be the final call.
		player.pause().resume();
		player.pause().stop().destroy();
		List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
			asked.add(item.msg);
		}
		assertTrue(asked.contains("setFullscreen true"));
		// loadVideo with the requested ID must come before play.
		assertTrue(asked.indexOf("loadVideo abc123") < asked.indexOf("play"));
		assertEquals("release", asked.get(asked.size() - 1));
		assertTrue(Game.heard().contains("nativePlayed()"));
	}

	/**
	 * Sends the game's play request, settles, and checks that the started activity carries the
	 * video ID under the key read from the string resources.
	 */
	private static Intent playVideo(AdiDev game, String videoId) {
		APRYouTubeActivity.playVideoMessage(videoId);
		Game.settle();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(videoId, started.getStringExtra(game.getString(R.string.key_video_id)));
		return started;
	}
}
