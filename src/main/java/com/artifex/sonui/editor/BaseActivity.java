/*
 * Tracks the most recently created or resumed activity in a static field and routes callbacks
 * through handlers that can be installed. The activity-result and permission-result handlers are
 * static, so one installed handler serves whichever activity receives the result. Each setter call
 * replaces the previous handler; the resume handler is kept per instance.
 */
package com.artifex.sonui.editor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the explorer and editor activities. It knows the current activity and hands resumes,
 * activity results and permission results to handlers that other classes install.
 */
public class BaseActivity extends AppCompatActivity
{
    private static BaseActivity currentActivity;
    private static PermissionResultHandler permissionResultHandler;
    private static ResultHandler resultHandler;
    /**
     * Unlike the result handlers this is per instance, so each activity runs only its own resume
     * action.
     */
    private ResumeHandler resumeHandler;

    public interface ResumeHandler
    {
        void handle();
    }

    public interface PermissionResultHandler
    {
        boolean handle(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface ResultHandler
    {
        boolean handle(int requestCode, int resultCode, Intent data);
    }

    public static BaseActivity getCurrentActivity()
    {
        return currentActivity;
    }

    public static void setPermissionResultHandler(PermissionResultHandler handler)
    {
        permissionResultHandler = handler;
    }

    public static void setResultHandler(ResultHandler handler)
    {
        resultHandler = handler;
    }

    public void setResumeHandler(ResumeHandler handler)
    {
        resumeHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set again in onResume, so returning to an activity makes it current once more.
        currentActivity = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        currentActivity = this;
        if (resumeHandler != null)
            resumeHandler.handle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A handler that returns true consumes the result; with no handler, or when it returns
        // false, the default handling runs.
        if (resultHandler == null || !resultHandler.handle(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (permissionResultHandler == null || !permissionResultHandler.handle(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
