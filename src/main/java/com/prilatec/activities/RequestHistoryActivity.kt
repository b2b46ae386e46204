package com.prilatec.activities

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.GetHistoryApiImple

import com.prilatec.R
import com.prilatec.adapters.HistoryOngoingAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.models.PojoHistory

import kotlinx.android.synthetic.main.activity_request_history.*
import kotlinx.android.synthetic.main.toolbar.*

/**
 * The worker's accepted and ongoing jobs (staff); a row opens HistoryDetailsActivity.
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
        rvHistory.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        if (reload) {
            reload = false
            getOngoingJobs()
        }
    }

    override fun onClick() {
        reload = true
    }

    fun getOngoingJobs() {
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
                    hideProgressDialog()
                    refreshToken()
                }
            })
    }

    fun refreshToken() {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {
            }

            override fun hideLoading() {
            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                getOngoingJobs()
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
        })
    }
}
