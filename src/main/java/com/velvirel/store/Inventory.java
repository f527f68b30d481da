package com.velvirel.store;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the details of the products asked for and the verified purchases
 * owned, each by SKU.
 */
public class Inventory {

	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	/** The owned purchase of sku, or null where none is owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public boolean hasDetails(String sku) {
		return mSkuMap.containsKey(sku);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}

	/**
	 * Keyed by SKU, so a second purchase of the same SKU, such as one of another item type,
	 * replaces the first.
	 */
	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
