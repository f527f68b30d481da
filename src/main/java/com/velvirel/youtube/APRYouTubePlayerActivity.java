/*
 * Fallback player that shows YouTube's embed page in a WebView, with a spinner visible until the
 * page finishes loading. MyWebChromeClient replaces the WebView with the page's fullscreen custom
 * view. When the focused child of that view is not a VideoView, it sets is_html5. onPause and
 * onBackPressed hide that custom view first. The chrome client and the lifecycle methods share the
 * custum, video_callback and is_html5 fields. onDestroy detaches and destroys the WebView only
 * outside HTML5 mode, then notifies native code.
 */
package com.velvirel.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velvirel.dabel.R;

public class APRYouTubePlayerActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		
		// Reset before any custom view appears; only onShowCustomView sets the flag to true.
		is_html5 = false;
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.you_tube_player);
		Intent intent = getIntent();
		// Uses the same extra key as the API player.
		video_id = intent.getStringExtra(getString(R.string.key_video_id));
		player = (WebView) findViewById(R.id.webView1);
		// Created here because initSettingsWebPlayer installs it on the WebView.
		chrome_client = new MyWebChromeClient();
		root_view = (RelativeLayout) findViewById(R.id.rootView);
		spinner = (ProgressBar) findViewById(R.id.spinner);
		// The spinner stays visible until MyWebViewClient.onPageFinished hides it.
		spinner.setVisibility(View.VISIBLE);
		initSettingsWebPlayer();
		
		winSize = new Point();
		// On API 14 and up the size comes from Display.getSize, and on older versions from
		// DisplayMetrics.
		if (Build.VERSION.SDK_INT >= 14) {
			Display display = getWindowManager().getDefaultDisplay();
			display.getSize(winSize);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			winSize.x = dm.widthPixels;
			winSize.y = dm.heightPixels;
		}
		
		Log.d(TAG, " width: " + winSize.x + " hieght: " + winSize.y);
				
		// The page loads only after both clients are installed, so their callbacks receive the
		// load events.
		player.loadUrl(getUrl());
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
		// Resumes the WebView's processing that onPause suspended.
		player.onResume();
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

		// Any fullscreen custom view is hidden before the WebView is paused.
		if (is_html5) {
			chrome_client.onHideCustomView();
		}

		player.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");

		// The WebView is removed and destroyed only when no HTML5 custom view is active.
		if (!is_html5) {
			root_view.removeView(player);
			player.destroy();
		}

		APRYouTubeActivity.nativePlayed();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");

		// Back first closes the fullscreen custom view, then the normal back handling finishes the
		// activity.
		if (is_html5) {
			chrome_client.onHideCustomView();
		}

		super.onBackPressed();
	}

	private static final String TAG = "Player";

	private WebView player;
	private String video_id;
	private View custum;
	private boolean is_html5;
	private MyWebChromeClient chrome_client;
	private RelativeLayout root_view;
	private WebChromeClient.CustomViewCallback video_callback;
	private ProgressBar spinner;
	private Point winSize;

	private String getUrl() {

		return "http://www.youtube.com/embed/" + video_id + "?fs=1" + "&rel=0";
	}

	private void initSettingsWebPlayer() {
		Log.d(TAG, "web: " + player.hashCode());
		// JavaScript must be enabled for the embedded page's player script to run.
		player.getSettings().setPluginState(WebSettings.PluginState.ON);
		player.getSettings().setJavaScriptEnabled(true);
		player.setWebChromeClient(chrome_client);
		player.setWebViewClient(new MyWebViewClient());
		
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

			// Assumes the custom view is a FrameLayout; any other view type throws
			// ClassCastException here.
			View focused_view = ((FrameLayout) view).getFocusedChild();

			Log.d(TAG, "onShowCustomView view p: " + view.hashCode() + " plaer p: " + player.hashCode());
			
			// The WebView is hidden and the custom view takes its place with the same layout
			// params.
			player.setVisibility(View.GONE);
			custum = view;
			// A focused child that is not a VideoView switches on HTML5 mode. A VideoView or no
			// focused child leaves the flag unchanged.
			if ((focused_view != null) && !(focused_view instanceof VideoView)) {
				Log.d(TAG, "HTML5: " + focused_view.getClass());
				is_html5 = true;
			}

			root_view.addView(custum, player.getLayoutParams());
			custum.setVisibility(View.VISIBLE);
			// Kept so that onHideCustomView can tell the WebView the custom view was dismissed.
			video_callback = callback;
			Log.d(TAG, "view class: " + view.getClass());
		}

		@Override
		public void onHideCustomView() {
			Log.d(TAG, "onHideCustomView plaer p: " + player.hashCode());
			// If no custom view has been shown, nothing happens.
			if (custum != null) {

				custum.setVisibility(View.GONE);
				player.setVisibility(View.VISIBLE);
				root_view.removeView(custum);
				video_callback.onCustomViewHidden();
				is_html5 = false;
			}
		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "Load Page Finished!");
			Log.d(TAG, "webView Hashcode: " + view.hashCode());
			// Once the page has loaded, the WebView is shown and the spinner is hidden.
			player.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged, so the spinner stays visible.
			Log.d(TAG, "onReceivedError " + description);
		}
		
		
	}
}
