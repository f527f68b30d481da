package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener (not served by any registry):
 * whether a zone has a video to show.
 */
public interface AdColonyAdAvailabilityListener {

	void onAdColonyAdAvailabilityChange(boolean available, String zone);
}
