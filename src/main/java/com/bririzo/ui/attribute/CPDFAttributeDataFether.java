/*
 * Backs IAttributeDataFether with Android SharedPreferences: the module name picks the preferences
 * file and the key picks the entry, so ("TAnnotAttr", "highlight_color") reads one int from the
 * file "TAnnotAttr". A key must be read with the type it was written with, or SharedPreferences
 * throws ClassCastException.
 */
package com.bririzo.ui.attribute;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the attributes in SharedPreferences, one preferences file per module.
 */
public class CPDFAttributeDataFether implements IAttributeDataFether {
    private final Context context;

    public CPDFAttributeDataFether(Context context) {
        this.context = context;
    }

    /**
     * Looked up on every call rather than cached; MODE_PRIVATE keeps the file to this app.
     */
    private SharedPreferences prefs(String module) {
        return context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    @Override
    public int getIntValue(String module, String key, int defValue) {
        return prefs(module).getInt(key, defValue);
    }

    @Override
    public void setIntValue(String module, String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(module).edit().putInt(key, value).apply();
    }

    @Override
    public float getFloatValue(String module, String key, float defValue) {
        return prefs(module).getFloat(key, defValue);
    }

    @Override
    public void setFloatValue(String module, String key, float value) {
        prefs(module).edit().putFloat(key, value).apply();
    }

    @Override
    public String getString(String module, String key, String defValue) {
        return prefs(module).getString(key, defValue);
    }

    @Override
    public void setString(String module, String key, String value) {
        prefs(module).edit().putString(key, value).apply();
    }
}
