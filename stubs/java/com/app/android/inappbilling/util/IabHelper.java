// Stand-in for the in-app billing helper: setup succeeds and it answers unpaid; only a test's call to setOwned marks a SKU owned.
package com.app.android.inappbilling.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final String TAG = "IabHelper";
	private static final Set<String> ownedSkus = new LinkedHashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * The stand-in needs no key and talks to no store.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/**
	 * Test hook: marks a SKU owned (or no longer owned) for every helper. Nothing in the app calls
	 * it.
	 */
	public static void setOwned(String sku, boolean owned) {
		synchronized (ownedSkus) {
			if (owned)
				ownedSkus.add(sku);
			else
				ownedSkus.remove(sku);
		}
	}

	private static boolean isOwned(String sku) {
		synchronized (ownedSkus) {
			return ownedSkus.contains(sku);
		}
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (mDisposed)
			throw new IllegalStateException("IabHelper was disposed of.");
		if (mSetupDone)
			throw new IllegalStateException("IAB helper is already set up.");
		// Setup always succeeds, and the listener runs before this method returns. The library
		// instead binds to the billing service and reports later, possibly with a failure.
		mSetupDone = true;
		logDebug("Setup successful.");
		if (listener != null)
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// querySkuDetails and moreSkus are ignored here. The inventory holds only SKUs passed to
		// setOwned, each with an empty payload and no SKU details, whereas the library asks Google
		// Play.
		final Inventory inv = new Inventory();
		synchronized (ownedSkus) {
			for (String sku : ownedSkus)
				inv.addPurchase(new Purchase(sku, ""));
		}
		logDebug("Inventory: " + inv.getAllOwnedSkus());
		finishAsync(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		// No purchase screen opens. An owned SKU succeeds with the given payload, and any other
		// SKU is reported as cancelled by the user. The library instead launches Google Play's
		// purchase flow.
		final boolean paid = isOwned(sku);
		logDebug("Purchase of " + sku + (paid ? " succeeded." : " refused: unpaid."));
		finishAsync(new Runnable() {
			@Override
			public void run() {
				if (paid)
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
							new Purchase(sku, extraData));
				else
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
							"Purchase of " + sku + " was not paid."), null);
			}
		});
	}

	/**
	 * No purchase screen is ever started, so no activity result belongs to the helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void finishAsync(final Runnable deliver) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				flagEndAsync();
				if (!mDisposed)
					deliver.run();
			}
		});
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	private void flagStartAsync(String operation) {
		if (mAsyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	public void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
