package com.prilatec.utils.mvvm.response

/**
 * One chat message, as the chat server sends it: who sent it, "0" text or "1" image, and the text or
 * the image as base64.
 */
class ChatModel(val userid: String, val messageType: String, val message: String)
