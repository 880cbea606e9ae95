package unnamed

import java.io.File

/**
 * Told what the user does with an entry of the converted files.
 */
abstract class ConvertedFileCallback {
    open fun onFileSelected(file: File) {}

    open fun onFileLongClicked(file: File) {}

    open fun onFileClicked(file: File) {}
}
