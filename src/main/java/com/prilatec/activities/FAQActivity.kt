/*
 * Loads a list of FAQ entries through SignupViewModel and shows them in a RecyclerView. onCreate
 * sets up the toolbar, creates the view model, registers the observers and then starts the first
 * request, and pull-to-refresh repeats the request. Results arrive on the LiveData returned by
 * fatchFaqData, not as return values. A reply whose code is "200" with a non-empty list is shown
 * collapsed, and HTTP errors show the "message" field of the JSON error body.
 */
package com.prilatec.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prilatec.R
import com.prilatec.adapters.FaqListAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.FaqResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import org.json.JSONObject

class FAQActivity : BaseActivity(), View.OnClickListener {

    lateinit var mContext: FAQActivity
    private var signInViewModel: SignupViewModel? = null
    lateinit var rv_faq: RecyclerView

    override fun getContentId(): Int {
        return R.layout.activity_faqs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).setText(getString(R.string.faq))
        rv_faq = findViewById(R.id.rv_faq)

        // intiView must run before getMVVMResponse and faqApi, because both use signInViewModel
        // with !!, which throws while it is still null.
        intiView()
        getMVVMResponse()

        val pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // isRefreshing is cleared as soon as the request starts, not when the reply comes back, so
        // the spinner disappears at once.
        pullToRefresh.setOnRefreshListener {
            faqApi()
            pullToRefresh.isRefreshing = false
        }

        faqApi()

    }

    /**
     * Without network the request is never made, and a message is shown instead.
     */
    private fun faqApi() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.faqApi(mContext)

        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(
                SignupViewModel::class.java
        )
    }

    private fun getMVVMResponse() {
        // Runs for each response the view model posts, checking isSuccessful before reading body()
        // or errorBody().
        signInViewModel!!.fatchFaqData().observe(this, Observer {
            if (it.isSuccessful) {

                val faqResponse: FaqResponse = it.body() as FaqResponse
                // A successful reply whose code is not "200", or whose list is empty, leaves the
                // list on screen unchanged and shows no message.
                if (faqResponse.code.equals("200")) {
                    if (faqResponse.body!!.faqData!!.isNotEmpty()
                    ) {
                        // every entry starts collapsed
                        for (j in 0 until faqResponse.body!!.faqData!!.size) {
                            faqResponse.body!!.faqData!!.get(j).isSelect = "false"
                        }
                        val faqQuestionList = faqResponse.body!!.faqData
                        // Each refresh builds a new adapter and layout manager instead of updating
                        // the old ones.
                        val adapter = FaqListAdapter(mContext, faqQuestionList!!)
                        rv_faq.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                        rv_faq.adapter = adapter
                    }

                }
            } else {

                // If the error body is missing, is not JSON, or has no "message" key, the catch
                // shows the exception's localized message instead.
                try {
                    val error = it.errorBody()!!.string()
                    val mainObject = JSONObject(error)
                    Log.e("responseError", mainObject.toString())
                    val errorMessage = mainObject.getString("message")


                    CommonMethods.failureMethod(mContext, errorMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext, e.localizedMessage)
                }

            }
        })


        // This is a separate channel for exceptions raised in the view model, and its value is
        // shown directly as the failure text.
        signInViewModel!!.exception.observe(this, Observer {
            CommonMethods.failureMethod(mContext, it)
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left -> {
                onLeftIconClick()
            }

        }
    }

}
