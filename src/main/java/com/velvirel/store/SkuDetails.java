package com.velvirel.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details as Google Play's billing service describes them in its DETAILS_LIST
 * (JSON: productId, type, price, title).
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		// price is optional and a reply without it gives an empty string, while a missing
		// productId throws JSONException.
		mPrice = o.optString("price");
	}

	String getSku() {
		return mSku;
	}

	/** The formatted price with its currency, such as "$0.99". */
	public String getPrice() {
		return mPrice;
	}
}
