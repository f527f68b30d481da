/*
 * Lets native game code close the game, open a URL, share content and switch ads. closeGame,
 * openURL and share wrap their arguments in a Message and send it from a new thread to
 * interface_game_handler, which does the Android work in handleMessage. That work uses the static
 * activity, so setActivity must run before any message is handled. is_close is shared state:
 * setActivity clears it, the close message sets it, and nativeCloseGame passes it to
 * nativeOnDestroy. updateAdsActivate acts directly on the ad wrappers, without a message.
 */
package com.velvirel.gameinterface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvirel.ads.APRBannerWrapper;
import com.velvirel.ads.APRFullScreenAdWrapper;
import com.velvirel.ads.APRVideoWrapper;
import com.velvirel.facebook.APRFacebook;
import com.velvirel.store.APRWrapperStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class APRInterfaceGame
{
	static final private String TAG = "APRInterfaceGame";
	static public Activity activity = null;
	private final static int STORE_MESSAGE_CLOSE_GAME = 1;
	private final static int STORE_MESSAGE_OPEN_URL = 4;
	private final static int STORE_MESSAGE_SHARE = 5;
	static public boolean is_close = false;
	/**
	 * Its only job is to send its message to interface_game_handler. Each request runs it on a
	 * fresh thread, so the caller never blocks on the UI work.
	 */
	public static class Thread_Helper implements Runnable 
	{
		private Message msg;
		public Thread_Helper(Message message)
		{
			msg = message;
		}
		@Override
		public void run() 
		{
			interface_game_handler.sendMessage(msg);
		}
		
	}
	static public void setActivity(Activity act)
	{
		activity = act;
		// A newly attached activity starts with the close flag false, so a later nativeCloseGame
		// reports false unless closeGame ran.
		setFlagCloseGame(false);
	}

	/**
	 * Shuts down the Facebook, store, video, full-screen and banner wrappers in that order, and
	 * then tells native code whether the close was requested.
	 */
	static public void nativeCloseGame()
	{
		APRFacebook.closeApp();
		APRWrapperStore.getInstance().disconnect();
		APRVideoWrapper.shareInstanceToJni().closeApp();
		APRFullScreenAdWrapper.shareInstanceToJni().closeApp();
		APRBannerWrapper.shareInstanceToJni().closeApp();
		nativeOnDestroy(is_close);
	}
	
	static public void setFlagCloseGame(boolean flag)
	{
		is_close = flag;
	}
	
	static public void closeGame()
	{
		Message ms = new Message();
		ms.what = STORE_MESSAGE_CLOSE_GAME;

		new Thread(new Thread_Helper(ms)).start();
	}
	static public void openURL(String url)
	{
		Message ms = new Message();
		ms.what = STORE_MESSAGE_OPEN_URL;
		ms.obj = url;
		new Thread(new Thread_Helper(ms)).start();
	}
	/**
	 * is_all_ads_remove overrides the other two flags. For example, (true, true, true) disables
	 * both full-screen and banner ads, while (true, false, false) enables the banner only. Video
	 * ads are not touched here.
	 */
	static public void updateAdsActivate(boolean is_banner_activate, boolean is_full_ads_activate, boolean is_all_ads_remove)
	{
		if(is_all_ads_remove)
		{
			APRFullScreenAdWrapper.shareInstanceToJni().updateActivateAds(false);
			APRBannerWrapper.shareInstanceToJni().updateActivateAds(false);
		}
		else
		{
			APRFullScreenAdWrapper.shareInstanceToJni().updateActivateAds(is_full_ads_activate);
			APRBannerWrapper.shareInstanceToJni().updateActivateAds(is_banner_activate);
		}
	}
	/**
	 * List order is the contract with the handler: index 0 is the message, 1 the image name, 2 the
	 * link and 3 the subject.
	 */
	static public void share(String pSubject, String pMessage, String pImageName, String pLink)
	{
		ArrayList<String> list_data = new ArrayList<String>();
		list_data.add(pMessage);
		list_data.add(pImageName);
		list_data.add(pLink);
		list_data.add(pSubject);
		Message ms = new Message();
		ms.what = STORE_MESSAGE_SHARE;
		ms.obj = list_data;
		new Thread(new Thread_Helper(ms)).start();	
	}
	private static native void nativeOnDestroy(boolean is_close);
	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that initialises
	 * this class. handleMessage runs there, not on the sending threads.
	 */
	static private Handler interface_game_handler = new Handler()
	{

			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case STORE_MESSAGE_CLOSE_GAME:
					{
						Log.d(TAG, "STORE_MESSAGE_CLOSE_GAME");
						// The flag must be set before nativeCloseGame so that nativeOnDestroy
						// receives true.
						setFlagCloseGame(true);
						nativeCloseGame();
					}break;
					case STORE_MESSAGE_OPEN_URL:
					{
						Log.d(TAG, "STORE_MESSAGE_OPEN_URL");
						String url = (String) msg.obj;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						try
						{
							// If no app can handle ACTION_VIEW for this URI, the exception is
							// caught and a toast is shown instead.
							activity.startActivityForResult(intent, 1000);
						}
						catch(ActivityNotFoundException e)
						{
							Toast.makeText(activity, "You need to have a browser!", Toast.LENGTH_SHORT).show();
						}
					}break;
					case STORE_MESSAGE_SHARE:
					{
						Log.d(TAG, "STORE_MESSAGE_SHARE");
						ArrayList<String> list_data = (ArrayList<String>) msg.obj;

						activity.getExternalCacheDir();
						// The image lives under the public Pictures directory. mkdir creates only
						// that final directory and does not fail if it already exists.
						File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/");
						dir.mkdir();
						
						File image = new File(dir.getAbsolutePath(), list_data.get(1));
						Log.d("TAGSHARE", "file: " + image.getAbsolutePath());
						// An existing file is reused. Otherwise the asset with the same name is
						// copied. If the copy fails, createFileFromInputStream returns null and
						// the share becomes text-only. If the asset cannot be opened, image keeps
						// pointing at the file that does not exist.
						if(!image.exists())
						{
							try
							{
								InputStream is = activity.getAssets().open(list_data.get(1));
								image = ShareDialog.createFileFromInputStream(image, is);
							} 
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							Log.d("TAGSHARE", "exist");
						}

						// getShareIntent takes its arguments in a different order from the list:
						// message (0), image, link (2), subject (3).
						Intent shareIntent = ShareDialog.getShareIntent(list_data.get(0), image, list_data.get(2), list_data.get(3));
						activity.startActivityForResult(shareIntent, 2000);
					}break;
					default:
					{
						// Any unknown message code is only logged.
						Log.d(TAG, "default!!!!!!!!!!!!!!!!!!!!!!!");
					}break;
				}
			}
	};

	public static native boolean nativeIsRewardActive();
	public static native boolean nativeIsBannerActive();
	public static native boolean nativeIsFullAdsActive();
	public static native boolean nativeIsTestModeForAds();

	public static native boolean nativeIsAppFreeAds();
}
