package com.flurry.android;

/**
 * Stand-in for Flurry's FlurryAdSize (not served by any registry): a banner at the bottom of its
 * ViewGroup, or a full-screen video.
 */
public enum FlurryAdSize {
	BANNER_BOTTOM,
	FULLSCREEN
}
