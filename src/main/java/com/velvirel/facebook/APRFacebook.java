/*
 * Bridges Facebook login, logout and feed posting between native game code and the Facebook SDK,
 * keeping all of its state in static fields. Native code calls sendJNIMessae with a message code;
 * a helper thread hands it to a Handler, which runs onClickLogin, onClickLogout or onClickPublish.
 * Session changes reach onSessionStateChange through one shared callback, which records the login
 * flag, retries a publish that was waiting for permissions, and reports back through
 * nativeFeedBackLogin. Post outcomes from the feed web dialog or from dialog results are reported
 * through nativeFeedbackPost. setActivity must run before any of these, because they use its
 * activity and helper.
 */
package com.velvirel.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class APRFacebook {

	public static final String TAG = "APRFacebook";
	/**
	 * Message codes carried in Message.what; native code passes these values to sendJNIMessae.
	 */
	private static final int FACEBOOK_MESSAGE_LOGIN = 1;
	private static final int FACEBOOK_MESSAGE_LOGOUT = 2;
	private static final int FACEBOOK_MESSAGE_PUBLISH = 3;

	private static boolean is_logined;
	private static Activity activity;
	private static UiLifecycleHelper uiHelper;
	/**
	 * Permissions checked before publishing; if the session lacks any of them, the publish waits
	 * for reauthorization.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList(new String[] { "public_profile" });

	/**
	 * Set while a publish waits for new permissions; onSessionStateChange clears it and retries
	 * the publish once the token is updated, and an UnsupportedOperationException in
	 * onClickPublish clears it too.
	 */
	private static boolean pendingPublishReauthorization;
	private static SessionStatusCallback statusCallback;
	/**
	 * Post contents; while this is null, onClickPublish reports a failed post to native code
	 * instead of publishing.
	 */
	private static APRRecipeApp app;

	private static Handler facebook_handler;

	static {
		is_logined = false;
		activity = null;
		uiHelper = null;
		pendingPublishReauthorization = false;
		statusCallback = new SessionStatusCallback();
		app = null;

		// Created without a looper argument, so it is bound to the looper of the thread that runs
		// this static initializer; messages sent from helper threads are handled on that thread.
		facebook_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FACEBOOK_MESSAGE_LOGIN:
					Log.d(TAG, "FACEBOOK_MESSAGE_LOGIN");
					onClickLogin();
					break;
				case FACEBOOK_MESSAGE_LOGOUT:
					Log.d(TAG, "FACEBOOK_MESSAGE_LOGOUT");
					onClickLogout();

					break;
				case FACEBOOK_MESSAGE_PUBLISH:
					Log.d(TAG, "FACEBOOK_MESSAGE_PUBLISH");
					onClickPublish();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Stores the activity and builds a new UiLifecycleHelper with the shared status callback; the
	 * caller must forward its lifecycle events to the returned helper.
	 */
	public static UiLifecycleHelper setActivity(Activity act) {
		activity = act;
		uiHelper = new UiLifecycleHelper(activity, getSessionStatusCallback());
		return uiHelper;
	}

	public static void onClickLogin() {
		Log.d(TAG, "onClickLogin");
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for read in place; otherwise
		// openActiveSession is called with login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity)
					.setCallback(statusCallback));

		} else {
			Session.openActiveSession(activity, true, statusCallback);
		}
	}

	public static void onClickLogout() {
		Session session = Session.getActiveSession();

		// Closes and clears the token only when the session is not already closed.
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	public static void onClickPublish() {

		boolean use_feed_dialog = true;
		UnsupportedOperationException ex = null;

		if (app == null) {
			nativeFeedbackPost(false, "Application details are not initialized");
		} else {
			Session session = Session.getActiveSession();
			try {
				if (use_feed_dialog == false
						&& FacebookDialog.canPresentShareDialog(
								activity.getApplicationContext(),
								FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

					// Publish the post using the Share Dialog
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
							activity)
							.setLink("https://developers.facebook.com/android")
							.build();
					uiHelper.trackPendingDialogCall(shareDialog.present());

				} else {

					if (session != null) {
						Log.d(TAG, "onClickPublish");
						List<String> permissions = session.getPermissions();

						for (Iterator<String> iterator = permissions.iterator(); iterator
								.hasNext();) {
							Log.d(TAG, iterator.next());
						}

						// Example: PERMISSIONS holds public_profile; if the session grants only
						// email, the check fails, the flag is set and a permission request is
						// sent, and publishing resumes later from onSessionStateChange.
						if (!isSubsetOf(PERMISSIONS, permissions)) {
							Log.d(TAG, "try new permissions");
							pendingPublishReauthorization = true;
							Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
									activity, PERMISSIONS);
							session.requestNewPublishPermissions(newPermissionsRequest);
							return;
						}
						publishFeedDialog();

					}
				}
			} catch (UnsupportedOperationException e) {
				ex = e;
			}
			// An UnsupportedOperationException from the calls above becomes a failed post report
			// with its message and cancels any pending reauthorization.
			if (ex != null) {
				if (session != null) {
					Log.d(TAG, "ID: " + session.getApplicationId());
					Log.d(TAG, "UnsupportedOperationException " + ex.getMessage());
				}
				pendingPublishReauthorization = false;
				nativeFeedbackPost(false, ex.getMessage());
			}
		}
	}

	/**
	 * Returns false at the first element of subset that superset lacks; an empty subset gives
	 * true.
	 */
	private static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			Log.d(TAG, "permmision: " + string);
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private static class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			onSessionStateChange(session, state, exception);
		}
	}

	public static void onSessionStateChange(Session session,
			SessionState state, Exception exception) {

		if (session.isOpened()) {
			Log.d(TAG, "onSessionStateChange: " + pendingPublishReauthorization);
			Log.d(TAG, "onSessionStateChange state " + state.toString());

			List<String> permissions = session.getPermissions();

			for (Iterator<String> iterator = permissions.iterator(); iterator
					.hasNext();) {
				Log.d(TAG, iterator.next());
			}

			is_logined = true;
			// Only a token update while a publish is pending triggers the retry; the flag is
			// cleared first, so the retried publish can set it again if permissions are still
			// missing.
			if (pendingPublishReauthorization
					&& state.equals(SessionState.OPENED_TOKEN_UPDATED)) {

				pendingPublishReauthorization = false;
				Log.d(TAG,
						"pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)");
				session.refreshPermissions();

				onClickPublish();

			}
		} else {
			is_logined = false;
		}

		Log.d(TAG, "APRFacebook.is_logined: " + is_logined);
		Log.d(TAG, "access token length: " + session.getAccessToken().length());
		String message;
		if (exception == null) {
			message = "NO ERROR";
		} else {
			message = exception.getMessage();
		}

		// The state is sent as its enum ordinal, so native code has to follow the SessionState
		// declaration order; the message is NO ERROR when there is no exception.
		nativeFeedBackLogin(is_logined, state.ordinal(), message);

	};

	public static SessionStatusCallback getSessionStatusCallback() {
		return statusCallback;
	}

	public static void onActivityResult(UiLifecycleHelper helper,
			int requestCode, int resultCode, Intent data) {
		// Passes the result to the helper with a callback that reports dialog outcomes to native
		// code.
		helper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Log.e(TAG, String.format("Error: %s", error.toString()));
						nativeFeedbackPost(false, error.toString());
					}

					@Override
					public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
						Log.i(TAG, "Success!");

						Log.d(TAG,
								FacebookDialog.getNativeDialogCompletionGesture(
										data).toString());
						// A post counts as a success only when the completion gesture is "post";
						// any other gesture is reported as false with NO ERROR.
						if (FacebookDialog.getNativeDialogCompletionGesture(
								data).toString().equals("post")) {
							nativeFeedbackPost(true, "NO ERROR");
						} else {
							nativeFeedbackPost(false, "NO ERROR");
						}

					}
				});
	}

	/**
	 * Fills the feed parameters from app, so app must be set; the dialog uses the active session.
	 */
	private static void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", app.getTitle());
		params.putString("caption", app.getCaption());
		params.putString("description", app.getDescription());
		params.putString("link", app.getLink());
		params.putString("picture", app.getImageLink());

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						boolean faceback_complete = false;
						String error_message = "NO ERROR";

						// Success needs both no error and a post_id in the result; a null error
						// without a post_id is reported as not posted with NO ERROR.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(activity, "You Posted",
										Toast.LENGTH_SHORT).show();
								faceback_complete = true;
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							Toast.makeText(activity.getApplicationContext(),
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
							error_message = "User clicked the \"x\" button";
						} else {
							Toast.makeText(activity.getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
							error_message = "Generic, ex: network error";
						}

						nativeFeedbackPost(faceback_complete, error_message);
					}

				}).build();
		feedDialog.show();
	}

	/**
	 * Runnable that only forwards one message to facebook_handler, so any thread can request work
	 * on the handler's thread.
	 */
	public static class Thread_Helper implements Runnable {

		public Thread_Helper(Message m) {
			msg = m;
		}

		public void run() {
			facebook_handler.sendMessage(msg);
		}

		private Message msg;
	}

	/**
	 * Runs the helper's pause, stop and destroy steps in that order; setActivity must have run
	 * first.
	 */
	public static void closeApp() {
		uiHelper.onPause();
		uiHelper.onStop();
		uiHelper.onDestroy();
	}

	public static void sendJNIMessae(int id) {
		Message msg = new Message();
		msg.what = id;
		// Starts a new thread on each call just to send the message; the handler then runs the
		// action on its own thread.
		new Thread(new Thread_Helper(msg)).start();
	}

	public static void setRecipeApp(APRRecipeApp app) {
		// Keeps a new APRRecipeApp built from the argument, not the caller's object.
		APRFacebook.app = new APRRecipeApp(app);
	}

	/**
	 * Implemented in native code; receives the post result flag and a message.
	 */
	private static native void nativeFeedbackPost(boolean bool_value,
			String exception_value);

	private static native void nativeFeedBackLogin(boolean bool_value,
			int state_value, String exception_value);
}
