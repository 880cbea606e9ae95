package com.task.ui.component.billing

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the billing screen's binding, sets it as the content and lets the screen set up its
 * views.
 */
abstract class BillingBaseActivity<T : ViewBinding> : AppCompatActivity() {

    lateinit var binding: T

    abstract fun createBinding(): T

    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        setupViews()
    }
}
