/*
 * Handles the result of one signature-image upload from MainActivity.uploadQueue. Its loading
 * callbacks are empty, so the queue runs without a progress dialog. A success moves the row on to
 * its own send, and each error clears its uploading flag.
 */
package com.prilatec.activities

import android.util.Log
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostOfflineData
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import java.io.File

class MainActivityUploadListener(
    private val postOfflineData: PostOfflineData,
    private val activity: MainActivity,
    private val file: File
) : PostFileApiImple.postFileListener {
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(resultBody: PostFileResponseModel?) {
        // The row sent next carries the server file id instead of the Base64 image.
        postOfflineData.field_signature = resultBody!!.fid

        Log.e("TAG", "onSuccess: Delete Image" + activity.delete(activity, file))
        activity.uploadOfflineeData(postOfflineData)
    }

    override fun onFailure(failureMessage: String?) {
        activity.isUploading(false, postOfflineData.id)
    }

    override fun onNetworkError() {
        activity.isUploading(false, postOfflineData.id)
    }

    override fun onOtherError(errorMessage: String?) {
        activity.isUploading(false, postOfflineData.id)
    }

}
