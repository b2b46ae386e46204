/*
 * Worklog payload with origin and destination coordinates and addresses as strings, and a status
 * that defaults to "1".
 */
package com.prilatec.models

class PatchProviderLocationDAta(
        var worklog_id:String,
        var from_lat:String,
        var from_long:String,
        var from_address:String,
        var to_lat:String,
        var to_long:String,
        var to_address:String,
        var status:String="1")
