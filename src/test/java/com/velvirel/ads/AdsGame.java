package com.velvirel.ads;

import android.widget.RelativeLayout;

import com.velvirel.Game;
import com.velvirel.dabel.AdiDev;
import com.velvirel.gameinterface.APRInterfaceGame;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Starts AdiDev with every ad kind on, no provider chosen and no banner, and destroys it after each
 * test, so that the wrappers' process-wide state is the same whatever ran before.
 */
public abstract class AdsGame {

	protected ActivityController<AdiDev> game;
	protected RelativeLayout overlay;
	private int startLines;

	@Before
	public void startGame() {
		// Cleared before AdiDev starts, so no provider chosen by an earlier test acts during its
		// start.
		noProvider();
		game = Game.start();
		APRInterfaceGame.updateAdsActivate(true, true, false);
		// Takes out a banner that an earlier test left in a game it never closed.
		APRBannerWrapper.shareInstanceToJni().handRemoveAd();
		Game.settle();
		overlay = game.get().getLayout();
		// Counted after setup settles, so heard() leaves out what starting and removing the old
		// banner said.
		startLines = Game.heard().size();
	}

	@After
	public void closeGame() {
		game.pause().stop().destroy();
		Game.settle();
		// Cleared again after destroy, as the provider fields are static and outlive the test.
		noProvider();
	}

	/** What the game heard since AdiDev started. */
	protected List<String> heard() {
		List<String> all = Game.heard();
		return all.subList(startLines, all.size());
	}

	/** Pauses and resumes AdiDev, as when the player comes back to the game. */
	protected void comeBack() {
		game.pause().resume();
		Game.settle();
	}

	private static void noProvider() {
		APRBannerWrapper.type = AdsProvider.NoProvider;
		APRFullScreenAdWrapper.type = AdsProvider.NoProvider;
		APRVideoWrapper.type = AdsProvider.NoProvider;
	}
}
