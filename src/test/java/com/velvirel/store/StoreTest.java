/*
 * Each test starts a game activity, resets and reconnects the shared store, then drives loading,
 * buying, restoring or disconnecting through it and checks the callbacks the game receives.
 * Billing is only available once installBilling registers a service for the bind intent; tests
 * that skip that call run without billing. Store work is awaited by awaitHeard and awaitScreen,
 * which settle repeatedly, up to 100 rounds. Clearing ShadowLog resets what Game.heard() returns,
 * so assertions can compare whole lists. Product IDs sent to billing are the game's bare names
 * prefixed with the package name and a dot.
 */
package com.velvirel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.IInAppBillingService.BillingService;
import com.velvirel.Game;
import com.velvirel.dabel.AdiDev;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * The store's jobs as the game drives them through APRWrapperStore, against the billing stand-in,
 * and the rules they rest on: no key verifies a purchase, no billing service means no store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * These are the exact callback lines the store sends to the game; the tests compare heard()
	 * against them verbatim.
	 */
	private static final String LOADED = "nativeCallbackIsLoaded(true)";
	private static final String NOT_LOADED = "nativeCallbackIsLoaded(false)";
	private static final String CANCELLED = "nativeCallbackPurchaseCancelledByUser()";
	private static final String ERROR = "nativeCallbackPurchaseCompletedWithError()";
	private static final String SUCCESS = "nativeCallbackPurchaseCompletedWithSuccess()";

	private ActivityController<AdiDev> game;
	private AdiDev activity;
	private APRWrapperStore store;
	private String pkg;

	/**
	 * The store is one per process and outlives tests: drop whatever helper an earlier test left,
	 * and the inventory it held, then connect a helper on this activity while no billing service
	 * is installed, as at the game's first start.
	 */
	@Before
	public void freshStore() {
		game = Game.start();
		activity = game.get();
		// The game names products by bare name, such as "vip", while billing sees the prefixed
		// SKU, such as pkg + "vip".
		pkg = activity.getPackageName() + ".";
		store = APRWrapperStore.getInstance();
		store.disconnect();
		store.notes_of_store = null;
		store.connectToStore();
		Game.settle();
		ShadowLog.clear();
	}

	@Test
	public void loadReportsPricesThenLoaded() {
		installBilling();
		addProducts();
		store.loadStore(true);
		// Every catalogue price must have been reported, and reported before the loaded line.
		awaitHeard(LOADED);
		int loaded = Game.heard().indexOf(LOADED);
		for (String price : new String[] {"coins, $0.99", "noads, $1.99", "vip, $2.99"}) {
			int at = Game.heard().indexOf("nativeCallbackUpdateProduct(" + price + ")");
			assertTrue(price, at >= 0 && at < loaded);
		}
		// gems is not in the catalogue, so no recorded line may mention it.
		assertFalse(Game.heard().toString().contains("gems"));
	}

	@Test
	public void withoutBillingServiceStoreNeverLoads() {
		addProducts();
		store.loadStore(true);
		// Two rounds of settling give a load time to report, and without billing it still must not
		// report loaded.
		Game.settle();
		Game.settle();
		assertFalse(Game.heard().contains(LOADED));
		// A fresh helper's setup confirms the cause by reporting billing as unavailable.
		final IabResult[] setup = new IabResult[1];
		new IabHelper(activity, "").startSetup(r -> setup[0] = r);
		Game.settle();
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, setup[0].getResponse());
	}

	@Test
	public void purchaseOpensScreenOnceLoadedAndReportsCancel() {
		installBilling();
		addProducts();
		// Buying before the store has loaded must start no purchase screen.
		store.purchaseProductNative("vip");
		Game.settle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		load();
		store.purchaseProductNative("vip");
		IntentForResult screen = awaitScreen();
		assertEquals(APRWrapperStore.RC_REQUEST, screen.requestCode);
		assertEquals(pkg + "vip", screen.intent.getStringExtra("sku"));
		// vip is added as a subscription, so its screen is requested with type subs.
		assertEquals("subs", screen.intent.getStringExtra("type"));
		shadowOf(activity).callOnActivityResult(APRWrapperStore.RC_REQUEST, Activity.RESULT_CANCELED,
				new Intent().putExtra("RESPONSE_CODE", 1));
		Game.settle();
		assertTrue(Game.heard().contains(CANCELLED));
	}

	@Test
	public void returnedPurchaseIsRefusedWhileKeyIsMissing() {
		assertEquals("", APRKeyMaker.getK());
		openNoadsScreen();
		Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + pkg + "noads\",\"purchaseToken\":\"t1\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		// The screen reports success with purchase data and a signature, yet the game must hear
		// nothing but the error line.
		shadowOf(activity).callOnActivityResult(APRWrapperStore.RC_REQUEST, Activity.RESULT_OK, bought);
		Game.settle();
		assertEquals(Arrays.asList(ERROR), Game.heard());
	}

	@Test
	public void purchaseScreenFailuresGiveTheirResponses() {
		installBilling();
		IabHelper helper = new IabHelper(activity, "");
		helper.startSetup(r -> { });
		Game.settle();
		// Each case gives a result code, a returned intent and the expected response. A cancel
		// without data gives the user-cancelled code; an OK carrying response code 6 passes 6
		// through; an OK with no response code gives the unknown-error code.
		Object[][] cases = {
				{Activity.RESULT_CANCELED, null, IabHelper.IABHELPER_USER_CANCELLED},
				{Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6), 6},
				{Activity.RESULT_OK, new Intent(), IabHelper.IABHELPER_UNKNOWN_ERROR}};
		for (Object[] c : cases) {
			final IabResult[] got = new IabResult[1];
			// Request code 10001 is passed in here and fed back below, so handleActivityResult
			// claims the result and returns true.
			helper.launchPurchaseFlow(activity, pkg + "coins", 10001, (r, p) -> got[0] = r, "");
			assertTrue(helper.handleActivityResult(10001, (Integer) c[0], (Intent) c[1]));
			assertEquals(c[2], got[0].getResponse());
		}
		helper.dispose();
	}

	@Test
	public void restoreReplaysOnlyCompletionWhenNothingVerifies() {
		// One noads purchase is owned. Restoring it must give the game exactly two completion
		// lines and no purchase line.
		installBilling().addPurchase(pkg + "noads", "c2lnbmF0dXJl");
		addProducts();
		load();
		// Forgets the load's callbacks so that only the restore's lines are compared.
		ShadowLog.clear();
		store.restorePurchase();
		awaitHeard(SUCCESS);
		Game.settle();
		assertEquals(Arrays.asList(SUCCESS, SUCCESS), Game.heard());
	}

	@Test
	public void disconnectDisposesHelperAndCancelsOpenPurchase() {
		openNoadsScreen();
		// Disconnecting while the noads screen is open must report the purchase cancelled and then
		// the store not loaded. It must also drop the helper and unbind the billing service.
		store.disconnectStore();
		awaitHeard(NOT_LOADED);
		assertEquals(Arrays.asList(CANCELLED, NOT_LOADED), Game.heard());
		assertNull(store.getStore());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
	}

	@Test
	public void recreatedActivityReconnectsKeepingConsumables() {
		installBilling();
		addProducts();
		load();
		// The first load clears is_first_load. The recreated activity then reports loaded again
		// without this test calling loadStore.
		assertFalse(APRWrapperStore.is_first_load);
		game.pause().stop().destroy();
		ShadowLog.clear();
		Game.start();
		awaitHeard(LOADED);
		// The inventory built before the restart survives the new activity and still holds coins'
		// details.
		assertTrue(store.notes_of_store.hasDetails(pkg + "coins"));
	}

	/** Installs the billing stand-in, selling coins, noads and the subscription vip. */
	/** Loads the store, opens the purchase screen for noads, and forgets what the game heard so far. */
	private void openNoadsScreen() {
		installBilling();
		addProducts();
		load();
		store.purchaseProductNative("noads");
		awaitScreen();
		ShadowLog.clear();
	}

	/**
	 * Binding needs two things: the intent-to-service mapping used by bindService, and a resolve
	 * entry so the package manager finds a service for the bind intent. The service is returned so
	 * a test can add owned purchases.
	 */
	private BillingService installBilling() {
		Application app = RuntimeEnvironment.getApplication();
		BillingService billing = new BillingService(app);
		billing.addProduct(pkg + "coins", "inapp", "$0.99", "Coins");
		billing.addProduct(pkg + "noads", "inapp", "$1.99", "No ads");
		billing.addProduct(pkg + "vip", "subs", "$2.99", "VIP");
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.Service");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, billing);
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = name.getPackageName();
		info.serviceInfo.name = name.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		return billing;
	}

	/** The game's products: gems, a consumable, is missing from the catalogue. */
	private void addProducts() {
		store.addSKUProduct(APRIWrapperStore.CONSUMABLE, "coins", false);
		store.addSKUProduct(APRIWrapperStore.CONSUMABLE, "gems", false);
		store.addSKUProduct(APRIWrapperStore.NON_CONSUMABLE, "noads", false);
		store.addSKUProduct(APRIWrapperStore.SUBSCRIPTION, "vip", false);
	}

	/**
	 * After the loaded line appears, one more settle lets any work posted after it run too.
	 */
	private void load() {
		store.loadStore(true);
		awaitHeard(LOADED);
		Game.settle();
	}

	/**
	 * Stops as soon as the line is heard or after 100 rounds. It never fails by itself, so a
	 * timeout shows up in the caller's own assertion.
	 */
	private static void awaitHeard(String line) {
		for (int i = 0; i < 100 && !Game.heard().contains(line); i++) {
			Game.settle();
		}
	}

	/**
	 * Peeks so that waiting does not consume the started intent, then takes it once it appears. It
	 * returns null if nothing started within 100 rounds.
	 */
	private IntentForResult awaitScreen() {
		for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
			Game.settle();
		}
		return shadowOf(activity).getNextStartedActivityForResult();
	}
}
