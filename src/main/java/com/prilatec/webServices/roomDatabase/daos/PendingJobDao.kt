/*
 * Synchronous Room DAO for the pendingJobs table. It reads all rows, bulk-inserts with REPLACE so
 * that a row with an existing primary key overwrites the stored one, sets the submitted flag by
 * id, and deletes one row or all rows.
 */
package com.prilatec.webServices.roomDatabase.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prilatec.models.PendingData

@Dao
interface PendingJobDao {


    @Query("select * from pendingJobs")
    fun getPendingJobList(): MutableList<PendingData>

    /**
     * REPLACE makes re-inserting a list with already-stored ids an overwrite rather than a
     * constraint failure.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPendingJobItems(inventoryItemsList: List<PendingData?>?)

    /**
     * Marks the row with this id; a nonexistent id matches no rows and changes
     * nothing.
     */
    @Query("update pendingJobs set isSubmitted= :isSubmitted  where id= :id")
    abstract fun updateIsSubmittedJob(isSubmitted:Boolean, id:String)

    /**
     * An id that matches no row leaves the table unchanged.
     */
    @Query("delete from pendingJobs where id = :id")
    fun deleteJob(id: String)
    @Query("delete from pendingJobs")
    fun deleteAllItems()

}
