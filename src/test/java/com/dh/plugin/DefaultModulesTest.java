/*
 * Checks the five default plugin modules through the same callback format. Each init answers
 * request 0 with result 1 and empty data, and each exit answers request 3 with "exit anyway".
 * Since init and exit alternate, even indexes hold init answers and odd indexes hold exit answers.
 * The loop checks indexes 0 to 8, which covers all five pairs.
 */
package com.dh.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dh.plugin.base.IDHPluginBase;
import com.dh.plugin.base.ad.DHAdPlugin;
import com.dh.plugin.base.analysis.DHAnalysisPlugin;
import com.dh.plugin.base.faq.DHFaqPlugin;
import com.dh.plugin.base.platform.DHPlatformPlugin;
import com.dh.plugin.base.share.DHSharePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultModulesTest {

	@Test
	public void defaultModulesAnswerInitAndExitThroughTheBridge() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<String> results = new ArrayList<>();
		for (IDHPluginBase module : new IDHPluginBase[]{DHPlatformPlugin.getInstance(), DHAnalysisPlugin.getInstance(),
				DHSharePlugin.getInstance(), DHAdPlugin.getInstance(), DHFaqPlugin.getInstance()}) {
			module.init(activity, (req, res, data) -> results.add(req + " " + res + " " + data));
			module.exit(activity, (req, res, data) -> results.add(req + " " + res + " " + data));
		}
		for (int i = 0; i < 10; i += 2) {
			assertEquals("0 1 ", results.get(i));
			assertEquals("3 0 exit anyway", results.get(i + 1));
		}
	}
}
