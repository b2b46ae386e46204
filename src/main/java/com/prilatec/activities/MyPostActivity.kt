/*
 * Fetches a post listing through SignupViewModel and shows it in a vertical RecyclerView, with a
 * no-data text in place of the list when it is empty. onCreate wires the toolbar and
 * pull-to-refresh, creates the view model, attaches observers to its listing and exception
 * LiveData, then sends the first request. Each later refresh also goes through setUpApi, and
 * results come back only through those observers. Errors from the HTTP error body, from parsing
 * it, or from the view model's exception stream are all shown through CommonMethods.failureMethod.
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
import com.prilatec.adapters.MyPostAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

class MyPostActivity : BaseActivity(), View.OnClickListener {
    lateinit var mContext: MyPostActivity
    var signInViewModel: SignupViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.my_post)
        val pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // Pull-to-refresh re-runs the request and clears the spinner at once, so the indicator
        // does not wait for the response handled in getMVVMResponse.
        pullToRefresh.setOnRefreshListener {
            setUpApi()
            pullToRefresh.isRefreshing = false
        }
        // intiView must run first, because getMVVMResponse and setUpApi both dereference
        // signInViewModel with !!, which throws while it is still null.
        intiView()
        getMVVMResponse()
        setUpApi()
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    private fun getMVVMResponse() {
        // Each emitted response builds a fresh adapter and layout manager from its body, so a
        // refresh rebuilds the whole list. The observer is bound to this activity's lifecycle.
        signInViewModel!!.fatchMyPostListingData().observe(this, Observer {  onGoingOrderResponse->
            if(onGoingOrderResponse!!.isSuccessful){
                onGoingOrderResponse.body()!!.let {
                    // Only a body code of "200" updates the list; a successful HTTP response with
                    // any other code leaves the screen as it was.
                    if(it.code.equals("200")){
                        val myPostAdapter= MyPostAdapter(mContext,it.body,this)
                        findViewById<RecyclerView>(R.id.rv_my_post).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rv_my_post).adapter=myPostAdapter
                        // On an empty list, hide the RecyclerView and show the no-data text, and
                        // otherwise do the reverse, so a refresh that brings items back undoes an
                        // earlier empty state.
                        if (it.body.isEmpty()){
                            findViewById<RecyclerView>(R.id.rv_my_post).visibility= View.GONE
                            findViewById<AvenirSemiBoldTextView>(R.id.tv_no_data).visibility= View.VISIBLE
                        }else{
                            findViewById<RecyclerView>(R.id.rv_my_post).visibility= View.VISIBLE
                            findViewById<AvenirSemiBoldTextView>(R.id.tv_no_data).visibility= View.GONE
                        }
                    }
                }

            }else{
                // For a non-2xx response, the error body is parsed as JSON and its "message" is
                // shown. A null body, non-JSON text or a missing key falls into the catch, which
                // shows the exception's own message.
                try {
                    val jObjError = JSONObject(onGoingOrderResponse.errorBody()!!.string())
                    val error= jObjError.getString("message")
                    CommonMethods.failureMethod(mContext,error)
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext,e.localizedMessage)

                }
            }
        })

        // The view model's separate error-text stream is shown the same way as HTTP errors.
        signInViewModel!!.exception.observe(
            this,
            androidx.lifecycle.Observer {
                CommonMethods.failureMethod(mContext,it)
            })

    }
    /**
     * Starts a fetch only when AppController reports a network; otherwise the no-internet message
     * appears and the list keeps whatever it last showed.
     */
    fun setUpApi(){
        if (AppController
                .getInstance()
                .checkIfHasNetwork()
        ) {
            signInViewModel!!.myPostListingApi(mContext)
        } else {
            CommonMethods.failureMethod(mContext,getString(R.string.no_internet))
        }
    }


    /**
     * v!! assumes a non-null view; iv_left is the only view registered here, and it hands off to
     * BaseActivity's left-icon handling.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            (R.id.iv_left) -> {
               onLeftIconClick()
            }
        }
    }

    /**
     * Layout id supplied to BaseActivity; every view id looked up in this class must exist in it.
     */
    override fun getContentId(): Int {
        return R.layout.activity_my_post

    }
}
