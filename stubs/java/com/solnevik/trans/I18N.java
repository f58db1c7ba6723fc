/*
 * Stands in for the maker's separate translation code (com.solnevik.trans, which can't be had):
 * the app's texts are written in simplified Chinese, and under a traditional Chinese locale
 * (Taiwan, Hong Kong, Macau or the Hant script) convert turns them into traditional characters
 * with the served opencc4j converter. Under any other locale the text is returned as it is.
 */
package com.solnevik.trans;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.util.Locale;

public class I18N {

    public static String convert(CharSequence text) {
        if (text == null) {
            return null;
        }
        String s = text.toString();
        return isTraditional(Locale.getDefault()) ? ZhConverterUtil.toTraditional(s) : s;
    }

    private static boolean isTraditional(Locale locale) {
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage())
                && ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }
}
