/*
 * Keeps one process-wide Room database, built lazily under a lock; a version change with no
 * migration path rebuilds it and drops stored rows.
 */
package com.galnenix.repository.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract val appDao: SpeciesDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "GalneNixDb"
                ).fallbackToDestructiveMigration().build().also { INSTANCE = it }
            }
        }

        fun init(context: Context) {
            getInstance(context)
        }
    }
}
