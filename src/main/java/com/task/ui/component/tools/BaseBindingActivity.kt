package com.task.ui.component.tools

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the tools screen's binding, sets it as the content and lets the screen observe its
 * state.
 */
abstract class BaseBindingActivity<T : ViewBinding> : AppCompatActivity() {
    lateinit var binding: T

    abstract fun inflateBinding(): T

    abstract fun initObservers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        initObservers()
    }
}
