/*
 * Routes the outcome of completing a job by signature to JobDispatchApprovalOfflineActivity.
 * Loading drives its progress dialog, a success opens the job success dialog, and each error is
 * shown as a toast.
 */
package com.prilatec.activities

import app.com.workforce.webServices.apiImplimentation.CompleteBySignatureApiImple
import com.prilatec.R
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostCompleteJob

class JobDispatchApprovalSignatureListener(
    private val activity: JobDispatchApprovalOfflineActivity,
    private val postCompleteJob: PostCompleteJob
) :
    CompleteBySignatureApiImple.SignatureListener {
    override fun onSuccess(resultBody: PojoHistory) {
        activity.jobSuccessDailogMethod()
    }

    override fun showLoading() {
        activity.showProgressDialog()
    }

    override fun hideLoading() {
        activity.hideProgressDialog()
    }

    override fun onFailure(failureMessage: String?) {
        activity.showSuccessToast(failureMessage!!)
    }

    override fun onNetworkError() {
        // A network error has no server text, so the no-internet string resource is shown.
        activity.showSuccessToast(activity.getString(R.string.no_internet))
    }

    override fun onOtherError(errorMessage: String?) {
        activity.showSuccessToast(errorMessage!!)
    }

    override fun onrefresh() {
        // Hands over the job this listener was built with, for the token refresh step.
        activity.refreshTokenemail(postCompleteJob)
    }

}
