package com.flurry.android;

/**
 * Stand-in for Flurry's FlurryAdType (not served by any registry): the kind of ad that
 * shouldDisplayAd is asked about.
 */
public enum FlurryAdType {
	BANNER,
	VIDEO
}
