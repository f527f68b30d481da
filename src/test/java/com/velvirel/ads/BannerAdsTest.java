/*
 * Drives the banner wrapper's singleton as the game does and checks the views it adds to AdiDev's
 * overlay and the ordered callback lines the game heard. Game.settle lets helper-thread posts
 * reach the main looper before each check. statuses() keeps only status lines, so height reports
 * stay out of some comparisons.
 */
package com.velvirel.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvirel.Game;
import com.velvirel.gameinterface.APRInterfaceGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest extends AdsGame {

	@Test
	public void adMobBannerLoadsAtTheBottomHidesAndLeaves() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		banner.handInitAdMob("ca-app-pub-1234/5678", "", "");
		Game.settle();
		banner.handStartLoad(true, "AdMob");
		Game.settle();

		assertEquals(1, overlay.getChildCount());
		View ad = overlay.getChildAt(0);
		// A nonzero rule entry means ALIGN_PARENT_BOTTOM is set, so the banner sits at the
		// overlay's bottom.
		assertNotEquals(0, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getHeight() > 0);
		// Cast to float to match the callback's text, so a height of 50 reads
		// nativeCallbackHeight(50.0).
		String height = "nativeCallbackHeight(" + (float) ad.getHeight() + ")";
		assertEquals(asList("nativeCallbackStatus(1)", "nativeCallbackHeight(0.0)", "nativeCallbackStatus(2)",
				"nativeCallbackStatus(3)", height, height), heard());

		banner.handSetVisibility(false);
		Game.settle();
		// Hidden, not removed: the view stays in the overlay and the game hears a height of zero.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals("nativeCallbackHeight(0.0)", Game.last());

		banner.handRemoveAd();
		Game.settle();
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void adMobBannerLeavesTheOverlayWhenAdsAreTurnedOff() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		banner.handInitAdMob("ca-app-pub-1234/5678", "", "");
		banner.handStartLoad(true, "AdMob");
		Game.settle();
		assertEquals(1, overlay.getChildCount());

		// The test applies the change through comeBack's pause and resume, after which the banner
		// must have left the overlay.
		APRInterfaceGame.updateAdsActivate(false, true, false);
		comeBack();
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void adMobBannerWithoutAdUnitIdFails() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		// As in a fresh process, before any handInitAdMob.
		APRGoogleAdsJava.initAdGoogle(null);
		banner.handStartLoad(true, "AdMob");
		Game.settle();

		// Unlike a successful AdMob load, the sequence has no 2 or 3 status and ends in 4.
		assertEquals(asList("nativeCallbackStatus(1)", "nativeCallbackHeight(0.0)", "nativeCallbackStatus(4)"), heard());
	}

	@Test
	public void flurryBannerJoinsTheOverlayAndShowsItsHeight() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		// In quick succession, as the game calls them: the load is handled after the keys.
		banner.handInitFlurry("FLURRYKEY", "BANNER_SPACE", "REWARD_SPACE");
		banner.handStartLoad(true, "Flurry");
		// Idles the main looper once, without settle's waits, so the Flurry load must finish from
		// what is already posted there.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(asList("nativeCallbackStatus(2)", "nativeCallbackStatus(3)"), statuses());
		assertEquals(1, overlay.getChildCount());
		// The Flurry ad arrives wrapped in a layout with one child, and the bottom rule is on the
		// wrapper.
		ViewGroup layout = (ViewGroup) overlay.getChildAt(0);
		assertEquals(1, layout.getChildCount());
		assertNotEquals(0, ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		banner.handSetVisibility(true);
		Game.settle();
		assertEquals(View.VISIBLE, layout.getVisibility());
		// Height of the ad view inside the wrapper, as a float to match the callback's text.
		float height = layout.getChildAt(0).getHeight();
		assertTrue(height > 0);
		assertEquals("nativeCallbackHeight(" + height + ")", Game.last());

		banner.handRemoveAd();
		Game.settle();
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void flurryBannerKeepsTheRequestedVisibilityThroughAFailedLoad() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		banner.handInitFlurry("FLURRYKEY", "BANNER_SPACE", "REWARD_SPACE");
		banner.handStartLoad(true, "Flurry");
		Game.settle();
		banner.handSetVisibility(true);
		// Without a key the next load fails; the one after it succeeds.
		banner.handInitFlurry("", "BANNER_SPACE", "REWARD_SPACE");
		banner.handStartLoad(true, "Flurry");
		Game.settle();
		banner.handInitFlurry("FLURRYKEY", "BANNER_SPACE", "REWARD_SPACE");
		banner.handStartLoad(true, "Flurry");
		Game.settle();

		// Each load reports 2 first; the keyless load in the middle ends in 4.
		assertEquals(asList("nativeCallbackStatus(2)", "nativeCallbackStatus(3)", "nativeCallbackStatus(2)",
				"nativeCallbackStatus(4)", "nativeCallbackStatus(2)", "nativeCallbackStatus(3)"), statuses());
		// The failed load in between did not undo the visibility asked for before it.
		assertEquals(View.VISIBLE, overlay.getChildAt(0).getVisibility());
		banner.handRemoveAd();
		Game.settle();
	}

	@Test
	public void flurrySpaceWithoutAdFails() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		// No API key: no session, so the space gets no ad.
		banner.handInitFlurry("", "BANNER_SPACE", "REWARD_SPACE");
		Game.settle();
		banner.handStartLoad(true, "Flurry");
		Game.settle();

		assertEquals(asList("nativeCallbackStatus(2)", "nativeCallbackStatus(4)"), statuses());
		assertEquals(0, overlay.getChildCount());
		banner.handRemoveAd();
		Game.settle();
	}

	@Test
	public void unknownProviderIsRejectedBeforeAnythingIsPosted() {
		APRBannerWrapper banner = APRBannerWrapper.shareInstanceToJni();
		// Each wrapper throws from handStartLoad itself for an unknown provider name. The settle
		// and assertions then show that nothing was posted, heard or added.
		assertThrows(IllegalArgumentException.class, () -> banner.handStartLoad(true, "Nobody"));
		assertThrows(IllegalArgumentException.class,
				() -> APRFullScreenAdWrapper.shareInstanceToJni().handStartLoad(true, "Nobody"));
		assertThrows(IllegalArgumentException.class,
				() -> APRVideoWrapper.shareInstanceToJni().handStartLoad(true, "Nobody"));
		Game.settle();

		assertEquals(0, heard().size());
		assertEquals(0, overlay.getChildCount());
	}

	/**
	 * Keeps only the status lines, in order, so the comparison doesn't depend on height values.
	 */
	private List<String> statuses() {
		List<String> lines = new ArrayList<String>();
		for (String line : heard()) {
			if (line.startsWith("nativeCallbackStatus")) {
				lines.add(line);
			}
		}
		return lines;
	}
}
