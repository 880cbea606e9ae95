/*
 * Declares Room queries on cached_files: read every row, insert a batch that replaces clashing
 * rows, and delete every row.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecentFileDao {
    @Query("SELECT * FROM cached_files")
    fun getAll(): List<RecentFileTable>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(files: List<RecentFileTable>)

    @Query("DELETE FROM cached_files")
    fun deleteAll()
}
