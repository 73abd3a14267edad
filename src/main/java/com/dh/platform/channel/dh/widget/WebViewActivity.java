/*
 * Hosts a single WebView that loads the URL passed in the KEY_URL intent extra, with a progress
 * bar and an error panel (nodataView) that holds back, close and refresh controls. When a load
 * fails, the failing URL is recorded and the panel replaces the web view. Refresh reloads that URL
 * with isReload set, and the next onPageStarted clears the flag and brings the web view back. The
 * back key and the bridge's back request step through page history before leaving, while the close
 * paths clear the history and finish. The display language is reapplied on create, resume and
 * configuration change.
 */
package com.dh.platform.channel.dh.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.esoul.DHSigninJS;

/**
 * Web view.
 */

public class WebViewActivity extends Activity implements DHSigninJS.OnWebInteraction {
	/**
	 * Intent extra key for the URL that initview loads once; if the extra is absent,
	 * getStringExtra leaves mInitUrl null.
	 */
	public static final String KEY_URL = "dh_web_url";

	private WebView mWebView = null;
	private ProgressBar mPb;
	/**
	 * Set by reloadUrl and consumed by the next onPageStarted, which is the only place the error
	 * panel is hidden again.
	 */
	private boolean isReload = false;
	/**
	 * Only onReceivedError writes this; an SSL error leaves the previous value in place, so
	 * refresh then reloads the last URL that failed through onReceivedError.
	 */
	private String reloadUrl = ""; // if error occur, record failing url
	/**
	 * Same object as this, kept so the anonymous listeners and clients can hand the activity to
	 * helpers.
	 */
	private Activity activity;
	private View nodataView;

	private String mInitUrl = "";

	protected ImageButton mBackBtn;
	protected ImageButton mCloseBtn;
	protected ImageView mLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The language is set before super.onCreate and setContentView so that the resources
		// inflated here use it.
		DHUIHelper.setLanguage(this);
		super.onCreate(savedInstanceState);
		// The platform only accepts requestWindowFeature before content is added, so this has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resizes the window when the soft keyboard opens, so page input fields are not covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(DHResourceUtils.getLayout("dh_web_activity", this));
		this.activity = this;
		mInitUrl = getIntent().getStringExtra(KEY_URL);

