package com.task.ui.component.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the log-in screens' binding, sets it as the content and lets the screen set up its
 * views.
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    lateinit var binding: T

    abstract fun inflateBinding(): T

    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        setupViews()
    }
}
