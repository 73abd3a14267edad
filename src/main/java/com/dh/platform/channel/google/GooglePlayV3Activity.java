/*
 * Runs one Google Play in-app purchase on a transparent screen that shows only a spinner. It reads
 * the product id from the launching intent and starts the purchase through the shared helper on
 * DHPlatform2google, whose purchase-finished listener receives the outcome. The purchase screen's
 * result comes back through onActivityResult, and the activity finishes afterwards whether or not
 * the helper claimed it.
 */
package com.dh.platform.channel.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.google.utils.IabHelper;

/**
 * IabHelper支付使用Activity
 */
public class GooglePlayV3Activity extends Activity
{
	// 由我们自己定义, 只要不和其它重复就可以
	private static final int RC_REQUEST = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 让画面透明
		getWindow()
		        .setBackgroundDrawable(
		                new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
		// add a progressbar
		ProgressBar progressBar = new ProgressBar(this);
		setContentView(progressBar);

		String proId = getIntent().getStringExtra("proId");

		// A missing or empty product id closes the screen without reporting anything to the
		// callback.
		if (proId == null || "".equals(proId))
		{
			Log.d("proId is null");
			finish();
		}
		else
		{
			doPay(proId);
		}
	}

	/**
	 * launchPurchaseFlow
	 * 
	 * @param proId
	 */
	private void doPay(String proId)
	{
		try
		{
			// RC_REQUEST is passed here so that the helper can later recognise this flow's result
			// in handleActivityResult.
			DHPlatform2google.mHelper.launchPurchaseFlow(this, proId,
			        RC_REQUEST, DHPlatform2google.getInstance()
			                .getPurchaseFinishedListener());
		}
		catch (IabHelper.IabAsyncInProgressException e)
		{
			new DHException(e).log();
			// A purchase already in progress is reported as pay code 2 with failure code 1, the
			// same pair the other pay failures in this document use.
			DHPlatform2google.getInstance().callbackFail(2, 1,
			        e.getLocalizedMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper returns false for results it did not start, and those fall back to the
		// default handling.
		if (!DHPlatform2google.mHelper.handleActivityResult(requestCode,
		        resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Log.d("onActivityResult handled by IABUtil.");
		}

		// 无论如何都会关闭Activity
		finish();
	}

}
