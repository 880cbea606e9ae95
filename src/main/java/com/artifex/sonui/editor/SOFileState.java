/*
 * Holds one document's record and converts it to and from a JSON string for storage in
 * SOFileDatabase or an intent extra. toString and fromString form a round trip: every field is
 * written. fromString rebuilds the record through the constructor, then overwrites openedPath,
 * thumbnail and lastAccess with the stored values. The auto-open entry lives in its own
 * preferences file, read by getAutoOpen and removed by clearAutoOpen.
 */
package com.artifex.sonui.editor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * What the app remembers of an opened document: its paths, thumbnail, last access, whether it is
 * a template, and the caller's own data (the explorer's AppFile in string form).
 */
public class SOFileState
{
    private static final String PREFS = "office_file_state";
    private static final String AUTO_OPEN = "auto_open";

    private String userPath;
    private String openedPath;
    private String thumbnail;
    private String foreignData;
    private long lastAccess;
    private boolean template;

    public SOFileState(String userPath, String foreignData, boolean template)
    {
        this.userPath = userPath;
        // The opened path starts out equal to the user path and changes only through
        // setOpenedPath.
        this.openedPath = userPath;
        this.foreignData = foreignData;
        this.template = template;
        // A new state counts as accessed now; fromString replaces this with the stored time.
        this.lastAccess = System.currentTimeMillis();
    }

    public String getUserPath() { return userPath; }
    public void setUserPath(String path) { userPath = path; }
    public void setOpenedPath(String path) { openedPath = path; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String path) { thumbnail = path; }
    public String getForeignData() { return foreignData; }
    public void setForeignData(String data) { foreignData = data; }
    public long getLastAccess() { return lastAccess; }
    public boolean isTemplate() { return template; }

    public void deleteThumbnailFile()
    {
        // With no thumbnail nothing is deleted, and a failed delete is ignored.
        if (thumbnail != null)
            new File(thumbnail).delete();
    }

    public static String toString(SOFileState state)
    {
        if (state == null)
            return null;
        try {
            return new JSONObject().put("userPath", state.userPath).put("openedPath", state.openedPath)
                    .put("thumbnail", state.thumbnail).put("foreignData", state.foreignData)
                    .put("lastAccess", state.lastAccess).put("template", state.template).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static SOFileState fromString(String s)
    {
        try {
            JSONObject o = new JSONObject(s);
            // optString with a null default gives null for a missing key, while a missing template
            // or lastAccess reads as false or 0.
            SOFileState state = new SOFileState(o.optString("userPath", null), o.optString("foreignData", null),
                    o.optBoolean("template"));
            state.openedPath = o.optString("openedPath", null);
            state.thumbnail = o.optString("thumbnail", null);
            state.lastAccess = o.optLong("lastAccess");
            return state;
        } catch (JSONException | NullPointerException e) {
            // Malformed text gives null instead of an exception.
            return null;
        }
    }

    // The document to open when the explorer starts, if one was left for it.
    public static SOFileState getAutoOpen(Context context)
    {
        // An absent entry gives null without any parsing.
        String s = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(AUTO_OPEN, null);
        return s == null ? null : fromString(s);
    }

    public static void clearAutoOpen(Context context)
    {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(AUTO_OPEN).apply();
    }
}
