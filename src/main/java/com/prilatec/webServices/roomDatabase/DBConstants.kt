package com.prilatec.webServices.roomDatabase

/**
 * The table names must match the strings in the DAO queries, which spell them out literally.
 */
object DBConstants {

    /*.............Table Name ................ */

    /*Pending Job List*/
    const val TABLE_PENDING_JOBS = "pendingJobs"
    /**
     * Holds queued offline updates that PendingUpdateJobDao reads and deletes.
     */
    const val TABLE_PENDING_UPDATE_JOBS = "pendingUpdateJobs"

}
