/*
 * Subclasses the AndroidX FileProvider without adding any behavior.
 */
package com.task.utils

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider() {}
