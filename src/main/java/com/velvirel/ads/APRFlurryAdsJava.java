/*
 * Adapts one Flurry session to three ad slots: a bottom banner, a rewarded video and a fullscreen
 * ad, each fetched into its own RelativeLayout container that is added to a host layout given
 * through setConfiguration. Configuration must come before initFlurry, which starts the session
 * and registers the shared instance as the only ad listener. The fetch methods mark their slot
 * pending and tell native code, and the listener callbacks map the space name back to its slot,
 * set success or failure and report again. Per-slot flags track which slots are open, and removing
 * the last open slot ends the session so that a later initFlurry starts a new one.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvirel.gameinterface.APRInterfaceGame;
import com.velvirel.store.APRWrapperStore;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

/**
 * Singleton adapter that routes banner, rewarded and fullscreen ad spaces through one Flurry
 * listener and reports state to native code through the STATUS_AD_* values.
 */
public class APRFlurryAdsJava implements APRIBanner, APRIReward, APRIFullscreen, FlurryAdListener, AdsLifeCircleHelper {

    private final static String TAG_BANNER  = "FLURRY_BANNER";
    private final static String TAG_VIDEO   = "FLURRY_VIDEO";

    /* Constants */

    private static final String APP_ID_FLURRY  = "FLURRY_API_KEY_PLACEHOLDER";
    /**
     * Read once, when the class is initialized, so the native side must already answer at that
     * point; it drives enableTestAds and the banner fetch in onResume.
     */
    private static final boolean test_mode          = APRInterfaceGame.nativeIsTestModeForAds();
    private static final String AD_SPACE_BANNER     = "BANNER_MAIN_VC";
    private static final String AD_SPACE_VIDEO      = "QUIZ_REWARDED_SPACE";

    /* Member */

    private static int status_banner;
    /**
     * Statuses hold STATUS_AD_* values and are static, so every instance shares them;
     * status_reward keeps its default of zero until initReward, because initFlurry resets only the
     * banner and fullscreen statuses.
     */
    private static int status_reward;
    private static int status_video;
    /**
     * Set by onVideoCompleted for the rewarded space and cleared by getReward, so one completed
     * video pays out once.
     */
    private static boolean is_play_successful = false;
    /**
     * Nothing shown changes this, so getBalance and each payout in getReward always use 300.
     */
    private static int amount = 300;
    private static RelativeLayout layout;

    private static String app_id            = null;
    private static String banner_space      = null;
    private static String rewards_space     = null;
    /**
     * Unlike the other space names, this one is not set by setConfiguration or setKeys.
     */
    private static String fullscreen_space  = "ALLINONE_FULLSCREEN_SPACE";
    private static Activity activity        = null;
    /**
     * Guards the session start in initFlurry; every path that ends the session clears it so the
     * next initFlurry starts again.
     */
    private static boolean is_init_ads      = false;

    /**
     * Open-slot flags: each remove method checks the other two to decide whether it removed the
     * last slot and must end the session.
     */
    private boolean is_banner;
    private boolean is_video;
    private boolean is_reward;
    /**
     * Remembers the requested visibility even before a banner exists, so spaceDidReceiveAd can
     * reapply it to a newly received banner.
     */
    private boolean is_banner_visible;

    private RelativeLayout layout_banner;
    private RelativeLayout layout_reward;
    private RelativeLayout layout_video;

    /**
     * The holder class is initialized on first access, so the JVM creates the instance lazily and
     * only once; initFlurry registers this same instance as the listener.
     */
    private static class SingeltonHolder {
        private static final APRFlurryAdsJava instance = new APRFlurryAdsJava();
    }

    public static APRFlurryAdsJava shareInstance(){
        Log.d(TAG_BANNER, "shareInstance: ");
        return SingeltonHolder.instance;
    }

    public APRFlurryAdsJava(){
        Log.d(TAG_BANNER, "constractor: ");
        is_banner = false;
        is_video  = false;
        is_reward = false;
        is_banner_visible = false;
        layout_banner = null;
        layout_reward = null;
        layout_video  = null;
    }

