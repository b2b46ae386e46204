package com.prilatec.activities

private const val TAG = "MainActivityy"

/**
 * Request code for the foreground-only permission request; results with other codes are not from
 * it.
 */
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

/**
 * The main screen of a logged-in staff member.
 */
class MainActivity : com.prilatec.base.BaseActivity() {
    override fun getContentId(): Int = 0
}
