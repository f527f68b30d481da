/*
 * Routes full-screen interstitial requests from native code onto one Android Handler, so the key
 * setup, creation, display and removal of provider ads run on the thread that built the handler.
 * The hand* methods only package a message code and payload and post it. handleMessage then
 * configures AdMob or Flurry keys, creates the provider object through initAd, shows it or removes
 * it. All of this shares the single instance from shareInstanceToJni and the static handler and
 * provider type. setActivityAndLayout has to run before init or load messages are handled, because
 * those branches pass activity and layout to the providers.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.velvirel.gameinterface.APRInterfaceGame;

import java.util.ArrayList;

public class APRFullScreenAdWrapper implements APRIVideoWrapper {

    private static final String TAG = "cocos Ads FULLAds_WRAPPER"; //$NON-NLS-1$
    private Activity                       activity = null;
    private static Handler                 handler_video;
    private RelativeLayout layout;
    private APRIFullscreen full_ad = null;
    public static AdsProvider              type = AdsProvider.NoProvider;
    /**
     * Set from the native side when the instance is built and overwritten by updateActivateAds.
     */
    public static boolean                  isFullAdsActive = true;
    /**
     * Stored by handStartLoad before its message is posted, then read when that message is handled
     * and in resumeVideo; it is true until the first load request.
     */
    private boolean test = true;


    /**
     * The JVM initializes this holder only on first access, so the constructor runs once, lazily,
     * on the first shareInstanceToJni call.
     */
    private static class SingeltonHolder 
    {
        private final static APRFullScreenAdWrapper instance  = new APRFullScreenAdWrapper();
    }
    
    public static APRFullScreenAdWrapper shareInstanceToJni() 
    {
            return SingeltonHolder.instance;
    }

    /**
     * Writes through the holder instance, which is this same object, so it does not matter which
     * reference the caller used.
     */
    public void setActivityAndLayout(Activity activity, RelativeLayout layout) 
    {
        SingeltonHolder.instance.activity = activity;
        SingeltonHolder.instance.layout = layout;
    }


    private APRFullScreenAdWrapper()
    {
        isFullAdsActive = APRInterfaceGame.nativeIsFullAdsActive();

        // The no-argument Handler binds to the Looper of the constructing thread, so the first
        // shareInstanceToJni call must come from a thread that has one, normally the UI thread.
        handler_video = new Handler() {

        @Override
            public void handleMessage(Message msg) 
        {
            String app_id;
            switch (msg.what) 
            {
                case JNI_MESSAGE_INIT_AD_MOB:
                    app_id = (String)msg.obj;
                    Log.d(TAG, "handleMessage JNI_MESSAGE_INIT_AD_MOB app_id: " + app_id ); //$NON-NLS-1$
                    InterstitialAdMob.setConfiguration(app_id, activity);
                    type = AdsProvider.AdMob;
                    break;
                // The list comes from handInitKeysFlurry in a fixed order: app id, banner space,
                // rewards space.
                case JNI_MESSAGE_INIT_FLURRY:
                    ArrayList<String> keys = (ArrayList<String>) msg.obj;
                    app_id = keys.get(0);
                    Log.d(TAG, "handleMessage JNI_MESSAGE_INIT_FLURRY"); //$NON-NLS-1$
                    Log.d(TAG, "app_id: " + keys.get(0) ); //$NON-NLS-1$
                    APRFlurryAdsJava.setKeys(app_id, keys.get(1), keys.get(2) , activity, layout);
                    type = AdsProvider.Flurry;
                    break;
                case JNI_MESSAGE_DELETE:
                    Log.d(TAG, "handleMessage JNI_MESSAGE_DELETE" ); //$NON-NLS-1$
                    if (full_ad != null)
                        full_ad.removeFullScreen();
                    break;
                case JNI_MESSAGE_DISPLAY:
                    if (full_ad != null)
                    {
                        Log.d(TAG, "handleMessage JNI_MESSAGE_DISPLAY  " + full_ad.getNameAdB() ); //$NON-NLS-1$
                        full_ad.show();
                    }
                    break;
                // The provider enum was already resolved by handStartLoad, so an unknown provider
                // name fails before any message is posted.
                case JNI_MESSAGE_LOAD_VIDEO:                        
                    type = (AdsProvider)msg.obj;
                    Log.d(TAG, "handleMessage JNI_MESSAGE_LOAD_VIDEO test: " + test + " prov: " + type.toString() ); //$NON-NLS-1$
                    // initAd leaves full_ad unchanged for providers other than AdMob and Flurry,
                    // so initFullAd may reach a previous ad or be skipped when full_ad is null.
                    initAd(type);
                    if(full_ad != null)
                        full_ad.initFullAd(test);
                    break;
            }
            super.handleMessage(msg);
        }
        };
    }

    /**
     * Removes the current ad before building a new one. AdMob gets a fresh InterstitialAdMob,
     * Flurry gets its object from APRFlurryAdsJava.initFlurry, and any other provider keeps the
     * old reference.
     */
    private void initAd(AdsProvider type)
    {
        if(full_ad != null)
            full_ad.removeFullScreen();
        switch (type) 
        {
            case AdMob:
                InterstitialAdMob.setConfiguration("", activity);
                full_ad = new InterstitialAdMob();
                Log.d(TAG, " initFullAd_AdMob"); //$NON-NLS-1$
                break;
            case Flurry:
                APRFlurryAdsJava.setKeys(null, null, null, activity, layout);
                full_ad = APRFlurryAdsJava.initFlurry();
                Log.d(TAG, " initVideo_FLURRY"); //$NON-NLS-1$
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while no provider has been chosen. With an ad whose status is STATUS_AD_SUCCESS
     * (3), AdMob is rebuilt through initAd and loaded again, while Flurry reloads the same object.
     * Any other status leaves the ad alone. With no ad yet, one is built and loaded.
     */
    public void resumeVideo()
    {
        if(!type.equals(AdsProvider.NoProvider))
        {
            Log.d(TAG, "resumeVideo11");
            if (full_ad != null)
            {

                Log.d(TAG, "resumeVideo1111111111");
                int status = full_ad.isFullAdReady();
                if(status == APRIAds.STATUS_AD_SUCCESS)
                {
                    Log.d(TAG, "resumeVideo STATUS_AD_SUCCESS type:" + type); //$NON-NLS-1$
                    switch (type)
                    {
                        case AdMob:
                            initAd(type);
                            Log.d(TAG, "init Full Ad !!!!!!!!!!"); //$NON-NLS-1$
                            if (full_ad != null)
                                full_ad.initFullAd(test);
                            Log.d(TAG, "resumeVideo AdMob"); //$NON-NLS-1$
                            break;
                        case Flurry:
                            full_ad.initFullAd(test);
                            Log.d(TAG, "resumeVideo FLURRY"); //$NON-NLS-1$
                            break;

                        default:
                            break;
                    }
                }
            }
            else
            {
                initAd(type);
                Log.d(TAG, "initVideo!!!!!!!!!!"); //$NON-NLS-1$
                if (full_ad != null)
                    full_ad.initFullAd(test);
            }
        }
    }

    public void videoOnPause()
    {
        if (full_ad != null)
            full_ad.pause();
    }

    public void onStopVideo()
    {
        if (full_ad != null)
            full_ad.stop();
    }

    /**
     * Clearing full_ad makes later DISPLAY and DELETE messages no-ops, and makes resumeVideo build
     * a new ad, which for Flurry then receives a null layout.
     */
    public void destroyVideo()
    {
        if (full_ad != null)
            full_ad.destroy();
        full_ad = null;
        layout = null;
    }

    /**
     * Pause, then stop, then destroy, so the ad sees the lifecycle calls in activity order before
     * its reference is dropped.
     */
    public void closeApp()
    {
        SingeltonHolder.instance.videoOnPause();
        SingeltonHolder.instance.onStopVideo();
        SingeltonHolder.instance.destroyVideo();
    }

    public void updateActivateAds(boolean is_activate)
    {
        Log.d(TAG, "updateActivateAds: " + is_activate);
        isFullAdsActive = is_activate;
    }

    @Override
    public void handInitKeysAdMob(String app_id_ad, String unit_id,
                                  String unit_id_interstetial) {
        Log.d(TAG, "JNI_MESSAGE_INIT_AD_MOB: " + app_id_ad); //$NON-NLS-1$
        Message ms = new Message();
        ms.what = JNI_MESSAGE_INIT_AD_MOB;
        ms.obj = app_id_ad;
        // The message is posted from the calling thread, so two quick calls are handled in the
        // order that they are made; the work still runs on the handler's thread.
        handler_video.sendMessage(ms);
    }

    @Override
    public void handInitKeysAdColony(String app_id, String unit_id,
                                     String unit_id_int) {
        //NO IMPLEMENT
    }

    @Override
    public void handInitKeysFlurry(String app_id, String banner_space, String rewards_space) {
        // Order matters because the handler reads indices 0, 1 and 2.
        ArrayList<String> keys = new ArrayList<String>();
        Log.d(TAG, "JNI_MESSAGE_INIT_FLURRY: " + app_id); //$NON-NLS-1$
        keys.add(app_id);
        keys.add(banner_space);
        keys.add(rewards_space);
        Message ms = new Message();
        ms.what = JNI_MESSAGE_INIT_FLURRY;
        ms.obj = keys;
        handler_video.sendMessage(ms);
    }

    @Override
    public void handStartLoad(boolean test, String provider) {
        Message ms = new Message();
        ms.what = JNI_MESSAGE_LOAD_VIDEO;
        // Written before posting so the handler sees this run's test value when it processes the
        // load message.
        SingeltonHolder.instance.test = test;
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
        // NullPointerException for null, in both cases on the calling thread.
        ms.obj = AdsProvider.valueOf(provider);
        Log.d(TAG, "JNI_MESSAGE_LOAD_VIDEO" ); //$NON-NLS-1$
        handler_video.sendMessage(ms);
    }

    @Override
    public void handDisplayVideo(boolean reward) {
        //NO IMPLEMENT
    }

    @Override
    public void handShowFullAd() {
        Message ms = new Message();
        ms.what = JNI_MESSAGE_DISPLAY;
        Log.d(TAG, "JNI_MESSAGE_DISPLAY" ); //$NON-NLS-1$
        // The message is handled only if an ad object exists by then, so a load request must be
        // processed first.
        handler_video.sendMessage(ms);
    }

    @Override
    public void handRemoveAdVideo() {
        Message ms = new Message();
        ms.what = JNI_MESSAGE_DELETE;
        Log.d(TAG, "JNI_MESSAGE_DELETE" );
        handler_video.sendMessage(ms);
    }
}
