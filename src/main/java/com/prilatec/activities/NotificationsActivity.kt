/*
 * Loads a notification listing through SignupViewModel and shows it in a vertical RecyclerView,
 * switching to a no-notification text when the list comes back empty. onCreate sets up the toolbar
 * and pull-to-refresh, creates the view model, registers observers on its notification and
 * exception LiveData, and then fires the first request. Refreshes call notificationListingApi
 * again, and all outcomes reach the screen only through those observers. Every error path, whether
 * an HTTP error body, a parse failure or the view model's exception stream, ends in
 * CommonMethods.failureMethod.
 */
package com.prilatec.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.prilatec.R
import com.prilatec.adapters.NotificationAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

class NotificationsActivity : BaseActivity(), View.OnClickListener {
    lateinit var mContext: NotificationsActivity
    var signInViewModel: SignupViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.notification)
        val pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // Refresh re-sends the request and hides the spinner immediately rather than when the
        // response is observed.
        pullToRefresh.setOnRefreshListener {
            notificationListingApi()
            pullToRefresh.isRefreshing = false
        }
        // The view model must exist before getMVVMResponse and notificationListingApi run, since
        // both use signInViewModel!! and would throw on null.
        intiView()
        getMVVMResponse()
        notificationListingApi()
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    private fun getMVVMResponse() {
        // Each emission replaces the adapter and layout manager with new ones built from the
        // response body, so a pull-to-refresh redraws the whole list; observation stops with this
        // activity's lifecycle.
        signInViewModel!!.fatchNotificationListingData().observe(this, Observer {  notificationListingResponse->
            if(notificationListingResponse!!.isSuccessful){
                notificationListingResponse.body()!!.let {
                    // Only a body code of "200" is acted on; a successful HTTP call carrying
                    // another code changes nothing on screen.
                    if(it.code.equals("200")){
                        val notificationAdapter= NotificationAdapter(mContext,it.body,this)
                        findViewById<RecyclerView>(R.id.rv_notification).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rv_notification).adapter=notificationAdapter
                        // The visibility pair is set in both branches, so an empty result hides a
                        // previously shown list and a later non-empty one restores it.
                        if (it.body.isEmpty()){
                            findViewById<RecyclerView>(R.id.rv_notification).visibility= View.GONE
                            findViewById<AvenirSemiBoldTextView>(R.id.tv_no_notification).visibility= View.VISIBLE
                        }else{
                            findViewById<RecyclerView>(R.id.rv_notification).visibility= View.VISIBLE
                            findViewById<AvenirSemiBoldTextView>(R.id.tv_no_notification).visibility= View.GONE
                        }
                    }
                }

            }else{
                // On a non-2xx response, the text of the "message" field in the JSON error body is
                // shown. If the body is null, not JSON, or lacks that key, the catch shows the
                // exception's localized message instead.
                try {
                    val jObjError = JSONObject(notificationListingResponse.errorBody()!!.string())
                    val error= jObjError.getString("message")
                    CommonMethods.failureMethod(mContext,error)
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext,e.localizedMessage)

                }
            }
        })

        // Error text pushed separately by the view model is surfaced through the same failure
        // path.
        signInViewModel!!.exception.observe(
            this,
            androidx.lifecycle.Observer {
                CommonMethods.failureMethod(mContext,it)
            })

    }
    /**
     * Requests the listing only when AppController reports connectivity; without it, the
     * no-internet text is shown and the current list stays as is.
     */
    private fun notificationListingApi(){
        if (AppController
                .getInstance()
                .checkIfHasNetwork()
        ) {
            signInViewModel!!.notificationListingApi(mContext)
        } else {
            CommonMethods.failureMethod(mContext,getString(R.string.no_internet))
        }
    }

    /**
     * Defers entirely to the default back behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()

    }
    /**
     * v!! assumes a non-null view; only iv_left is registered as a click source here, and it runs
     * BaseActivity's left-icon action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            (R.id.iv_left) -> {
               onLeftIconClick()
            }
        }
    }

    /**
     * Layout id handed to BaseActivity; the view ids used above, including rv_notification and
     * tv_no_notification, must be present in it.
     */
    override fun getContentId(): Int {
        return R.layout.activity_notifications

    }
}
