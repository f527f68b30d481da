/*
 * Checks that each rewarded-video network in the video wrapper passes its reward to the game
 * exactly once, only after the player comes back to the activity and never while the video is
 * shown. The AdColony reward amount is set before its keys. Flurry's callback is expected to carry
 * 300. An AdMob load, followed by a return, must produce no callback at all.
 */
package com.velvirel.ads;

import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jirbo.adcolony.AdColony;
import com.velvirel.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends AdsGame {

	@Test
	public void adColonyRewardReachesTheGameOnceOnResume() {
		APRVideoWrapper video = APRVideoWrapper.shareInstanceToJni();
		AdColony.setRewardAmount(40);
		video.handInitKeysAdColony("APP", "ZONE", "ZONE2");
		Game.settle();
		video.handStartLoad(true, "AdColony");
		Game.settle();
		// The first two lines must be readiness statuses 2 then 3; any later lines are not checked
		// here.
		assertEquals(asList("nativeIsVideoReady(2)", "nativeIsVideoReady(3)"), heard().subList(0, 2));

		playThenComeBackTwice(true, "nativeSendAmountReward(40)");
	}

	@Test
	public void flurryRewardReachesTheGameOnceOnResume() {
		APRVideoWrapper video = APRVideoWrapper.shareInstanceToJni();
		// In quick succession, as the game calls them: the load is handled after the keys.
		video.handInitKeysFlurry("FLURRYKEY", "BANNER_SPACE", "REWARD_SPACE");
		video.handStartLoad(true, "Flurry");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeIsRewardReady(3)", Game.last());

		playThenComeBackTwice(false, "nativeCallbackAmount(300)");
	}

	@Test
	public void adMobBuildsNoRewardAndTheGameStillComesBack() {
		APRVideoWrapper.shareInstanceToJni().handStartLoad(true, "AdMob");
		Game.settle();
		comeBack();
		// An empty heard() shows that neither the load nor the return sent anything to the game.
		assertEquals(0, heard().size());
	}

	/**
	 * Shows the video, then requires zero reward lines before the first return, one after it, and
	 * still one after a second return, so a repeated resume cannot pay twice.
	 */
	private void playThenComeBackTwice(boolean withQuestion, String reward) {
		APRVideoWrapper.shareInstanceToJni().handDisplayVideo(withQuestion);
		Game.settle();
		assertEquals(0, frequency(heard(), reward));
		comeBack();
		assertEquals(1, frequency(heard(), reward));
		comeBack();
		assertEquals(1, frequency(heard(), reward));
	}
}
