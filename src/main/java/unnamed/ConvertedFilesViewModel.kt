package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

/**
 * The results of a conversion: the files of its output folder, or the one output file.
 */
class ConvertedFilesViewModel : ViewModel() {

    class ConvertedFiles(private val list: List<File>?) {
        fun files(): List<File>? = list
    }

    private val convertedFiles = MutableLiveData<ConvertedFiles>()

    fun getConvertedFiles(): LiveData<ConvertedFiles> = convertedFiles

    fun loadFiles(file: File) {
        val files = if (file.isDirectory) file.listFiles()?.sortedBy { it.name } else listOf(file)
        convertedFiles.value = ConvertedFiles(files)
    }
}
