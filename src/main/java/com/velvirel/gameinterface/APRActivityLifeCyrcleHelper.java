/*
 * Forwards Android activity lifecycle events to native code through static helpers that the
 * activity calls. Creation is always forwarded. Every other event is forwarded only when the
 * device API level is below 14, and is dropped otherwise.
 */
package com.velvirel.gameinterface;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class APRActivityLifeCyrcleHelper
{
	/**
	 * Unlike the other helpers, this one has no API-level check and always reaches native code.
	 */
	public static void onCreatedHelper(Activity activity, Bundle bundel)
	{
		nativeOnActivityCreated(activity, bundel);
	}
	/**
	 * Read once at class initialisation. Every helper except onCreatedHelper compares it with 14,
	 * so on API 14 and above those calls do nothing.
	 */
	static int SDK_INT = Build.VERSION.SDK_INT;
	
	public static void onStartedHelper(Activity activity)
	{
		if(SDK_INT < 14)
			nativeOnActivityStarted(activity);
	}
	
	public static void onResumedHelper(Activity activity)
	{
		if(SDK_INT < 14)
			nativeOnActivityResumed(activity);
	}
	
	public static void saveInstanceStateHelper(Activity activity, Bundle bundel)
	{
		if(SDK_INT < 14)
			nativeOnActivitySaveInstanceState(activity, bundel);
	}

	public static void onPausedHelper(Activity activity)
	{
		if(SDK_INT < 14)
			nativeOnActivityPaused(activity);
	}
	
	public static void onStopedHelper(Activity activity)
	{
		if(SDK_INT < 14)
			nativeOnActivityStopped(activity);
	}

	public static void onDestroyedHelper(Activity activity)
	{
		if(SDK_INT < 14)
			nativeOnActivityDestroyed(activity);
	}
	private static native void nativeOnActivityCreated(Activity activity, Bundle bundel);
	private static native void nativeOnActivityDestroyed(Activity activity);
	private static native void nativeOnActivityPaused(Activity activity);
	private static native void nativeOnActivityStarted(Activity activity);
	private static native void nativeOnActivityResumed(Activity activity);
	private static native void nativeOnActivitySaveInstanceState(Activity activity, Bundle bundel);
	private static native void nativeOnActivityStopped(Activity activity);
	
}
