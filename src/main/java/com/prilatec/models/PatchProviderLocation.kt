/*
 * Provider's current coordinates as strings, with status defaulting to "1".
 */
package com.prilatec.models

class PatchProviderLocation(
    var current_lat:String,
    var current_long:String,
    var status:String="1")
