/*
 * Wraps a Google Mobile Ads interstitial and reports its loading state to native code through
 * nativeUpdateStatus. setConfiguration stores the ad unit id and activity statically and must run
 * before initFullAd, which builds the ad with them. The status moves from STATUS_AD_START in the
 * constructor, to STATUS_AD_PENDING after loadAd, then to STATUS_AD_SUCCESS or STATUS_AD_FAILURE
 * from the listener. isFullAdReady returns the latest of these values. The lifecycle methods do
 * nothing.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdMob  implements APRIFullscreen {
    private static final String HASHED_DEVICE_ID = "EEEEE43F92168D5EAC89AF6147E7C3F8";
	private static final String TAG = "cocos Ads InterstitialAdMob";
    private static String app_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static Activity activity = null;
    private InterstitialAd ad;
    private int status;
    private static boolean is_init = false;
    
    public static void setConfiguration(String app_id, Activity activity) {
    	Log.d(TAG,"setConfiguration");
        // An empty id keeps the current one, and a null id throws NullPointerException here.
        if(!app_id.isEmpty())
        {
        	InterstitialAdMob.app_id = app_id;
        }
        InterstitialAdMob.activity = activity;
    }
    
    public InterstitialAdMob() {
    	Log.d(TAG,"InterstitialAdMob");
    	this.status = STATUS_AD_START;
        nativeUpdateStatus(status);
    }
    
	/**
	 * Maps the four AdRequest error codes to text; any other code yields an empty string.
	 */
	private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR: errorReason = "Internal error"; break;
        case AdRequest.ERROR_CODE_INVALID_REQUEST: errorReason = "Invalid request"; break;
        case AdRequest.ERROR_CODE_NETWORK_ERROR: errorReason = "Network Error"; break;
        case AdRequest.ERROR_CODE_NO_FILL: errorReason = "No fill"; break;
        }
        return errorReason;
    }

    @Override
	public void initFullAd(boolean test) {
		this.ad = new InterstitialAd(activity);
		this.ad.setAdUnitId(app_id); 
		this.ad.setAdListener(new AdListener() {
        	public void onAdLoaded()
                { 
                    Log.d(TAG, "onAdLoaded");
                    nativeUpdateStatus(status = STATUS_AD_SUCCESS);
                }

                public void onAdFailedToLoad(int errorCode) {
                    String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                    Log.d(TAG, message);
                    nativeUpdateStatus(status = STATUS_AD_FAILURE);
             }});
			
	    AdRequest adRequest; 
        // When test is true, the emulator and the listed devices are registered as test devices,
        // so the SDK serves test ads to them.
        if(test)
        {
			adRequest= new AdRequest.Builder()  
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)  
			.addTestDevice(HASHED_DEVICE_ID)  
			.addTestDevice("D069D49D88E81E9A4923F02283ECDE40")  
			.addTestDevice("5EF4E35872AF7FE6FCE1AA0BBED81F4C")  
			.build();
     	    Log.d(TAG,"initAd AdMob");
        }else
        {
        	adRequest= new AdRequest.Builder().build();
        }
		this.ad.loadAd(adRequest);
		// Reports loading right after loadAd returns; the listener later overwrites it with
		// STATUS_AD_SUCCESS or STATUS_AD_FAILURE.
		nativeUpdateStatus(status = STATUS_AD_PENDING);

	}

	@Override
	public int isFullAdReady() { return status; }

	@Override
	public void resume(Activity activity) {}

	@Override
	public void start(Activity activity) {}

	@Override
	public void pause() {}

	@Override
	public void stop() {}

	@Override
	public void destroy() {
		this.removeFullScreen();
	}

	@Override
	public void removeFullScreen() {
		// Only clears is_init; the loaded ad object stays in place.
		is_init = false;
	}

	@Override
	public void show() {
		// Relies on initFullAd having set ad, and shows only once the SDK reports the ad loaded.
		if(this.ad.isLoaded()) this.ad.show();
	}
	
	@Override 
	public String getNameAdB() { return AdsProvider.AdMob.toString(); }
	
	/**
	 * Implemented in native code; it is called from the constructor, from initFullAd and from the
	 * listener callbacks.
	 */
	private native void nativeUpdateStatus(int status);
}
