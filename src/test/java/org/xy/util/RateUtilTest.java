/*
 * Robolectric tests of RateUtil's store and download intents and of VideoUtil's video lookup: each
 * test calls a static helper on a bare activity, then reads the started intent or the latest toast
 * back from Robolectric's shadows.
 */
package org.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyzz.twcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateUtilTest {

	/**
	 * JUnit 4 makes a fresh instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void rateOpensTheStorePageInThePinnedStoreOrToastsWithoutOne() {
		// With activity checks on, starting an intent that nothing resolves fails as it would on a
		// device, so with no store added yet the call must start nothing and show the failure
		// toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		RateUtil.Rate(activity, "store.pkg", "store.pkg.Details", "");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.start_app_store_faild), ShadowToast.getTextOfLatestToast());

		ComponentName store = new ComponentName("store.pkg", "store.pkg.Details");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The store's filter accepts VIEW of market: links, so an intent aimed at its component
		// now resolves.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
		RateUtil.Rate(activity, "store.pkg", "store.pkg.Details", "other.game");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=other.game", intent.getDataString());
		assertEquals(store, intent.getComponent());

		// A null package gives the link for com.cyzz.twcy.
		RateUtil.Rate(activity, "store.pkg", "store.pkg.Details", null);
		assertEquals("market://details?id=com.cyzz.twcy", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void downloadOpensTheUrlAndOnlyLogsABadOne() {
		RateUtil.download(activity, "https://example.com/game.apk");
		assertEquals("https://example.com/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		// A null URL starts nothing, and the call does not throw.
		RateUtil.download(activity, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void everyVideoNameGivesTheOpeningVideo() {
		assertEquals(R.raw.piantou, VideoUtil.getVideoIDbyStr("PIAN_TOU"));
	}
}
