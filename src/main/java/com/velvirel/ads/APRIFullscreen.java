package com.velvirel.ads;

/**
 * A fullscreen interstitial; isFullAdReady must report STATUS_AD_SUCCESS before show is expected
 * to display anything.
 */
public interface APRIFullscreen extends APRIFullScreenAds
{
    /**
     * add the FullScreen ad to your activity
     *
     * @param isTest  true if you test device on this. use only for test mode
     */
    public void initFullAd(boolean isTest);

    /**
     * Gets the load status of the fullscreen ad.
     *
     * @return one of the STATUS_AD_* values
     */
    public int isFullAdReady();

    /**
     * show the added ad
     */
    public void show();

    /**
     * remove the ad
     */
    public void removeFullScreen();
}
