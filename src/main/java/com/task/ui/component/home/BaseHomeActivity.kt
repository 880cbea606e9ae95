package com.task.ui.component.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the home screen's binding, sets it as the content and attaches the view-model
 * observers.
 */
abstract class BaseHomeActivity<T : ViewBinding> : AppCompatActivity() {

    lateinit var binding: T

    abstract fun initViewBinding(): T

    abstract fun observeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = initViewBinding()
        setContentView(binding.root)
        observeViewModel()
    }
}
