/*
 * A multipurpose Runnable whose action depends on a kind number. The fields target, payload and
 * value mean different things for each kind. Kind 0 settles a DialogState and kind 1 sends an HTTP
 * request with fixed headers, retrying with growing delays on failure. Kind 2 notifies every
 * unreleased listener holder, kind 3 forwards a future result, and any other kind calls m on a
 * BottomSheetBehavior.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.mediation.RequestCallback;
import com.velvovik.sdk.base.SdkHandlers;
import com.google.android.gms.internal.ads.zzdz;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.microsoft.clarity.events.FutureResultReceiver;
import com.microsoft.clarity.events.ListenerHolder;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class ConsentTask implements Runnable, Callback {

    public final int kind;
    public final Object target;
    /**
     * For kind 1 this holds the request builder until it is sent; it is cleared on send and
     * refilled by onFailure.
     */
    public Object payload;
    /**
     * For kind 1 this is the next retry delay in milliseconds; for the settle kinds it is the
     * target state; for kind 2 it is a flag, where -1 means none.
     */
    public int value;

    /**
     * The value stored as untilMillis is used as the first retry delay.
     */
    public ConsentTask(Request.Builder builder, RequestCallback callback, int untilMillis) {
        this.kind = 1;
        target = callback;
        payload = builder;
        value = untilMillis;
    }

    public ConsentTask(CoordinatorLayout.Behavior behavior, View child, int state, int kind) {
        this.kind = kind;
        target = behavior;
        payload = child;
        value = state;
    }

    /**
     * The argument order differs from the fields: obj becomes the payload and obj2 becomes the
     * target.
     */
    public ConsentTask(Object obj, int value, Object obj2, int kind) {
        this.kind = kind;
        payload = obj;
        this.value = value;
        target = obj2;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((DialogState) target).startSettling((View) payload, value, false);
                break;

            // Although it is placed between the cases, default still only catches kinds other than
            // 0 to 3.
            default:
                ((BottomSheetBehavior) target).m((View) payload, value, false);
                break;

            case 1:
                Request.Builder builder = (Request.Builder) payload;
                if (builder != null) {
                    // Clearing the payload before sending turns a second run into a no-op until
                    // onFailure supplies a new builder.
                    payload = null;
                    builder.header("Accept-Language", "en-US");
                    builder.header("Accept-Charset", "UTF-8");
                    // FORCE_NETWORK bypasses the HTTP cache, so every attempt reaches the server.
                    builder.cacheControl(CacheControl.FORCE_NETWORK);
                    Request request = builder.build();
                    // Passes this task as the OkHttp callback, so onFailure and onResponse below
                    // receive the result.
                    FirebasePerfOkHttpClient.enqueue(ServiceLocator.httpClient.newCall(request), this);
                }
                break;

            case 2:
                // A CopyOnWriteArraySet iterator walks a snapshot, so holders added or removed
                // during the loop do not affect this pass.
                Iterator it = ((CopyOnWriteArraySet) payload).iterator();
                while (it.hasNext()) {
                    ListenerHolder holder = (ListenerHolder) it.next();
                    if (!holder.released) {
                        if (value != -1) {
                            holder.flagsBuilder.add(value);
                        }
                        holder.needsIterationFinishedEvent = true;
                        ((zzdz) target).zza(holder.listener);
                    }
                }
                break;

            case 3:
                ((FutureResultReceiver) payload).onFutureResult(value, (ListenableFuture<?>) target);
                break;
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException cause) {
        // Retry with a growing delay until it exceeds the limit
        if (value >= 1 && value <= 150_000) {
            // Rebuilds a builder from the failed request, so run() can send the request again.
            payload = call.request().newBuilder();
            if (ServiceLocator.network.isConnected()) {
                // For example, starting at 1000: retries wait 1000, 4000, 16000 and 64000 ms; the
                // next value, 256000, fails the range check and stops retrying, and a value of 0
                // never retries.
                int until = value;
                SdkHandlers.handler.postDelayed(until, this);
                value *= 4;
            } else {
                // While offline the task waits for a connection instead, and the delay does not
                // grow.
                ServiceLocator.network.runWhenConnected(this);
            }
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The response is closed without being read, so any HTTP status ends the task without a
        // retry.
        response.close();
    }

}
