/*
 * Handles the result of uploading a signature file for an offline job-completion record. On
 * success the returned file id becomes the record's signature field, the local file is deleted
 * with the result logged, and only then is the record passed to
 * JobCompletionApprovalOfflineActivity for upload. Loading and failure callbacks are left empty.
 */
package com.prilatec.activities

import android.util.Log
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostOfflineData
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import java.io.File

class JobCompletionApprovalUploadListener(private val postOfflineData: PostOfflineData, private val activity: JobCompletionApprovalOfflineActivity, private val file: File) : PostFileApiImple.postFileListener {

    override fun onSuccess(resultBody: PostFileResponseModel?) {
        postOfflineData.field_signature = resultBody!!.getFid()
        Log.e("TAG", "onSuccess: Delete Image" + activity.delete(activity, file))

        activity.uploadOfflineeData(postOfflineData)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onFailure(failureMessage: String?) {
    }

    override fun onNetworkError() {
    }

    override fun onOtherError(errorMessage: String?) {
    }

}
