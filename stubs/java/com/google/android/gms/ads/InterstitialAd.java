package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served by any registry): loadAd
 * throws IllegalStateException while the ad unit id is unset; otherwise the ad loads
 * (onAdLoaded), or fails with ERROR_CODE_INVALID_REQUEST for an id that AdRequest does not serve.
 * show() shows a loaded ad once, as a full-screen view over the activity's content (onAdOpened);
 * a tap on it closes it (onAdClosed).
 */
public final class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (TextUtils.isEmpty(adUnitId)) {
			throw new IllegalStateException("The ad unit id must be set before loadAd");
		}
		final boolean served = AdRequest.serves(adUnitId);
		post(() -> {
			loaded = served;
			if (listener != null) {
				if (served) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		// Drawn over this activity's content, so the context must be an Activity; the real SDK
		// shows interstitials in its own AdActivity.
		View ad = new View(context);
		ad.setBackgroundColor(AdView.AD_COLOUR);
		ad.setOnClickListener(v -> {
			((ViewGroup) v.getParent()).removeView(v);
			post(() -> {
				if (listener != null) {
					listener.onAdClosed();
				}
			});
		});
		((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		post(() -> {
			if (listener != null) {
				listener.onAdOpened();
			}
		});
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
