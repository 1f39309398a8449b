/*
 * Keeps app settings in one private SharedPreferences file, so callers can store and fetch int,
 * long, String and boolean values by key through overloaded write and read methods. The
 * constructor opens the file once, and every read and write goes through that handle. Each write
 * commits before it returns. The public constants supply key names for these calls.
 */
package com.fenbevik.shoppinglist;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {
    public static final String KEY_APP_COUNT = "review_count";
    public static final String KEY_INSTALL_DATE = "install_date";
    public static final String KEY_REVIEW_SHOWN = "review_shown";
    public static final String KEY_REVIEW_VERSION = "review_version";
    public static final String KEY_IS_SET_DATA_COLLECTION = "KEY_IS_SET_DATA_COLLECTION";

    SharedPreferences pref = null;
    Context context = null;

    private static final String PREFERRENCES_FILE_NAME = "MyPreference";

    public AppPref(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app, and every instance opens the same file name,
        // so all instances see the same values.
        pref = context.getSharedPreferences(PREFERRENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void write(String key, int data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, data);
        // commit writes synchronously, so a read right after it sees the new value; its boolean
        // success result is ignored.
        editor.commit();
    }
    public void write(String key, long data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, data);
        editor.commit();
    }
    public void write(String key, String data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, data);
        editor.commit();
    }
    public void write(String key, boolean data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    /**
     * Java picks the overload by the type of the default; reading a key that was stored under
     * another type makes SharedPreferences throw ClassCastException.
     */
    public int read(String key, int defValue) {
        return pref.getInt(key, defValue);
    }
    public long read(String key, long defValue) {
        return pref.getLong(key, defValue);
    }
    public String read(String key, String defValue) {
        return pref.getString(key, defValue);
    }
    public boolean read(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }
}
