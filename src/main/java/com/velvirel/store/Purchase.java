package com.velvirel.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase whose signature verified, read from the purchase data JSON of Google Play's billing
 * service (orderId, packageName, productId, purchaseTime, purchaseState, developerPayload,
 * purchaseToken).
 */
public class Purchase {

	final String mItemType;
	final String mToken;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mOriginalJson;

	Purchase(String itemType, String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mItemType = itemType;
		// productId is required and throws JSONException when absent. The payload and token fall
		// back to an empty string, which consume reports as a missing token.
		mSku = o.getString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mOriginalJson = json;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(" + mItemType + "): " + mOriginalJson;
	}
}
