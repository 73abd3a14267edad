package com.dh.plugin.base.ad;

import com.dh.plugin.base.IDHPluginBase;

/**
 * @Description Ad module
 */
public interface IDHAd extends IDHPluginBase {
}
