package org.xy.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.cyzz.twcy.R;

public class RateUtil {
	
	public static void Rate(Activity activity ,String marketPkgName,String marketClassName,String appId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A null or empty appId falls back to this activity's own package name.
		if (appId != null && !"".equals(appId)) {
			intent.setData(Uri.parse("market://details?id=" + appId));
		} else {
			intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
		}
		if (marketPkgName != null && !"".equals(marketPkgName)) {
			ComponentName cn = new ComponentName(marketPkgName, marketClassName);
			intent.setComponent(cn);
		}
		try {
			activity.startActivity(intent);
		}  catch (ActivityNotFoundException e) {
			// Reached when nothing handles the intent, such as a pinned store component that isn't
			// installed.
			Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.start_app_store_faild), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
		}
	}
	
	public static void download(Activity activity,String url){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
