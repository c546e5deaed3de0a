/*
 * Static wrappers around one shared SharedPreferences instance, which must be assigned to
 * sharedPreferences before any call because every method uses it. Each write opens its own editor
 * and calls commit(), so the value is stored synchronously before the method returns. The write
 * methods are synchronized and the reads are not. Reads return the caller's default whenever the
 * lookup throws, such as when a key holds a value of another type. The key constants name the
 * stored entries, clear() removes the login-related ones, and removeCookie() wipes the WebView
 * cookie store.
 */
package com.tellaza.scantext.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashSet;
import java.util.Set;

public class SaveUtils {

    /**
     * Must be set at startup; while it is null, every method here throws NullPointerException.
     */
    public static SharedPreferences sharedPreferences;

    public final static String PHONE = "phone";
    public final static String ID = "id";
    public final static String AGREEMENT = "AGREEMENT";
    public final static String ISLOGIN = "ISLOGIN";
    /**
     * Unlike the final keys, IS_LOGIN, UID and VERSION can be reassigned at run time, and
     * "isLogin" is a different key from ISLOGIN's "ISLOGIN".
     */
    public static String IS_LOGIN = "isLogin";
    public static String UID = "uid";
    public static String VERSION = "version";
    public final static String GMAIL = "GMAIL";
    public final static String NICKNAME = "NICKNAME";
    public final static String ISFIRST = "ISFIRST";
    public final static String HISTORY_SEARCH = "HISTORY_SEARCH";
    public final static String HEADPORTRAIT = "headPortrait";
    public final static String LOGINSTATE = "loginstate";
    public final static String HASBANDCARD = "hasbandcard";
    /**
     * Holds the same string as HASBANDCARD, so both constants read and write one stored entry.
     */
    public final static String LAN = "hasbandcard";
    public final static String EMERGENCYUSER = "emergencyUser";
    public final static String EMERGENCYUPHONE = "emergencyPhone";
    public final static String CLIENT_PHONE = "CLIENT_PHONE";
    public final static String SYNTH_ID = "SYNTH_ID";
    public final static String SESSION_ID = "SESSION_ID";
    public final static String WORKSTATUS = "workStatus";
    public final static String STATUSSTR = "statusStr";
    public final static String STATUS = "status";


    /**
     * Only String values are written; for any other type the editor commits with no change, so
     * callers must use the typed overloads below.
     */
    public static synchronized void putPreferences(String key, Object value) {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        if (value instanceof String)
            sp.putString(key, (String) value);
        sp.commit();
    }


    public static synchronized void putPreferences(String key, boolean value) {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static synchronized void putPreferences(String key, int value) {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putInt(key, value);
        sp.commit();
    }

    public static synchronized void putPreferences(String key, long value) {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putLong(key, value);
        sp.commit();
    }

    public static synchronized void putPreferences(String key, float value) {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putFloat(key, value);
        sp.commit();
    }

    public static synchronized void putPreferences(String key, Set<String> value) {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putStringSet(key, value);
        // 提交修改
        sp.commit();
        sp.clear();
    }

    /**
     * Adds one entry to the history set stored under the fixed key "set", which none of the
     * constants name, so clear() does not remove it. A value already present leaves storage
     * untouched. Example: with {a} stored, adding b stores {a, b}, and adding a again writes
     * nothing.
     */
    public static void putPreferencesSet(String result_value) {
        // 获得原有的历史记录
        Set<String> sets = sharedPreferences.getStringSet("set", new HashSet<String>());

        // 创建一个新的 HashSet 对象（直接修改返回的 set 对象不起作用），并将原历史记录添加进新的 HashSet 对象中
        Set<String> newSets = new HashSet<String>(sets);

        // 判断原历史记录是否已经包含当前值
        if (!newSets.contains(result_value)) {
            // 将当前值添加进新的历史记录
            newSets.add(result_value);

            // 存入新的历史记录
            SharedPreferences.Editor sp = sharedPreferences.edit();
            sp.putStringSet("set", newSets);

            // 提交修改
            sp.commit();

        }
    }

    /**
     * Returns defValue both when the key is absent and when the read throws, for example a
     * ClassCastException because the key was written as a String.
     */
    public static boolean getPreferences(String key,
                                         boolean defValue) {
        try {
            return sharedPreferences.getBoolean(key, defValue);
        } catch (Exception exception) {
            return defValue;
        }
    }

    public static int getPreferences(String key, int defValue) {
        try {
            return sharedPreferences.getInt(key, defValue);
        } catch (Exception exception) {
            return defValue;
        }
    }

    public static String getPreferences(String key, String defValue) {
        try {
            return sharedPreferences.getString(key, defValue);
        } catch (Exception exception) {
            return defValue;
        }
    }

    public static long getPreferences(String key, long defValue) {
        try {
            return sharedPreferences.getLong(key, defValue);
        } catch (Exception exception) {
            return defValue;
        }
    }

    public static float getPreferences(String key, float defValue) {
        try {
            return sharedPreferences.getFloat(key, defValue);
        } catch (Exception exception) {
            return defValue;
        }
    }

    public static Set<String> getPreferences(String key, Set<String> defValue) {
        try {
            return sharedPreferences.getStringSet(key, defValue);
        } catch (Exception exception) {
            return defValue;
        }
    }

    /**
     * A null key is ignored rather than passed to the editor.
     */
    public static void removePreferences(String key) {
        if (key == null)
            return;
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.remove(key);
        sp.commit();
    }

    /**
     * Removes every WebView cookie, both persistent and session, then syncs through
     * CookieSyncManager. createInstance runs first because getInstance fails until the manager has
     * been created.
     */
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }


    /**
     * Removes seven login-related keys, each with its own commit; IS_LOGIN, UID, VERSION, the
     * history "set" and all other keys are kept.
     */
    public static void clear() {
        removePreferences(ID);
        removePreferences(PHONE);
        removePreferences(ISLOGIN);
        removePreferences(GMAIL);
        removePreferences(NICKNAME);
        removePreferences(SESSION_ID);
        removePreferences(HISTORY_SEARCH);
    }
}
