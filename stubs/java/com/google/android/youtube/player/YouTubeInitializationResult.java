package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API's initialization result (not served by any
 * registry). The stand-in's player always initializes, so no failure is ever reported.
 */
public enum YouTubeInitializationResult {
	;

	public boolean isUserRecoverableError() {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(toString()).create();
	}
}