		// initview needs both the content view and mInitUrl, because it ends by loading that URL.
		initview();
	}

	@Override
	protected void onResume() {
		DHUIHelper.setLanguage(this);
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DHUIHelper.setLanguage(this);
	}

	/**
	 * Finds the error panel and the header views inside it, wires back, close and refresh, then
	 * configures the web view and starts the first load. The progress bar and the web view are
	 * looked up in the whole activity rather than in the panel.
	 */
	private void initview() {
		nodataView = DHUIHelper.findViewById("nodata_view", activity);
		mLogo = (ImageView) DHUIHelper.findViewById(nodataView, "dh_logo", activity);
		mBackBtn = (ImageButton) DHUIHelper.findViewById(nodataView, "dh_back", activity);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryClearHistory(); // NOTE: clear history
				finish();
			}
		});
		mCloseBtn = (ImageButton) DHUIHelper.findViewById(nodataView, "dh_close", activity);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryClearHistory(); // NOTE: clear history
				finish();
			}
		});
		// The header starts with back and close shown and the logo gone.
		showHideHead(View.VISIBLE, View.VISIBLE, View.GONE);
		Button reload = (Button) DHUIHelper.findViewById(nodataView, "dh_refresh", activity);
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While offline, refresh only shows a toast, so isReload stays unset and the panel
				// stays up.
				if (!DHDeviceUtils.isNetConnected(activity)) {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_no_connection", activity));
					return;
				}
				// Reloads the URL recorded at the last load error, not the initial URL.
				reloadUrl(mWebView, reloadUrl);
			}
		});

		mPb = (ProgressBar) DHUIHelper.findViewById("dh_web_pb", activity);
		mWebView = (WebView) DHUIHelper.findViewById("dh_web", activity);

		// Settings, clients and the JS bridge are attached before the first loadUrl, so the
		// initial page is loaded with them in place.
		initWebView(mWebView);

		mWebView.loadUrl(mInitUrl);
	}

	/**
	 * Turns on JavaScript, a wide viewport with overview mode at a 100% initial scale, and no
	 * caching. Installs the clients that drive the progress bar and the error panel, and exposes
	 * DHSigninJS to page script under DHSigninJS.JS_NAME with this activity as its listener.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView) {
		webView.requestFocus();
		webView.setInitialScale(100);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// With LOAD_NO_CACHE every load goes to the network, so a refresh after an error fetches
		// the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				String result = "errorCode:" + errorCode + ", desc:"
						+ description + ", failingUrl:" + failingUrl;
				Log.d("onReceiveError: " + result);
				// Hides the progress bar, keeps failingUrl for the refresh button and swaps in the
				// error panel.
				mPb.setVisibility(View.GONE);
				reloadUrl = failingUrl;
				shouldShowErrorPage(true);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// SSL errors also show the panel, but they do not update reloadUrl.
				Log.d("onReceiveSSLError: " + error);
				mPb.setVisibility(View.GONE);
				shouldShowErrorPage(true);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading: " + url);
				boolean overridden = false;
				// While offline, the navigation is consumed by returning true and a toast is
				// shown, so the current page stays.
				if (!DHDeviceUtils.isNetConnected(activity)) {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_no_connection", activity));
					return true;
				}
				// A non-empty URL is loaded in this same web view and reported as handled; an
				// empty one returns false, so the web view handles it itself.
				if (!DHTextUtils.isEmpty(url)) {
					view.loadUrl(url);
					overridden = true;
				}
				return overridden;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("onPageStarted --->>> " + url);
				// The bar is shown at every page start and hidden at page finish or on an error.
				mPb.setVisibility(View.VISIBLE);
				if (isReload) { // a refresh brings the web view back; a new error shows the page again
					isReload = false;
					shouldShowErrorPage(false);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished --->>> " + url);
				mPb.setVisibility(View.GONE);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				Log.v("progress: " + progress);
				// WebChromeClient reports progress from 0 to 100, and the value is passed straight
				// to the bar.
				mPb.setProgress(progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult jsResult) {
				// The alert text is shown as a toast; returning false leaves the alert to the web
				// view's default handling as well.
				DHUIHelper.ShowToast(activity, message);
				return false;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("onConsoleMessage, " + "msg:" + consoleMessage.message()
						+ ", lineNumber: " + consoleMessage.lineNumber()
						+ ", sourceId: " + consoleMessage.sourceId());
				return super.onConsoleMessage(consoleMessage);
			}

		});

		// This activity is passed to the bridge as its OnWebInteraction listener, whose onBack and
		// webClose are implemented below.
		webView.addJavascriptInterface(new DHSigninJS(this, webView, this),
				DHSigninJS.JS_NAME);
	}

	@Override
	public void onBackPressed() {
		// The activity is left only when the page history has nothing to go back to.
		if (!canWebGoBack())
			super.onBackPressed();
	}

	/**
	 * Steps back one page and returns true when that is possible; otherwise it clears the history
	 * and returns false, leaving the caller to close the activity.
	 */
	private boolean canWebGoBack() {
		boolean result = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else {
			tryClearHistory();
		}
		return result;
	}


	/**
	 * Shows either the error page or the web view.
	 */
	private void shouldShowErrorPage(boolean flag) {
		// Keeps the two views mutually exclusive: true shows the panel and hides the web view, and
		// false does the reverse.
		nodataView.setVisibility(flag ? View.VISIBLE : View.GONE);
		mWebView.setVisibility(flag ? View.GONE : View.VISIBLE);
		Log.d("shouldShowErrorPage:" + flag);
	}
	
	/**
	 * Protected so subclasses can adjust the header; the null checks cover calls made before
	 * initview has found the views.
	 */
	protected void showHideHead(int backBtnVisible, int closeBtnVisible,
			int logoVisible) {
		if (mBackBtn != null) {
			mBackBtn.setVisibility(backBtnVisible);
		}
		if (mCloseBtn != null) {
			mCloseBtn.setVisibility(closeBtnVisible);
		}
		if (mLogo != null) {
			mLogo.setVisibility(logoVisible);
		}
	}

	private void reloadUrl(WebView webview, String url) {
		// The flag is set before loading so that onPageStarted for this load hides the panel.
		isReload = true;
		Log.d("reloadUrl:" + url);
		webview.loadUrl(url);
	}

	/**
	 * Public so outside code can clear the page history; mWebView is only null before initview has
	 * run.
	 */
	public void tryClearHistory() {
		if (mWebView != null) {
			mWebView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}

	@Override
	public void onBack() {
		// Back request from the bridge: it uses the same history walk as the back key, but calls
		// finish directly.
		if (!canWebGoBack()) {
			finish();
		}
	}

	@Override
	public void webClose() {
		// Close request from the bridge: like the header buttons, it clears the history and then
		// finishes.
		tryClearHistory(); // NOTE: clear history
		finish();
	}

}
