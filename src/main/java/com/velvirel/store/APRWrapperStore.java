/*
 * Bridges a Cocos2d-x game's native code to in-app billing through an IabHelper, keeping one
 * lazily created instance that owns the helper, the product lists and the cached inventory. Native
 * calls such as loadStore, restorePurchase, purchaseProductNative and disconnectStore wrap a
 * request in a Message and post it to store_handler, which dispatches it to connectToStoreFirst,
 * purchaseProduct, restorePreviousPurchases or disconnect. addSKUProduct must fill the SKU lists
 * before loadStore, because connecting queries details only for SKUs already registered. Billing
 * results come back through the listener fields, which report prices, delivered SKUs, success,
 * error, cancellation and load state to native code through the native callbacks. Every listener
 * stops early once disconnect has set store to null.
 */
package com.velvirel.store;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Класс адаптер для работы со StoreNative, используе класс Helper.
 */
public class APRWrapperStore implements APRIWrapperStore {
	/**
	 * Static, yet connectToStoreFirst assigns it through the instance, so the last value passed to
	 * loadStore is reused by connectToStore.
	 */
	private static boolean is_logging=true;
	
	// Тэг для дефолтного логирования 
	private static final String TAG ="cocos APRWrapperStore";
	// Тэг для дефолтного логирования класса хелпера
	private static final String TAG_STPRE ="cocos APRWStore";
	
	// Код запроса покупки StoreNative
	public static final int RC_REQUEST = 10001;

	/**
	 * Carries one prepared Message to store_handler from a fresh thread, so the public
	 * native-facing methods return at once while the actual handling runs on the thread whose
	 * looper store_handler was bound to when this class was initialised.
	 */
	public class Thread_Helper implements Runnable{

		private Message msg;
		public Thread_Helper(Message msg){
			this.msg = msg;
		}
		public void run() {
			// sendMessage only queues the message; handleMessage below runs later on the handler's
			// thread, not on this short-lived one.
			store_handler.sendMessage(msg);
		}

	}

