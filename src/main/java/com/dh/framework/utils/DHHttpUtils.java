/*
 * Sends GET and POST requests with form-encoded parameters on a shared cached pool and posts each
 * outcome to the main looper. Every call builds a fresh DefaultHttpClient with equal connect and
 * read timeouts; the get overloads return it so its cookie store can be passed to a later get to
 * keep the session. execute retries only IOExceptions. deliver then gives the callback either the
 * body of a 200 reply or an error number: the status for other replies, -1 when no reply came.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.logsdk.log.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous http over Apache HttpClient. Requests run on a background pool; the callback is
 * called on the main thread with the body of a 200 reply, or with the failure.
 */
public class DHHttpUtils {

	/**
	 * Used by post and by the cookie-store get.
	 */
	private static final int DEFAULT_TIMEOUT_SEC = 15;
	/**
	 * Device reads this field by reflection under this name to tell whether requests are running,
	 * so renaming it breaks that.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * @param timeoutSec connect and read timeout in seconds
	 * @return the client that sends the request; its cookie store holds the session
	 */
	public static HttpClient get(Context context, String url, Map<String, String> params,
			DHHttpCallBack<String> callback, int timeoutSec) {
		// No retries.
		return get(context, url, params, callback, timeoutSec, 0);
	}

	/**
	 * @param retries how often a request that fails to connect is sent again
	 */
	public static HttpClient get(Context context, String url, Map<String, String> params,
			DHHttpCallBack<String> callback, int timeoutSec, int retries) {
		DefaultHttpClient client = newClient(timeoutSec);
		execute(client, "GET", url, params, callback, retries);
		return client;
	}

	/**
	 * Sends the request in the session of an earlier one: its cookies go with it.
	 */
	public static HttpClient get(Context context, String url, Map<String, String> params,
			DHHttpCallBack<String> callback, CookieStore cookieStore) {
		DefaultHttpClient client = newClient(DEFAULT_TIMEOUT_SEC);
		// With a null store the client keeps its own new one.
		if (cookieStore != null) {
			client.setCookieStore(cookieStore);
		}
		execute(client, "GET", url, params, callback, 0);
		return client;
	}

	public static void post(Context context, String url, Map<String, String> params,
			DHHttpCallBack<String> callback) {
		// Nothing is returned, so a POST's cookies cannot be passed to a later request.
		execute(newClient(DEFAULT_TIMEOUT_SEC), "POST", url, params, callback, 0);
	}

	private static DefaultHttpClient newClient(int timeoutSec) {
		DefaultHttpClient client = new DefaultHttpClient();
		// Seconds become milliseconds for both timeouts: 15 gives 15000 ms to connect and 15000 ms
		// between reads.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutSec * 1000);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutSec * 1000);
		return client;
	}

	private static void execute(final DefaultHttpClient client, final String method, final String url,
			final Map<String, String> params, final DHHttpCallBack<String> callback, final int retries) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				// retries + 1 attempts in all: retries 2 allows up to three tries on the same
				// client.
				for (int i = 0; i <= retries; i++) {
					try {
						HttpResponse response = client.execute(newRequest(method, url, params));
						int status = response.getStatusLine().getStatusCode();
						// The body is read as UTF-8, or "" without an entity; it is read for every
						// status but kept only for 200.
						String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
						// Only 200 is success; a 201 or 204 reaches onFailure with its status as
						// errorNo.
						if (status == 200) {
							deliver(callback, body, null, 0, null);
						} else {
							deliver(callback, null, null, status, response.getStatusLine().getReasonPhrase());
						}
						// Any reply, success or not, ends the attempts.
						return;
					} catch (IOException e) {
						// A connection or read failure is logged with its attempt index and tried
						// again.
						error = e;
						Log.d("request failed (" + i + "): " + url + ", " + e);
					} catch (Exception e) {
						error = e;
						// Any other exception stops at once without retrying.
						break;
					}
				}
				// Reached once attempts are used up or after a non-IO exception: errorNo -1 and
				// the error's toString as the message.
				deliver(callback, null, error, -1, String.valueOf(error));
			}
		});
	}

	private static HttpUriRequest newRequest(String method, String url, Map<String, String> params)
			throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		if ("POST".equals(method)) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return post;
		}
		if (!pairs.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
		}
		return new HttpGet(url);
	}

	private static void deliver(final DHHttpCallBack<String> callback, final String body,
			final Throwable error, final int errorNo, final String strMsg) {
		// Without a callback the outcome is dropped.
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Success is chosen by a non-null body, so a 200 with no entity still reaches
				// onSuccess with "".
				if (body != null) {
					callback.onSuccess(body);
				} else {
					callback.onFailure(error, errorNo, strMsg);
				}
			}
		});
	}
}
