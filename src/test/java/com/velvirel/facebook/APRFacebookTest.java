/*
 * Exercises the Facebook bridge through the message codes the game passes to
 * APRFacebook.sendJNIMessae: 1 starts a login, 2 logs out and 3 publishes a story. Every test
 * starts a fresh activity and ends by closing and unsetting the active session, so no login
 * carries over to the next test. Results are read from the nativeFeedBackLogin and
 * nativeFeedbackPost callbacks; the login callback's second argument is the SessionState ordinal.
 * openWithToken opens a session directly from an access token, bypassing the login screen.
 */
package com.velvirel.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.velvirel.Game;
import com.velvirel.dabel.AdiDev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class APRFacebookTest {

	private ActivityController<AdiDev> controller;
	private AdiDev activity;

	@Before
	public void startGame() {
		controller = Game.start();
		activity = controller.get();
	}

	/**
	 * The active Session is process-wide, so clearing its token and unsetting it here keeps one
	 * test's login out of the next.
	 */
	@After
	public void forgetTheSession() {
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
	}

	@Test
	public void logInOpensFacebooksLoginAndACancelledOneIsReported() {
		APRFacebook.sendJNIMessae(1);
		Game.settle();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login activity is started for a result with request code 64206, and the cancel below
		// is delivered with that same code so the session receives it.
		assertEquals(64206, login.requestCode);
		assertTrue(Game.heard().contains("nativeFeedBackLogin(false, " + SessionState.OPENING.ordinal() + ", NO ERROR)"));

		shadowOf(activity).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);
		Game.settle();
		String last = Game.last();
		// Only the prefix is checked, because error text follows the CLOSED_LOGIN_FAILED ordinal.
		assertTrue(last, last.startsWith("nativeFeedBackLogin(false, " + SessionState.CLOSED_LOGIN_FAILED.ordinal() + ", "));
	}

	@Test
	public void anOpenedSessionIsReportedAndReplayedOnResumeThenLogOutClosesIt() {
		openWithToken();
		String loggedIn = "nativeFeedBackLogin(true, " + SessionState.OPENED.ordinal() + ", NO ERROR)";
		assertTrue(Game.heard().contains(loggedIn));
		controller.pause().resume();
		// After a pause and resume, the opened session must be reported again as the latest
		// callback.
		assertEquals(loggedIn, Game.last());

		APRFacebook.sendJNIMessae(2);
		Game.settle();
		assertEquals("nativeFeedBackLogin(false, " + SessionState.CLOSED.ordinal() + ", NO ERROR)",
				Game.last());
		assertEquals("", Session.getActiveSession().getAccessToken());
	}

	@Test
	public void publishNeedsAStoryAndAnOpenSessionThenShowsTheFeedDialogWithTheStory() {
		APRFacebook.sendJNIMessae(3);
		Game.settle();
		// With neither a story nor a session, the missing story is the failure reported, so the
		// story is checked before the session.
		assertEquals("nativeFeedbackPost(false, Application details are not initialized)",
				Game.last());

		APRFacebook.setRecipeApp(new APRRecipeApp("Title", "Caption", "Description",
				"http://example.com/game", "http://example.com/icon.png"));
		APRFacebook.sendJNIMessae(3);
		Game.settle();
		String last = Game.last();
		// Once a story is set but no session is open, the failure message must start with
		// "Session: ".
		assertTrue(last, last.startsWith("nativeFeedbackPost(false, Session: "));

		openWithToken();
		APRFacebook.sendJNIMessae(3);
		Game.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		// The feed dialog loads its URL into a WebView somewhere under its decor view. Each story
		// field must appear in that URL, URL-encoded, as the link and picture show.
		String url = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
		for (String part : new String[] { "name=Title", "caption=Caption", "description=Description",
				"link=http%3A%2F%2Fexample.com%2Fgame", "picture=http%3A%2F%2Fexample.com%2Ficon.png" }) {
			assertTrue(url, url.contains(part));
		}
	}

	/**
	 * The token is valid for one hour (3600000 ms) and grants public_profile. APRFacebook's status
	 * callback is passed in so the game hears the opened state.
	 */
	private void openWithToken() {
		AccessToken token = AccessToken.createFromExistingAccessToken("token", new Date(System.currentTimeMillis() + 3600000L),
				new Date(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList("public_profile"));
		Session.openActiveSessionWithAccessToken(activity, token, APRFacebook.getSessionStatusCallback());
		Game.settle();
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView found, or null if there
	 * is none.
	 */
	private static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
