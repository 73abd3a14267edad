/*
 * Declares the contract for a plugin: it joins IDHPluginBase and IDHPluginUI, numbers five module
 * kinds, and exposes one accessor per module.
 */
package com.dh.plugin.base;

import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.share.IDHShare;

/**
 * @Description Base of plugin
 * @service Plugin module
 */
public interface IDHPlugin extends IDHPluginBase, IDHPluginUI {

	public final float VERSION = 2.3f;

	/** Plugin type */
	public final int TOTAL_PLUGIN = 5;
	/**
	 * These codes run from 1 to 5, so TOTAL_PLUGIN is both the count and the highest code. Each
	 * module plugin passes its own code to PluginBridge.notifyCallback.
	 */
	public final int PLATFORM = 1;
	public final int ANALYSIS = 2;
	public final int SHARE = 3;
	public final int AD = 4;
	public final int FAQ = 5;

	public IDHPlatform getPlatform();

	public IDHAnalysis getAnalysis();
	
	public IDHShare getShare();
	
	public IDHAd getAd();
	
	public IDHFaq getFaq();

}
