package com.dh.plugin.base.faq;

import com.dh.plugin.base.IDHPluginBase;

/**
 * @Description Faq module
 */
public interface IDHFaq extends IDHPluginBase {
}
