package com.selnodex.ui.internal.ui

// Frame callback used only to wait for a frame.
internal object FirstFrameWait : (Long) -> Unit {

    /**
     * Empty on purpose: only the suspension until the next frame matters.
     */
    override fun invoke(frameTimeNanos: Long) {}

}
