/*
 * Ad networks, selectable by name through valueOf; NoProvider means none is chosen.
 */
package com.velvirel.ads;

public enum AdsProvider {
	AdMob,
	Flurry,
	AdColony,
	NoProvider
}
