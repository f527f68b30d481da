/*
 * Keeps one banner ad for the app and switches it between AdMob and Flurry. The hand* methods,
 * called through JNI, pack their arguments into a Message and post it to the static handler_ads,
 * which does the work on its Looper thread. The static type and isRemoveAds, and the singleton's
 * banner, layout, activity and test fields, are shared by both paths. resumeWrapper must supply
 * the layout and activity before initBanner creates a banner, or the new banner gets nulls.
 * resumeBanner then shows, reloads or recreates the banner, depending on isRemoveAds and the
 * banner's status.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.velvirel.gameinterface.APRInterfaceGame;

import java.util.ArrayList;

public class APRBannerWrapper implements APRIBannerWrapper {

	private static final String TAG = "cocos Ads BANNER_WRAPPER";

	/**
	 * Provider chosen by the last JNI_MESSAGE_LOAD_AD; resumeBanner uses it to recreate a banner,
	 * and with the default NoProvider none is built.
	 */
	public static AdsProvider type = AdsProvider.NoProvider;

	/**
	 * Starts true, but the constructor overwrites it from native code; updateActivateAds changes
	 * it later.
	 */
	private static boolean isRemoveAds = true;

	private boolean test;

	private APRIBanner banner;

	private RelativeLayout layout;
	private Activity activity;

	/** Singleton instance. */
	public static APRBannerWrapper shareInstanceToJni() {
		// The holder class builds the instance once, on first call; its constructor calls a native
		// method, so native code must be loaded first.
		return SingeltonHolder.instance;
	}

	/**
	 * Reads the singleton's banner, which may be null before initBanner or after a remove.
	 */
	public APRIBanner getBanner() {
		return shareInstanceToJni().banner;
	}

	public void resumeWrapper (RelativeLayout layout, Activity activity) {
		this.layout = layout;
		this.activity = activity;
	}

	private APRBannerWrapper (){
		Log.d(TAG, "Create Banner Wrapper");
		banner = null;
		// Loads are test loads until handStartLoad stores the caller's value.
		test = true;
		isRemoveAds = !APRInterfaceGame.nativeIsBannerActive();	
	}

	/**
	 * Does nothing while ads are removed; otherwise a banner already present is removed before
	 * replacement, so two never coexist.
	 */
	public void initBanner(AdsProvider type) {
		if(isRemoveAds) {
			Log.d(TAG, "initBanner isRemove: " + isRemoveAds);
		} else {
			Log.d(TAG, "initBanner isRemove: " + isRemoveAds);

			if (shareInstanceToJni().banner != null){
				shareInstanceToJni().banner.removeBanner();
				shareInstanceToJni().banner = null;
			}
			if (type.equals(AdsProvider.AdMob)) {				
				Log.d(TAG, "initBanner adMob");
				shareInstanceToJni().banner = new APRGoogleAdsJava(layout,activity);
			} else if (type.equals(AdsProvider.Flurry)){
				Log.d(TAG, "initBanner Flurry");
				APRFlurryAdsJava.setConfiguration(null, null, null, activity, layout);
				shareInstanceToJni().banner = APRFlurryAdsJava.initFlurry();
			} 
		}
	}

	/**
	 * Resume the banner.
	 */
	public void resumeBanner() {
		Log.d(TAG, "resumeBanner isRemove: " + isRemoveAds);
		// Ads are removed: take the banner off the screen and drop it
		if (isRemoveAds){	
			if (shareInstanceToJni().banner != null) {
				shareInstanceToJni().banner.removeBanner();
			}
			shareInstanceToJni().banner = null;
		} else {
			if (shareInstanceToJni().banner != null && !isRemoveAds) {

				// Only a loaded banner is shown.
				if (shareInstanceToJni().banner.isStatus() == APRIAds.STATUS_AD_SUCCESS) {		
					shareInstanceToJni().banner.setVisibility(true);
					Log.d(TAG, "banner resuming " + shareInstanceToJni().banner.getNameAdB());
				} else {
					// A non-Flurry banner that has not loaded is left as it is until a later call.
					Log.d(TAG, "Status: " + shareInstanceToJni().banner.isStatus());
					// valueOf throws unless getNameAdB returns an exact AdsProvider constant name.
					if (AdsProvider.Flurry.equals(AdsProvider.valueOf(
							shareInstanceToJni().banner.getNameAdB())) && 
							shareInstanceToJni().banner.isStatus() == APRIAds.STATUS_AD_START) {
						// A Flurry banner still at STATUS_AD_START is removed and its load
						// restarted with the stored test flag.
						shareInstanceToJni().banner.removeBanner();
						shareInstanceToJni().banner.startLoad(test);
						Log.d(TAG, "resumeBanner Flurry");
					}
				}
			} else {
				// No banner yet: create one and start loading it
				if (shareInstanceToJni().banner != null) {
					Log.d(TAG, "reinit banner: " + shareInstanceToJni().banner.getNameAdB());
				}
				// Rebuilds from the static type, so it needs a prior LOAD_AD message to pick a
				// provider.
				shareInstanceToJni().initBanner(type);
				if (shareInstanceToJni().banner != null) {
					shareInstanceToJni().banner.startLoad(test);
				}
			}
		}
	}

	/**
	 * Removes the banner and releases the layout.
	 */
	public void destroyBanner() {
		Log.d(TAG, "destroi banner!");

		if (shareInstanceToJni().banner != null) {
			shareInstanceToJni().banner.removeBanner();
		}
		// With layout cleared, resumeWrapper must run again before initBanner can attach a new
		// banner.
		shareInstanceToJni().layout = null;
		shareInstanceToJni().banner = null;
	}

	/**
	 * When the application is closed the banner must be removed.
	 */
	public void closeApp() {
		shareInstanceToJni().destroyBanner();
	}

	/**
	 * Enables or disables the banner ads.
	 * @param is_activate true to show ads
	 */
	public void updateActivateAds(boolean is_activate) {
		Log.d(TAG, "updateActivateAds: " + is_activate);
		// Only the flag changes; it takes effect at the next resumeBanner or LOAD_AD message.
		isRemoveAds = !is_activate;
	}

	public native boolean isBannerAdsRemoved();

	/**
	 * {@inheritDoc}
	 * @see APRIBannerWrapper#handInitAdMob(String,String, String)
	 * @param app_id
	 * @param banner_space
	 * @param rewards_space
	 */
	@Override
	public void handInitAdMob(String app_id, String banner_space, String rewards_space) {

		Log.d(TAG, "initBanner AdMob: " + app_id);
		Log.d(TAG, "init Banner AdMob: isRemoveAds: " + isRemoveAds);
		Message ms = new Message();
		ms.what = JNI_MESSAGE_INIT_AD_MOB;
		ms.obj = app_id;

		// Posted from the calling thread, so messages are handled in the order that they are sent;
		// the work runs where handler_ads handles it, on the thread whose Looper it was bound to
		// when the class loaded.
		handler_ads.sendMessage(ms);
	}

	/**
	 * {@inheritDoc}
	 * @see APRIBannerWrapper#handInitFlurry(String,String, String)
	 * @param app_id
	 * @param banner_space
	 * @param rewards_space
	 */
	@Override
	public void handInitFlurry(String app_id, String banner_space, String rewards_space) {

		ArrayList<String> keys = new ArrayList<String>();

		Log.d(TAG, "initBanner Flurry: " + app_id);
		// Order matters: the handler reads these by index as app id, banner space, then reward
		// space.
		keys.add(app_id);
		keys.add(banner_space);
		keys.add(rewards_space);

		Log.d(TAG, "init Banner Flurry: isRemoveAds: " + isRemoveAds);
		Message ms = new Message();
		ms.what = JNI_MESSAGE_INIT_FLURRY;
		ms.obj = keys;

		handler_ads.sendMessage(ms);
	}

	/**
	 * {@inheritDoc}
	 * @see APRIBannerWrapper#handStartLoad(boolean,String)
	 * @param test
	 * @param provider
	 */
	@Override
	public void handStartLoad (boolean test, String provider) {

		Message ms = new Message();
		ms.what = JNI_MESSAGE_LOAD_AD;
		// provider must match an AdsProvider constant exactly, or valueOf throws before any
		// message is sent.
		ms.obj = AdsProvider.valueOf(provider);
		// Stored before posting so the handler reads it when it starts the load.
		shareInstanceToJni().test = test;
		Log.d(TAG, "JNI_MESSAGE_LOAD_AD");

		handler_ads.sendMessage(ms);
	}

	/**
	 * {@inheritDoc}
	 * @see APRIBannerWrapper#handSetVisibility(boolean)
	 * @param visible
	 */
	@Override
	public void handSetVisibility(boolean visible) {

		Message ms = new Message();
		ms.what = JNI_MESSAGE_SET_VISIBLE;
		// Autoboxed to Boolean; the handler unboxes it.
		ms.obj = visible;
		Log.d(TAG, "JNI_MESSAGE_SET_VISIBLE: " + visible);

		handler_ads.sendMessage(ms);
	}

	/**
	 * {@inheritDoc}
	 * @see APRIBannerWrapper#handRemoveAd()
	 */
	@Override
	public void handRemoveAd() {

		Message ms = new Message();
		ms.what = JNI_MESSAGE_DELETE;
		ms.obj = isRemoveAds;
		Log.d(TAG, "handRemoveAd: " + isRemoveAds);	

		handler_ads.sendMessage(ms);
	}

	/**
	 * Message codes; each matches one case in handleMessage, and others fall to default.
	 */
	private static final int JNI_MESSAGE_INIT_AD_MOB = 1;
	private static final int JNI_MESSAGE_INIT_FLURRY = 2;
	private static final int JNI_MESSAGE_DELETE = 3;
	private static final int JNI_MESSAGE_SET_VISIBLE = 4;
	private static final int JNI_MESSAGE_LOAD_AD = 5;

	private static Handler handler_ads = new Handler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case JNI_MESSAGE_INIT_AD_MOB:
			{
				String app_id = (String)msg.obj;
				Log.d(TAG, "handleMessage JNI_MESSAGE_INIT_AD_MOB");
				Log.d(TAG, "app_id: " + app_id);
				APRGoogleAdsJava.initAdGoogle(app_id);
			} break;
			case JNI_MESSAGE_INIT_FLURRY:
			{
				ArrayList<String> keys = (ArrayList<String>)msg.obj ;
				Log.d(TAG, "handleMessage JNI_MESSAGE_INIT_FLURRY");
				Log.d(TAG, "app_id: " + keys.get(0));
				Log.d(TAG, "banner_space: " + keys.get(1));
				Log.d(TAG, "reward_space: " + keys.get(2));

				// Activity and layout are read when the message is handled, not when it was
				// posted.
				APRFlurryAdsJava.setConfiguration(keys.get(0), keys.get(1), keys.get(2), 
						SingeltonHolder.instance.activity , 
						SingeltonHolder.instance.layout);
			} break;
			case JNI_MESSAGE_DELETE:
			{
				Log.d(TAG, "handleMessage JNI_MESSAGE_DELETE");

				if (shareInstanceToJni().banner != null) {
					SingeltonHolder.instance.banner.removeBanner();	
					SingeltonHolder.instance.banner = null;
				}
			} break;
			case JNI_MESSAGE_SET_VISIBLE:
			{
				Log.d(TAG, "handleMessage JNI_MESSAGE_SET_VISIBLE");
				boolean visible = (Boolean)msg.obj;

				if (shareInstanceToJni().banner != null) {
					SingeltonHolder.instance.banner.setVisibility(visible);
				}
			} break;
			case JNI_MESSAGE_LOAD_AD:
			{
				Log.d(TAG, "handleMessage JNI_MESSAGE_LOAD_AD");
				// Stored in the static field so later resumeBanner calls recreate the same
				// provider.
				type = (AdsProvider)msg.obj;
				shareInstanceToJni().initBanner(type);
				// initBanner already skips creation when ads are removed; this also guards against
				// starting a load then.
				if (!isRemoveAds) {
					if (shareInstanceToJni().banner != null) {
						shareInstanceToJni().banner.startLoad(shareInstanceToJni().test);
					}
				}
			} break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Classe auto-contida para lançar a instancia singleton
	 */
	private static class SingeltonHolder {
		private static final APRBannerWrapper instance =  new APRBannerWrapper ();
	}

}
