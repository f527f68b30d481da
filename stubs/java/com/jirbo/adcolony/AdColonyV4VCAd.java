package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyV4VCAd (not served by any registry): a zone's video
 * that rewards its viewer. The stand-in has no user to ask, so its confirmation and results
 * dialogs are not shown: the video plays as if the user agreed.
 */
public class AdColonyV4VCAd extends AdColonyAd {

	public AdColonyV4VCAd(String zone) {
		super(zone);
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public AdColonyV4VCAd withConfirmationDialog() {
		return this;
	}

	public AdColonyV4VCAd withResultsDialog() {
		return this;
	}
}
