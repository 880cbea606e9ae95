package unnamed

import android.app.Activity
import android.content.Context
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import java.io.File

/**
 * Scans the device's storage for documents and keeps them in one list per type; the home screen
 * shows their counts and lists, and the database keeps them between launches.
 */
object FileManager {

    val allFiles = ArrayList<File>()
    val wordFiles = ArrayList<File>()
    val pdfFiles = ArrayList<File>()
    val excelFiles = ArrayList<File>()
    val pptFiles = ArrayList<File>()
    val textFiles = ArrayList<File>()
    val screenshotFiles = ArrayList<File>()

    lateinit var rootDirectory: File
        private set

    private var appContext: Context? = null
    private var activity: Activity? = null

    object Events {
        val filesLoaded = MutableLiveData<Boolean>()
    }

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
        rootDirectory = Environment.getExternalStorageDirectory()
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    @JvmStatic
    fun getFileType(file: File): Int = FileOpener.getFileType(file)

    /** Forgets the lists of the last scan. */
    @Synchronized
    fun reset() {
        allFiles.clear()
        wordFiles.clear()
        pdfFiles.clear()
        excelFiles.clear()
        pptFiles.clear()
        textFiles.clear()
        screenshotFiles.clear()
    }

    /** Walks the directory tree (hidden folders left out) and returns the documents found. */
    fun scanFiles(dir: File): ArrayList<File> {
        val found = ArrayList<File>()
        val children = dir.listFiles() ?: return found
        for (child in children) {
            if (child.name.startsWith(".")) continue
            if (child.isDirectory) {
                found.addAll(scanFiles(child))
            } else if (isDocument(child)) {
                found.add(child)
            }
        }
        if (dir == rootDirectory) {
            // Replaced in one step: stored paths restored meanwhile on the main thread give way.
            synchronized(this) {
                allFiles.clear()
                allFiles.addAll(found)
            }
        }
        return found
    }

    private fun isDocument(file: File): Boolean = when (FileOpener.getFileType(file)) {
        FileOpener.TYPE_WORD, FileOpener.TYPE_PDF, FileOpener.TYPE_EXCEL, FileOpener.TYPE_PPT,
        FileOpener.TYPE_TEXT -> true
        FileOpener.TYPE_IMAGE -> isScreenshot(file)
        else -> false
    }

    private fun isScreenshot(file: File): Boolean =
        file.parentFile?.name.equals("Screenshots", ignoreCase = true)

    /** Sorts allFiles into the lists by type and stores their counts. */
    @Synchronized
    fun prepareFileLists() {
        wordFiles.clear(); pdfFiles.clear(); excelFiles.clear(); pptFiles.clear()
        textFiles.clear(); screenshotFiles.clear()
        for (file in allFiles) {
            when (FileOpener.getFileType(file)) {
                FileOpener.TYPE_WORD -> wordFiles.add(file)
                FileOpener.TYPE_PDF -> pdfFiles.add(file)
                FileOpener.TYPE_EXCEL -> excelFiles.add(file)
                FileOpener.TYPE_PPT -> pptFiles.add(file)
                FileOpener.TYPE_TEXT -> textFiles.add(file)
                FileOpener.TYPE_IMAGE -> screenshotFiles.add(file)
            }
        }
        appContext?.let {
            AppPrefs.setCounts(it, mapOf(
                "all_count" to allFiles.size, "pdf_count" to pdfFiles.size,
                "word_count" to wordFiles.size, "excel_count" to excelFiles.size,
                "ppt_count" to pptFiles.size, "text_count" to textFiles.size,
                "screenshot_count" to screenshotFiles.size
            ))
        }
        (activity as? ComponentActivity)?.let {
            ViewModelProvider(it)[HomeViewModel::class.java].searchSource.postValue(ArrayList(allFiles))
        }
    }

    /** Replaces the stored file list with the one of this scan. */
    @Synchronized
    fun saveToDatabase(viewModel: FileEntityViewModel) {
        viewModel.saveFiles(allFiles.map { it.absolutePath })
    }

    /** Fills the lists from the stored paths of the last launch, until a scan replaces them. */
    @Synchronized
    fun restoreFromEntities(entities: List<RecentFileTable>, homeViewModel: HomeViewModel) {
        // A scan that already filled the list is newer than the stored paths.
        if (allFiles.isNotEmpty()) return
        entities.map { File(it.files) }.filter { it.exists() }.forEach { allFiles.add(it) }
        prepareFileLists()
        homeViewModel.searchSource.postValue(ArrayList(allFiles))
    }

    /** Runs the search of the text typed on the home screen. */
    @Synchronized
    fun performSearch(activity: Activity) {
        (activity as? ComponentActivity)?.let {
            ViewModelProvider(it)[HomeViewModel::class.java].searchSource.postValue(ArrayList(allFiles))
        }
    }
}
