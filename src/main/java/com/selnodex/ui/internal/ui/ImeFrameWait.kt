package com.selnodex.ui.internal.ui

// Frame callback used only to wait for a frame.
internal object ImeFrameWait : (Long) -> Unit {

    /**
     * Empty body; only the wait for the next frame is used.
     */
    override fun invoke(frameTimeNanos: Long) {}

}
