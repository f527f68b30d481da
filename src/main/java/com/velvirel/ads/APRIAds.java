package com.velvirel.ads;

/**
 * The Interface APRIAds.
 *
 *	<p>Every AD Provided should implements this interface
 */
public interface APRIAds 
{

    /**
     * Gets provider Name
     *
     * @return the name ad
     */
    public String getNameAdB();

    /**
     * Ready to load ad
     */
    public static final int STATUS_AD_START = 1; 
    
    /**
     * Ad requested, waiting for the load
     */
    public static final int STATUS_AD_PENDING = 2;

    /**
    * Ad loaded
    */
    public static final int STATUS_AD_SUCCESS = 3; 

    /**
    * Ad failed to load
    */
    public static final int STATUS_AD_FAILURE = 4; 

    
}
