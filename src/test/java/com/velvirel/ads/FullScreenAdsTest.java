/*
 * Drives the full-screen ad wrapper's shared instance the way the game does, once for AdMob and
 * once for Flurry, and checks the native callbacks that heard() records and the views that appear
 * on screen. Each test sets keys, starts a load, shows the ad, and then either comes back to the
 * game or removes the ad, settling between steps so the expected callbacks have arrived.
 */
package com.velvirel.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.velvirel.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest extends AdsGame {

	@Test
	public void adMobAdLoadsShowsAndReloadsOnResume() {
		APRFullScreenAdWrapper full = APRFullScreenAdWrapper.shareInstanceToJni();
		full.handInitKeysAdMob("ca-app-pub-1234/9012", "", "");
		Game.settle();
		full.handStartLoad(true, "AdMob");
		Game.settle();
		// The AdMob load must report statuses 1, 2 and 3 in that order, and the same three lines
		// must appear again after comeBack().
		List<String> loads = asList("nativeUpdateStatus(1)", "nativeUpdateStatus(2)", "nativeUpdateStatus(3)");
		assertEquals(loads, heard());

		ViewGroup content = game.get().findViewById(android.R.id.content);
		int views = content.getChildCount();
		full.handShowFullAd();
		Game.settle();
		// The count is taken before showing, so exactly one new child in the content view proves
		// the ad was added there.
		assertEquals(views + 1, content.getChildCount());

		comeBack();
		// heard() keeps the whole history, so the reload's statuses are read from index 3, after
		// the first load's three lines.
		assertEquals(loads, heard().subList(3, heard().size()));
	}

	@Test
	public void flurryAdLoadsPlaysClosesAndIsRemoved() {
		APRFullScreenAdWrapper full = APRFullScreenAdWrapper.shareInstanceToJni();
		// In quick succession, as the game calls them: the load is handled after the keys.
		full.handInitKeysFlurry("FLURRYKEY", "BANNER_SPACE", "REWARD_SPACE");
		full.handStartLoad(true, "Flurry");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("nativeCallbackVideoStatus(2)", "nativeCallbackVideoStatus(3)"), heard());

		full.handShowFullAd();
		Game.settle();
		// Unlike AdMob, the Flurry ad is placed in the overlay, as its single child.
		assertEquals(1, overlay.getChildCount());
		// Flurry's wrapper tells the game of a closed ad this way.
		assertEquals("nativeCallbackPurchaseCancelledByUser()", Game.last());

		full.handRemoveAdVideo();
		Game.settle();
		assertEquals(0, overlay.getChildCount());
	}
}
