/*
 * Carries one queued offline record and its temporary signature image through the file upload.
 * Success sends the record on and removes the image, while any failure clears the record's
 * uploading flag so a later pass retries it.
 */
package com.prilatec.activities

import android.util.Log

import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostOfflineData
import com.prilatec.webServices.apiImplimentation.PostFileApiImple

import java.io.File

class UploadFileListener(
    private val postOfflineData: PostOfflineData,
    private val activity: PendingJobsActivity,
    private val file: File
) : PostFileApiImple.postFileListener {

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(resultBody: PostFileResponseModel?) {
        // The base64 image is replaced with the fid value from the response, so the record sent
        // next refers to the stored file.
        postOfflineData.field_signature = resultBody!!.fid
        activity.uploadOfflineeData(postOfflineData)
        Log.e("TAG", "onSuccess: Delete Image" + activity.delete(activity,file) )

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
