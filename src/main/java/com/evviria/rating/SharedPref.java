/*
 * Holds one process-wide private preferences file named after the app package and offers typed
 * read and write helpers over it. init must run before any read or write, because every helper
 * dereferences the static field that init sets; later init calls keep the first file. Each write
 * commits synchronously.
 */
package com.evviria.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    public static final String AGE = "AGE";
    public static final String NAME = "NAME";
    public static final String SELECTED_IMAGE = "selected_image";
    private static SharedPreferences mSharedPref;

    public static void init(Context context) {
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }
    /**
     * True when the key is absent or holds null; a key holding a non-string value makes getString
     * throw ClassCastException.
     */
    public static boolean isNull(String key) {
        return mSharedPref.getString(key,null) == null;
    }



    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Stores null under the key, after which isNull reports true and read(key, defValue) returns
     * defValue.
     */
    public static void write(String key) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(key, null);
        prefsEditor.commit();
    }

    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static Integer read(String key, int defValue) {
        return mSharedPref.getInt(key, defValue);
    }

    /**
     * putInt unboxes the Integer, so a null value throws NullPointerException.
     */
    public static void write(String key, Integer value) {
        mSharedPref.edit().putInt(key, value).commit();
    }
}
