package com.tellaza.scantext.util;

import com.google.gson.Gson;

/**
 * JSON to object through one shared Gson.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
