package com.tellaza.scantext.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST to the recognition services. Blocking, so callers use a worker thread.
 */
public class HttpUtil {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * Posts params (already URL-encoded, e.g. "image=...") as a form body to requestUrl with the
     * access token in the query, and returns the body of the answer.
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        URL url = new URL(requestUrl + "?access_token=" + accessToken);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        byte[] body = params.getBytes("UTF-8");
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
            out.flush();
        } finally {
            out.close();
        }
        try {
            return ConnUtil.getResponseString(conn);
        } finally {
            conn.disconnect();
        }
    }
}
