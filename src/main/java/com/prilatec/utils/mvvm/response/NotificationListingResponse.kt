package com.prilatec.utils.mvvm.response

/**
 * Answer of get_notification: the user's notifications.
 */
class NotificationListingResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One notification, with the sender's name and image and the id of its job.
     */
    class Body(val usernameImage: String, val username: String, val message: String, val createdAt: String, val jobid: String)
}
