package com.velvirel.ads;

import android.app.Activity;
import android.util.Log;

import com.velvirel.store.APRWrapperStore;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;

/**
 * Java Wrapper class to AdColony implementation
 *
 * This class implements the reward interface to display videos and get rewards.
 * Its used to display and receive rewards from AdColony's video ads.
 * Its listener implements three AdColony listeners.
 *
 */
public class APRAdColonyJava implements APRIReward {

	/** TAG class */
	private static final String TAG = "cocos Video_AdColony";

	/**
	 * Shared by static and instance methods; setKeys or setActivity must run before initReward,
	 * since configure and resume read it.
	 */
	private static Activity activity;

	private static String app_id;

	private static String zone_id;

	/**
	 * Guards one-time configuration; removeReward clears it so the next initReward configures
	 * again with a fresh listener.
	 */
	private static boolean is_init_Ad = false;

	/**
	 * Amount of virtual money to be awarded on AdColony
	 */
	private static int amount = 0;

	/**
	 * Set by the reward callback and cleared by getReward, so each successful view pays out at
	 * most once.
	 */
	private static boolean is_play_successful = false;

	private native static void nativeIsVideoReady(int status);

	private native static void nativeSendAmountReward(int amount);


	private AdColonyListener listener;


	public static void setActivity (Activity activity) {
		APRAdColonyJava.activity = activity;
		if(is_init_Ad) {
			AdColony.resume(activity);
		}
	}

	public static void setKeys(Activity activity, String app_id, String zone_id) {
		APRAdColonyJava.activity = activity;
		APRAdColonyJava.app_id = app_id;
		APRAdColonyJava.zone_id = zone_id;
	}

	/**
	 * Get singleton instance of {@link APRAdColonyJava}.
	 * @return The singleton instance.
	 */
	public static APRAdColonyJava shareInstance() {
		return SingeltonHolder.instance;
	}

	/**
	 * Classe auto-contida para lançar a instancia singleton
	 */
	private static class SingeltonHolder {
		private static final APRAdColonyJava instance = new APRAdColonyJava();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initReward(boolean test) {
		if (!is_init_Ad) {
			if (test) {
				app_id = "YOUR_ADCOLONY_APP_ID";
				zone_id = "YOUR_ADCOLONY_ZONE_ID";
			}
			listener = new AdColonyListener();
			// STATUS_AD_PENDING is reported to native right after configuring; availability
			// callbacks later move it to STATUS_AD_SUCCESS or STATUS_AD_FAILURE.
			listener.status = STATUS_AD_PENDING;
			// Test mode replaces app_id and zone_id before this call, so keys from setKeys are
			// ignored when test is true.
			AdColony.configure(activity, "version:1.1,store:google", app_id, zone_id);

			is_init_Ad = true;
			AdColony.addV4VCListener(listener);
			AdColony.addAdAvailabilityListener(listener);
			// Reports status only on first initialization; later calls just resume.
			nativeIsVideoReady(listener.status);
		}
		// Runs on every call, including repeats after initialization.
		AdColony.resume(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int isRewardReady() {
		// listener is created only in initReward, so calling this earlier throws a
		// NullPointerException.
		return listener.status;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBalance() {
		return amount;
	}

	/**
	 * displayVideo - Display a VideoAd's
	 * 
	 * @param is_quastion
	 * A boolean that indicates whether the video has an entry dialog or not.
	 */
	@Override
	public void displayVideo(boolean is_quastion) {
		if(is_quastion) {
			// listener.available_zone holds the zone from the last "available" callback and is empty
			// until one arrives.
			AdColonyV4VCAd ad = new AdColonyV4VCAd(listener.available_zone)
			.withListener(listener)
			.withConfirmationDialog()
			.withResultsDialog();
			ad.show();
		} else {
			AdColonyVideoAd ad = new AdColonyVideoAd(listener.available_zone)
			.withListener(listener);
			ad.show();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resume(Activity activity) {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start(Activity activity) {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pause() {
		AdColony.pause();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() {
		removeReward();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeReward() {
		// Clears the flag and takes this listener off AdColony, so that the next initReward's
		// listener is the only one registered.
		is_init_Ad = false;
		if (listener != null) {
			AdColony.removeV4VCListener(listener);
			AdColony.removeAdAvailabilityListener(listener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getReward() {
		// Sends the amount from the last successful reward, then clears the flag so a repeat call
		// sends nothing.
		if (is_play_successful) {
			nativeSendAmountReward(amount);
			is_play_successful = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNameAdB() {
		return AdsProvider.AdColony.toString();
	}

	/**
	 * Private class using interfaces from AdColony
	 */
	private static class AdColonyListener implements  AdColonyAdAvailabilityListener, AdColonyV4VCListener, AdColonyAdListener {

		/**
		 * The constructor overwrites this with 0, so a new listener starts at 0 until initReward
		 * sets STATUS_AD_PENDING.
		 */
		private int status = STATUS_AD_START;
		private String available_zone;

		public AdColonyListener() {
			status = 0;
			available_zone = "";
		}

		/**
		 * {@inheritDoc}
		 * @see com.jirbo.adcolony.AdColonyAdListener#onAdColonyAdAttemptFinished(com.jirbo.adcolony.AdColonyAd)
		 */
		@Override
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
			// A cancelled ad is reported through the store's purchase-cancelled callback.
			if (ad.canceled()) {
				APRWrapperStore.nativeCallbackPurchaseCancelledByUser ();
			}
		}

		/**
		 * {@inheritDoc}
		 * @see com.jirbo.adcolony.AdColonyAdListener#onAdColonyAdStarted(com.jirbo.adcolony.AdColonyAd)
		 */
		@Override
		public void onAdColonyAdStarted(AdColonyAd ad) {}

		/**
		 * {@inheritDoc}
		 * @see com.jirbo.adcolony.AdColonyV4VCListener#onAdColonyV4VCReward(com.jirbo.adcolony.AdColonyV4VCReward)
		 */
		@Override
		public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
			if (reward.success()) {
				// Overwrites rather than adds, so an unclaimed earlier reward is replaced by the
				// newer amount.
				amount = reward.amount();
				is_play_successful = true;
			}
		}

		/**
		 * {@inheritDoc}
		 * @see com.jirbo.adcolony.AdColonyAdAvailabilityListener#onAdColonyAdAvailabilityChange(boolean, java.lang.String)
		 */
		@Override
		public void onAdColonyAdAvailabilityChange(boolean available, String zone) {
			Log.d(TAG, "AdColonyAdAvailability: " + available);
			if (available) {
				// Only the available case records the zone used by displayVideo.
				status = STATUS_AD_SUCCESS;
				nativeIsVideoReady(status);
				available_zone = zone;
			} else {
				status = STATUS_AD_FAILURE;
				nativeIsVideoReady(status);
			}
		}
	}
}
