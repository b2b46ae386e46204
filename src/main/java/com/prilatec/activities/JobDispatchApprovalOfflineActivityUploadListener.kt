/*
 * Handles the outcome of one signature-image upload for a queued offline record on the job
 * approval screen. The loading callbacks are empty, so the upload runs without a progress dialog,
 * and only a success moves the record on to its own send.
 */
package com.prilatec.activities

import android.util.Log
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostOfflineData
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import java.io.File

/**
 * Uploads the signature image for an offline record; a failed upload frees the record for the next
 * try.
 */
class JobDispatchApprovalOfflineActivityUploadListener(
    private val postOfflineData: PostOfflineData,
    private val activity: JobDispatchApprovalOfflineActivity,
    private val file: File
) : PostFileApiImple.postFileListener {
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(resultBody: PostFileResponseModel?) {
        // The record sent next carries the returned file id in field_signature instead of the
        // encoded image.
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
