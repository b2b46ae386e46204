package com.prilatec.activities

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.adapters.MyJobsHistoryAdapter
import com.prilatec.adapters.MyJobsOngoingAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.CommonMethods

/**
 * A provider's jobs: the ongoing ones (accepted, waiting for the user's start, started) and the
 * completed ones. A row opens ProviderJobDetailsActivity with the job's jobId.
 */
class MyJobsActivity : BaseActivity() {
    /**
     * This is set in onCreate, which always runs before onResume uses it.
     */
    lateinit var signInViewModel: SignupViewModel

    override fun getContentId(): Int = R.layout.activity_my_jobs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.my_jobs)
        findViewById<View>(R.id.iv_left).setOnClickListener { onLeftIconClick() }
        val ongoing = findViewById<RecyclerView>(R.id.rv_ongoing)
        val completed = findViewById<RecyclerView>(R.id.rv_completed)
        ongoing.layoutManager = LinearLayoutManager(this)
        completed.layoutManager = LinearLayoutManager(this)
        // Observers are added once here; onResume only starts new fetches.
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        // An unsuccessful answer keeps the old rows. Other errors arrive through exception.
        signInViewModel.fatchOnGoingJobsListinggData().observe(this, Observer { response ->
            if (response.isSuccessful) ongoing.adapter = MyJobsOngoingAdapter(this, response.body()!!.body, this)
        })
        signInViewModel.fatchCompleteJobsListingData().observe(this, Observer { response ->
            if (response.isSuccessful) completed.adapter = MyJobsHistoryAdapter(this, response.body()!!.body, this)
        })
        // Failures of both fetches arrive through this one observer.
        signInViewModel.exception.observe(this, Observer { message -> CommonMethods.failureMethod(this, message) })
    }

    /** Also runs on return from a job, whose state may have moved on. */
    override fun onResume() {
        super.onResume()
        // The two requests are independent, and their lists may update in either order.
        signInViewModel.onGoingJobsListingApi(this)
        signInViewModel.completeJobsListingApi(this)
    }
}
