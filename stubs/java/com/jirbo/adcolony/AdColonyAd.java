package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyAd (not served by any registry): a video ad for one
 * zone, shown through {@link AdColony}. No one is there to cancel a video, so none is canceled.
 */
public abstract class AdColonyAd {

	final String zone;
	AdColonyAdListener listener;

	AdColonyAd(String zone) {
		this.zone = zone;
	}

	public void show() {
		AdColony.show(this);
	}

	public boolean canceled() {
		return false;
	}
}
