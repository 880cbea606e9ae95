/*
 * Opens the library slide show screen unchanged, except that the status bar is tinted white once
 * the base onCreate has run.
 */
package com.task.ui.component.slideshow

import android.os.Bundle
import com.artifex.sonui.editor.SlideShowActivity
import documents.excel.word.office.R
import unnamed.StatusBarHelper

class ShowSlideActivity: SlideShowActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(R.color.white, window.decorView.rootView, this)
    }
}
