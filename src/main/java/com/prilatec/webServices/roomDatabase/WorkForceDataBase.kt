/*
 * Room database with PendingData and PostOfflineData tables; Converters is registered for their
 * list-typed columns, and two DAOs are exposed. getDatabase lazily builds one process-wide
 * instance with double-checked locking on the companion object. The Volatile field lets other
 * threads see the instance once it is published. The builder takes the application context and
 * allows main-thread queries, so the blocking DAO methods can be called from UI code.
 */
package com.prilatec.webServices.roomDatabase

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.prilatec.models.PendingData
import com.prilatec.models.PostOfflineData
import com.prilatec.webServices.roomDatabase.daos.PendingJobDao
import com.prilatec.webServices.roomDatabase.daos.PendingUpdateJobDao

@Database(
    entities = [PendingData::class, PostOfflineData::class],
    version = 1, exportSchema = false
)

@TypeConverters(Converters::class)
abstract class WorkForceDataBase : RoomDatabase() {

    /**
     * Accessor for the pendingJobs DAO; Room generates its implementation.
     */
    abstract fun pojoPendingDao(): PendingJobDao

    /**
     * Accessor for the pendingUpdateJobs DAO.
     */
    abstract fun pojoUpdatePendingDao(): PendingUpdateJobDao

    companion object {
        @Volatile
        private var INSTANCE: WorkForceDataBase? = null

        fun getDatabase(context: Context): WorkForceDataBase {
            // Fast path without locking once the instance exists.
            INSTANCE?.let {
                return it
            }

            // Checked again inside the lock, so two threads that both miss the fast path share one
            // instance.
            synchronized(this) {
                INSTANCE?.let {
                    return it
                }
                // The file name chooses the on-disk database; a different name opens a separate,
                // empty database.
                val instance =
                    Room.databaseBuilder(
                        context.applicationContext,

                        WorkForceDataBase::class.java,
                        "workforce_database_v2"
                    )
                        .allowMainThreadQueries().build()

                // Published only after build() returns, so readers on the fast path never see a
                // half-built database.
                INSTANCE = instance
                return instance
            }
        }

    }
}
