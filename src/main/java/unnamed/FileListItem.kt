package unnamed

import java.io.File

/**
 * A file in a list of the file tab.
 */
data class FileListItem(val file: File)
