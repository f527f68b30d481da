package com.flurry.android;

/**
 * Stand-in for Flurry's FlurryAdListener (not served by any registry): what FlurryAds tells the
 * app about an ad space, on the main looper.
 */
public interface FlurryAdListener {

	void spaceDidReceiveAd(String adSpace);

	void spaceDidFailToReceiveAd(String adSpace);

	boolean shouldDisplayAd(String adSpace, FlurryAdType type);

	void onRendered(String adSpace);

	void onRenderFailed(String adSpace);

	void onAdOpened(String adSpace);

	void onAdClicked(String adSpace);

	void onVideoCompleted(String adSpace);

	void onAdClosed(String adSpace);

	void onApplicationExit(String adSpace);
}
