/*
 * Each call dispatches FlowEntered to the view model, signalling that the flow was entered.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.Message

private class FlowEnteredAction(private val viewModel: FlowViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.dispatch(Message.FlowEntered)
    }
}
