/*
 * Fetches an OAuth 2.0 access token with the client-credentials grant and keeps it together with
 * its expiry time. refresh() must run before getToken() returns anything but null. It sends the
 * key pair as URL-encoded query parameters, reads the response through ConnUtil and stores the
 * parsed fields.
 */
package com.tellaza.scantext.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenHolder {

    private static final String URL = "https://aip.baidubce.com/oauth/2.0/token";

    private String apiKey;
    private String secretKey;
    private String grant_type = "client_credentials";
    private String token;
    /**
     * Time in epoch milliseconds; it stays 0 until the first successful refresh.
     */
    private long expiresAt;

    public TokenHolder(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * 向token服务器发送请求，刷新token
     *
     * @throws IOException
     * @throws DemoException
     */
    public void refresh() throws IOException, DemoException {
        String url = URL + "?grant_type=" + grant_type
                + "&client_id=" + ConnUtil.urlEncode(apiKey)
                + "&client_secret=" + ConnUtil.urlEncode(secretKey);
        System.out.println("token URL:" + URL);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5 * 1000);
        String result = ConnUtil.getResponseString(conn);
        System.out.println("Token result received");
        this.parseJson(result);
    }

    /**
     * Malformed JSON, or a body without access_token, throws DemoException carrying the raw
     * response. expires_in is in seconds: 2592000 gives now plus 2,592,000,000 ms, and a missing
     * value gives now.
     */
    private void parseJson(String json) throws DemoException {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null || !obj.has("access_token")) {
            throw new DemoException("access_token not obtained, " + json);
        }
        token = obj.optString("access_token");
        expiresAt = System.currentTimeMillis() + obj.optLong("expires_in") * 1000;
    }

}
