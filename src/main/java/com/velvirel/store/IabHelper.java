/*
 * Calls must come in order: startSetup first, then, only after its listener reports success, one
 * query, purchase flow or consumption at a time. flagStartAsync throws while another operation is
 * flagged, and flagEndAsync clears the flag. Setup finishes in the service connection callback,
 * while queries and consumptions make their blocking service calls on a new thread each. A
 * purchase flow stays flagged from launchPurchaseFlow until handleActivityResult accepts its
 * request code. Every outcome becomes an IabResult and goes through deliver to the main looper;
 * the threads share the volatile flags, mService and mSubscriptionsSupported.
 */
package com.velvirel.store;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * The game's client of Google Play's in-app billing service, version 3: it binds the service,
 * reads the owned purchases and the details of products, runs the purchase screen and consumes
 * purchases. A purchase counts only when its signature (SHA1withRSA over the purchase data)
 * verifies with the app's base64 X.509 public key; while the key is empty, none does. Every
 * listener is called on the main thread, whichever thread made the call; a disposed helper calls
 * none.
 */
public class IabHelper {

	/**
	 * Zero and three are response codes of the billing service. The negative codes below are made
	 * by this helper for failures on its own side, so they stay apart from the service's codes.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;
	static final int IABHELPER_UNKNOWN_ERROR = -1008;
	static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	/**
	 * Sent as is to the service as the item type and stored in each Purchase. consume accepts only
	 * the in-app type, so subscriptions are never consumed.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Passed to every service call. Setup succeeds only when isBillingSupported answers OK for
	 * this version and the in-app type.
	 */
	private static final int API_VERSION = 3;

	/** True once the service is bound and supports version 3. */
	volatile boolean mSetupDone = false;
	/** True while a query, a purchase screen or a consumption is under way. */
	volatile boolean mAsyncInProgress = false;
	/** The operation under way, such as "refresh inventory". */
	volatile String mAsyncOperation = "";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper at construction, so deliver can post to it from a worker thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	private volatile boolean mDisposed = false;
	/**
	 * Set during setup and left false when the subscription check fails. It decides whether
	 * queryInventory reads subscriptions and whether launchPurchaseFlow accepts the subscription
	 * type.
	 */
	private boolean mSubscriptionsSupported = false;
	private IInAppBillingService mService;
	/**
	 * Kept so dispose can unbind. It is null when binding failed, and dispose then has nothing to
	 * unbind.
	 */
	private ServiceConnection mServiceConn;

