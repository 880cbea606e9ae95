package com.calvetec.adsdk.data.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * A general shared preference helper
 */
object SharedPrefs {

    /**
     * Any call made before init has run throws UninitializedPropertyAccessException, because this
     * field is lateinit.
     */
    private lateinit var mPref: SharedPreferences

    /**
     * Method for initialization
     */
    @JvmStatic
    fun init(context: Context) {
        // Every method reads and writes the private "ad_config" file. Calling init again rebinds
        // to that same file.
        mPref = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE)
    }

    /**
     * contains
     * @param key key
     */
    @JvmStatic
    fun contains(key: String): Boolean = mPref.contains(key)

    /**
     * putString
     *
     * @param key key
     * @param value value
     */
    @JvmStatic
    fun putString(key: String, value: String) {
        val editor = mPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * getString
     *
     * @param key key-object
     * @return Value
     */
    @JvmStatic
    fun getString(key: String): String? = mPref.getString(key, "")

    /**
     * getString
     *
     * @param key key-object
     * @return Value
     */
    @JvmStatic
    fun getString(key: String, def: String?): String? = mPref.getString(key, def)

    /**
     * putInt
     *
     * @param key - key
     * @param value - value
     */
    @JvmStatic
    fun putInt(key: String, value: Int) {
        val editor = mPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * getInt
     *
     * @param key key-object
     * @return Value
     */
    @JvmStatic
    fun getInt(key: String): Int = mPref.getInt(key, 0)

    /**
     * getInt
     *
     * @param key key-object
     * @return Value
     */
    @JvmStatic
    fun getInt(key: String, defInt: Int): Int = mPref.getInt(key, defInt)

    /**
     * putLong
     *
     * @param key - key
     * @param value - value
     */
    @JvmStatic
    fun putLong(key: String, value: Long) {
        val editor = mPref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * getLong
     *
     * @param key key-object
     * @return Value
     */
    @JvmStatic
    fun getLong(key: String): Long = mPref.getLong(key, 0)

    /**
     * getLong
     *
     * @param key key-object
     * @return Value
     */
    @JvmStatic
    fun getLong(key: String, defInt: Int): Long = mPref.getLong(key, defInt.toLong())

    /**
     * put Boolean
     *
     * @param key key
     * @param value bool value
     */
    @JvmStatic
    @SuppressLint("ApplySharedPref")
    fun putBoolean(key: String, value: Boolean) {
        val editor = mPref.edit()
        editor.putBoolean(key, value)
        // This is the only setter that uses commit. It writes to disk synchronously on the calling
        // thread, while the other setters use apply, which writes asynchronously.
        editor.commit()
    }

    /**
     * get Boolean
     *
     * @param key key
     * @return bool value
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean = mPref.getBoolean(key, false)

    /**
     * get Boolean
     *
     * @param key key
     * @return bool value
     */
    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = mPref.getBoolean(key, def)


    /**
     * clear all data in shared pref
     */
    @JvmStatic
    fun clear() {
        val editor = mPref.edit()
        editor.clear()
        // This removes every key in ad_config, not only the keys written through this helper.
        editor.apply()
    }

    /**
     * remove a single key from shared pref
     */
    @JvmStatic
    fun remove(key: String) {
        // The KTX edit block applies asynchronously by default, as apply does.
        mPref.edit { remove(key) }
    }
}
