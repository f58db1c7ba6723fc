/*
 * Decodes the Base64 values of the config server into UTF-8 text.
 */
package com.solnevik.calendarpro.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncodingUtils {

    /**
     * Text that is not Base64 is returned unchanged.
     */
    public static String base64Decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
