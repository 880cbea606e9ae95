/*
 * Keeps home-screen state as LiveData that outlives configuration changes. HomeFragment obtains it
 * through the activity, so one instance is shared across that activity's fragments. fileCounts
 * carries all per-type labels in one object, while the separate counts, flags and searchSource are
 * further observable values.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

/**
 * The home screen's state: the file counts by type, the loading flags and the files that the
 * search filters.
 */
class HomeViewModel : ViewModel() {
    val fileCounts = MutableLiveData<FileCountLabels>()
    val wordCount = MutableLiveData<String>()
    val excelCount = MutableLiveData<String>()
    val pptCount = MutableLiveData<String>()
    val pdfCount = MutableLiveData<String>()
    val textCount = MutableLiveData<String>()
    val allCount = MutableLiveData<String>()
    val screenshotCount = MutableLiveData<String>()
    val isToolDetailOpen = MutableLiveData<Boolean>()
    val isFilesLoaded = MutableLiveData<Boolean>()
    val isLoaded = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val loadStatus = MutableLiveData<Int>()
    val searchSource = MutableLiveData<ArrayList<File>>()

    /**
     * Delegates to FileOpener and passes the page number through unchanged.
     */
    fun openFile(activity: Activity, file: File, page: Int) {
        FileOpener.openFile(activity, file, page)
    }
}
