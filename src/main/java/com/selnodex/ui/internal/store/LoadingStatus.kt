/*
 * Tracks the progress of a load; only the failure state carries a value, the error.
 */
package com.selnodex.ui.internal.store

import com.selnodex.errors.SelnodexError

internal sealed interface LoadingStatus {
    object Idle : LoadingStatus
    object Loading : LoadingStatus
    object Loaded : LoadingStatus
    data class Error(val error: SelnodexError) : LoadingStatus
}
