// Stand-in for the Baidu OCR Android SDK (not served by any registry here): only the members this app calls.
package com.baidu.ocr.sdk.model;

/**
 * An access token issued by the cloud's OAuth endpoint, with the moment it expires.
 */
public class AccessToken {

    private final String accessToken;
    private final long expiresAtMillis;

    /**
     * @param expiresInSeconds the cloud's expires_in; 0 or less means no known expiry
     */
    public AccessToken(String accessToken, long expiresInSeconds) {
        this.accessToken = accessToken;
        this.expiresAtMillis = expiresInSeconds > 0
                ? System.currentTimeMillis() + expiresInSeconds * 1000L
                : Long.MAX_VALUE;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
