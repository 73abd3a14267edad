package com.dh.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * @Description Entry of the framework: the app's configuration
 * @service Support module
 */
public class DHFramework {

	private static DHFramework instance = new DHFramework();

	private DHConf conf;

	public static DHFramework getInstance() {
		return instance;
	}

	private DHFramework() {
	}

	/**
	 * The configuration of the running application, read once from its manifest.
	 */
	public synchronized DHConf getConf(Context context) {
		Context app = context.getApplicationContext();
		if (conf == null || conf.app != app) {
			conf = new DHConf(app);
		}
		return conf;
	}

	public static class DHConf {
		/** The application's meta-data */
		public final Bundle DATA;
		private final Context app;

		private DHConf(Context app) {
			this.app = app;
			Bundle data = null;
			try {
				data = app.getPackageManager().getApplicationInfo(app.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				com.dh.logsdk.log.Log.e("no application info: " + e);
			}
			DATA = data == null ? new Bundle() : data;
		}
	}
}
