package com.task.ui.component.tools

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the converted files screen's binding, sets it as the content and lets the screen load
 * its data.
 */
abstract class LocationEntry<T : ViewBinding> : AppCompatActivity() {
    lateinit var binding: T

    abstract fun createBinding(): T

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        initData()
    }
}
