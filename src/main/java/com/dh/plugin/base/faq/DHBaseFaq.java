package com.dh.plugin.base.faq;

import com.dh.plugin.base.module.DHBaseModule;

/**
 * @Description Common implementation of base faq
 */
public abstract class DHBaseFaq extends DHBaseModule implements IDHFaq {
}
