/*
 * Contract for an in-app store wrapper: product-kind codes, message codes, and operations to
 * register products, load, purchase, restore and disconnect.
 */
package com.velvirel.store;

public interface APRIWrapperStore
{
	/**
	 * Product kinds, passed as the type argument of addSKUProduct.
	 */
	public static final int CONSUMABLE = 1;
	public static final int NON_CONSUMABLE = 2;
	public static final int SUBSCRIPTION = 3;
	/**
	 * Message what codes; they are separate from the codes APRInterfaceGame uses.
	 */
	public static final int STORE_MESSAGE_LOAD_STORE = 2;
	public static final int STORE_MESSAGE_PURCHASE_PRODUCT = 3;
	public static final int STORE_MESSAGE_RESTORE_PURCHES = 4;
	public static final int STORE_MESSAGE_ADD_ITEM = 5;
	public static final int STORE_MESSAGE_DISCONNECTED = 6;
	public boolean isLoaded();
	public void addSKUProduct(int type, String ID, boolean add);
	public void loadStore(boolean is_test);
	public void disconnectStore();
	public void purchaseProductNative(String id);
	public void restorePurchase();
}
