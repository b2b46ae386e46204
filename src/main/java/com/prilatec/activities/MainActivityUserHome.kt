package com.prilatec.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilatec.R
import com.prilatec.adapters.HomeAdapter
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import org.json.JSONObject

/**
 * The main screen of a marketplace user: the service categories, searched by name; a category
 * opens PostJobActivity. Entries lead to the user's profile, settings, posts,
 * request history, notifications, messages, favourites and the contact form.
 */
class MainActivityUserHome(private val activity: MainActivity) {
    private var homeAdapter: HomeAdapter? = null

    fun show() {
        // Every id here must be in the activity's layout; a missing one fails at
        // setOnClickListener.
        for ((entry, screen) in mapOf(R.id.btn_user_profile to ProfileActivity::class.java,
                R.id.btn_settings to SettingsActivity::class.java, R.id.btn_my_post to MyPostActivity::class.java,
                R.id.btn_request_history to RequestHistoryActivity::class.java, R.id.btn_notifications to NotificationsActivity::class.java,
                R.id.btn_messages to MessageListActivity::class.java, R.id.btn_favourites to MyFavouriteListActivity::class.java,
                R.id.btn_contact_us to ContactusActivity::class.java)) {
            activity.findViewById<View>(entry).setOnClickListener { activity.startActivity(Intent(activity, screen)) }
        }
        // This is set on every show, so the static field points at the current layout's view.
        MainActivity.tv_noCategory = activity.findViewById(R.id.tv_noCategory)
        val search = activity.findViewById<EditText>(R.id.et_search)
        // Typing before the list arrives does nothing here; the text is applied once the adapter
        // exists.
        search.addTextChangedListener(MainActivityTextWatcher { homeAdapter?.filter(it) })
        val rvCategory = activity.findViewById<RecyclerView>(R.id.rv_category)
        rvCategory.layoutManager = LinearLayoutManager(activity)
        val viewModel = ViewModelProviders.of(activity).get(SignupViewModel::class.java)
        viewModel.fatchCategoryListData().observe(activity, Observer { response ->
            if (response.isSuccessful) {
                // Each answer builds a fresh adapter, which drops any earlier filter state.
                homeAdapter = HomeAdapter(activity, response.body()!!.body, activity)
                rvCategory.adapter = homeAdapter
                // This reapplies whatever was typed before the answer came.
                homeAdapter!!.filter(search.text.toString())
            } else {
                // The error body must be JSON with a message field, or JSONObject throws here.
                CommonMethods.failureMethod(activity, JSONObject(response.errorBody()!!.string()).getString("message"))
            }
        })
        viewModel.exception.observe(activity, Observer { CommonMethods.failureMethod(activity, it) })
        // The auth key is the one AppController stores.
        viewModel.categoryListApi(AppController.getInstance().getString("auth_key"), activity)
    }
}
