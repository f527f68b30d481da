package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyVideoAd (not served by any registry): a zone's video,
 * without a reward.
 */
public class AdColonyVideoAd extends AdColonyAd {

	public AdColonyVideoAd(String zone) {
		super(zone);
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}
}
