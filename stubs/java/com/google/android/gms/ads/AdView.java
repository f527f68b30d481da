package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's AdView (not served by any registry): a View as high as
 * its AdSize. loadAd throws IllegalStateException while the ad unit id or the size is unset;
 * otherwise the ad loads (the view takes the ad's colour, then onAdLoaded), or, for an id that
 * AdRequest does not serve, the listener hears onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST). A
 * destroyed view tells nothing more.
 */
public class AdView extends View {

	static final int AD_COLOUR = 0xFF2E7D32;

	private String adUnitId;
	private AdSize adSize;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (TextUtils.isEmpty(adUnitId) || adSize == null) {
			throw new IllegalStateException("The ad unit id and the ad size must be set before loadAd");
		}
		final boolean served = AdRequest.serves(adUnitId);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed) {
				return;
			}
			if (served) {
				setBackgroundColor(AD_COLOUR);
			}
			if (listener != null) {
				if (served) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}

	/**
	 * Measures to the AdSize height as a plain View; the real AdView is a ViewGroup that lays out
	 * its ad.
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int height = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(height, heightSpec));
	}
}
