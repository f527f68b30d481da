package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK's AdColony (not served by any registry). After configure, each
 * configured zone becomes available: the availability listeners hear true. A video shown on an
 * available zone while an activity is resumed starts, pays a V4VC ad's reward to the V4VC
 * listeners, and finishes; elsewhere the attempt finishes unshown. The reward of every zone is
 * the stand-in's setting {@link #setRewardAmount(int)}, 25 unless set. All callbacks are posted
 * on the main looper.
 */
public final class AdColony {

	private static int rewardAmount = 25;
	private static Activity activity;
	private static final Set<String> zones = new HashSet<String>();
	private static final List<AdColonyAdAvailabilityListener> availabilityListeners =
			new ArrayList<AdColonyAdAvailabilityListener>();
	private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

	private AdColony() {
	}

	/** The stand-in's setting: the amount that a zone's V4VC video rewards. */
	public static void setRewardAmount(int amount) {
		rewardAmount = amount;
	}

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.activity = activity;
		for (final String zone : zoneIds) {
			zones.add(zone);
			post(() -> {
				for (AdColonyAdAvailabilityListener l : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners)) {
					l.onAdColonyAdAvailabilityChange(true, zone);
				}
			});
		}
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.remove(listener);
	}

	public static void removeV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.remove(listener);
	}

	public static void resume(Activity activity) {
		AdColony.activity = activity;
	}

	public static void pause() {
		activity = null;
	}

	static void show(final AdColonyAd ad) {
		final boolean plays = activity != null && zones.contains(ad.zone);
		final int amount = rewardAmount;
		post(() -> {
			if (plays) {
				if (ad.listener != null) {
					ad.listener.onAdColonyAdStarted(ad);
				}
				if (ad instanceof AdColonyV4VCAd) {
					for (AdColonyV4VCListener l : new ArrayList<AdColonyV4VCListener>(v4vcListeners)) {
						l.onAdColonyV4VCReward(new AdColonyV4VCReward(true, amount));
					}
				}
			}
			if (ad.listener != null) {
				ad.listener.onAdColonyAdAttemptFinished(ad);
			}
		});
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
