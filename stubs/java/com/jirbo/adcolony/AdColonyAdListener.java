package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyAdListener (not served by any registry): an ad's start
 * and the end of an attempt to show it.
 */
public interface AdColonyAdListener {

	void onAdColonyAdStarted(AdColonyAd ad);

	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
