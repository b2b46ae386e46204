package com.prilatec.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import app.com.workforce.Utils.AppContents
import app.com.workforce.webServices.apiImplimentation.GetHistoryApiImple

import com.prilatec.R
import com.prilatec.adapters.HistoryOngoingAdapter
import com.prilatec.adapters.RequestHistoryCompletedAdapter
import com.prilatec.adapters.RequestHistoryOngoingAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.models.PojoHistory
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

import kotlinx.android.synthetic.main.activity_request_history.*
import kotlinx.android.synthetic.main.toolbar.*

/**
 * The worker's accepted and ongoing jobs (staff); a row opens HistoryDetailsActivity. A marketplace
 * user sees their ongoing requests (each can be cancelled) and completed ones; a row opens
 * UserJobDetailsActivity.
 */
class RequestHistoryActivity : BaseActivity(), onClickAdapter {
    // The list is fetched on first show and again after a row has opened the details, where the
    // job may have been started
    private var reload = true

    override fun getContentId(): Int {
        return R.layout.activity_request_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar_text.text = getString(R.string.OnGoing_job)
        iv_left.setOnClickListener { onLeftIconClick() }
        // rvHistory holds the staff list or the user's ongoing list. Only the user path sets up
        // rvCompleted.
        rvHistory.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Type "1" takes the getUserJobs path and refetches on every resume. Other types fetch
        // only while reload is set.
        if (AppController.getInstance().getString("user_type") == "1") {
            getUserJobs()
        } else if (reload) {
            // reload is cleared before the fetch. A failed fetch is not tried again until onClick
            // sets it.
            reload = false
            getOngoingJobs()
        }
    }

    override fun onClick() {
        // This only marks a reload; the fetch runs in the next onResume.
        reload = true
    }

    fun getOngoingJobs() {
        // This asks only for work logs of type accepted.
        GetHistoryApiImple(this).getHistory(
            "${AppContents.Urls.apiBaseUrl}api/worklogs?type=accepted",
            object : GetHistoryApiImple.GetHistoryListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PojoHistory?) {
                    // A successful answer must carry a body.
                    rvHistory.adapter = HistoryOngoingAdapter(
                        this@RequestHistoryActivity, resultBody!!.data, getString(R.string.OnGoing_job)
                    )
                    tvNoData.visibility = if (resultBody.data.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onFailure(failureMessage: String?) {
                    showErrorToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    showErrorToast(getString(R.string.no_internet))
                }

                override fun onOtherError(errorMessage: String?) {
                    showErrorToast(errorMessage!!)
                }

                override fun onRefreshToken() {
                    // The dialog is closed before the refresh, whose callback repeats the whole
                    // fetch.
                    hideProgressDialog()
                    refreshToken { getOngoingJobs() }
                }
            })
    }

    // This stays null until the user path first runs. Being set means the observers are already
    // registered.
    private var signInViewModel: SignupViewModel? = null
    // This is the row whose cancel is pending; only one cancel is tracked at a time.
    private var cancelPosition = 0

    /** Both lists are fetched on every show: a job may have moved on in its details screen. */
    fun getUserJobs() {
        // Observers are registered once. Later calls only refetch both lists.
        if (signInViewModel == null) {
            // The user path uses its own title in place of the staff one.
            toolbar_text.text = getString(R.string.request_history)
            signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
            signInViewModel!!.fatchOnGoingJobListinggData().observe(this, Observer { response ->
                if (response.isSuccessful) {
                    // A new adapter is built per answer, so stored positions refer to the list
                    // shown at the time.
                    rvHistory.adapter = RequestHistoryOngoingAdapter(this, response.body()!!.body, this)
                    tvNoData.visibility = if (response.body()!!.body.isEmpty()) View.VISIBLE else View.GONE
                }
            })
            rvCompleted.layoutManager = LinearLayoutManager(this)
            signInViewModel!!.fatchCompleteJobListingData().observe(this, Observer { response ->
                if (response.isSuccessful) rvCompleted.adapter = RequestHistoryCompletedAdapter(this, response.body()!!.body, this)
            })
            signInViewModel!!.fatchCancelJobUserData().observe(this, Observer { response ->
                if (response.isSuccessful) {
                    // The stored position is removed, so the list must not be replaced between the
                    // confirm and the answer.
                    val adapter = rvHistory.adapter as RequestHistoryOngoingAdapter
                    adapter.list.removeAt(cancelPosition)
                    adapter.notifyDataSetChanged()
                    // The empty text follows the list after each removal.
                    tvNoData.visibility = if (adapter.list.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // The error body must be JSON with a message field, or JSONObject throws here.
                    CommonMethods.failureMethod(this, JSONObject(response.errorBody()!!.string()).getString("message"))
                }
            })
            signInViewModel!!.exception.observe(this, Observer { message -> CommonMethods.failureMethod(this, message) })
        }
        // Both lists are requested on every call and update independently.
        signInViewModel!!.onGoingJobListingApi(this)
        signInViewModel!!.completeJobListingApi(this)
    }

    /** Asks before cancelling the request shown in the ongoing row at this position. */
    fun jobCancelAlert(position: Int, jobId: String) {
        // No only closes the dialog; Yes records the row and sends the cancel.
        AlertDialog.Builder(this).setMessage(R.string.cancel_request_confirm)
            .setPositiveButton(R.string.yes) { _, _ ->
                cancelPosition = position
                // The stored position is used by the cancel observer to drop that row.
                signInViewModel!!.cancelJobUserApi(jobId, this)
            }
            .setNegativeButton(R.string.no, null).show()
    }
}
