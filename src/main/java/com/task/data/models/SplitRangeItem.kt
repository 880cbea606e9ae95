/*
 * Mutable pair of integer start and end bounds for a range.
 */
package com.task.data.models

import androidx.annotation.Keep

@Keep
class SplitRangeItem(var start: Int, var end: Int)
