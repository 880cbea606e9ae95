package com.task.ui.component.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the screen's view binding, sets it as the content and then lets the screen set up its
 * views.
 */
abstract class BaseViewBindingActivity<T : ViewBinding> : AppCompatActivity() {

    lateinit var binding: T

    abstract fun createViewBinding(): T

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createViewBinding()
        setContentView(binding.root)
        initViews()
    }
}
