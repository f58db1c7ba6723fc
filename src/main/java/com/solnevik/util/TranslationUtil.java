/*
 * Sends text through I18N.convert when that class can be loaded, and otherwise just returns it as
 * a string.
 */
package com.solnevik.util;

public class TranslationUtil {
	private static boolean hasI18n = false;
	static {
		try {
			// Class.forName throws when the class is absent, which leaves hasI18n false; it never
			// returns null.
			if(Class.forName("com.solnevik.trans.I18N")!=null){
				hasI18n = true;
			}
		} catch (Exception error) {}
	}
	/**
	 * Converts the text through I18N when it is available, otherwise returns it unchanged
	 */
	public static String convert(CharSequence charSequence)
	{
		return hasI18n?I18nBridge.translate(charSequence):String.valueOf(charSequence);
	}

}
