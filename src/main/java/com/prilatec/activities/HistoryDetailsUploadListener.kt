/*
 * Handles the result of uploading a file through PostFileApiImple for one pending offline record.
 * On success it stores the returned file id as the record's signature field and passes the record
 * to HistoryDetailsActivity for upload. It then deletes the local file and logs whether the
 * deletion worked. Each failure callback marks that record, by its id, as no longer uploading.
 */
package com.prilatec.activities

import android.util.Log
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostOfflineData
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import java.io.File

class HistoryDetailsUploadListener(
    private val postOfflineData: PostOfflineData,
    private val activity: HistoryDetailsActivity,
    private val file: File
) : PostFileApiImple.postFileListener {
    override fun onSuccess(resultBody: PostFileResponseModel?) {
        // resultBody!! throws if a success is reported without a body.
        postOfflineData.field_signature = resultBody!!.getFid()
        activity.uploadOfflineeData(postOfflineData)

        Log.e("TAG", "onSuccess: Delete Image"+activity.delete(activity,file))
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onFailure(failureMessage: String?) {
        activity.isUploading(false,postOfflineData.id)
    }

    override fun onNetworkError() {
        activity.isUploading(false,postOfflineData.id)
    }

    override fun onOtherError(errorMessage: String?) {
        activity.isUploading(false,postOfflineData.id)
    }

}
