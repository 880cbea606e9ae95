/*
 * Wraps the view model's resolveState as a composable lambda that runs during composition and may
 * return null.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.Composable

import com.selnodex.ui.internal.script.StateAccessor

private class ResolveStateLambda(private val viewModel: FlowViewModel) :
    @Composable () -> StateAccessor? {

    @Composable
    override operator fun invoke(): StateAccessor? {
        return viewModel.resolveState()
    }
}
