/*
 * Forwards CompleteBySignatureApiImple callbacks for one PostCompleteJob to
 * JobCompletionApprovalOfflineActivity. Success opens the job-success dialog, and the loading
 * callbacks show and hide the progress dialog. A token-refresh callback calls refreshTokenemail
 * with the same job. Failure and other-error messages, along with the no-internet string, are
 * shown through showSuccessToast, and a null message throws at its !! assertion.
 */
package com.prilatec.activities

import app.com.workforce.webServices.apiImplimentation.CompleteBySignatureApiImple
import com.prilatec.R
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostCompleteJob

class RefreshTokenEmailSignatureListener(private val activity: JobCompletionApprovalOfflineActivity, private val postCompleteJob: PostCompleteJob) : CompleteBySignatureApiImple.SignatureListener {

    override fun onSuccess(resultBody: PojoHistory) {
        activity.jobSuccessDailogMethod( )
    }

    override fun showLoading() {
        activity.showProgressDialog( )
    }

    override fun onrefresh() {
        activity.refreshTokenemail(postCompleteJob)
    }

    override fun hideLoading() {
        activity.hideProgressDialog( )
    }

    override fun onFailure(failureMessage: String?) {
        activity.showSuccessToast(failureMessage!!)
    }

    override fun onNetworkError() {
        activity.showSuccessToast(activity.getString(R.string.no_internet))
    }

    override fun onOtherError(errorMessage: String?) {
        activity.showSuccessToast(errorMessage!!)
    }

}