    /**
     * Null ids leave the current values in place, but activity and layout are always overwritten,
     * even with null. For example, setConfiguration(null, "X", null, a, l) changes only
     * banner_space among the ids.
     */
    public static void setConfiguration(String app_id,
                                        String banner_space,
                                        String rewards_space,
                                        Activity activity,
                                        RelativeLayout layout ) {

        if(app_id != null)          APRFlurryAdsJava.app_id              = app_id;
        if(banner_space != null)    APRFlurryAdsJava.banner_space        = banner_space;
        if(rewards_space != null)   APRFlurryAdsJava.rewards_space       = rewards_space;

        APRFlurryAdsJava.activity       = activity;
        APRFlurryAdsJava.layout         = layout;
    }

    /**
     * Needs the static activity to be configured first. The container spans the parent's width,
     * wraps its content's height, and its bottom-centre rules apply only while its params stay
     * RelativeLayout params.
     */
    private static RelativeLayout createLayouts(){

        RelativeLayout layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(params_layout);
        return layout;
    }

    /**
     * A second call during a running session does nothing. Either way the shared instance is
     * returned, so callers can chain slot calls on it.
     */
    public static APRFlurryAdsJava initFlurry(){

        if (!is_init_ads)
        {
            Log.d(TAG_BANNER, "app_id: " + app_id);

            FlurryAgent.onStartSession(activity, app_id);

            status_banner = STATUS_AD_START;
            status_video  = STATUS_AD_START;


            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);

            FlurryAds.setAdListener(SingeltonHolder.instance);

            FlurryAds.enableTestAds(test_mode);
            Log.d(TAG_BANNER, "init Ads Flurry: ");

            is_init_ads = true;
        }
        return SingeltonHolder.instance;
    }

    /**
     * Removing and then adding the container leaves it attached once and as the host's last child,
     * so it draws above earlier children. The height sent to native code is read from the current
     * layout, and Android reports zero until a layout pass has run.
     */
    private void displayBanner() {
        Log.d(TAG_BANNER, "Visible");
        FlurryAds.displayAd(activity, banner_space, layout_banner);
        layout.removeView(layout_banner);
        layout.addView(layout_banner);
        layout_banner.requestLayout();
        nativeCallbackHeight(getHeight());
        Log.d(TAG_BANNER, "nativeCallbackHeight");
    }
    
    /*         APRIBanner Methods           */

    @Override
    public void startLoad(boolean test) {
        // The test argument is only logged; test ads follow test_mode. Unlike the video slots,
        // this does not call initFlurry, so the session must already run through onStart or start.
        // The result arrives later through spaceDidReceiveAd or spaceDidFailToReceiveAd.
        Log.d(TAG_BANNER, "banner loading test mode: " + test);
        is_banner = true;
        if (layout_banner == null) {

            layout_banner = createLayouts();
        }

        FlurryAds.fetchAd(activity, banner_space, layout_banner, FlurryAdSize.BANNER_BOTTOM);
        status_banner = STATUS_AD_PENDING;
        Log.d(TAG_BANNER, "nativeCallbackStatus");
        nativeCallbackStatus(status_banner);
    }

    @Override
    public int isStatus() {
        return status_banner;
    }

    /**
     * Hiding uses INVISIBLE, so the container keeps its space in the host layout while native code
     * is told the height is zero.
     */
    @Override
    public void setVisibility(boolean visibility) {

        is_banner_visible = visibility;

        if (visibility) {
            Log.d(TAG_BANNER, "Visible");
            layout_banner.setVisibility(View.VISIBLE);
            nativeCallbackHeight(getHeight());
            layout_banner.requestLayout();
            Log.d(TAG_BANNER, "nativeCallbackHeight " + getHeight());
        } else {
            layout_banner.setVisibility(View.INVISIBLE);
            layout_banner.requestLayout();
            nativeCallbackHeight(0.0f);
        }
    }

    /**
     * Height of the first child of the container, or zero while the container has no child, as
     * before any banner is displayed.
     */
    @Override
    public int getHeight() {
        int height = 0;
        if (layout_banner.getChildCount() > 0) {

            View child = layout_banner.getChildAt(0);
            Log.d(TAG_BANNER, "layout_banner mmm(" + child.getMeasuredWidth() + ", " + child.getMeasuredHeight() + ")");
            Log.d(TAG_BANNER, "layout_banner mmm(" + child.getWidth() + ", " + child.getHeight() + ")");
            height = child.getHeight();
        }
        return height;
    }

    /**
     * Dropping the container makes the next startLoad build a fresh one. The session ends only if
     * neither video slot is open. For example, with banner and reward open, this keeps the session
     * and a later removeReward ends it.
     */
    @Override
    public void removeBanner() {

        Log.d(TAG_BANNER, "Remove");
        if (layout_banner != null) {

            FlurryAds.removeAd(activity, banner_space, layout_banner);
            if (layout != null) {
                layout.removeView(layout_banner);
            }
        }

        layout_banner = null;
        is_banner = false;

        if(!is_video && !is_reward){
            FlurryAgent.onEndSession(activity);
            Log.d(TAG_BANNER, "Remove and End sesion");
            is_init_ads = false;
        }
    }

    @Override
    public String getNameAdB() {
        return AdsProvider.Flurry.toString();
    }

    /*         APRIReward ( Video )       */

    @Override
    public void initReward(boolean test) {
        Log.d(TAG_VIDEO, "video loading test mode: " + test);
        is_reward = true;
        initFlurry();

        if(layout_reward == null)   layout_reward = createLayouts();

        FlurryAds.fetchAd(activity, rewards_space, layout_reward, FlurryAdSize.FULLSCREEN);
        Log.d(TAG_VIDEO, "reward space: " + rewards_space);
        status_reward = STATUS_AD_PENDING;
        nativeIsRewardReady(status_reward);
        Log.d(TAG_VIDEO, "nativeIsRewardReady");
    }

    /*         APRIFullscreen ( Video )       */

    @Override
    public void initFullAd(boolean test) {
        // Same sequence as initReward, but for the fixed fullscreen_space and its own container
        // and status.
        Log.d(TAG_VIDEO, "video loading test mode: " + test);
        is_video = true;
        initFlurry();
        if(layout_video == null)    layout_video = createLayouts();
        FlurryAds.fetchAd(activity, fullscreen_space, layout_video, FlurryAdSize.FULLSCREEN);
        Log.d(TAG_VIDEO, "fullscreen space: " + fullscreen_space);
        status_video = STATUS_AD_PENDING;
        nativeCallbackVideoStatus(status_video);
        Log.d(TAG_VIDEO, "nativeCallbackVideoStatus");
    }

    @Override
    public int isRewardReady() {
        return status_reward;
    }

    @Override
    public int isFullAdReady() {
        return status_video;
    }

    @Override
    public int getBalance() {
        return amount;
    }

    /**
     * Passing ViewGroup.LayoutParams to addView replaces the bottom-aligned params from
     * createLayouts, so the container wraps its content at the host's default position.
     */
    @Override
    public void displayVideo(boolean isShowRateInterface) {
        Log.d(TAG_VIDEO, "Display");
        FlurryAds.displayAd(activity, rewards_space, layout_reward);
        layout.removeView(layout_reward);
        layout.addView(layout_reward, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same display and re-attach steps as displayVideo, applied to the fullscreen container.
     */
    @Override
    public void show() {
        Log.d(TAG_VIDEO, "show");
        FlurryAds.displayAd(activity, fullscreen_space, layout_video);
        Log.d(TAG_VIDEO, "show2");
        layout.removeView(layout_video);
        Log.d(TAG_VIDEO, "show3");
        layout.addView(layout_video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Log.d(TAG_VIDEO, "show4");
    }
    
    /*         AdsLifeCircleHelper        */

    @Override
    public void resume(Activity activity) {

    }

    /**
     * The session uses the activity stored by setConfiguration.
     */
    @Override
    public void start(Activity parent_activity) {
        initFlurry();
    }

    @Override
    public void pause() {

    }

    /**
     * Ends the session but keeps the slot flags and containers, so the next start or initFlurry
     * opens a new session without fetching again.
     */
    @Override
    public void stop() {
        FlurryAgent.onEndSession(activity);
        is_init_ads = false;
    }

    /**
     * Removes only the two video slots; the banner goes through removeBanner. If the banner is
     * already gone, the second removal ends the session.
     */
    @Override
    public void destroy() {
        removeFullScreen();
        removeReward();
    }

    /**
     * Mirrors removeBanner: the session ends only when neither the banner nor the fullscreen slot
     * is open.
     */
    @Override
    public void removeReward() {

        Log.d(TAG_VIDEO, "Remove Reward");
        if (layout_reward != null) {

            FlurryAds.removeAd(activity, rewards_space, layout_reward);
            if (layout != null) {
                layout.removeView(layout_reward);
            }
        }

        layout_reward = null;
        is_reward  = false;

        if(!is_banner && !is_video){
            FlurryAgent.onEndSession(activity);
            Log.d(TAG_VIDEO, "Remove and End sesion");
            is_init_ads = false;
        }
    }
    /**
     * Mirrors removeBanner: the session ends only when neither the banner nor the rewarded slot is
     * open.
     */
    @Override
    public void removeFullScreen() {

        Log.d(TAG_VIDEO, "Remove FullScreen");
        if (layout_video != null) {

            FlurryAds.removeAd(activity, fullscreen_space, layout_video);
            if (layout != null) {
                layout.removeView(layout_video);
            }
        }

        layout_video = null;
        is_video = false;

        if(!is_banner && !is_reward){
            FlurryAgent.onEndSession(activity);
            Log.d(TAG_VIDEO, "Remove and End sesion");
            is_init_ads = false;
        }
    }

    /**
     * Pays only after onVideoCompleted for the rewarded space, and clears the flag so repeated
     * calls send nothing more.
     */
    @Override
    public void getReward() {
        if(is_play_successful){
            nativeCallbackAmount(amount);
            Log.d(TAG_VIDEO, "nativeCallbackAmount");
            Log.d(TAG_VIDEO, "getReward");
            is_play_successful = false;
        }
    }

    /**
     * Fills all three ids from the class constants; setKeys can replace them only while no session
     * is running.
     */
    @Override
    public void onCreate(Activity activity, final Bundle savedInstanceState, RelativeLayout layout) {
        setConfiguration(APP_ID_FLURRY, AD_SPACE_BANNER, AD_SPACE_VIDEO, activity, layout);
    }

    @Override
    public void onStart() {
        initFlurry();
    }

    /**
     * Each resume fetches the banner again and reuses the existing container.
     */
    @Override
    public void onResume() {
        startLoad(test_mode);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(activity);
        is_init_ads = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAdClicked(String space) {
        Log.d(TAG_VIDEO, "onAdClicked");
    }

    /**
     * Fires for any closed space, banner included, and each one is reported to the store side as a
     * purchase cancelled by the user.
     */
    @Override
    public void onAdClosed(String space) {
        Log.d(TAG_VIDEO, "cancel close");
        APRWrapperStore.nativeCallbackPurchaseCancelledByUser();
    }

    @Override
    public void onAdOpened(String space) {
        Log.d(TAG_VIDEO, "onAdOpened");
    }

    @Override
    public void onApplicationExit(String space) {
        Log.d(TAG_VIDEO, "cancel application exit");
    }

    /**
     * The three checks are independent, so a space name equal to more than one configured slot
     * updates each of them. Only the banner branch also hides its container.
     */
    @Override
    public void onRenderFailed(String space) {

        if(space.equals(banner_space)) {//banner
            status_banner = STATUS_AD_FAILURE;
            nativeCallbackStatus(status_banner);
            Log.d(TAG_BANNER, "nativeCallbackStatus");
            setVisibility(false);
            Log.d(TAG_BANNER, "onRenderFailed Failed: ");
        }

        if(space.equals(rewards_space)){//raward
            status_reward = STATUS_AD_FAILURE;
            nativeIsRewardReady(status_reward);
            Log.d(TAG_VIDEO, "nativeIsRewardReady");
            Log.d(TAG_VIDEO, "onRenderFailed Failed: ");
        }

        if(space.equals(fullscreen_space)){//full
            status_video = STATUS_AD_FAILURE;
            nativeCallbackVideoStatus(status_video);
            Log.d(TAG_VIDEO, "nativeCallbackVideoStatus");
            Log.d(TAG_VIDEO, "onRenderFailed Failed: ");
        }
    }

    @Override
    public void onRendered(String space) {
        Log.d(TAG_VIDEO, "onRendered: " + space);
    }

    /**
     * Completions from other spaces are ignored, so only the rewarded slot can unlock a payout.
     */
    @Override
    public void onVideoCompleted(String space) {

        if(space.equals(rewards_space)) {
            is_play_successful = true;
            Log.d(TAG_VIDEO, "onVideoCompleted");
        }
    }

    /**
     * Returning true lets the library show every ad it offers, whatever the space or type.
     */
    @Override
    public boolean shouldDisplayAd(String space, FlurryAdType flurryAdType) {
        Log.d(TAG_VIDEO, "shouldDisplayAd");
        Log.d(TAG_VIDEO, "spase: " + space + " Type:" + flurryAdType.toString());
        return true;
    }

    /*            FlurryAdListener            */

    @Override
    public void spaceDidFailToReceiveAd(String space) {

        // Same slot mapping as onRenderFailed, but banner visibility is left unchanged.
        if(space.equals(banner_space)) {//banner
            status_banner = STATUS_AD_FAILURE;
            nativeCallbackStatus(status_banner);
            Log.d(TAG_BANNER, "nativeCallbackStatus");
            Log.d(TAG_BANNER, "Failed: ");
        }

        if(space.equals(rewards_space)){//raward
            status_reward = STATUS_AD_FAILURE;
            nativeIsRewardReady(status_reward);
            Log.d(TAG_VIDEO, "nativeIsRewardReady");
            Log.d(TAG_VIDEO, "Failed: ");
        }

        if(space.equals(fullscreen_space)){//full
            status_video = STATUS_AD_FAILURE;
            nativeCallbackVideoStatus(status_video);
            Log.d(TAG_VIDEO, "nativeCallbackVideoStatus");
            Log.d(TAG_VIDEO, "Failed: ");
        }
    }

    @Override
    public void spaceDidReceiveAd(String space) {

        Log.d("FLURRY", "spaceDidReceiveAd: " + space);

        // banner_space.equals(space) throws if setConfiguration never set banner_space; the same
        // holds for rewards_space below. The failure callbacks call space.equals instead, so they
        // tolerate an unset space but not a null argument.
        if(banner_space.equals(space)) {//banner
            status_banner = STATUS_AD_SUCCESS;
            nativeCallbackStatus(status_banner);
            Log.d(TAG_BANNER, "nativeCallbackStatus");
            layout_banner.requestLayout();
            Log.d(TAG_BANNER, "Loaded: ");

            if (FlurryAds.isAdReady(banner_space)) {
                Log.d(TAG_BANNER, "Ready: ");
            }

            // displayBanner re-attaches the container and sends the banner height. The second
            // setVisibility then reapplies the stored state, so a hidden banner ends with native
            // code told zero, while a visible one is reported again at its measured height.
            setVisibility(is_banner_visible);
            displayBanner();
            setVisibility(is_banner_visible);
        }

        if(rewards_space.equals(space)){//raward
            status_reward = STATUS_AD_SUCCESS;
            nativeIsRewardReady(status_reward);
            Log.d(TAG_VIDEO, "nativeIsRewardReady ");
            Log.d(TAG_VIDEO, "Loaded: ");

            if (FlurryAds.isAdReady(rewards_space)) {
                Log.d(TAG_VIDEO, "Ready: rewards_space");
            }
        }

        if(fullscreen_space.equals(space)){//full
            status_video = STATUS_AD_SUCCESS;
            nativeCallbackVideoStatus(status_video);
            Log.d(TAG_VIDEO, "nativeCallbackVideoStatus ");
            Log.d(TAG_VIDEO, "Loaded: ");

            if (FlurryAds.isAdReady(fullscreen_space)) {
                Log.d(TAG_VIDEO, "Ready: fullscreen_space");
            }
        }
    }

    /**
     * Ignored while a session runs; values given after a session ends are used by the next
     * initFlurry.
     */
    public static void setKeys(final String app_id, final String banner_space, final String rewards_space, final Activity activity,
                               RelativeLayout layout) {

        if(!is_init_ads){
            setConfiguration(app_id, banner_space, rewards_space, activity, layout);
        }
    }

    /**
     * Implemented on the native side; the status callbacks receive the STATUS_AD_* values the
     * slots store.
     */
    private native void nativeCallbackStatus(int status);
    private native void nativeCallbackHeight(float height);
    private native void nativeCallbackVideoStatus(int status);
    private native void nativeIsRewardReady(int status);
    private native void nativeCallbackAmount(int amount);


    Button btn;
}
