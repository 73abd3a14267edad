package com.dh.plugin.base.ad;

import com.dh.plugin.base.module.DHBaseModule;

/**
 * @Description Common implementation of base ad
 */
public abstract class DHBaseAd extends DHBaseModule implements IDHAd {
}
