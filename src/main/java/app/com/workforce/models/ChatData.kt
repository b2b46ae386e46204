package app.com.workforce.models

/**
 * The data of a PojoGetChat answer; nothing reads its members.
 */
class ChatData
