/*
 * Room type converters that store lists of PendingData and PostOfflineData as JSON text columns
 * using Gson. Each pair is symmetric: toJson turns a list into a string, and fromJson turns the
 * string back into a list. A TypeToken supplies the generic element type, which erasure would
 * otherwise lose.
 */
package com.prilatec.webServices.roomDatabase

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prilatec.models.PendingData
import com.prilatec.models.PostOfflineData

class Converters {


    /*........................Pending Job.........................*/
    @TypeConverter
    fun fromJobString(value: String): List<PendingData> {
        // The anonymous TypeToken subclass keeps List<PendingData> at runtime; without it Gson
        // would build a list of generic maps instead of PendingData objects.
        val listType = object : TypeToken<List<PendingData>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun froJobList(list: List<PendingData>): String {
        val gson = Gson()
        val type = object : TypeToken<List<PendingData>>() {}.type
        return gson.toJson(list, type)
    }

    /*........................Offline Job.........................*/
    @TypeConverter
    fun fromOfflineJobString(value: String): List<PostOfflineData> {
        // Same TypeToken pattern for the offline list, so its elements come back as
        // PostOfflineData.
        val listType = object : TypeToken<List<PostOfflineData>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromOfflineJobList(list: List<PostOfflineData>): String {
        val gson = Gson()
        val type = object : TypeToken<List<PostOfflineData>>() {}.type
        return gson.toJson(list, type)
    }

}
