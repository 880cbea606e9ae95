package unnamed

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A stored file of the last scan (table cached_files): its path, once.
 */
@Entity(tableName = "cached_files", indices = [Index(value = ["files"], unique = true)])
data class RecentFileTable(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val files: String
)
