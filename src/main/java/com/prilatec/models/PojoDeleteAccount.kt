/*
 * Wraps one delete string; as a plain class it lacks generated equals, copy and toString.
 */
package com.prilatec.models

class PojoDeleteAccount(
    val delete: String
)
