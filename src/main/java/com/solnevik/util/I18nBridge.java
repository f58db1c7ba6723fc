/*
 * Keeps the reference to I18N in its own class, so I18N is loaded only when translate runs.
 */
package com.solnevik.util;

import com.solnevik.trans.I18N;

/**
 * 国际化支持桥接
 */
class I18nBridge {

    static String translate(CharSequence cs)
    {
        return I18N.convert(cs);
    }
}
