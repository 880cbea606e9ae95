/*
 * Room database, schema version 1, storing RecentFileTable rows and exposing them through
 * RecentFileDao.
 */
package com.task.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import unnamed.RecentFileDao
import unnamed.RecentFileTable

@Database(
    entities = [RecentFileTable::class],
    version = 1
)
abstract class DatabaseService : RoomDatabase() {
    abstract fun getRecentFileDao(): RecentFileDao
}
