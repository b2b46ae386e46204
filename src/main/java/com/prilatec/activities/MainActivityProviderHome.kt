package com.prilatec.activities

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prilatec.R
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.CommonMethods

/**
 * The main screen of a marketplace provider: the posted jobs open to them (category, user,
 * address); a job opens ProviderJobDetailsActivity with its jobId. Entries lead to the provider's
 * jobs, settings, profile, messages and the account settings with the logout.
 */
class MainActivityProviderHome(private val activity: MainActivity) {
    /**
     * This is the activity-scoped instance, the same one anything else on MainActivity gets for
     * SignupViewModel.
     */
    private val signInViewModel = ViewModelProviders.of(activity).get(SignupViewModel::class.java)

    init {
        // Every id here must be in the activity's layout; a missing one fails at
        // setOnClickListener.
        for ((entry, screen) in mapOf(R.id.btn_my_jobs to MyJobsActivity::class.java,
                R.id.btn_provider_settings to ProviderSettingsActivity::class.java,
                R.id.btn_profile to ProviderProfileActivity::class.java, R.id.btn_messages to MessageListActivity::class.java,
                R.id.btn_settings to SettingsActivity::class.java)) {
            activity.findViewById<View>(entry).setOnClickListener { activity.startActivity(Intent(activity, screen)) }
        }
        val jobs = activity.findViewById<ListView>(R.id.lv_job_requests)
        // The observer is registered once here. load() only starts a fetch whose answer arrives
        // here, and an unsuccessful answer leaves the old list.
        signInViewModel.fatchJobRequestData().observe(activity, Observer { response ->
            if (response.isSuccessful) {
                // A successful answer must carry a body.
                val list = response.body()!!.body
                jobs.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                    list.map { it.category + "\n" + it.userName + "\n" + it.userAddress })
                // The click handler captures this answer's list, so each position maps to the row
                // that was shown.
                jobs.setOnItemClickListener { _, _, position, _ ->
                    activity.startActivity(Intent(activity, ProviderJobDetailsActivity::class.java).putExtra("jobId", list[position].jobId))
                }
                // The empty text shows only once a successful answer has arrived.
                activity.findViewById<View>(R.id.tv_noRequests).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        })
        // Both home screens observe the same shared view model's exception.
        signInViewModel.exception.observe(activity, Observer { CommonMethods.failureMethod(activity, it) })
    }

    /** Runs on each resume: a job taken or declined meanwhile leaves the list. */
    fun load() = signInViewModel.jobRequestApi(activity)
}
