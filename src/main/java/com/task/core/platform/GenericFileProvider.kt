/*
 * Empty subclass of the androidx FileProvider, so all of its behavior is inherited from the
 * library class.
 */
package com.task.core.platform

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
