/*
 * Wraps an AdMob AdView as a smart-size banner pinned to the bottom centre of a RelativeLayout,
 * and reports its load status and pixel height to native code through two native callbacks.
 * initAdGoogle must store the ad unit id before construction, because the constructor hands it to
 * the view. The constructor adds the banner hidden, startLoad sends the request, and the
 * AdListener callbacks update the status. onAdLoaded then makes the banner visible. The reported
 * height follows visibility: the ad's pixel height while shown, zero while hidden or removed.
 */
package com.velvirel.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banner shown at the bottom of the layout.
 */

public class APRGoogleAdsJava extends AdListener implements APRIBanner

{

    private static final String TAG = "cocos Ads BANNER_ADMOB"; //$NON-NLS-1$

    /**
     * Added to the request only when startLoad is called in test mode.
     */
    private static final String deviceId = "EEEEE43F92168D5EAC89AF6147E7C3F8"; //$NON-NLS-1$

    /**
     * Static, so one id applies to every banner created after initAdGoogle; a banner built earlier
     * keeps the id it was given.
     */
    private static String       app_id = null;

    private RelativeLayout      layout;

    private AdView              banner;

    private boolean             is_visible;

    private Context             cont;

    private AdRequest   request;

    /**
     * Holds one STATUS_AD_* value: START after construction, PENDING once loadAd accepted the
     * request, and then SUCCESS or FAILURE from the listener callbacks or from a thrown
     * IllegalStateException.
     */
    private int status;

    private int height;

    /**
     * Implemented on the native side; calling either before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    private native void nativeCallbackHeight(float height);

    private native void nativeCallbackStatus(int status);

    /**
     * Instantiates a new AdMob banner in the layout
     * 
     * @param layout_
     *            the layout_
     * @param cont
     *            the context
     */
    public APRGoogleAdsJava(RelativeLayout layout_, Context cont)

    {
        Log.d(TAG, "Create AdMob"); //$NON-NLS-1$
        layout = layout_;
        height = 0;
        status = STATUS_AD_START;
        // The native side learns of STATUS_AD_START before the view even exists.
        nativeCallbackStatus(status);

        is_visible = false;
        this.cont = cont;

        banner = new AdView(cont);
        banner.setAdUnitId(app_id);
        banner.setAdSize(AdSize.SMART_BANNER);
        banner.setAdListener(this);

        RelativeLayout.LayoutParams params_banner = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_banner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_banner.addRule(RelativeLayout.CENTER_HORIZONTAL);
        banner.setLayoutParams(params_banner);
        layout.addView(banner);

        Log.d(TAG, "End Init Banner"); //$NON-NLS-1$
        // Starting hidden also reports a height of zero, so the native layout reserves no space
        // until an ad arrives.
        this.setVisibility(is_visible);

    }

    public static boolean initAdGoogle(String app_id)
    {
        APRGoogleAdsJava.app_id = app_id;
        return true;
    }

    /**
     * Turns AdMob error codes into readable names for the log only; any unlisted code gives
     * ERROR_CODE_UNKNOW.
     */
    private String getError(int error)
    {
        String error_name;
        switch(error)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: error_name = "ERROR_CODE_INTERNAL_ERROR"; break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST: error_name = "ERROR_CODE_INVALID_REQUEST"; break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR: error_name = "ERROR_CODE_NETWORK_ERROR"; break;
            case AdRequest.ERROR_CODE_NO_FILL: error_name = "ERROR_CODE_NO_FILL"; break;
            default: error_name = "ERROR_CODE_UNKNOW"; break;

        }
        return error_name;
    }

    public void startLoad(boolean test)
    {
        Log.d(TAG, "banner loading"); //$NON-NLS-1$
        AdRequest.Builder builder = new AdRequest.Builder();
        if (test)
        {
            builder.addTestDevice(deviceId);
            builder.addTestDevice("D069D49D88E81E9A4923F02283ECDE40");
            Log.d(TAG, "deviceId = " + deviceId ); //$NON-NLS-1$
        }
        request = builder.build();
        request.isTestDevice(cont);
        try
        {
            // loadAd is asynchronous, so PENDING is set here and the final status comes later
            // through onAdLoaded or onAdFailedToLoad.
            banner.loadAd(request);
            status = STATUS_AD_PENDING;
        }
        catch(IllegalStateException e)
        {
            status = STATUS_AD_FAILURE;
        }

        // Reported exactly once per call, whichever branch set the status.
        nativeCallbackStatus(status);

    }

    public int isStatus()
    {
        return status;
    }

    public void setVisibility(boolean visible)
    {
        Log.d(TAG, "setVisibility :" + visible ); //$NON-NLS-1$
        if (visible)
        {
            banner.setVisibility(View.VISIBLE);
            // The height comes from the ad size converted to pixels for this context's screen.
            height = banner.getAdSize().getHeightInPixels(cont);
            Log.d(TAG, "height: " + height); //$NON-NLS-1$
            layout.requestLayout();
            nativeCallbackHeight(height);
        }
        else
        {
            banner.setVisibility(View.INVISIBLE);
            height = 0;
            nativeCallbackHeight(height);
            layout.requestLayout();
        }
    }

    public int getHeight()
    {
        return height;
    }

    public void removeBanner()
    {
        layout.removeView(banner);
        banner.destroy();
        height = 0;
        nativeCallbackHeight(height);
    }

    public String getNameAdB()
    {
        return AdsProvider.AdMob.toString();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d(TAG, "Failed: " + getError(errorCode));
        // A failed load leaves visibility and height untouched; only the status changes.
        status = STATUS_AD_FAILURE;
        nativeCallbackStatus(status);
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "Loaded"); //$NON-NLS-1$
        status = STATUS_AD_SUCCESS;
        nativeCallbackStatus(status);
        // The same height is sent here and again by setVisibility(true), so the native side
        // receives it twice per load.
        height = banner.getAdSize().getHeightInPixels(cont);
        super.onAdLoaded();
        nativeCallbackHeight(height);
        setVisibility(true);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
