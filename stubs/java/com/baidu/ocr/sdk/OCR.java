// Stand-in for the Baidu OCR Android SDK (not served by any registry here): only the members this app calls.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Client of the OCR cloud: gets an access token with the API key and secret key, then sends
 * pictures to the recognition endpoint. Network work runs on its own threads; listeners are
 * called on the main thread.
 *
 * <p>A recognition started before the token has come back waits for the same token request (or
 * makes one itself), so the caller need not wait for the init callback.
 */
public class OCR {

    private static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";
    private static final String GENERAL_BASIC_URL = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apiKey;
    private String secretKey;
    private AccessToken token;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Remembers the keys and asks the cloud for an access token in the background. The listener
     * gets the token, or an OCRError with the cloud's message or the network failure.
     */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        synchronized (this) {
            if (!Objects.equals(ak, apiKey) || !Objects.equals(sk, secretKey)) {
                token = null;
            }
            apiKey = ak;
            secretKey = sk;
        }
        new Thread("ocr-token") {
            @Override
            public void run() {
                try {
                    deliverResult(listener, obtainToken());
                } catch (OCRError e) {
                    deliverError(listener, e);
                }
            }
        }.start();
    }

    /**
     * Recognises the text in params' image file with the general_basic endpoint, in the
     * background. The listener gets the recognised lines and the raw JSON answer, or an OCRError
     * with the cloud's error_msg or the failure.
     */
    public void recognizeGeneralBasic(final GeneralBasicParams params,
                                      final OnResultListener<GeneralResult> listener) {
        new Thread("ocr-general-basic") {
            @Override
            public void run() {
                try {
                    deliverResult(listener, generalBasic(params));
                } catch (OCRError e) {
                    deliverError(listener, e);
                }
            }
        }.start();
    }

    private GeneralResult generalBasic(GeneralBasicParams params) throws OCRError {
        File file = params.getImageFile();
        if (file == null) {
            throw new OCRError("no image file set");
        }
        byte[] image;
        try {
            image = readFile(file);
        } catch (IOException e) {
            throw new OCRError("cannot read image file " + file + ": " + e.getMessage(), e);
        }
        String accessToken = obtainToken().getAccessToken();

        StringBuilder body = new StringBuilder();
        body.append("image=").append(urlEncode(Base64.encodeToString(image, Base64.NO_WRAP)));
        if (params.getLanguageType() != null) {
            body.append("&language_type=").append(urlEncode(params.getLanguageType()));
        }
        body.append("&detect_direction=").append(params.isDetectDirection());

        String json = request(GENERAL_BASIC_URL + "?access_token=" + urlEncode(accessToken), body.toString());
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("error_code")) {
                int code = object.optInt("error_code");
                if (code == 110 || code == 111) {
                    // the cloud no longer accepts this token: get a new one next time
                    forgetToken(accessToken);
                }
                throw new OCRError(object.optString("error_msg", json));
            }
            List<WordSimple> words = new ArrayList<WordSimple>();
            JSONArray array = object.optJSONArray("words_result");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject line = array.optJSONObject(i);
                    if (line != null) {
                        words.add(new WordSimple(line.optString("words")));
                    }
                }
            }
            return new GeneralResult(json, words);
        } catch (JSONException e) {
            throw new OCRError("unreadable answer: " + json, e);
        }
    }

    /**
     * The cached token while it is valid, else a new one from the cloud. Synchronized, so a
     * recognition started during the init's request waits for that request instead of making
     * a second one.
     */
    private synchronized AccessToken obtainToken() throws OCRError {
        if (token != null && !token.hasExpired()) {
            return token;
        }
        if (apiKey == null || secretKey == null) {
            throw new OCRError("not initialized: call initAccessTokenWithAkSk first");
        }
        String url = TOKEN_URL + "?grant_type=client_credentials"
                + "&client_id=" + urlEncode(apiKey)
                + "&client_secret=" + urlEncode(secretKey);
        String json = request(url, null);
        try {
            JSONObject object = new JSONObject(json);
            String accessToken = object.optString("access_token", "");
            if (accessToken.length() == 0) {
                String message = object.optString("error_description", "");
                if (message.length() == 0) {
                    message = object.optString("error", json);
                }
                throw new OCRError(message);
            }
            token = new AccessToken(accessToken, object.optLong("expires_in"));
            return token;
        } catch (JSONException e) {
            throw new OCRError("unreadable token answer: " + json, e);
        }
    }

    private synchronized void forgetToken(String accessToken) {
        if (token != null && token.getAccessToken().equals(accessToken)) {
            token = null;
        }
    }

    /**
     * GET when body is null, else a form-urlencoded POST. Returns the answer's body, error
     * answers included (the cloud explains errors in JSON).
     */
    private static String request(String url, String body) throws OCRError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new OCRError("HTTP " + status + " from " + conn.getURL().getHost());
            }
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            throw new OCRError("network error: " + e, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> void deliverResult(final OnResultListener<T> listener, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private <T> void deliverError(final OnResultListener<T> listener, final OCRError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