	//Сообщания обработчика 
	private static Handler store_handler= new Handler() {
		// флаг логирования, передаваемый в connectToStoreFirst
		boolean con_f=true;
		// Routes each request to the singleton by msg.what; any other code is only logged. The
		// load request carries a Boolean logging flag in msg.obj, and the purchase request carries
		// the un-prefixed SKU String.
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Соединение с google play	
			case STORE_MESSAGE_LOAD_STORE:
			{
				Log.d(TAG, "STORE_MESSAGE_LOAD_STORE");
				
				// con_f is a field of the handler rather than a local, so the worker thread
				// started below reads it; a second load message arriving before that thread runs
				// would overwrite the value it sees.
				con_f= (Boolean) msg.obj;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						SingeltonHendler.instance.connectToStoreFirst(con_f);
					}
				});
				// Connecting runs on its own thread, while purchase, restore and disconnect run
				// directly on the handler's thread.
				t.start();
				
				break;
			}
			case STORE_MESSAGE_PURCHASE_PRODUCT:
			{
				Log.d(TAG, "STORE_MESSAGE_PURCHES_PRODUCT");
				String sku=(String)msg.obj;
				SingeltonHendler.instance.purchaseProduct(sku);
				break;
			}
			case STORE_MESSAGE_RESTORE_PURCHES:
			{
				Log.d(TAG, "STORE_MESSAGE_RESTORE_PURCHES");
				// Restores from whatever inventory was last cached; notes_of_store stays null
				// until the first successful inventory query.
				SingeltonHendler.instance.restorePreviousPurchases(SingeltonHendler.instance.notes_of_store);
				break;
			}
			case STORE_MESSAGE_DISCONNECTED:
			{
				Log.d(TAG, "STORE_MESSAGE_DISCONNECTED");
				SingeltonHendler.instance.disconnect();
				break;
			}
		
			default:
			{
				Log.d(TAG, "default!!!!!!!!!!!!!!!!!!!!!!!");
				break;
			}
			
			}
		}
	};

	// Для использования паттерна синглтон
	public static APRWrapperStore getInstance() {
		// The holder class is initialised on first access, so the constructor, and with it the
		// IabHelper creation, runs only when getInstance (or the handler) first touches it.
		return SingeltonHendler.instance;
	}

	// Непосредственное создание объекта
	static class SingeltonHendler {
		static final APRWrapperStore instance = new APRWrapperStore();

		private SingeltonHendler() {}
	}

	/**
	 * Builds the helper right away from the activity context and the key from APRKeyMaker, then
	 * tells native code the store is not loaded yet, since status_store is still false here.
	 */
	private APRWrapperStore() {
		is_logging=true;
		is_first_load=true;
		base64EncodedPublicKey=APRKeyMaker.getK();
		store = new IabHelper(Cocos2dxActivity.getContext(), base64EncodedPublicKey);
		store.enableDebugLogging(is_logging,TAG_STPRE);
		nativeCallbackIsLoaded(status_store);
	}

	//Публичный ключ для проверки подписей покупок
	private String base64EncodedPublicKey;
	

	//store - требуется постоянно. 
	private IabHelper store;
	//Для передачи активити используем для создания пакета из полного названия
	private Activity activity=null;
	
	/**
	 * Must be set before any purchase or any SKU is added, because addNamePackage,
	 * removePackageName, the purchase flow and disconnect all read the activity.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Turns a short native SKU into the store SKU by prefixing the package name, e.g. package a.b
	 * and SKU coins give a.b.coins.
	 */
	private String addNamePackage(String sku){
		return activity.getPackageName()+"."+sku;
	}
	/**
	 * Reverses addNamePackage before SKUs go back to native code, e.g. a.b.coins gives coins;
	 * replace strips every occurrence of the prefix, not only a leading one.
	 */
	private String removePackageName(String full_sku){
		return full_sku.replace(activity.getPackageName()+".", "");
	}
	//notes_of_store - Заметки активити от сервера. 
	Inventory notes_of_store=null;
	//последняя покупка. Используется для корреткного завершения покупки
	private String last_purchase_sku=null;
	/**
	 * True from the moment a purchase flow is launched until disconnect; disconnect uses it to
	 * report a cancellation and close the purchase screen.
	 */
	private boolean is_start_purchase = false;

	/**
	 * Becomes false after the first connection attempt reaches the inventory query stage.
	 */
	public static boolean is_first_load=true;
	public IabHelper getStore() {
		return store;
	}

	//информация о продуктах
	private HashMap<String, Boolean> list_SKU_NON_Con = new HashMap<String, Boolean>();
	/**
	 * Consumable SKUs as a list, so adding the same SKU twice keeps a duplicate; non-consumables
	 * and subscriptions are maps from full SKU to whether native code already counts it as owned.
	 */
	private ArrayList<String> list_SKU_Con = new ArrayList<String>();
	private HashMap<String, Boolean> list_SKU_Subs = new HashMap<String, Boolean>();
	/**
	 * Becomes true only after an inventory query succeeds and false again on disconnect;
	 * purchaseProductNative drops requests while it is false.
	 */
	private boolean status_store = false;

	/**
	 * Sends native code the localized price of every registered SKU the inventory has details for.
	 * Missing SKUs are dropped only from the consumable list; missing non-consumables and
	 * subscriptions stay registered, and their restore loops simply find no purchase.
	 */
	private void checkListOfSKU(Inventory inventory){
		//Проверяет список SKU. 
		//Если не находит его в продуктах StoreNative, удаляет его из списка расходных
		ArrayList<String> list_error_sku = new ArrayList<String>();
		ArrayList<String> list_sku = new ArrayList<String>(); 

		list_sku.addAll(list_SKU_Con);
		list_sku.addAll(list_SKU_NON_Con.keySet());
		list_sku.addAll(list_SKU_Subs.keySet());

		for (Iterator<String> iter_items = list_sku.iterator(); iter_items.hasNext();){
			String sku = iter_items.next();
			if(!inventory.hasDetails(sku)){ 
				list_error_sku.add(sku);
			}
			else{
				nativeCallbackUpdateProduct(removePackageName(sku), inventory.getSkuDetails(sku).getPrice());
			}
		}

		list_SKU_Con.removeAll(list_error_sku);


	}

	//CallBack подключение к InAppBilling
	IabHelper.QueryInventoryFinishedListener mGotInventoryListenerFirst = new IabHelper.QueryInventoryFinishedListener() {
		// Handles the first full query, which also requested SKU details. It caches the whole
		// inventory, reports prices, delivers owned items and only then marks the store loaded; on
		// failure the store stays unloaded and native code is not told.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "mGotInventoryListener: Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (store == null){
				Log.d(TAG, "mGotInventoryListenerFirst: store == null.");
				return;
				
			}

			// Is it a failure?
			if (result.isFailure()) {
				Log.d(TAG, "mGotInventoryListenerFirst: Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "mGotInventoryListenerFirst: Query inventory was successful.");
			// Сохраним заметки
			notes_of_store = inventory;
			// Загрузим элементы 

			Log.d(TAG, "mGotInventoryListenerFirst: checkListOfSKU start.");
			checkListOfSKU(notes_of_store);
			Log.d(TAG, "mGotInventoryListenerFirst: checkListOfSKU end.");

			Log.d(TAG, "mGotInventoryListenerFirst: restorePurches start.");
			restorePreviousPurchases(notes_of_store);
			Log.d(TAG, "mGotInventoryListenerFirst: restorePurches end.");

			// Set after restore has started, so native code may see delivered content before the
			// loaded notification.
			status_store=true;
			nativeCallbackIsLoaded(status_store);
			
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};


	//CallBack подключение к InAppBilling
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Handles refreshes made once an inventory is cached. The query asked for no SKU details,
		// so only the purchase map is copied into the cached inventory and the earlier prices and
		// details are kept.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "mGotInventoryListener: Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (store == null){
				Log.d(TAG, "mGotInventoryListener: store == null.");
				return;
			}
			// Is it a failure?
			if (result.isFailure()) {
				//Тут либо интернет лажает, либо google play условия поменял
				return;
			}

			// notes_of_store is non-null here because this listener is passed only from the
			// branches where it was already set.
			Log.d(TAG, "mGotInventoryListener: Query inventory was successful.");
			// Сохраним заметки
			notes_of_store.mPurchaseMap = inventory.mPurchaseMap;

			// Загрузим элементы .
			Log.d(TAG, "mGotInventoryListener: resumeProduct start.");
			restorePreviousPurchases(inventory);
			Log.d(TAG, "mGotInventoryListener: resumeProduct end.");

			status_store=true;
			nativeCallbackIsLoaded(status_store);
			

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	private void isFoundRestorePurchase(Inventory inventory){
		boolean flag=false;
		for (String sku : list_SKU_NON_Con.keySet()) {
			Purchase pur = inventory.getPurchase(sku);
			if(pur != null && verifyDeveloperPayload(pur)){
				Log.d(TAG,"User has NON_CONSUMABLE item: "+sku);
				if(list_SKU_NON_Con.get(sku))
					flag=false;
				else
					flag=true;
			}
		} 
		
		Log.d(TAG,"restorePurches non consumable end");

		Log.d(TAG,"restorePurches SUBSCRIPTION start");
		for (String sku : list_SKU_Subs.keySet()) {
			Purchase pur = inventory.getPurchase(sku);
			if(pur != null && verifyDeveloperPayload(pur)){
				Log.d(TAG,"User has SUBSCRIPTION: "+sku);
				if(list_SKU_Subs.get(sku))
					flag= false;
				else
						flag=true;

			}
		} 
		Log.d(TAG,"restorePurches SUBSCRIPTION end");

		Log.d(TAG,"restorePurches CONSUMABLE start");

		for (String sku : list_SKU_Con) {
			Purchase pur = inventory.getPurchase(sku);
			if(pur != null && verifyDeveloperPayload(pur)){
				Log.d(TAG,"User has CONSUMABLE: "+sku);
				flag= true;
			}
		} 

		Log.d(TAG,"restorePurches CONSUMABLE end");
		Log.d(TAG,"restorePurches end");

		if(flag)
			nativeRestorePreviousPurchases();

	}
	//Восстановление покупок
	public void restorePreviousPurchases(Inventory inventory){
		// Delivers every owned non-consumable and subscription to native code and marks it owned
		// in its map, then consumes owned consumables so they are delivered once consumption
		// succeeds.
		Log.d(TAG,"restorePurches start");

		Log.d(TAG,"restorePurches non consumable start");

		for (String sku : list_SKU_NON_Con.keySet()) {
			Purchase pur = inventory.getPurchase(sku);
			if(pur != null && verifyDeveloperPayload(pur)){
				Log.d(TAG,"User has NON_CONSUMABLE item: "+sku);
				nativeCallbackProvideContent(removePackageName(sku));
				list_SKU_NON_Con.put(sku, true);
			}
		} 
			// Reported after the non-consumable loop whether or not anything was found.
			nativeCallbackPurchaseCompletedWithSuccess();
		Log.d(TAG,"restorePurches non consumable end");

		Log.d(TAG,"restorePurches SUBSCRIPTION start");

		for (String sku : list_SKU_Subs.keySet()) {
			Purchase pur = inventory.getPurchase(sku);
			if(pur != null && verifyDeveloperPayload(pur)){
				Log.d(TAG,"User has SUBSCRIPTION: "+sku);
				nativeCallbackProvideContent(removePackageName(sku));
				list_SKU_Subs.put(sku, true);		
				}
		} 
		// Likewise reported after the subscription loop even when nothing was owned.
		nativeCallbackPurchaseCompletedWithSuccess();

		Log.d(TAG,"restorePurches SUBSCRIPTION end");

		// Расходные товары потребляются асинхронно
		resumeConsumbleProduct(inventory);

		Log.d(TAG,"restorePurches end");


	}

	

	/**
	 * Collects the owned purchases among registered consumables and hands them to the helper in
	 * one batch; mConsumeMultiFinishedListener delivers each one whose consumption succeeds.
	 */
	private void resumeConsumbleProduct(Inventory inventory){
		Log.d(TAG,"restorePurches CONSUMABLE start");

		List<Purchase> restore= new ArrayList<Purchase>();
		for (String sku : list_SKU_Con) {
			Purchase pur = inventory.getPurchase(sku);
			if(pur != null && verifyDeveloperPayload(pur)){
				Log.d(TAG,"User has CONSUMABLE: "+sku);
				restore.add(pur);
			}			
		} 
		
		
		
		Log.d(TAG,"restorePurches CONSUMABLE size: "+restore.size());
		// Called even when the batch is empty, so the multi-consume listener may run with no
		// purchases.
		store.consumeAsync(restore,mConsumeMultiFinishedListener);
		Log.d(TAG,"restorePurches CONSUMABLE end");
	}

	/**
	 * Connects in two stages. If setup has already finished it queries at once; otherwise it
	 * starts setup and queries from the setup callback. In both paths a full query with details
	 * over every registered SKU is made while nothing is cached, and a purchases-only refresh is
	 * made once it is.
	 */
	public void connectToStoreFirst(boolean is_logging) {
		this.is_logging=is_logging;

		if(store==null){
			Log.d(TAG, "store == null");
			if(base64EncodedPublicKey.isEmpty()){

				Log.e(TAG,"PUBLIC KEY FOR InAppPurchase Not DEFINE !!!");
				status_store=false;
				nativeCallbackIsLoaded(status_store);
				return;
			}

		}

		Log.d(TAG, "Starting setup.");

		// mSetupDone is read directly from the helper, so a helper created by connectToStore after
		// disconnect goes through startSetup again.
		if(store.mSetupDone){
			if(notes_of_store==null){
				Log.d(TAG,"1 Connect To Store First notes_of_store == null.");

				ArrayList<String> list_sku= new ArrayList<String>(list_SKU_Con);			
				list_sku.addAll(list_SKU_NON_Con.keySet());
				list_sku.addAll(list_SKU_Subs.keySet());

				// Consumables come first, then non-consumable and subscription keys; the query
				// reports on every SKU in this list.
				this.queryInventoryAsync(true,list_sku);

				Log.d(TAG,"2 Connect To Store First notes_of_store == null.");
			}
			else{
				Log.d(TAG,"1 Connect To Store First notes_of_store != null.");
				queryInventoryAsync();
				Log.d(TAG,"2 Connect To Store First notes_of_store != null.");

			}
			is_first_load=false;
		}

		else
			store.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				// A failed setup returns without any native callback, so the load state reported
				// earlier stays unchanged.
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {

						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (store == null) 
						return;

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");

					if(notes_of_store==null){
						ArrayList<String> list_sku= new ArrayList<String>(list_SKU_Con);			
						list_sku.addAll(list_SKU_NON_Con.keySet());
						list_sku.addAll(list_SKU_Subs.keySet());
						queryInventoryAsync(true,list_sku);
					}
					else{
						queryInventoryAsync();
					}
					is_first_load=false;
				}
			});

	}

	/**
	 * Recreates the helper after disconnect has released it, reusing the stored key, then follows
	 * the normal connection path with the last logging flag.
	 */
	public void connectToStore() {


		// Create the helper, passing it our context and the public key to verify signatures with
		if(store==null){
			Log.d(TAG, "connectToStore1");
			store = new IabHelper(Cocos2dxActivity.getContext(), base64EncodedPublicKey);
			Log.d(TAG, "connectToStore2");
		}
		Log.d(TAG, "connectToStoreFirst_1");
		connectToStoreFirst(is_logging);
	}


	/**
	 * Launches the flow for an in-app item; the result arrives in mPurchaseFinishedListener, and
	 * RC_REQUEST identifies the flow's activity result.
	 */
	private void purchaseProductItem(String sku) {
		
	
		Log.d(TAG, "Launching purchase flow for product " + sku+".");

		// The payload is empty, and verifyDeveloperPayload accepts any purchase, so nothing is
		// matched against it later.
		String payload = "";

		store.launchPurchaseFlow(activity, sku, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	private void purchaseSubscription(String sku) {

		Log.d(TAG, "Launching purchase flow for Subscription " + sku+".");

		String payload = "";

		// Same flow as for items, but with the item type given as subs so the helper buys a
		// subscription.
		store.launchPurchaseFlow(activity, sku, "subs",
				RC_REQUEST, mPurchaseFinishedListener, payload);

	}

	//Покупка товара какого бы типа он ни был
	public void purchaseProduct(String sku){
	
		// Stored with the package prefix, so it matches the keys used by addSKUProduct.
		last_purchase_sku = addNamePackage(sku);
		// Any SKU that is not a registered subscription is bought as an in-app item, including
		// SKUs that were never registered.
		if(list_SKU_Subs.keySet().contains(last_purchase_sku))
			purchaseSubscription(last_purchase_sku);
		else
			purchaseProductItem(last_purchase_sku);
		// Set after launching, and cleared only by disconnect.
		is_start_purchase=true;
	}
	//Конфигурация текущей покупки после отвала плагина
	public void setConfigCurrentPurchase(boolean is_start, String sku){
		// Resets the started flag and replaces the remembered SKU.
		is_start_purchase = false;
		last_purchase_sku=sku;
	}

	//Отвал от игры
	public void disconnect() {
		

		// When no helper exists, only the state below is reset, but native code is still told the
		// store is unloaded.
		if (store != null) {
			Log.d(TAG, "disconnect: store != null.");
			// A purchase flow that was still open is reported to native code as cancelled and its
			// activity, started with RC_REQUEST, is closed.
			if(is_start_purchase) {
				nativeCallbackPurchaseCancelledByUser();
				
				activity.finishActivity(RC_REQUEST);
			}

			// After dispose, store is set to null, which makes every pending listener return early
			// and makes connectToStore build a new helper.
			store.dispose();
			store = null;
		}
		is_start_purchase=false;
		last_purchase_sku=null;
		status_store=false;
		nativeCallbackIsLoaded(status_store);
	}

	//Обратные событи.
	//CallBack окончания покупки

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Turns a finished purchase flow into exactly one native outcome for non-consumables and
		// subscriptions, while consumables report success only after mConsumeFinishedListener sees
		// a successful consume.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "mPurchaseFinishedListener: Purchase finished: " + result + ", purchase: " + purchase);
			// if we were disposed of in the meantime, quit.
			if (store == null) {
				
				Log.d(TAG, "mPurchaseFinishedListener: store == null");
				nativeCallbackPurchaseCompletedWithError();
				return;
			}

			// A response code of 1 is reported as a user cancellation; any other failure becomes a
			// generic error.
			if (result.isFailure()) {
				// 1 - покупка отменена пользователем
				if(result.getResponse()==1){
					nativeCallbackPurchaseCancelledByUser();
				}
				else
					nativeCallbackPurchaseCompletedWithError();

				Log.d(TAG, "mPurchaseFinishedListener: Error purchasing: " + result);

				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				nativeCallbackPurchaseCompletedWithError();
				Log.d(TAG, "mPurchaseFinishedListener: Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "mPurchaseFinishedListener: Purchase successful.");

			// getSku returns the full prefixed SKU, which is the form stored in list_SKU_Con.
			if (list_SKU_Con.contains(purchase.getSku())) {
				

				Log.d(TAG, "mPurchaseFinishedListener: Purchase is " + purchase.getSku() + ". Starting "+purchase.getSku()+" consumption.");
				store.consumeAsync(purchase, mConsumeFinishedListener);
			}
			else{
				Log.d(TAG, "mPurchaseFinishedListener: Purchase is " + purchase.getSku() + ". Congratulating user.");
				// Owned items are not marked true in their maps here; only
				// restorePreviousPurchases updates them.
				nativeCallbackProvideContent(removePackageName(purchase.getSku()));
				nativeCallbackPurchaseCompletedWithSuccess();
			}

			Log.d(TAG, "mPurchaseFinishedListener befor nativeCallbackPurchaseCompletedWithSuccess: Purchase is " + purchase.getSku() + ". Congratulating user.");
		}
	};

	//CallBack Удаления покупки
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Delivers the consumed item through consumePurchase and reports success only when that
		// returns true; a failed consume ends with no native outcome.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "OnConsumeFinishedListener: start");
			
			if(consumePurchase(purchase, result)){
				Log.d(TAG, "OnConsumeFinishedListener: CompletedWithSuccess");
				nativeCallbackPurchaseCompletedWithSuccess();

			}
			Log.d(TAG, "OnConsumeFinishedListener: End consumption flow.");

		}
	};

	/**
	 * Handles a batch consume started during restore. The loop stops at the shorter of the two
	 * lists, every successful item is delivered separately, and a single success call follows if
	 * at least one succeeded, e.g. three purchases with results ok, fail, ok give two deliveries
	 * and one success.
	 */
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			Log.d(TAG, "OnConsumeMultiFinishedListener start");

			boolean is_success=false;
			Log.d(TAG, "OnConsumeMultiFinishedListener pur_size: "+purchases.size()+"res_size: " + results.size());

			for (int i=0;i<purchases.size()&&i<results.size();i++) {
				Log.d(TAG, "OnConsumeMultiFinishedListener i: "+i);
				if(consumePurchase(purchases.get(i), results.get(i))){
					is_success=true;
				}
			}

			Log.d(TAG, "OnConsumeMultiFinishedListener finish add consumption success: "+is_success);
			if(is_success){
				nativeCallbackPurchaseCompletedWithSuccess();
			}
			
			
			Log.d(TAG, "OnConsumeFinishedListener: End consumption flow.");
		}
	};

	/**
	 * Shared by both consume listeners: delivers the SKU, without its prefix, to native code only
	 * when the helper still exists and consumption succeeded, and returns whether it did.
	 */
	private boolean consumePurchase(Purchase purchase, IabResult result){
		boolean is_success=false;
		Log.d(TAG, "consumePurchase: Consumption finished. Purchase: " + purchase + ", result: " + result);
		// if we were disposed of in the meantime, quit.
		if (store == null){
			Log.d(TAG, "consumePurchase: store == null.");
			return is_success;
		}

		if (result.isSuccess()) {
			//Начислить в соответствии с тем что имеется в SKU
			Log.d(TAG, "consumePurchase: Consumption successful. Provisioning. item: " + purchase.getSku());
			nativeCallbackProvideContent(removePackageName(purchase.getSku()));
			is_success=true;

		}
		else {
			Log.d(TAG, "consumePurchase: Error while consuming: " + result);
		}

		return is_success;
	}

	//Фунция проверки полезной нагрузки.
	//Полезная нагрузка не проверяется, любая покупка считается подлинной
	private boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true; 

	}
	
	// Запрос инвентаря, если обновление уже не выполняется
	private void queryInventoryAsync(boolean querySkuDetails,
			List<String> moreSkus){
		// Skips the query only when the helper is busy with a refresh inventory operation; any
		// other state, such as a consume in progress, still issues it, e.g. busy with consume
		// gives a query, busy with refresh gives none.
		if(!store.mAsyncInProgress || !store.mAsyncOperation.equals("refresh inventory")){
			store.queryInventoryAsync(querySkuDetails, moreSkus, mGotInventoryListenerFirst);
		}
	}

	private void queryInventoryAsync(){
		// Same guard as above, for the refresh that skips SKU details and reports to
		// mGotInventoryListener.
		if(!store.mAsyncInProgress || !store.mAsyncOperation.equals("refresh inventory")){
			store.queryInventoryAsync(mGotInventoryListener);
		}
	}

	//Методы вызываемые из NativeCPP_Wrappers
	//Для добавления SKU - самих продуктов и SKU соответсвующих "расходным материалам"
	@Override
	public void addSKUProduct(int typeItem, String SKU,boolean bought){
		// The package prefix is added before storing, so activity must already be set.
		String sku_temp = addNamePackage(SKU);
		// An unknown type only logs, and the SKU is neither queried nor restored.
		switch (typeItem) {
		
		case CONSUMABLE:{
			list_SKU_Con.add(sku_temp);
			Log.d(TAG, "addSKUProduct: added SKU-"+sku_temp+" to CONSUMABLE");
			break;
		}
		case NON_CONSUMABLE:{
			list_SKU_NON_Con.put(sku_temp,bought);
			Log.d(TAG, "addSKUProduct: owned" + bought+" added SKU-"+sku_temp+" to NON_CONSUMABLE");
			break;
		}
		case SUBSCRIPTION:{
			list_SKU_Subs.put(sku_temp,bought);
			Log.d(TAG, "addSKUProduct: added SKU-"+sku_temp+" to SUBSCRIPTION");
			break;
		}
			
		default:
			Log.d(TAG, "addSKUProduct: didn't add SKU-"+sku_temp+" to list product");
			break;
		}
		
		
	}


	// Соединение с InAppBilling StoreNative
	// boolean - debug логинг или нет
	@Override
	public void loadStore(boolean is_logging) {


		// The logging flag travels boxed in obj and is unboxed by the handler's cast to Boolean.
		Message ms = new Message();
		ms.what = STORE_MESSAGE_LOAD_STORE;
		ms.obj = is_logging;
		new Thread(new Thread_Helper(ms)).start();
	}

	// Востановить покупки
	@Override
	public void restorePurchase() {

		Message ms = new Message();
		ms.what = STORE_MESSAGE_RESTORE_PURCHES;
		
		new Thread(new Thread_Helper(ms)).start();
		
	}

	// Покупка определенного ресурса
	// String - SKU ресурса
	@Override
	public void purchaseProductNative(String SKU) {
		// Requests made before an inventory query succeeded, or after disconnect, are silently
		// dropped.
		if(status_store){
			Message ms = new Message();
			ms.what = STORE_MESSAGE_PURCHASE_PRODUCT;
			ms.obj = SKU;
			new Thread(new Thread_Helper(ms)).start();
		}
	}

	//Проверка(возможны ли покупки) зогружено ли все 
	@Override
	public boolean isLoaded() {

		// Mirrors status_store, so it is true only between a successful inventory query and the
		// next disconnect.
		return status_store;
	}

	//Отключение StoreNative
	@Override
	public void disconnectStore() {
		// Goes through the handler like the other requests, so disconnect runs after any messages
		// already queued.
		Message ms = new Message();
		ms.what = STORE_MESSAGE_DISCONNECTED;
		new Thread(new Thread_Helper(ms)).start();
	}

	//Внешние вызовы
	private native void nativeCallbackIsLoaded(boolean isLoaded);
	/**
	 * Implemented in native code; receives the SKU without its package prefix.
	 */
	private native void nativeCallbackProvideContent(String SKU);
	public static native void nativeCallbackPurchaseCancelledByUser();
	private native void nativeCallbackPurchaseCompletedWithError();
	private native void nativeCallbackPurchaseCompletedWithSuccess();
	private native void nativeActionUpdateProduct();
	private native void nativeCallbackUpdateProduct(String SKU,String price);
	private native void nativeRestorePreviousPurchases();
}
