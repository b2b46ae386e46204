/*
 * Immutable value holder pairing a category name with an integer category value.
 */
package com.prilatec.utils.mvvm.response

data class CategoryModel(
        val catName: String,
val categoryy:Int
)
