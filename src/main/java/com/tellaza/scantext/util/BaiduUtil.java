package com.tellaza.scantext.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaiduUtil {

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * q is URL-encoded; the sign is MD5 of appid + raw query + salt + secret key. The same
     * millisecond timestamp must be used as salt and in the sign, or the sign will not match.
     */
    public static String getTransParam(String query, String to) {
        String q = "q=" + Uri.encode(query);
        String from = "&from=auto";
        String toParam = "&to=" + to;
        String appid = "&appid=" + APP_ID;
        String time = "" + System.currentTimeMillis();
        String salt = "&salt=" + time;
        String sign = "&sign=" + Md5(APP_ID + query + time + SECRET_KEY);
        return q + appid + from + toParam + salt + sign;
    }

    /**
     * Returns lowercase hex: 32 characters for MD5's 16 bytes.
     */
    public static String Md5(String plainText) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] secretBytes = md.digest();
        StringBuffer md5code = new StringBuffer("");

        for (int i = 0; i < secretBytes.length; i++) {
            int tempInt = secretBytes[i];
            // Java bytes are signed, so adding 256 maps -1 to 255. The leading "0" keeps two
            // digits per byte, e.g. 10 gives "0a".
            if (tempInt < 0) {
                tempInt += 256;
            }
            if (tempInt < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(tempInt));
        }
        return md5code.toString();
    }
}
