/*
 * Adds a version query for the analysis SDK to init and exit.
 */
package com.dh.plugin.base.analysis;

import com.dh.plugin.base.IDHPluginBase;

/**
 * @Description Analysis module
 */
public interface IDHAnalysis extends IDHPluginBase {

	public String sdkVersion();
}
