/*
 * STAND-IN for Google Play's in-app billing service, which cannot be had here. It answers every
 * purchase unpaid: its purchase screen returns at once without a payment. Only a test's own call
 * to answerPaid makes it answer paid, with a purchase that stays owned until it is consumed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends Service {

	private static boolean paid;
	/** purchase token to purchase data */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	/** For tests only: whether purchases are answered paid from now on. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
				Intent screen = new Intent(BillingStandIn.this, PurchaseScreen.class)
						.putExtra("packageName", packageName).putExtra("productId", sku);
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", 0);
				reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandIn.this, 0, screen,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return reply;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", 0);
				ArrayList<String> signatures = new ArrayList<String>();
				synchronized (owned) {
					reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
					for (int i = 0; i < owned.size(); i++) {
						signatures.add("");
					}
				}
				reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return reply;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (owned) {
					return owned.remove(purchaseToken) != null ? 0 : 8;
				}
			}
		};
	}

	/** Google Play's purchase screen: it answers at once, unpaid unless a test said otherwise. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!paid) {
				setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
			} else {
				String token = UUID.randomUUID().toString();
				try {
					String purchase = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
							.put("packageName", getIntent().getStringExtra("packageName"))
							.put("productId", getIntent().getStringExtra("productId"))
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("purchaseToken", token).toString();
					synchronized (owned) {
						owned.put(token, purchase);
					}
					setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
							.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", ""));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			finish();
		}
	}
}
