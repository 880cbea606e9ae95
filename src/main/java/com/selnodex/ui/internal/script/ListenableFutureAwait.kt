package com.selnodex.ui.internal.script

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends the current coroutine until this [ListenableFuture] completes and returns its result.
 *
 * If the future fails with an [ExecutionException], the coroutine resumes with its cause
 * (or the exception itself when there is no cause). Cancelling the coroutine cancels the future.
 */
internal suspend fun <T> ListenableFuture<T>.await(): T =
    suspendCancellableCoroutine { cont ->
        addListener(
            {
                // The listener runs only after completion, so get() returns without blocking.
                try {
                    cont.resume(get())
                } catch (e: ExecutionException) {
                    // Unwraps the wrapper so callers see the task's own exception.
                    cont.resumeWithException(e.cause ?: e)
                } catch (e: Exception) {
                    cont.resumeWithException(e)
                }
            },
            Executor { it.run() },
        )
        // cancel(false) won't interrupt a running task; a later resume is ignored.
        cont.invokeOnCancellation { cancel(false) }
    }
