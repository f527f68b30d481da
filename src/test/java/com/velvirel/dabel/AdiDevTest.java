/*
 * Starts the game activity and checks the view tree it builds: the content view holds a frame
 * layout wrapping the GL surface at index 0 and the overlay layout at index 1. It also expects the
 * game to hear the created callback, and the activity to end up destroyed after pause, stop and
 * destroy.
 */
package com.velvirel.dabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velvirel.Game;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdiDevTest {

	@Test
	public void startsWithTheGlViewAndTheOverlayAndRunsItsWholeLifecycle() {
		ActivityController<AdiDev> controller = Game.start();
		AdiDev activity = controller.get();

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		assertTrue(((FrameLayout) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		RelativeLayout overlay = activity.getLayout();
		assertEquals(overlay, content.getChildAt(1));
		assertTrue(Game.heard().contains("nativeOnActivityCreated()"));

		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}
}
