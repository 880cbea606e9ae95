/*
 * Room database over the DocumentItem and SearchHistory entities at schema version 2; Room's
 * generated subclass implements the two abstract accessors, which return h and a.
 */
package com.task.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.microsoft.clarity.Ec.h
import com.microsoft.clarity.Sc.a

@Database(
    entities = [DocumentItem::class, SearchHistory::class],
    version = 2
)
@TypeConverters
abstract class AppDatabase : RoomDatabase() {
    abstract fun documentDao(): h
    abstract fun searchHistoryDao(): a
}
