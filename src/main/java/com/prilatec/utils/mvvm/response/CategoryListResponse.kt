package com.prilatec.utils.mvvm.response

/**
 * Answer of category_list: the service categories.
 */
class CategoryListResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One category of the list; each field arrives as a string.
     */
    class Body(val id: String, val name: String, val desc: String, val image: String)
}
