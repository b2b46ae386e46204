package com.prilatec.utils.mvvm.response

/**
 * One conversation of the inbox.
 */
class GetInboxMessageListResponse(val userName: String, val lastMessage: String, val createdAt: String, val userImage: String, val user_id: String)
