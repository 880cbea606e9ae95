package com.bririzo.ui.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One background thread that runs the reader's jobs in order. A job's onPreExecute runs when it is
 * enqueued, doInBackground on that thread once the main thread is free and onPostExecute on the
 * main thread, unless the job was cleared meanwhile.
 */
public class CPDFWorker {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<Job> jobs = new HashSet<>();

    public abstract static class Job<T> implements Runnable {
        private volatile boolean cancelled;
        private Future<?> future;

        public void onPreExecute() {
        }

        public T doInBackground() {
            return null;
        }

        public void onPostExecute(T result) {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            T result = doInBackground();
            mainHandler.post(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        }
    }

    public synchronized void enqueue(Job job) {
        if (job != null) {
            job.cancelled = false;
            job.onPreExecute();
            jobs.add(job);
            // The background part starts after the caller's main-thread task has returned, so the
            // flags that the caller resets right after enqueueing (ReaderView's loading) are reset.
            mainHandler.post(() -> submit(job));
        }
    }

    private synchronized void submit(Job job) {
        if (!job.cancelled) {
            job.future = executor.submit(() -> {
                job.run();
                synchronized (this) {
                    jobs.remove(job);
                }
            });
        }
    }

    /**
     * Cancels a queued or running job; a null job is ignored.
     */
    public synchronized void clear(Job job) {
        if (job != null) {
            job.cancelled = true;
            jobs.remove(job);
            if (job.future != null) {
                job.future.cancel(false);
            }
        }
    }

    public synchronized void clearAll() {
        for (Job job : new HashSet<>(jobs)) {
            clear(job);
        }
        jobs.clear();
    }
}
