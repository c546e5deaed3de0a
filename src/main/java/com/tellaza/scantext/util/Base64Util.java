package com.tellaza.scantext.util;

import android.util.Base64;

/**
 * Base64 for request bodies.
 */
public class Base64Util {

    /**
     * Standard alphabet with padding and no line breaks.
     */
    public static String encode(byte[] from) {
        return Base64.encodeToString(from, Base64.NO_WRAP);
    }
}
