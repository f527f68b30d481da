package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flurry's FlurryAds (not served by any registry). fetchAd fails
 * (spaceDidFailToReceiveAd) outside a FlurryAgent session, else the space receives an ad.
 * displayAd of a received space, once the listener agrees, puts a plain ad view into the
 * ViewGroup (onRendered): a banner 50 dp high, or a full-screen video that then completes and
 * closes (onVideoCompleted, onAdClosed). A space with no ad gets onRenderFailed. Test ads have
 * their own colour. All callbacks are posted on the main looper.
 */
public final class FlurryAds {

	private static final int BANNER_DP = 50;

	private static FlurryAdListener listener;
	private static boolean testAds;
	/** Spaces holding a received ad, with the size it was fetched for. */
	private static final Map<String, FlurryAdSize> received = new HashMap<String, FlurryAdSize>();
	/** The ad view each space shows. */
	private static final Map<String, View> shown = new HashMap<String, View>();

	private FlurryAds() {
	}

	public static void setAdListener(FlurryAdListener listener) {
		FlurryAds.listener = listener;
	}

	public static void enableTestAds(boolean enable) {
		testAds = enable;
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup group, final FlurryAdSize size) {
		final boolean served = FlurryAgent.inSession();
		post(() -> {
			if (served) {
				received.put(adSpace, size);
				listener.spaceDidReceiveAd(adSpace);
			} else {
				received.remove(adSpace);
				listener.spaceDidFailToReceiveAd(adSpace);
			}
		});
	}

	public static boolean isAdReady(String adSpace) {
		return received.containsKey(adSpace);
	}

	public static void displayAd(Context context, final String adSpace, ViewGroup group) {
		final FlurryAdSize size = received.get(adSpace);
		if (size == null) {
			post(() -> listener.onRenderFailed(adSpace));
			return;
		}
		boolean video = size == FlurryAdSize.FULLSCREEN;
		if (listener != null && !listener.shouldDisplayAd(adSpace, video ? FlurryAdType.VIDEO : FlurryAdType.BANNER)) {
			return;
		}
		received.remove(adSpace);
		removeAd(context, adSpace, group);
		final View ad = new View(context);
		ad.setBackgroundColor(testAds ? 0xFF1565C0 : 0xFFEF6C00);
		int height = video ? ViewGroup.LayoutParams.MATCH_PARENT
				: Math.round(BANNER_DP * context.getResources().getDisplayMetrics().density);
		group.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		shown.put(adSpace, ad);
		post(() -> {
			listener.onRendered(adSpace);
			if (size == FlurryAdSize.FULLSCREEN) {
				listener.onVideoCompleted(adSpace);
				remove(adSpace, ad);
				listener.onAdClosed(adSpace);
			}
		});
	}

	public static void removeAd(Context context, String adSpace, ViewGroup group) {
		received.remove(adSpace);
		remove(adSpace, shown.get(adSpace));
	}

	private static void remove(String adSpace, View ad) {
		if (ad != null && shown.get(adSpace) == ad) {
			shown.remove(adSpace);
			if (ad.getParent() != null) {
				((ViewGroup) ad.getParent()).removeView(ad);
			}
		}
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				callback.run();
			}
		});
	}
}
