/*
 * Room-backed store of the scanned file paths, exposed through LiveData. Reads and replacements
 * run on one background thread shared by every instance, so a save submitted before a load is
 * finished before that load reads. The database is opened once per process and reused.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import com.task.data.db.DatabaseService
import java.util.concurrent.Executors

/**
 * The files stored at the last scan (Room, table cached_files), read and replaced off the main
 * thread.
 */
class FileEntityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Filled by postValue from the executor, so observers receive the rows on the main thread.
     */
    val fileEntities = MutableLiveData<List<RecentFileTable>>()

    private val database = database(application)

    fun loadFileEntities() {
        io.execute { fileEntities.postValue(database.getRecentFileDao().getAll()) }
    }

    fun saveFiles(paths: List<String>) {
        io.execute {
            // Delete and insert share one transaction, so a concurrent read never sees the table
            // empty between them. If the insert fails, the old rows remain.
            database.runInTransaction {
                database.getRecentFileDao().deleteAll()
                // Duplicate paths are dropped first; for example, [a, b, a] stores two rows, a and
                // b.
                database.getRecentFileDao().insertAll(paths.distinct().map { RecentFileTable(files = it) })
            }
        }
    }

    companion object {
        /**
         * Single thread, so queued tasks never overlap and run in submission order.
         */
        private val io = Executors.newSingleThreadExecutor()
        private var instance: DatabaseService? = null

        /**
         * Synchronized so two view models created at once cannot both build a database instance.
         */
        @Synchronized
        fun database(application: Application): DatabaseService =
            instance ?: Room.databaseBuilder(application, DatabaseService::class.java, "documents.db")
                .build().also { instance = it }
    }
}
