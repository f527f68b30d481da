package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's in-app billing service interface, version 3 (the AIDL interface
 * com.android.vending.billing.IInAppBillingService; Google Play is not rebuilt here): the same
 * calls, Bundle keys, response codes and JSON. {@link Stub} is its Binder; {@link BillingService}
 * is the service that a run or test binds for the intent
 * "com.android.vending.billing.InAppBillingService.BIND". It sells what its catalogue holds, owns
 * only the purchases that the run or test adds, and its purchase screen is a PendingIntent whose
 * result the run or test delivers.
 */
public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** The Binder side; asInterface finds a service bound within this process. */
	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * The billing service: a catalogue of products (SKU, type "inapp" or "subs", price, title) and
	 * the purchases owned, both filled by the run or test. Purchases carry the signature they are
	 * given, since this stand-in holds no signing key.
	 */
	class BillingService extends Stub {

		private final Context context;
		private final Map<String, String[]> catalogue = new HashMap<String, String[]>();
		private final List<String[]> owned = new ArrayList<String[]>();

		public BillingService(Context context) {
			this.context = context;
		}

		public synchronized void addProduct(String sku, String type, String price, String title) {
			catalogue.put(sku, new String[] {type, price, title});
		}

		/** Adds an owned purchase of a catalogue SKU, with the signature given. */
		public synchronized void addPurchase(String sku, String signature) {
			int n = owned.size() + 1;
			String token = "token." + sku + "." + n;
			String data = json("orderId", "order." + n, "packageName", context.getPackageName(), "productId", sku,
					"purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "developerPayload", "",
					"purchaseToken", token);
			owned.add(new String[] {catalogue.get(sku)[0], sku, data, signature, token});
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
		}

		@Override
		public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				String[] product = catalogue.get(sku);
				if (product != null && product[0].equals(type)) {
					details.add(json("productId", sku, "type", type, "price", product[1], "title", product[2]));
				}
			}
			Bundle reply = response(0);
			reply.putStringArrayList("DETAILS_LIST", details);
			return reply;
		}

		/** Response 4 (item unavailable) outside the catalogue; else the purchase screen's intent. */
		@Override
		public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			String[] product = catalogue.get(sku);
			if (product == null || !product[0].equals(type)) {
				return response(4);
			}
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
			Bundle reply = response(0);
			reply.putParcelable("BUY_INTENT",
					PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
			return reply;
		}

		/**
		 * Ignores the package name and the continuation token and never returns
		 * INAPP_CONTINUATION_TOKEN. Google Play pages long lists with that token.
		 */
		@Override
		public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String[] purchase : owned) {
				if (purchase[0].equals(type)) {
					skus.add(purchase[1]);
					data.add(purchase[2]);
					signatures.add(purchase[3]);
				}
			}
			Bundle reply = response(0);
			reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return reply;
		}

		/** Response 8 (item not owned) for an unknown token. */
		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			for (Iterator<String[]> i = owned.iterator(); i.hasNext();) {
				if (i.next()[4].equals(purchaseToken)) {
					i.remove();
					return 0;
				}
			}
			return 8;
		}

		private static Bundle response(int code) {
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", code);
			return reply;
		}

		private static String json(Object... pairs) {
			try {
				JSONObject o = new JSONObject();
				for (int i = 0; i < pairs.length; i += 2) {
					o.put((String) pairs[i], pairs[i + 1]);
				}
				return o.toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
