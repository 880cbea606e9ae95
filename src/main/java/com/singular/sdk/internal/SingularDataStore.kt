/*
 * Keeps one key-value store per name, backed by a Preferences DataStore that migrates the
 * SharedPreferences file of the same name. Reads go to an in-memory snapshot that is loaded once,
 * either on first access or ahead of time by preload. Writes and removals replace that snapshot at
 * once, then persist in the background on a single-threaded scope. If loading the DataStore
 * throws, the store reads and writes the SharedPreferences file directly instead. Instances are
 * shared per name through the companion's get.
 */
package com.singular.sdk.internal

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap

internal class SingularDataStore private constructor(
    context: Context, private val name: String
) {

    private val appContext = context.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Separate single-threaded scope for writes only; `scope` is used by `preload` and by
    // the DataStore itself.
    private val writeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * SharedPreferencesMigration copies entries from the SharedPreferences file with this store's
     * name on first read, and the DataStore file name is also derived from name.
     */
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        migrations = listOf(SharedPreferencesMigration(appContext, name)),
        scope = scope,
        produceFile = { appContext.preferencesDataStoreFile(name) },
    )

    // Snapshot loaded on first use (or by preload() on a background thread), guarded by synchronized(this).
    @Volatile
    private var cache: Preferences? = null

    // Set while the cache is loaded under synchronized(this).
    @Volatile
    private var usingLegacyPrefs = false

    /**
     * Blocks the calling thread until the first DataStore emission arrives. On failure it logs,
     * sets usingLegacyPrefs and returns a snapshot read straight from SharedPreferences.
     */
    private fun loadInitialSnapshot(): Preferences {
        return try {
            runBlocking { dataStore.data.first() }.also {
                usingLegacyPrefs = false
            }
        } catch (t: Throwable) {
            logger.error("SingularDataStore init failed for '$name'; falling back to SharedPreferences", t)
            usingLegacyPrefs = true
            readLegacyPreferences(name)
        }
    }

    /**
     * Double-checked load: the volatile read skips locking once cache is set, and the second check
     * under the lock stops two threads from both running loadInitialSnapshot. Until the snapshot
     * is loaded, callers block.
     */
    private fun loadedCache(): Preferences {
        cache?.let { return it }
        return synchronized(this) {
            cache ?: loadInitialSnapshot().also { cache = it }
        }
    }

    /**
     * Warms the cache on an IO thread so later getters need not block. Errors are only logged, and
     * cache then stays null, so the next getter tries the load again.
     */
    fun preload() {
        scope.launch {
            try {
                loadedCache()
            } catch (t: Throwable) {
                logger.error("SingularDataStore preload failed for '$name'", t)
            }
        }
    }

    fun getString(key: String, defaultValue: String): String = loadedCache()[stringPreferencesKey(key)] ?: defaultValue
    fun getInt(key: String, defaultValue: Int): Int = loadedCache()[intPreferencesKey(key)] ?: defaultValue
    fun getLong(key: String, defaultValue: Long): Long = loadedCache()[longPreferencesKey(key)] ?: defaultValue
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = loadedCache()[booleanPreferencesKey(key)] ?: defaultValue
    /**
     * Matches by key name alone, whatever type of value is stored under it.
     */
    fun contains(key: String): Boolean = loadedCache().asMap().keys.any { it.name == key }

    fun putString(key: String, value: String) = write(stringPreferencesKey(key), value)
    fun putInt(key: String, value: Int) = write(intPreferencesKey(key), value)
    fun putLong(key: String, value: Long) = write(longPreferencesKey(key), value)
    fun putBoolean(key: String, value: Boolean) = write(booleanPreferencesKey(key), value)

    @Synchronized
    fun remove(key: String) {
        // Collects every stored key with this name, whatever its type, so all of them are removed.
        // Returning early skips both the snapshot copy and any disk write.
        val toRemove: List<Preferences.Key<*>> = loadedCache().asMap().keys.filter { it.name == key }
        if (toRemove.isEmpty()) return

        // The snapshot is replaced before persisting, so reads see the removal at once while the
        // DataStore edit may still be pending.
        val next = loadedCache().toMutablePreferences().apply { for (k in toRemove) remove(k) }
        cache = next

        if (usingLegacyPrefs) {
            removeLegacyPreferences(toRemove.map { it.name })
        } else {
            // Edits on writeScope run one at a time. A failure is only logged, which leaves the
            // cache and the file out of step.
            writeScope.launch {
                try {
                    dataStore.edit { prefs -> for (k in toRemove) prefs.remove(k) }
                } catch (t: Throwable) {
                    logger.error("DataStore remove failed", t)
                }
            }
        }
    }

    // `synchronized` here makes loadedCache().toMutablePreferences() + assignment a single atomic step
    // across threads. Without it, back to back writes could read the same snapshot and the later
    // assignment would overwrite earlier writes.
    @Synchronized
    private fun <T> write(key: Preferences.Key<T>, value: T) {
        // Copies the snapshot and sets one key. For example, putInt("n", 3) over a cache holding
        // n=1 gives n=3 and leaves the other entries unchanged.
        val next = loadedCache().toMutablePreferences().apply { this[key] = value }
        cache = next

        // usingLegacyPrefs is already settled here, because loadedCache above has run
        // loadInitialSnapshot.
        if (usingLegacyPrefs) {
            writeLegacyPreference(key.name, value)
        } else {
            writeScope.launch {
                try {
                    dataStore.edit { prefs -> prefs[key] = value }
                } catch (t: Throwable) {
                    logger.error("DataStore write failed", t)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readLegacyPreferences(name: String): Preferences {
        // Any failure yields an empty snapshot, so every getter then returns its default.
        return try {
            val sp = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            val mutable = mutablePreferencesOf()

            // Only String, Long, Int and Boolean values are copied; other entries are skipped.
            for ((key, value) in sp.all) {
                when (value) {
                    is String -> mutable[stringPreferencesKey(key)] = value
                    is Long -> mutable[longPreferencesKey(key)] = value
                    is Int -> mutable[intPreferencesKey(key)] = value
                    is Boolean -> mutable[booleanPreferencesKey(key)] = value
                    else -> { /* ignore unsupported value */ }
                }
            }
            mutable
        } catch (t: Throwable) {
            logger.error("Reading legacy SharedPreferences failed for '$name'", t)
            emptyPreferences()
        }
    }

    private fun removeLegacyPreferences(keys: List<String>) {
        try {
            val sp = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            sp.edit().apply {
                for (k in keys) remove(k)
                // apply() saves the batch in the background without blocking the caller.
                apply()
            }
        } catch (t: Throwable) {
            logger.error("SharedPreferences remove failed for '$name'", t)
        }
    }

    private fun writeLegacyPreference(key: String, value: Any?) {
        try {
            val sp = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            sp.edit().apply {
                // Values of any type other than these four are not written, but apply still runs
                // on the empty edit.
                when (value) {
                    is String -> putString(key, value)
                    is Long -> putLong(key, value)
                    is Int -> putInt(key, value)
                    is Boolean -> putBoolean(key, value)
                }
                apply()
            }
        } catch (t: Throwable) {
            logger.error("SharedPreferences write failed for '$name'", t)
        }
    }

    companion object {
        private val instances = ConcurrentHashMap<String, SingularDataStore>()

        @JvmStatic
        fun get(context: Context, name: String): SingularDataStore =
            instances[name] ?: synchronized(instances) {
                instances[name] ?: SingularDataStore(context, name).also { instances[name] = it }
            }
    }
}
