package unnamed

/**
 * The labels of the file types with their counts, e.g. "PDF (3)".
 */
data class FileCountLabels(
    val all: String,
    val pdf: String,
    val excel: String,
    val word: String,
    val ppt: String,
    val screenshots: String,
    val text: String
)
