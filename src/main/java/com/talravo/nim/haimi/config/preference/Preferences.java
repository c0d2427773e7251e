/*
 * Typed access to the logged-in user's account, token, phone and password in a private
 * SharedPreferences file named Demo. The file is opened through DemoCache's context, so
 * DemoCache.setContext must run before any call. Writes use apply, which updates memory at once
 * and disk later.
 */
package com.talravo.nim.haimi.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talravo.nim.haimi.DemoCache;

public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_PHONE = "phone";
    private static final String KEY_USER_PWD = "pwd";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        // Returns null when nothing is saved, whereas the phone and password getters return an
        // empty string.
        return getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN, null);
    }

    public static void saveUserPhone(String phone) {
        saveString(KEY_USER_PHONE, phone);
    }

    public static String getUserPhone() {
        return getString(KEY_USER_PHONE, "");
    }

    public static void saveUserPwd(String pwd) {
        saveString(KEY_USER_PWD, pwd);
    }

    public static String getUserPwd() {
        return getString(KEY_USER_PWD, "");
    }

    public static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * Package-private so that UserPreferences can read non-string values from the same file.
     */
    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
