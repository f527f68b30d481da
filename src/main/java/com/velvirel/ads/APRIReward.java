package com.velvirel.ads;

/**
 * A rewarded ad; isRewardReady returns one of the STATUS_AD_* values.
 */
public interface APRIReward extends APRIFullScreenAds  
{

	/**
	 * get the status of the reward ad
	 * 
	 * @return the status of the ad
	 */
	public int isRewardReady();

	/**
	 * Get the balance of the VideoAd.
	 * 
	 * @return the balance of the ad
	 */
	public int getBalance();

	/**
	 * init the reward ad.
	 * 
	 * @param test the boolean to enabled the use for the ad test
	 */
	public void initReward(boolean test);

	/**
	 * Display the video ad.
	 * 
	 */
	public void displayVideo(boolean fill_content);

	/**
	 * Gets the reward.
	 * 
	 */
	public void getReward();

	/**
	 * Removes the Video Ad
	 * 
	 */
	public void removeReward();
}
