package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize (not served by any registry): SMART_BANNER, the
 * full width and a height set by the screen's height: 32, 50 or 90 dp for screens of at most 400,
 * at most 720, or more dp high.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenDp = metrics.heightPixels / metrics.density;
		int dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		return Math.round(dp * metrics.density);
	}
}
