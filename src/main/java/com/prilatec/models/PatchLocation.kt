/*
 * Latitude and longitude held as strings, both empty by default.
 */
package com.prilatec.models

class PatchLocation (var latitude:String="",var longitude:String="")
