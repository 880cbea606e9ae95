package com.task.ui.component.filecreation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the screen's view binding, sets it as the content and then tells the screen.
 */
abstract class BaseViewBindingActivity<T : ViewBinding> : AppCompatActivity() {

    lateinit var binding: T

    abstract fun createBinding(): T

    abstract fun onBindingReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        onBindingReady()
    }
}
