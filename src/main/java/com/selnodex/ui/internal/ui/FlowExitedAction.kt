/*
 * Each call dispatches FlowExited to the view model, signalling that the flow was exited.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.Message

private class FlowExitedAction(private val viewModel: FlowViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.dispatch(Message.FlowExited)
    }
}
