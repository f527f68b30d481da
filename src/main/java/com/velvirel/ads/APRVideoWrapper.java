/*
 * Routes calls from native code to one rewarded-video provider chosen at run time. Each hand*
 * method packs its arguments into a Message and posts it to the Handler built in the private
 * constructor. The Handler's handleMessage then sets provider keys, builds the provider object
 * through initAd, and shows or removes the reward. All of this work shares the single instance's
 * activity, layout, video and test fields, plus the static type. Call setActivityAndLayout before
 * any key or load message is handled, because those handlers read activity and layout.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class APRVideoWrapper implements APRIVideoWrapper {

	private static final String TAG = "cocos Ads REWARD_WRAPPER";
	
	private Activity activity = null;
	private APRIReward video = null;
	/**
	 * Shared by every caller and starts as NoProvider. It is set by the key and load messages, and
	 * resumeVideo does nothing while it is still NoProvider.
	 */
	public static AdsProvider type = AdsProvider.NoProvider;
	/**
	 * Defaults to true; handStartLoad overwrites it before posting a load message, and initReward
	 * receives it.
	 */
	private  boolean test = true;
	private static Handler handler_video=null;
	private RelativeLayout layout;
	
	/**
	 * The JVM creates the instance when shareInstanceToJni first reads this holder, so the
	 * constructor runs on that first caller's thread.
	 */
	private static class SingeltonHolder {
		private static final APRVideoWrapper instance =
				new APRVideoWrapper();
	}
	public static APRVideoWrapper shareInstanceToJni() {
		return SingeltonHolder.instance;
	}
	
	/**
	 * Key and load messages read these fields, so this must be called before they are handled;
	 * destroyVideo clears layout again.
	 */
	public  void setActivityAndLayout(Activity activity,RelativeLayout layout)
	{
		SingeltonHolder.instance.activity = activity;
		SingeltonHolder.instance.layout = layout;
	}
	
	private APRVideoWrapper() {
		
		// A no-argument Handler binds to the Looper of the constructing thread, so every message
		// below runs on the thread that first called shareInstanceToJni.
		handler_video = new Handler(){  
            public void handleMessage(Message msg) {  
                switch(msg.what){  
                case JNI_MESSAGE_INIT_AD_COLONY:
                	// The list comes from handInitKeysAdColony in the order app id, v4vc id, zone;
                	// only indexes 0 and 1 are passed on here.
                	ArrayList<String> keysAdColony =(ArrayList<String>) msg.obj;
                	Log.d(TAG, "handleMessage JNI_MESSAGE_INIT_AD_COLONY app_id: "+keysAdColony.get(0));
                	APRAdColonyJava.setKeys(activity, keysAdColony.get(0), keysAdColony.get(1));
                	// This only records the provider; no reward object exists until a load message
                	// or resumeVideo calls initAd.
                	type = AdsProvider.AdColony;
                	break;
                case JNI_MESSAGE_INIT_FLURRY:
                	ArrayList<String> keys = (ArrayList<String>) msg.obj;
                	String app_id = keys.get(0);
                	
                	Log.d(TAG, "handleMessage JNI_MESSAGE_INIT_FLURRY");
                	Log.d(TAG, "app_id: "+keys.get(0));
                	APRFlurryAdsJava.setKeys(app_id,keys.get(1),keys.get(2),activity,SingeltonHolder.instance.layout);
                	type = AdsProvider.Flurry;
                	break;
                case JNI_MESSAGE_DELETE:
                	Log.d(TAG, "handleMessage JNI_MESSAGE_DELETE");
                	if(SingeltonHolder.instance.video != null)
            		{
            			SingeltonHolder.instance.video.removeReward();
            		}
                	break;
                case JNI_MESSAGE_DISPLAY:
                	// Unboxes the Boolean that handDisplayVideo autoboxed into obj.
                	boolean with_quastion = (Boolean) msg.obj;
                	Log.d(TAG, "handleMessage JNI_MESSAGE_DISPLAY  "+String.valueOf(video));
                	if(SingeltonHolder.instance.video != null)
            		{
            			SingeltonHolder.instance.video.displayVideo(with_quastion);
            		}
                	break;
                case JNI_MESSAGE_LOAD_VIDEO:
                	// initAd drops any previous reward before building the new one, then
                	// initReward starts loading with the test flag that handStartLoad stored.
                	type = (AdsProvider)msg.obj;
                	Log.d(TAG, "handleMessage JNI_MESSAGE_LOAD_VIDEO test: "+test);
                	initAd(type);
                	if(SingeltonHolder.instance.video != null)
            		{
            			SingeltonHolder.instance.video.initReward(test);
            		}
                	break;
                }  
                super.handleMessage(msg);  
            }  
        };
	}
	
	/**
	 * Removes the current reward first so that two providers are never live at once. For AdMob or
	 * NoProvider no case matches, so video keeps the object that was just removed.
	 */
	private void initAd(AdsProvider type)
	{
		if(SingeltonHolder.instance.video != null)
		{
			SingeltonHolder.instance.video.removeReward();
		}
		switch(type)
		{
			case Flurry:
			{
				// Passes null keys together with the current activity and layout.
				APRFlurryAdsJava.setKeys(null, null, null, activity,layout);
				SingeltonHolder.instance.video = APRFlurryAdsJava.initFlurry();
				Log.d(TAG, " initVideo_FLURRY");
				break;
			}
			case AdColony:
			{
				SingeltonHolder.instance.video = APRAdColonyJava.shareInstance();
				APRAdColonyJava.setActivity(activity);
				Log.d(TAG, " initVideo_Ad_Colony");
				break;
			}
				
		}
	}
	/**
	 * If a reward exists and reports STATUS_AD_SUCCESS, Flurry is re-initialised and AdColony is
	 * re-bound to the activity. If no reward exists, one is built with initAd and started.
	 */
	public  void resumeVideo()  {
		if(type.equals(AdsProvider.NoProvider)) return;
		Log.d(TAG, "resumeVideo11");
		if(SingeltonHolder.instance.video != null)
		{
			Log.d(TAG, "resumeVideo1111111111");
			// Any status other than STATUS_AD_SUCCESS skips the per-provider step and falls
			// through to getReward.
			if(SingeltonHolder.instance.video.isRewardReady() == APRIAds.STATUS_AD_SUCCESS)
			{
				switch(type)
				{
					case Flurry:
					{
						 SingeltonHolder.instance.video.initReward(test);
						Log.d(TAG, "resumeVideo FLURRY");
						break;
					}
					case AdColony:
					{
						APRAdColonyJava.setActivity(activity);
						Log.d(TAG, "resumeVideo _Ad_Colony");
						break;
					}
				
				}
			}
		}else
		{
			SingeltonHolder.instance.initAd(type);
			Log.d(TAG, "initVideo!!!!!!!!!!");
			if(SingeltonHolder.instance.video != null)
			{
				SingeltonHolder.instance.video.initReward(test);
			}
		}
		
		// Runs after both branches; a provider for which initAd builds nothing has no reward.
		if(SingeltonHolder.instance.video != null)
		{
			SingeltonHolder.instance.video.getReward();
		}
	}
	
	public  void videoOnPause() {
		if(SingeltonHolder.instance.video != null)
		{
			SingeltonHolder.instance.video.pause();
		}
	}
	
	public  void onStopVideo() {
		if(SingeltonHolder.instance.video != null)
		{
			SingeltonHolder.instance.video.stop();
		}
	}
	
	public void destroyVideo() {
		if(SingeltonHolder.instance.video != null)
		{
			SingeltonHolder.instance.video.destroy();
		}
		// With video null, the next resumeVideo rebuilds the provider through initAd.
		SingeltonHolder.instance.video = null;
		SingeltonHolder.instance.layout = null;
	}
	
	/**
	 * Pauses, stops, then destroys, so the reward receives pause and stop before it is destroyed
	 * and cleared.
	 */
	public  void closeApp() {
		SingeltonHolder.instance.videoOnPause();
		SingeltonHolder.instance.onStopVideo();
		SingeltonHolder.instance.destroyVideo();
	}

	
	public void handInitKeysAdColony(String app_id, String id_v4vc, String zone2) {
		ArrayList<String> keys = new ArrayList<String>();
		Log.d(TAG, "JNI_MESSAGE_INIT_AD_COLONY: "+app_id);
		keys.add(app_id);
		keys.add(id_v4vc);
		keys.add(zone2);
		Message ms = new Message();
		ms.what = JNI_MESSAGE_INIT_AD_COLONY;
		ms.obj  = keys;
		// The calling thread posts the message, so calls are handled in the order that they are
		// made; the Handler still runs the work on its own looper.
		handler_video.sendMessage(ms);
	}
	
	public void handInitKeysFlurry(String app_id, String banner_space, String rewards_space) {
		ArrayList<String> keys = new ArrayList<String>();
		Log.d(TAG, "JNI_MESSAGE_INIT_FLURRY: "+app_id);
		keys.add(app_id);
		keys.add(banner_space);
		keys.add(rewards_space);
		Message ms = new Message();
		ms.what = JNI_MESSAGE_INIT_FLURRY;
		ms.obj  = keys;
		handler_video.sendMessage(ms);
	}
	
	/**
	 * The test flag is written on the calling thread rather than carried in the message. valueOf
	 * needs an exact constant name such as "Flurry" and throws IllegalArgumentException before
	 * anything is posted.
	 */
	public  void handStartLoad(boolean test, String provider) {
		Message ms = new Message();
		ms.what = JNI_MESSAGE_LOAD_VIDEO;
		SingeltonHolder.instance.test = test;
		ms.obj = AdsProvider.valueOf(provider);
		Log.d(TAG, "JNI_MESSAGE_LOAD_VIDEO");
		handler_video.sendMessage(ms);
	}
	
	public  void handDisplayVideo(boolean with_quastion) {
		Message ms = new Message();
		ms.what = JNI_MESSAGE_DISPLAY;
		Log.d(TAG, "JNI_MESSAGE_DISPLAY");
		ms.obj = with_quastion;
		handler_video.sendMessage(ms);
	}
	
	public  void handRemoveAdVideo() {
		Message ms = new Message();
		ms.what = JNI_MESSAGE_DELETE;
		Log.d(TAG, "JNI_MESSAGE_DELETE");
		handler_video.sendMessage(ms);
	}


	/**
	 * AdMob keys and full-screen ads are not handled by this wrapper; both bodies are empty.
	 */
	@Override
	public void handInitKeysAdMob(String app_id, String zone2, String zone3) {
		
	}
	
	@Override
	public void handShowFullAd() { }
	
	    
}
