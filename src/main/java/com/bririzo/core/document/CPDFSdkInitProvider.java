/*
 * A ContentProvider whose onCreate runs the manifest-based CPDFSdk.init(context) when the provider
 * is created, which Android does before Application.onCreate. If no application context is
 * available, it obtains the Application through reflection on ActivityThread. The data methods
 * return null or 0, so the provider serves no content.
 */
package com.bririzo.core.document;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CPDFSdkInitProvider extends ContentProvider {


    @Override
    public boolean onCreate() {
        Context context = getContext().getApplicationContext();
        // The reflective lookup is used only when getApplicationContext returns null.
        if (context == null) {
            context = getApplicationByReflect();
        }
        // Returns true whatever the licence result is; the outcome can be read later from
        // CPDFSdk.getSDKInitialResult.
        CPDFSdk.init(context);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Calls ActivityThread.currentActivityThread().getApplication() through reflection. A null
     * application, or any of the caught reflection failures, ends in a NullPointerException.
     */
    private static Application getApplicationByReflect() {
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method methodCurrentApplication = atClass.getMethod("currentActivityThread");
            Object currentActivityThread = methodCurrentApplication.invoke(null);
            Method methodGetApplication = atClass.getMethod("getApplication");
            Object application = methodGetApplication.invoke(currentActivityThread);
            if (application == null) {
                throw new NullPointerException("you should init first");
            }
            return (Application) application;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("you should init first");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

}
