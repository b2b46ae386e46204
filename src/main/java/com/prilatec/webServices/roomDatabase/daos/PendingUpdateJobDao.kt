/*
 * Room DAO for the pendingUpdateJobs table of offline updates. Insertion is a suspend function and
 * must run in a coroutine. Reading all rows, deleting by id and setting the uploading flag by id
 * are blocking calls.
 */
package com.prilatec.webServices.roomDatabase.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prilatec.models.PostOfflineData

@Dao
interface PendingUpdateJobDao {

    @Query("select * from pendingUpdateJobs")
    fun getPendingOfflineUpdates(): MutableList<PostOfflineData>

    /**
     * Only suspending method here: Room moves the write off the calling thread. REPLACE overwrites
     * rows whose id is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllOfflinePendingJobItems(postOffliveList: MutableList<PostOfflineData>)

    @Query("delete from pendingUpdateJobs where id= :id")
    fun deleteJob(id: String)

    /**
     * Sets the isUploading flag on the row with this id.
     */
    @Query("update pendingUpdateJobs set isUploading= :isUploading where id= :id")
    abstract fun updateIsUploadingJob(isUploading: Boolean, id: String)

}
