/*
 * Hosts the Cocos2d-x game as its Android activity and connects the ad, store, YouTube and
 * Facebook helpers to it. onCreate builds a RelativeLayout overlay on top of the GL view, hands it
 * to the banner, full-screen and video ad wrappers, and registers this activity with the game
 * interface, store, YouTube and Facebook helpers. Each lifecycle callback then forwards to those
 * helpers and to APRActivityLifeCyrcleHelper, so their resume, pause, stop and destroy steps
 * follow the activity. onActivityResult routes each result by its request code to YouTube, the
 * store or Facebook.
 */
package com.velvirel.dabel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velvirel.ads.APRBannerWrapper;
import com.velvirel.ads.APRFullScreenAdWrapper;
import com.velvirel.ads.APRVideoWrapper;
import com.velvirel.facebook.APRFacebook;
import com.velvirel.gameinterface.APRActivityLifeCyrcleHelper;
import com.velvirel.gameinterface.APRInterfaceGame;
import com.velvirel.store.APRWrapperStore;
import com.velvirel.youtube.APRYouTubeActivity;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AdiDev extends Cocos2dxActivity {

	public static final String TAG_MAIN = "cocos2d-x Main_Activity";

	static {
		// Loads the native game library once, when the class is first loaded, before any method of
		// the activity can call into it.
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Overlay layout shared with the ad wrappers; createLayout and getLayout build it lazily, so
	 * each activity instance has at most one.
	 */
	private RelativeLayout layout = null;
	/**
	 * Facebook lifecycle helper returned by APRFacebook.setActivity; the lifecycle callbacks below
	 * forward to it, so it must be set in onCreate before they run.
	 */
	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		layout = null;

		APRActivityLifeCyrcleHelper.onCreatedHelper(this, bundle);
		// create layout and banner
		Log.d(TAG_MAIN, "create");

		// The layout has to exist before the ad wrappers receive it below; createLayout adds it
		// only when it is still null.
		createLayout();
		Log.d(TAG_MAIN, "befor created ads");
		Log.d(TAG_MAIN, "is_close = " + APRInterfaceGame.is_close);

		APRBannerWrapper.shareInstanceToJni();
		APRFullScreenAdWrapper.shareInstanceToJni().setActivityAndLayout(this,
				getLayout());
		APRVideoWrapper.shareInstanceToJni()
				.setActivityAndLayout(this, getLayout());

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.d(TAG_MAIN, "created ads");
		APRInterfaceGame.setActivity(this);
		APRWrapperStore.getInstance().setActivity(this);

		// The store connection is opened here only while is_first_load is false.
		if (APRWrapperStore.is_first_load == false) {

			APRWrapperStore.getInstance().connectToStore();
		}

		APRBannerWrapper.shareInstanceToJni().resumeWrapper(getLayout(), this);
		APRYouTubeActivity.setActivity(this);
		uiHelper = APRFacebook.setActivity(this);
		uiHelper.onCreate(bundle);
		// Clears the game's close flag so the game side sees the activity as running again.
		APRInterfaceGame.setFlagCloseGame(false);

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The EGL config below asks for RGB565 colour with no alpha and a 16-bit depth buffer,
		// besides the stencil.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// request an 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		Log.d(TAG_MAIN, "onCreateView");
		printSizeWindow("onCreateView");

		return glSurfaceView;
	}

	public void createLayout() {

		if (layout == null) {
			layout = new RelativeLayout(this);
			// Added over the existing content view, full width and only as tall as its children
			// need.
			addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG_MAIN, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		APRActivityLifeCyrcleHelper.saveInstanceStateHelper(this, outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result from the standalone YouTube player is signalled to native code through
		// nativePlayed before the default handling.
		if (requestCode == APRYouTubeActivity.REQ_START_STANDALONE_PLAYER) {
			APRYouTubeActivity.nativePlayed();
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (requestCode == APRWrapperStore.RC_REQUEST) {

				Log.d(TAG_MAIN, "onActivityResult(" + requestCode + ","
						+ resultCode + "," + data);

				// Clears the current purchase state first; if no store exists, or the store does
				// not claim the result, the base activity handles it.
				APRWrapperStore.getInstance().setConfigCurrentPurchase(false,
						null);
				if (APRWrapperStore.getInstance().getStore() == null)
					super.onActivityResult(requestCode, resultCode, data);
				else {
					if (APRWrapperStore.getInstance().getStore()
							.handleActivityResult(requestCode, resultCode, data)) {
						Log.d(TAG_MAIN,
								"onActivityResult handled by IABUtil.");
					} else {
						super.onActivityResult(requestCode, resultCode, data);
					}
				}
			} else {
				// Any other request code goes to the base activity and then to the Facebook
				// helper, which handles its own dialog and login results.
				super.onActivityResult(requestCode, resultCode, data);
				APRFacebook.onActivityResult(uiHelper, requestCode, resultCode,
						data);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		APRActivityLifeCyrcleHelper.onResumedHelper(this);
		Log.d(TAG_MAIN, "Resume.");
		APRBannerWrapper.shareInstanceToJni().resumeWrapper(getLayout(), this);
		APRFullScreenAdWrapper.shareInstanceToJni().resumeVideo();
		APRVideoWrapper.shareInstanceToJni().resumeVideo();
		APRBannerWrapper.shareInstanceToJni().resumeBanner();
		APRWrapperStore.getInstance().setActivity(this);
		AppEventsLogger.activateApp(this);
		// An opened or closed session is replayed through onSessionStateChange, so the native side
		// learns the current login state after each resume.
		Session session = Session.getActiveSession();
		if (session != null
				&& (session.isOpened() || session.isClosed())) {
			APRFacebook.onSessionStateChange(session, session.getState(),
					null);
		}


		uiHelper.onResume();

		Log.d(TAG_MAIN, "BannerWrapper: "
				+ APRBannerWrapper.shareInstanceToJni().hashCode());
		Log.d(TAG_MAIN, "VideoWrapper: "
				+ APRVideoWrapper.shareInstanceToJni().hashCode());
		Log.d(TAG_MAIN,
				"StoreWrapper: "
						+ APRWrapperStore.getInstance().hashCode());
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		Log.d(TAG_MAIN, "Restart.");
	}

	@Override
	protected void onStart() {
		super.onStart();

		APRActivityLifeCyrcleHelper.onStartedHelper(this);
		Log.d(TAG_MAIN, "Start.");
	}


	@Override
	protected void onPause() {
		// Ad videos and the Facebook helper pause before the base class does, and the shared
		// lifecycle helper runs last.
		Log.d(TAG_MAIN, "Pause.");

		APRFullScreenAdWrapper.shareInstanceToJni().videoOnPause();
		APRVideoWrapper.shareInstanceToJni().videoOnPause();
		uiHelper.onPause();
		super.onPause();
		APRActivityLifeCyrcleHelper.onPausedHelper(this);

	}

	@Override
	protected void onStop() {
		// Same order as onPause: video wrappers and the Facebook helper first, then the base
		// class, then the shared lifecycle helper.
		APRFullScreenAdWrapper.shareInstanceToJni().onStopVideo();
		APRVideoWrapper.shareInstanceToJni().onStopVideo();
		uiHelper.onStop();
		Log.d(TAG_MAIN, "Stop.");
		super.onStop();
		APRActivityLifeCyrcleHelper.onStopedHelper(this);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG_MAIN, "Destroy.");
		// Releases ads, disconnects the store and tears down the Facebook helper before the base
		// class and the lifecycle helper are destroyed.
		APRFullScreenAdWrapper.shareInstanceToJni().destroyVideo();
		APRBannerWrapper.shareInstanceToJni().destroyBanner();
		APRVideoWrapper.shareInstanceToJni().destroyVideo();
		APRWrapperStore.getInstance().disconnect();
		uiHelper.onDestroy();
		super.onDestroy();
		APRActivityLifeCyrcleHelper.onDestroyedHelper(this);
	}

	/**
	 * Creates the overlay if needed, so callers always get a layout and never null.
	 */
	public RelativeLayout getLayout() {
		if (layout == null) {
			createLayout();
		}
		return layout;
	}

	/**
	 * Logs the default display size with the caller's label; API 14 and above read
	 * Display.getSize, while older versions fall back to DisplayMetrics.
	 */
	@SuppressLint("NewApi")
	void printSizeWindow(String from) {

		int width = 0;
		int hieght = 0;
		if (Build.VERSION.SDK_INT >= 14) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			hieght = size.y;
		} else {
			DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);

			width = dm.widthPixels;
			hieght = dm.heightPixels;

		}

		Log.d(TAG_MAIN, from + " width: " + width + " hieght: " + hieght);
	}
}
