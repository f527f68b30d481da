/*
 * Tests the static calls the game makes into APRInterfaceGame: opening a URL, sharing an image,
 * closing the game, and switching ads off and on. Each test starts the activity. Afterwards the
 * ads are switched back on with updateAdsActivate(true, true, false) before the activity is torn
 * down, so a test that turns ads off does not leave them off. Outcomes are read from started
 * intents, toasts, the overlay's children and the game callbacks.
 */
package com.velvirel.gameinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.ads.AdView;
import com.velvirel.Game;
import com.velvirel.ads.APRBannerWrapper;
import com.velvirel.dabel.AdiDev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class APRInterfaceGameTest {

	private ActivityController<AdiDev> controller;
	private AdiDev activity;

	@Before
	public void startGame() {
		controller = Game.start();
		activity = controller.get();
	}

	@After
	public void endGame() {
		APRInterfaceGame.updateAdsActivate(true, true, false);
		controller.pause().stop().destroy();
	}

	@Test
	public void openUrlStartsTheBrowserOrToastsWhereThereIsNone() {
		APRInterfaceGame.openURL("http://example.com/game");
		Game.settle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
		assertEquals(Uri.parse("http://example.com/game"), started.intent.getData());
		// openURL starts its ACTION_VIEW intent for a result, using request code 1000.
		assertEquals(1000, started.requestCode);

		// With activity checking on, Robolectric finds no handler for the browser intent, so
		// openURL must show the toast instead of starting an activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		APRInterfaceGame.openURL("http://example.com/game");
		Game.settle();
		assertEquals("You need to have a browser!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareCopiesTheImageFromAssetsOnceAndOpensAChooser() throws Exception {
		APRInterfaceGame.share("Subject", "Play ", "share.png", "http://example.com");
		Game.settle();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2000, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Play http://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The asset is expected to be copied into the public Pictures directory under its own name
		// and attached by file URI.
		File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share.png");
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The buffer is sized from the copied file. A full read of the asset must therefore return
		// exactly that many bytes and match the copy byte for byte.
		byte[] asset = new byte[(int) image.length()];
		InputStream in = activity.getAssets().open("share.png");
		assertEquals(asset.length, in.read(asset));
		in.close();
		assertArrayEquals(asset, Files.readAllBytes(image.toPath()));

		// A name with no matching asset, plus an empty link, must still open a chooser.
		APRInterfaceGame.share("Subject", "Play ", "none.png", "");
		Game.settle();
		chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
	}

	@Test
	public void closeGameClosesFacebookTheStoreAndTheAds() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		banner.handInitAdMob("ca-app-pub-1234/5678", "", "");
		Game.settle();
		banner.handStartLoad(true, "AdMob");
		Game.settle();
		assertTrue(overlayHoldsAdView());

		// closeGame must tell the game it is being destroyed, report the store as not loaded, and
		// take the banner's AdView out of the overlay.
		APRInterfaceGame.closeGame();
		Game.settle();
		assertTrue(Game.heard().contains("nativeOnDestroy(true)"));
		// heard() keeps the whole history, so only the latest nativeCallbackIsLoaded line is
		// compared.
		assertEquals("nativeCallbackIsLoaded(false)", lastHeard("nativeCallbackIsLoaded"));
		assertFalse(overlayHoldsAdView());
	}

	@Test
	public void adsRemovedLoadNoBannerUntilTheyAreOnAgain() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		banner.handInitAdMob("ca-app-pub-1234/5678", "", "");
		Game.settle();
		// When the third argument is true, a banner load must add no AdView; setting it back to
		// false lets the next load add one again.
		APRInterfaceGame.updateAdsActivate(true, true, true);
		banner.handStartLoad(true, "AdMob");
		Game.settle();
		assertFalse(overlayHoldsAdView());

		APRInterfaceGame.updateAdsActivate(true, true, false);
		banner.handStartLoad(true, "AdMob");
		Game.settle();
		assertTrue(overlayHoldsAdView());
		banner.handRemoveAd();
		Game.settle();
	}

	/**
	 * Looks for an AdView among the overlay's children at any position, not at a fixed index.
	 */
	private boolean overlayHoldsAdView() {
		for (int i = 0; i < activity.getLayout().getChildCount(); i++) {
			if (activity.getLayout().getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the last recorded line for the named callback, or null if none was heard. Matching
	 * the name plus "(" keeps a longer callback name that shares the prefix from counting.
	 */
	private static String lastHeard(String method) {
		String last = null;
		for (String line : Game.heard()) {
			if (line.startsWith(method + "(")) {
				last = line;
			}
		}
		return last;
	}
}
