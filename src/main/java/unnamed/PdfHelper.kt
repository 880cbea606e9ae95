package unnamed

import android.content.Context

/**
 * The context that a PDF opened from a shortcut is read with.
 */
class PdfHelper(val context: Context)
