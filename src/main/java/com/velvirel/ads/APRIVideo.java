package com.velvirel.ads;

import android.app.Activity;

/**
 * The Interface APRIVideo.
 *
 *	<p>Every AD Provided should implements this interface
 */
public interface APRIVideo 
{
    /**
     * get the status of the ad
     *
     * @return the status of the Provide
     */
    public int isReady();

    /**
     * Get the balance of the VideoAd.
     *
     * @return the balance of the ad
     */
    public int getBalance();

    /**
     * init the video ad.
     *
     * @param test the boolean to enabled the use for the ad test
     */
    public void initVideo(boolean test);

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
    public void removeAdVideo();

    /**
     * called when activity is resumed
     *
     * @param activity the activity
     */
    public void resume(Activity activity);

    /**
     * called when activity is paused
     */
    public void pause();

    /**
     * called when activity is started
     *
     * @param activity the activity
     */
    public void start(Activity activity);

    /**
     * called when activity is stopped
     */
    public void stop();

    /**
     * called when activity is destroyed
     */
    public void destroy();

    /**
     * Ready to load
     */
    public static final int STATUS_VIDEO_START = 1; 
    
    /**
     * load ad start
     */
    public static final int STATUS_VIDEO_PENDING = 2;

    /**
     * Ready or reward
     */
    public static final int STATUS_VIDEO_SUCCESS = 3; 

    /**
     * failure of load add.
     */
    public static final int STATUS_VIDEO_FAILURE = 4; 

    
}
