package unnamed

/**
 * Told of each stage of a conversion by FileConverter: upload of a file, the next file, the
 * service's processing, the download of the results, and the end.
 */
interface ConversionListener {
    fun onUploading()

    fun onNextFile()

    fun onProcessing()

    fun onDownloading()

    fun onSuccess(path: String?)

    fun onFailure(s: String?)
}
