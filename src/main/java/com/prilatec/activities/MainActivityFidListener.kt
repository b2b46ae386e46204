package com.prilatec.activities

import android.util.Log
import app.com.barber.aUserSide.webServices.apiImplimentation.onPatchpeopleListener
import com.prilatec.models.PojoGetProfile

/**
 * The device token upload of the main screen runs in the background: its results are only logged.
 */
class MainActivityFidListener : onPatchpeopleListener {
    /**
     * No progress is shown, because this upload has no screen of its own.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    /**
     * There is no refresh here: a 403 simply ends the upload, with nothing retried.
     */
    override fun refreshToken() {}
    override fun onSuccess(resultBody: PojoGetProfile?) {
        Log.d("UploadFid", "device token stored: " + resultBody?.message)
    }
    override fun onFailure(failureMessage: String?) {
        Log.e("UploadFid", "onFailure: $failureMessage")
    }
    override fun onNetworkError() {
        Log.e("UploadFid", "onNetworkError")
    }
    override fun onOtherError(errorMessage: String?) {
        Log.e("UploadFid", "onOtherError: $errorMessage")
    }
}
