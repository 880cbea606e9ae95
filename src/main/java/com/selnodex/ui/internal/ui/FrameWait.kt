package com.selnodex.ui.internal.ui

// Short settle before re-reading the view.
internal object FrameWait : (Long) -> Unit {

    /**
     * Empty on purpose: callers only suspend for one frame.
     */
    override fun invoke(frameTimeNanos: Long) {}

}
