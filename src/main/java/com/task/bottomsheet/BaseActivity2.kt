package com.task.bottomsheet

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the file-picking screens.
 */
abstract class BaseActivity2 : AppCompatActivity()
