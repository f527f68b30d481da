package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyV4VCListener (not served by any registry): the reward
 * of a V4VC video.
 */
public interface AdColonyV4VCListener {

	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
