/*
 * Keeps one static instance, created by init, that maps document paths to SOFileState JSON strings
 * in a private preferences file. init must run first: until then getDatabase returns null, and
 * uniqueThumbFilePath depends on the thumbnail directory that init creates.
 */
package com.artifex.sonui.editor;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * The states of the documents opened so far, keyed by path, kept in shared preferences.
 */
public class SOFileDatabase
{
    private static SOFileDatabase database;
    private static File thumbDir;
    private final SharedPreferences prefs;

    public static class StateAndKey
    {
        public final String key;
        public final SOFileState state;

        StateAndKey(String key, SOFileState state)
        {
            this.key = key;
            this.state = state;
        }
    }

    private SOFileDatabase(Context context)
    {
        prefs = context.getSharedPreferences("office_file_database", Context.MODE_PRIVATE);
    }

    public static void init(Context context)
    {
        // The application context is used so the singleton holds no activity; calling init again
        // replaces the instance.
        database = new SOFileDatabase(context.getApplicationContext());
        thumbDir = new File(context.getFilesDir(), ".thumbs");
        thumbDir.mkdirs();
    }

    public static SOFileDatabase getDatabase()
    {
        return database;
    }

    public static String uniqueThumbFilePath()
    {
        // A random UUID name keeps thumbnails from overwriting each other.
        return new File(thumbDir, UUID.randomUUID() + ".png").getAbsolutePath();
    }

    public SOFileState getValue(String key)
    {
        // A null key or an absent entry gives null without any parsing.
        String s = key == null ? null : prefs.getString(key, null);
        return s == null ? null : SOFileState.fromString(s);
    }

    public void setValue(String key, SOFileState state)
    {
        prefs.edit().putString(key, SOFileState.toString(state)).apply();
    }

    public void deleteEntry(String key)
    {
        prefs.edit().remove(key).apply();
    }

    public ArrayList<StateAndKey> getStatesAndKeys()
    {
        ArrayList<StateAndKey> list = new ArrayList<>();
        // Each stored value is parsed; one that fails to parse produces an entry with a null
        // state.
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
            list.add(new StateAndKey(e.getKey(), SOFileState.fromString((String) e.getValue())));
        return list;
    }
}
