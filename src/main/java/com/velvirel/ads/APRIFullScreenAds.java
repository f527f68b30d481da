package com.velvirel.ads;

import android.app.Activity;

/**
 * Lifecycle hooks that the owning activity forwards to a fullscreen or reward ad.
 */
public interface APRIFullScreenAds extends APRIAds 
{
	/**
	 * called when activity is resumed
	 * 
	 * @param activity
	 *            the activity
	 */
	public void resume(Activity activity);

	/**
	 * called when activity is paused
	 */
	public void pause();

	/**
	 * called when activity is started
	 * 
	 * @param activity
	 *            the activity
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

}
