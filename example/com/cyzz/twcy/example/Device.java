package com.cyzz.twcy.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dh.framework.utils.DHHttpUtils;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device's part of the example: it runs what the app queues and what the SDK starts.
 */
public class Device {

	/** Runs the main looper until it and the SDK's http requests have been quiet for a while. */
	public static void settle() {
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 6 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && httpRequests() == 0;
			quiet = idle ? quiet + 1 : 0;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static int httpRequests() {
		try {
			Field field = DHHttpUtils.class.getDeclaredField("EXECUTOR");
			field.setAccessible(true);
			return ((ThreadPoolExecutor) field.get(null)).getActiveCount();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
