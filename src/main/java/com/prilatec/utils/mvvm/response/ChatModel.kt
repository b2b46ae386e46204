package com.prilatec.utils.mvvm.response

/**
 * One chat message.
 */
class ChatModel
