/*
 * Turns bytes into letters and back, two letters per byte, and wraps a string as the sole value of
 * a one-key JSON object.
 */
package com.tellaza.scantext.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AESUtil {

    public static String encrypt(String s) {
        return null;
    }

    public static String decrypt(String s) {
        return null;
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Each nibble becomes 'a' plus its value, high nibble first: 0x3C gives "dm", and -1
            // gives "pp" because the mask drops the sign bits.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            strBuf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }

        return strBuf.toString();
    }


    public static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            // The input must have even length, or this charAt throws.
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }

    public static String contentWarp(String encode, String SearchString) {
        Map<String, String> map = new HashMap<>();
        map.put(SearchString, encode);
        // For example, contentWarp("abc", "q") gives {"q":"abc"}.
        JSONObject json = new JSONObject(map);
        return json.toString();
    }
}
