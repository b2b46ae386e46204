package com.prilatec.utils.mvvm.response

/**
 * Answer of myposts: the jobs the user posted.
 */
class MyPostResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One posted job: its category, address and from-date, all as strings.
     */
    class Body(val category: String, val address: String, val fromdate: String)
}
