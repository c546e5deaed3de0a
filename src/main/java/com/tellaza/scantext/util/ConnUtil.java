package com.tellaza.scantext.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Small helpers for HttpURLConnection requests.
 */
public class ConnUtil {

    /**
     * UTF-8 URL encoding, e.g. "a b+" gives "a+b%2B".
     */
    public static String urlEncode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "UTF-8");
    }

    /**
     * Connects and returns the body as UTF-8 text. Any status other than 200 throws
     * DemoException with the status code and message.
     */
    public static String getResponseString(HttpURLConnection conn) throws IOException, DemoException {
        conn.connect();
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new DemoException("http response code is " + code + ", " + conn.getResponseMessage());
        }
        byte[] data = getInputStreamContent(conn.getInputStream());
        return new String(data, "UTF-8");
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] getInputStreamContent(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }
}
