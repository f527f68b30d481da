package com.velvirel.ads;

/**
 * Message codes used by banner wrappers; they are not the same numbers as in APRIVideoWrapper, so
 * the two sets must not be mixed.
 */
public interface APRIBannerWrapper
{
    static final int JNI_MESSAGE_INIT_AD_MOB = 1;
    static final int JNI_MESSAGE_INIT_FLURRY = 2;
    static final int JNI_MESSAGE_DELETE = 3;
    static final int JNI_MESSAGE_SET_VISIBLE = 4;
    static final int JNI_MESSAGE_LOAD_AD = 5;

    /**
     * INIT admob.
     *
     * @param app_id        the app_id
     * @param banner_space  null
     * @param rewards_space null
     */
    public  void handInitAdMob(String app_id, String banner_space, String rewards_space);

    /**
     * Sets Flurry banner keys; parameters are used in the same order as handInitAdMob.
     */
    public  void handInitFlurry(String app_id, String banner_space, String rewards_space);

    /**
     * show or hide the adview
     *
     * @param visible if ad visible true else false
     */
    public  void handSetVisibility(boolean visible);

    /**
     * Request banner load
     *
     * @param test if the test is enabled
     */
    public  void handStartLoad(boolean test, String provider);

    /**
     * Removes the ad.
     */
    public  void handRemoveAd();

}
