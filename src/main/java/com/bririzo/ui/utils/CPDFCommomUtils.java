package com.bririzo.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import android.util.Log;

public class CPDFCommomUtils {
    
    public static void doUriAction(Context context, String uri, OnUriActionCallback callback) {
        uri = uri.trim();
        String tmpUri = uri.toLowerCase();
        if (tmpUri.startsWith("mailto:")) {
            gotoEmail(context, uri, callback);
        } else if (tmpUri.startsWith("http://")) {
            gotoWebsite(context, "http://" + uri.substring(7), callback);
        } else if (tmpUri.startsWith("https://")) {
            gotoWebsite(context, "https://" + uri.substring(8), callback);
        } else if  (tmpUri.contains("://")) {
            gotoWebsite(context, uri, callback);
        } else {
            gotoWebsite(context, "https://" + uri, callback);
        }
    }

    public static void gotoEmail(Context context, String uri, OnUriActionCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // NEW_TASK lets a non-Activity context start the mail app; gotoWebsite does not set it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
                if (callback != null) callback.onGotoEmailSucc();
            } catch (Exception e) {
                if (callback != null) callback.onGotoEmailFailed();
            }
        } else {
            if (callback != null) callback.onGotoEmailFailed();
        }
    }

    public static void gotoWebsite(Context context, String uri, OnUriActionCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // With no resolving activity, startActivity would throw, so the failure callback is called
        // directly.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
                if (callback != null) callback.onGotoWebsiteSucc();
            } catch (Exception e) {
                if (callback != null) callback.onGotoWebsiteFailed();
            }
        } else {
            if (callback != null) callback.onGotoWebsiteFailed();
        }
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        // Logs a fixed debug line, then starts the activity unless intent is null.
        Log.d("SafeDK-Special", "SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public interface OnUriActionCallback {
        
        void onGotoEmailSucc();
        
        void onGotoEmailFailed();
        
        void onGotoWebsiteSucc();
        
        void onGotoWebsiteFailed();
    }
}
