/*
 * Typed static reads and writes over one private SharedPreferences file that all plugins share.
 * Every call looks the file up again through Dany.app(), so it works only after Dany.onCreate has
 * run.
 */
package com.elrevik.android.andy.diy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件的存储系统：应用的SharedPreferences
 */
public final class Storage {
    private static final String NAME = "dp_plugin";

    private Storage() {
    }

    private static SharedPreferences preferences() {
        return Dany.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
