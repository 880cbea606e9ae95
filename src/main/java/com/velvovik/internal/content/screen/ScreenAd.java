/*
 * Declares an abstract event listener that carries an activity class and a shared static job, and
 * requires show with an async flag and an activity.
 */
package com.velvovik.internal.content.screen;

import android.app.Activity;

import com.velvovik.internal.content.AdEventListener;

import java.util.concurrent.atomic.AtomicLong;

public abstract class ScreenAd extends AdEventListener {

    public static com.velvovik.sdk.base.Job job;

    static {
        new AtomicLong(0L);
    }

    public Class activityClass;

    public abstract void show(boolean async, Activity activity);

}
