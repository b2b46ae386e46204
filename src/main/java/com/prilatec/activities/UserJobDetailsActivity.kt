package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.github.gcacace.signaturepad.views.SignaturePad
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

import retrofit2.Response

/**
 * A marketplace user's job (extra jobId): its details; when the provider asks to start it (status
 * 6) the user confirms the start, when the provider has completed it (status 7) the user signs and
 * confirms the completion, which opens JobCompletedRatingActivity.
 */
class UserJobDetailsActivity : BaseActivity() {
    lateinit var signInViewModel: SignupViewModel
    lateinit var mSignaturePad: SignaturePad
    var jobId = ""

    override fun getContentId(): Int = R.layout.activity_user_job_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "jobId" extra is required, and a missing one throws.
        jobId = intent.getStringExtra("jobId")!!
        findViewById<TextView>(R.id.toolbar_text).text = getString(R.string.job_details)
        findViewById<View>(R.id.iv_left).setOnClickListener { onLeftIconClick() }
        mSignaturePad = findViewById(R.id.signature_pad)
        findViewById<View>(R.id.iv_clear).setOnClickListener { mSignaturePad.clear() }
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        signInViewModel.fatchRequestDetailData().observe(this, Observer { response ->
            if (!response.isSuccessful) return@Observer refused(response)
            val job = response.body()!!.body
            findViewById<TextView>(R.id.tv_cat_name).text = job.category
            findViewById<TextView>(R.id.tv_location).text = job.userAddress
            findViewById<TextView>(R.id.tv_date).text = CommonMethods.convertTimestampToDate(job.fromdate.toLong(), "dd MMMM, yyyy hh:mm a")
            findViewById<TextView>(R.id.tv_structure).text = job.structure
            // The status number indexes user_job_status, so it must lie within that array.
            findViewById<TextView>(R.id.tv_status).text = resources.getStringArray(R.array.user_job_status)[job.status.toInt()]
            // Only status "6" shows the start confirmation, and only "7" shows the signature and
            // complete confirmation. Every other status shows neither.
            findViewById<View>(R.id.btn_confirm_start).visibility = if (job.status == "6") View.VISIBLE else View.GONE
            findViewById<View>(R.id.ll_confirm_complete).visibility = if (job.status == "7") View.VISIBLE else View.GONE
        })
        signInViewModel.fatchStartJobFromUserData().observe(this, Observer { response ->
            if (response.isSuccessful) signInViewModel.requestDetailApi(jobId, this) else refused(response)
        })
        signInViewModel.fatchCompleteConfirmData().observe(this, Observer { response ->
            if (!response.isSuccessful) return@Observer refused(response)
            startActivity(Intent(this, JobCompletedRatingActivity::class.java))
            // Finishing keeps Back from returning to a job that is already completed.
            finish()
        })
        signInViewModel.exception.observe(this, Observer { message -> CommonMethods.failureMethod(this, message) })
        findViewById<View>(R.id.btn_confirm_start).setOnClickListener { signInViewModel.startJobFromUserApi(jobId, this) }
        findViewById<View>(R.id.btn_confirm_complete).setOnClickListener {
            // An empty signature pad is refused before any request.
            if (mSignaturePad.isEmpty) {
                CommonMethods.failureMethod(this, getString(R.string.please_sign))
            } else {
                // The signature bitmap is stored as an image, and that file's path is what is
                // sent.
                val path = CommonMethods.getPath(this, CommonMethods.getImageUriFromBitmap(this, mSignaturePad.signatureBitmap))
                signInViewModel.completeConfirmApi(jobId, path, this)
            }
        }
        // This is the first load; later loads follow a confirmed start.
        signInViewModel.requestDetailApi(jobId, this)
    }

    /**
     * The error body must be JSON with a "message" key, else this throws.
     */
    private fun refused(response: Response<*>) {
        CommonMethods.failureMethod(this, JSONObject(response.errorBody()!!.string()).getString("message"))
    }
}
