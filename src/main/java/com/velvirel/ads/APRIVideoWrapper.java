package com.velvirel.ads;

/**
 * Requests from the game to the fullscreen or video wrapper; the codes 0 to 5 must stay distinct
 * because each one picks a branch in the handler.
 */
public interface APRIVideoWrapper 
{

    static final int JNI_MESSAGE_INIT_AD_MOB = 0;
    static final int JNI_MESSAGE_INIT_AD_COLONY = 1;
    static final int JNI_MESSAGE_INIT_FLURRY = 2;
    static final int JNI_MESSAGE_DELETE = 3;
    static final int JNI_MESSAGE_DISPLAY = 4;
    static final int JNI_MESSAGE_LOAD_VIDEO = 5;

    //load the ad of the given provider
    public void handStartLoad(boolean test, String provider);

    /**
     * isFull picks fullscreen or rewarded display; an implementation may leave this empty.
     */
    public void handDisplayVideo(boolean isFull);

    //show the loaded fullscreen ad
    public void handShowFullAd();

    /**
     * set the keys for the AdMob
     *
     * @param app_id_ad the AdMob app id
     */
    public void handInitKeysAdMob(String app_id_ad, String unit_id, String unit_id_int);

    /**
     * set the keys for the AdColony
     *
     * @param app_id   app_id
     * @param zone_id  zone_id
     * @param zone_id1 zone_id
     */
    public void handInitKeysAdColony(String app_id, String zone_id, String zone_id1);

    /**
     * set the keys for the APRFlurryAdsJava
     *
     * @param app_id            the Flurry app key
     * @param unit_id           banner space
     * @param vg_reward_space   reward space
     */
    public void handInitKeysFlurry(String app_id, String unit_id, String vg_reward_space);

    /**
     * Removes the current fullscreen or video ad from its provider.
     */
    public  void handRemoveAdVideo();

}
