/*
 * Key-value storage over one private SharedPreferences file: strings are stored as they are and
 * any other object as Gson JSON text, so every entry is read back with getString. init must run
 * first, because every other method reads the static prefs it sets.
 */
package com.lorbera.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地存储基础类：字符串原样保存，其他对象以JSON保存
 */
public class BasePreferences {
    private static final String PREFS_NAME = "lorbera_prefs";
    private static SharedPreferences prefs;
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        // The application context is kept, so the stored reference does not hold on to the
        // Activity or Service that called init.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void submit(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void set(String key, Object value) {
        // Null means delete, so set(key, null) behaves like remove(key).
        if (value == null) {
            remove(key);
            return;
        }
        String text = value instanceof String ? (String) value : gson.toJson(value);
        submit(getPrefs().edit().putString(key, text));
    }

    /**
     * With a null or String class the stored text is returned as is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> clazz) {
        String text = getPrefs().getString(key, null);
        // A missing key gives null for any class; a stored "5" read with Integer.class goes
        // through Gson and comes back as 5.
        if (text == null || clazz == null || clazz == String.class) {
            return (T) text;
        }
        try {
            return gson.fromJson(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static void remove(String key) {
        submit(getPrefs().edit().remove(key));
    }
}
