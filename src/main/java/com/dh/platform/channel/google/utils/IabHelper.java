/*
 * Wraps version 3 of Google Play's billing service for in-app items. startSetup binds the service
 * and checks that it supports in-app items. launchPurchaseFlow opens the buy screen, and
 * handleActivityResult, called from the activity's onActivityResult, completes the purchase.
 * queryInventoryAsync and consumeAsync call the service on a new thread and deliver their
 * listeners on the main thread. flagStartAsync and flagEndAsync allow one operation at a time, and
 * disposeWhenFinished unbinds once the running operation ends. Setup must have connected before
 * any other call, because those calls use the bound service directly.
 */
package com.dh.platform.channel.google.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;

/**
 * In-app billing (version 3) through Google Play's billing service: setup, the purchase flow,
 * the inventory and consumption. One asynchronous operation runs at a time. Purchases are not
 * verified here: their signatures go to the server with the order.
 */
public class IabHelper {

	/**
	 * Codes returned by the billing service; the negative codes are this helper's own, for
	 * failures it detects locally.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * The only item type passed in the service calls below.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Keys the service uses in the bundles and intents it returns.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Thrown when an operation is started while another is still running.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/** Whether an asynchronous operation runs */
	public boolean mAsyncInProgress = false;
	/**
	 * Name of the running operation, used in the exception message.
	 */
	private String mAsyncOperation = "";
	/**
	 * Set when dispose is requested during an operation; flagEndAsync then calls dispose.
	 */
	private boolean mDisposeAfterAsync = false;
	private boolean mDebugLog = false;

	private final Context mContext;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;

	/**
	 * Request code of the pending purchase; handleActivityResult matches results against it.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * @param base64PublicKey the app's key; purchases are not verified against it here
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context keeps the binding from being tied to any one activity's
		// lifetime.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}

	/** Binds Google Play's billing service and checks that it sells in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// A null service counts as billing unavailable. Otherwise the service is asked
					// whether API version 3 supports in-app items for this package, and 0 means it
					// does.
					int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "In-app billing v3 is not available.");
				} catch (Exception e) {
					// Any exception from the remote call becomes IABHELPER_REMOTE_EXCEPTION rather
					// than escaping into the binding callback.
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Checking billing: " + e);
				}
				logDebug("setup: " + result);
				// Android delivers ServiceConnection callbacks on the main thread, so the listener
				// runs there.
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, later calls hit a null service inside their try blocks and
				// report failure.
				mService = null;
			}
		};
		// setPackage restricts the bind to the Play Store's package; recent Android versions
		// reject implicit service intents.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		// If bindService returns false, no connection is made and onServiceConnected never runs,
		// so the listener hears "unavailable" immediately.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds the service now, or once the running operation ends. */
	public void disposeWhenFinished() {
		if (mAsyncInProgress) {
			mDisposeAfterAsync = true;
		} else {
			dispose();
		}
	}

	private void dispose() {
		// Unbinds only when the service has connected. The fields are cleared in every case, so
		// later calls find no service.
		if (mServiceConn != null && mService != null) {
			mContext.unbindService(mServiceConn);
		}
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	/**
	 * synchronized, so two threads cannot both see the flag clear and both start an operation.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	private synchronized void flagEndAsync() {
		mAsyncInProgress = false;
		mAsyncOperation = "";
		if (mDisposeAfterAsync) {
			dispose();
		}
	}

	private static int getResponseCode(Bundle bundle) {
		// A null bundle, a missing code or a code that is not a number all read as OK. For
		// example, RESPONSE_CODE 7 gives 7, and an empty bundle gives 0.
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Opens Google Play's purchase screen for sku; the result comes back through the activity's
	 * onActivityResult and handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		try {
			// The last argument is the developer payload, sent empty.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// The flag is cleared before the listener runs, so the listener can start another
				// operation.
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			// The request code and listener are stored before the screen opens, so
			// handleActivityResult can match the result.
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result comes back to act's onActivityResult under requestCode; the helper stays
			// busy until handleActivityResult receives it.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Purchase flow failed: " + e), null);
		}
	}

	/**
	 * @return whether the result belongs to the purchase flow; if it does, its listener hears
	 *         the outcome
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other requests, or arriving with no purchase pending, are left to the caller
		// and do not end the operation.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		flagEndAsync();
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared so a repeated result with the same code is not handled twice.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// A missing data intent reads as IABHELPER_BAD_RESPONSE.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		// Success needs RESULT_OK, a zero response and purchase data. For example, RESULT_OK with
		// response 7 falls to the last branch and reports 7. RESULT_OK with response 0 but no data
		// reports IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (Exception e) {
				// If Purchase cannot parse the data, the result is IABHELPER_BAD_RESPONSE with no
				// purchase.
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Cancellation is decided by resultCode alone, whatever the response code says.
			result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase not paid.");
		} else {
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
					: IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item.");
		}
		logDebug("purchase: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Lists the purchases owned, off the main thread; the listener hears on the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		// The service call runs on its own thread, so the calling thread is not held up while it
		// waits.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = getResponseCode(owned);
					// Purchases are read only when the response is 0; any other code gives an
					// empty inventory together with that code.
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// The data list and signature list are paired by index.
						for (int i = 0; i < data.size(); i++) {
							inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
						}
					}
					result = new IabResult(response, "Inventory refresh");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Inventory refresh failed: " + e);
				}
				// The flag is cleared on the worker thread before the listener is posted, so the
				// listener can start the next operation, such as consuming a purchase it found.
				flagEndAsync();
				final IabResult finalResult = result;
				// Posting to the main looper makes the listener run on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/** Consumes a purchase off the main thread; the listener hears on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// The purchase token identifies what to consume; the service's return code, 0
					// for success, becomes the result.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, "Consume " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Consume failed: " + e);
				}
				flagEndAsync();
				final IabResult finalResult = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}
}