	/**
	 * State of the one purchase flow waiting for its activity result. handleActivityResult
	 * compares mRequestCode and takes mPurchaseListener, which is null while no flow waits.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Binds and unbinds through the application context, which stays the same whichever
		// activity or service ctx was.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * The tag also labels the verification warnings and errors, which are logged whether or not
	 * enable is true.
	 */
	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	/**
	 * Binds the billing service and checks that it supports version 3; where no service resolves,
	 * setup finishes with BILLING_UNAVAILABLE.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setup runs once per helper; after dispose, checkNotDisposed throws before the setup
		// check is reached.
		checkNotDisposed();
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		// The connection callbacks arrive on the main thread, so deliverSetup runs the listener at
		// once there.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Only the service reference is dropped; mSetupDone is left as it was.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, so the listener never hears
				// setup.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				IabResult result;
				try {
					// Only in-app support decides success. The subscription check below just sets
					// a flag from its answer.
					int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "Error checking for billing v3 support.");
					} else {
						mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName,
								ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
						// Set only on this path. A non-OK code or a RemoteException leaves setup
						// undone and hands the listener the failure code.
						mSetupDone = true;
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing.");
				}
				deliverSetup(listener, result);
			}
		};
		// The explicit package limits the intent to Google Play's own billing service, so the
		// query below finds no other app's service.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		// bindService is tried only when some service resolves. When it isn't tried or returns
		// false, the connection is dropped so dispose won't unbind it. The failure then goes to
		// deliver, which runs it before startSetup returns when called on the main thread.
		if (services == null || services.isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			deliverSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds the service; the helper can't be used afterwards, and no listener hears more. */
	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		// Set before unbinding. deliver checks the flag when a posted runnable runs, so results
		// queued earlier are dropped too, and a worker still running finishes its service calls
		// without its listener being called.
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		// With the listener gone, handleActivityResult returns false for a flow that was still
		// waiting.
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Defaults to the in-app type, the only one consume accepts.
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	/**
	 * Opens Google Play's purchase screen for sku, of itemType "inapp" or "subs"; its result comes
	 * back through handleActivityResult with requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// Flagged before the subscription check, so each failure path below reaches flagEndAsync.
		// The success path returns with the flag still set until handleActivityResult ends it.
		flagStartAsync("launchPurchaseFlow");
		IabResult failure;
		if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
			failure = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
		} else {
			try {
				logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
						itemType, extraData);
				// A reply without RESPONSE_CODE counts as OK, per responseOf.
				int response = responseOf(buyIntentBundle);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// Stored before the screen starts, so handleActivityResult can match the
					// result when it comes back.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					mPurchasingItemType = itemType;
					// An empty fill-in intent and zero flag values, so the pending intent is sent
					// as it came.
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
							0, 0, 0);
					return;
				}
				failure = new IabResult(response, "Unable to buy item");
			} catch (IntentSender.SendIntentException e) {
				failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			} catch (RemoteException e) {
				failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			}
			// Clears a listener stored before startIntentSenderForResult threw, so a later result
			// with the same request code is not taken for this failed flow.
			mPurchaseListener = null;
		}
		flagEndAsync();
		// The flag is already cleared, so the listener may start another operation at once.
		deliverPurchase(listener, failure, null);
	}

	/**
	 * Reads the purchase screen's result for the purchase flow under way. Returns false for a
	 * request that isn't that flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also false once the flow's listener is cleared, as after dispose or after this method
		// already handled a result.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Taken and cleared before delivering, so a repeated result returns false. Ending the flag
		// first lets the listener start another operation.
		mPurchaseListener = null;
		flagEndAsync();
		// Null data or extras give OK here, so the decision then rests on resultCode. For example,
		// RESULT_CANCELED with no data gives USER_CANCELLED.
		int response = responseOf(data == null ? null : data.getExtras());
		Purchase purchase = null;
		IabResult result;
		// The reply's code is checked before resultCode, so a non-OK code wins even when
		// resultCode is RESULT_OK.
		if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Null data makes both strings null and lands here.
			if (purchaseData == null || signature == null) {
				result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
			} else if (!verifyPurchase(purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					// The item type is the one given to launchPurchaseFlow, since Purchase reads
					// only productId, developerPayload and purchaseToken from the JSON.
					purchase = new Purchase(mPurchasingItemType, purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase result: " + result);
		deliverPurchase(listener, result, purchase);
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Reads purchases only; no product details are asked for.
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Reads the verified purchases owned, of both item types, and with querySkuDetails the details
	 * of moreSkus, on a thread of its own.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		// Flagged on the calling thread, so a second call throws there rather than on the worker.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				// Runs the blocking service calls on this worker thread. Failures of a service
				// call or of parsing come back as result codes.
				final IabResult result = queryInventory(inv, querySkuDetails, moreSkus);
				// Cleared before the listener runs, so it may start the next operation.
				flagEndAsync();
				deliver(new Runnable() {
					@Override
					public void run() {
						// A failed query hands null, not the partly filled inventory.
						listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// A one-element list, so purchases and results each hold exactly one entry for the single
		// listener.
		consumeAsync(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsync(purchases, null, listener);
	}

	/**
	 * The public overloads pass exactly one of single and multi. With multi and an empty list, the
	 * listener hears two empty lists.
	 */
	private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener single,
			final OnConsumeMultiFinishedListener multi) {
		checkNotDisposed();
		checkSetupDone("consume");
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Purchases are consumed in order, one service call each. A failed one records its
				// code and the loop goes on to the next.
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				flagEndAsync();
				deliver(new Runnable() {
					@Override
					public void run() {
						if (single != null) {
							// Element 0 exists because the single-listener overload always passes
							// a one-element list.
							single.onConsumeFinished(purchases.get(0), results.get(0));
						} else {
							multi.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		// Checks run before any service call: the type first, then the token, so a subscription
		// without a token reports INVALID_CONSUMPTION.
		if (!purchase.mItemType.equals(ITEM_TYPE_INAPP)) {
			return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.mItemType
					+ "' can't be consumed.");
		}
		// Purchase reads the token with optString, so a missing purchaseToken arrives here as an
		// empty string.
		if (TextUtils.isEmpty(purchase.mToken)) {
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
					+ purchase.getSku());
		}
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
			// The service's code becomes the result's code, OK or not.
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume of sku " + purchase.getSku()
					: "Error consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming "
					+ purchase.getSku());
		}
	}

	private IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> moreSkus) {
		try {
			// Steps run in order, and the first non-OK code stops the rest. For example, if in-app
			// purchases return OK but in-app details return 6, subscriptions are not read and the
			// result carries 6.
			int response = queryPurchases(inv, ITEM_TYPE_INAPP);
			if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
				response = querySkuDetails(inv, ITEM_TYPE_INAPP, moreSkus);
			}
			// Subscriptions are read only when setup found them supported; otherwise the inventory
			// holds in-app items alone.
			if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
				response = queryPurchases(inv, ITEM_TYPE_SUBS);
				if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
					response = querySkuDetails(inv, ITEM_TYPE_SUBS, moreSkus);
				}
			}
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Inventory refresh successful." : "Error refreshing inventory.");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			// A JSON error in any one purchase or detail fails the whole refresh.
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	/** Adds the owned purchases of itemType that verify; the others are not owned. */
	private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
		// The first page is asked for with a null token. Each reply's INAPP_CONTINUATION_TOKEN
		// asks for the next page, until the token is missing or empty.
		String continuationToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType,
					continuationToken);
			int response = responseOf(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Either list missing makes the page a bad response, even when the code was OK.
			if (data == null || signatures == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < data.size(); i++) {
				// The lists are read in step, item i's signature at index i. An item that fails
				// verification is logged and left out, and the page goes on.
				if (verifyPurchase(data.get(i), signatures.get(i))) {
					// A second purchase with the same SKU replaces the first in the inventory's
					// map.
					inv.addPurchase(new Purchase(itemType, data.get(i)));
				} else {
					Log.w(mDebugTag, "Purchase signature verification FAILED. Not adding item: " + data.get(i));
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuationToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, String itemType, List<String> skus)
			throws RemoteException, JSONException {
		// No SKUs means no service call, and the step counts as OK.
		if (skus == null || skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		// Copied into an ArrayList, the type that putStringArrayList takes.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		// The code is read only when the list is missing. A non-OK code is returned as is, and an
		// OK or absent code becomes BAD_RESPONSE.
		if (list == null) {
			int response = responseOf(details);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : list) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** SHA1withRSA over the purchase data with the app's public key; false while the key is empty. */
	private boolean verifyPurchase(String purchaseData, String signature) {
		// An empty key, data or signature fails at once.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(purchaseData)
				|| TextUtils.isEmpty(signature)) {
			Log.e(mDebugTag, "Purchase verification failed: missing data or public key.");
			return false;
		}
		try {
			// The key is decoded and parsed on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the purchase data's UTF-8 bytes exactly as received, before any
			// JSON parsing.
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, such as malformed base64 or a key that doesn't parse, counts as a
			// failed verification rather than an error.
			Log.e(mDebugTag, "Purchase verification failed: " + e);
			return false;
		}
	}

	/** RESPONSE_CODE of a reply; Google Play leaves it out for OK and has sent it as a long. */
	private static int responseOf(Bundle bundle) {
		// A null bundle, a missing key or a value that is not a Number all give OK. An Integer or
		// a Long is narrowed with intValue, so a Long 0 gives 0.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	private void deliverSetup(final OnIabSetupFinishedListener listener, final IabResult result) {
		logDebug("Setup finished: " + result);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	private void deliverPurchase(final OnIabPurchaseFinishedListener listener, final IabResult result,
			final Purchase purchase) {
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/** Runs r on the main thread, now if this is it, unless the helper was disposed of. */
	private void deliver(final Runnable r) {
		// The disposal check happens when the runnable runs, not when it is posted, so a dispose
		// in between still stops the listener.
		Runnable guarded = new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) {
					r.run();
				}
			}
		};
		// On the main thread the listener runs before the calling method returns; elsewhere it
		// runs later from the main looper's queue.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			guarded.run();
		} else {
			mMainHandler.post(guarded);
		}
	}

	/**
	 * Synchronized so that checking and setting the flag is one step when the main thread and a
	 * worker race.
	 */
	private synchronized void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		// Ends whatever operation is flagged; the name is not compared.
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(mDebugTag, msg);
		}
	}

	/** Hears the end of startSetup. */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/** Hears the end of a purchase flow; purchase is null unless it succeeded. */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** Hears the end of an inventory query; inv is null unless it succeeded. */
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/** Hears the end of consuming one purchase. */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Hears the end of consuming a list of purchases, with one result each. */
	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}
}
