package com.velvirel.ads;

/**
 * The Interface APRIBanner.
 */
public interface APRIBanner extends APRIAds
{
    /**
     * Ready the banner for Load
     *
     * @param test
     *            boolean for the test
     */
    void startLoad(boolean test);

    /**
     * enable or disabled the visibility of the banner
     *
     * @param visible
     *            true if is visible else false
     */
    void setVisibility(boolean visible);

    /**
     * Gets the load status of the banner
     *
     * @return one of the STATUS_AD_* values
     */
    int isStatus();

    /**
     * Gets the height of the banner
     *
     * @return the height of the banner
     */
    int getHeight();

    /**
     * remove the banner from the layout
     *
     */
    void removeBanner();
}
