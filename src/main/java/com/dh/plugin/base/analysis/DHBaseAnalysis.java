package com.dh.plugin.base.analysis;

import com.dh.plugin.base.module.DHBaseModule;

/**
 * @Description Common implementation of base analysis
 */
public abstract class DHBaseAnalysis extends DHBaseModule implements IDHAnalysis {
}
