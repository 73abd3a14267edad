/*
 * Runs as an intent service that re-uploads transactions stored in the local database, deleting
 * each record once its upload succeeds. Only the query-and-consume action is handled, and further
 * intents are ignored while a run is marked active; the flag clears on unbind or destroy. Each
 * upload runs on the platform's transaction thread after a delay. A failure reschedules the same
 * callback with a delay chosen from the record's remaining retry count.
 */
package com.dh.platform.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;

public class DHTransService extends IntentService {

	public static final String ACTION_QUERY_AND_CONSUME = "action.dh.queryandconsume";
	private static final int DELAY_1_SEC = 1 * 1000;
	private static final int DELAY_30_SEC = 30 * 1000;
	private static final int DELAY_60_SEC = 60 * 1000;
	private static final int DELAY_300_SEC = 5 * 60 * 1000;
	private Context mContext;
	private boolean queryRunning = false;

	public DHTransService() {
		super("DHTransService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("create trans service");
		mContext = getApplicationContext();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (queryRunning) {
			return;
		}
		if (intent == null || !ACTION_QUERY_AND_CONSUME.equals(intent.getAction())) {
			return;
		}
		Log.d("onHandleIntent");
		queryRunning = true;
		ArrayList<DHTransData> datas = TransDataDatabase.getInstance(mContext).queryAll();
		for (final DHTransData data : datas) {
			uploadWithDelay(data, 0, new PayCallback() {
				@Override
				public void onResult(DHPlatformOrderResult orderResult) {
					TransDataDatabase.getInstance(mContext).delete(data.getId());
					Log.d("del the lost order, " + data);
				}

				@Override
				public void onFailed(int errorNo, String strMsg) {
					Log.d("fail upload, errorNo:" + errorNo + ", strMsg:" + strMsg);
					// Retries back off as the count drops. After the decrement, 18 or more waits 1
					// s, 15 to 17 waits 30 s, 7 to 14 waits 60 s and 0 to 6 waits 5 minutes. For
					// example, a count of 16 drops to 15 and waits 30 s. Once it falls below 0, no
					// further upload is scheduled and the record stays stored.
					data.retryCount -= 1;// 重发次数减1
					// 剩余次数越少，重发间隔越长
					if (data.retryCount >= 18) {
						uploadWithDelay(data, DELAY_1_SEC, this);
					} else if (data.retryCount >= 15) {
						uploadWithDelay(data, DELAY_30_SEC, this);
					} else if (data.retryCount >= 7) {
						uploadWithDelay(data, DELAY_60_SEC, this);
					} else if (data.retryCount >= 0) {
						uploadWithDelay(data, DELAY_300_SEC, this);
					}
				}
			});
		}
	}

	public void uploadWithDelay(final DHTransData data, final long delay, final PayCallback callback) {

		DHPlatform.getInstance().executeTransThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupted sleep logs and drops the attempt without calling the
					// callback, which ends that record's retry chain for this run.
					Thread.sleep(delay);
					Log.d("tryUpload, sleep: " + delay + "ms, " + data);
					DHPlatform.getInstance().getSDKCfg().uploadTransData(getApplicationContext(), data, false, callback);
				} catch (InterruptedException e) {
					Log.e("interrupt upload, delay:" + delay + "ms, " + data);
				}
			}
		});
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("unbind trans service");
		queryRunning = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d("destroy trans service");
		queryRunning = false;
		super.onDestroy();
	}


}
