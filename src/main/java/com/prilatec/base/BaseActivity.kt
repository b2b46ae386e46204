/*
 * Base for screens that supply their layout through getContentId. onCreate creates the progress
 * bar, swaps in the subclass layout and sets self, so the progress helpers and the navigation
 * helpers that write "classFrom" need onCreate to have run first. Only mCustomProgress and self
 * are assigned here. A subclass must set mTvHeader before calling setHeader. Other helpers show
 * toasts, hide the keyboard, and refresh the access token before retrying a refused call.
 */
package com.prilatec.base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import com.sdsmdg.tastytoast.TastyToast
import com.prilatec.R
import com.prilatec.utils.others.CustomProgressBar

abstract class BaseActivity : AppCompatActivity() {
    protected abstract fun getContentId(): Int
    lateinit var self: Context

    lateinit var mIncludeHeader: View
    lateinit var mCustomProgress: CustomProgressBar
    lateinit var mIvBack: ImageView
    lateinit var mTvHeader: TextView
    lateinit var mProgress: ProgressDialog

    /**
     * shows progress
     */
    fun showProgressDialog() {
        mCustomProgress.showHideProgressBar(true)
    }

    /**
     * hide progress bar
     */
    fun hideProgressDialog() {
        mCustomProgress.hideProgressBar()
    }


    /**
     * Shows small success toast
     *
     * @param message message to display
     */
    fun showSuccessToast(message: String) {
        TastyToast.makeText(this, message, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show()
    }

    /**
     * Shows small error toast
     *
     * @param message message to display
     */
    fun showErrorToast(message: String) {
        TastyToast.makeText(this, message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show()
    }

    /** Saves a new token pair, then runs the call that the server refused. */
    fun refreshToken(retry: () -> Unit) {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun onFailure(failureMessage: String?) {
                // A null message from the token call throws here instead of showing a toast. On
                // any error path, retry is never run.
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                showErrorToast(getString(R.string.no_internet))
            }

            override fun onOtherError(errorMessage: String?) {
                showErrorToast(errorMessage!!)
            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                // Both tokens are saved before retry runs, so the repeated call reads the new
                // access token.
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                retry()
            }
        })
    }

    fun onLeftIconClick() {
        // The transition is applied right after going back, so it animates that back step.
        onBackPressed()
        overridePendingTransition(R.anim.zoom_enter, R.anim.slide_to_right)
    }

    fun setHeader(title: String) {
        mTvHeader.text = title
    }

    /**
     * normal animation
     * @param intent
     */
    fun gotoActivity(intent: Intent) {
        // Records the simple class name of the starting screen under "classFrom". The Bundle
        // variants below do not add this extra.
        intent.putExtra("classFrom", self.javaClass.simpleName)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.zoom_exit)
    }

    fun gotoActivityWithResult(cla: Class<*>, code: Int) {
        val intent = Intent(this, cla)
        intent.putExtra("classFrom", self.javaClass.simpleName)
        startActivityForResult(intent, code)
    }


    /**
     * starts the activity in a new task, clearing the current one
     * @param cla
     */
    fun gotoActivityClearTask(cla: Class<*>) {

        val intent = Intent(this, cla)
        intent.putExtra("classFrom", self.javaClass.simpleName)
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The
        // result is that the target becomes the only activity in a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun gotoActivity(cla: Class<*>, bundle: Bundle) {
        val intent = Intent(this, cla)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * call goto activity for result with bundle
     * @param cla
     * @param bundle
     * @param code
     */
    fun gotoActivityWithResult(cla: Class<*>, bundle: Bundle, code: Int) {
        val intent = Intent(this, cla)
        intent.putExtras(bundle)
        startActivityForResult(intent, code)
    }


    protected fun hideKeyboard(view: View?) {
        // A null view does nothing. Otherwise the keyboard is hidden using the view's window
        // token, with no flags.
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base layout is shown first and replaced when getContentId returns a non-zero id. It
        // stays on screen only when a subclass returns 0.
        setContentView(R.layout.activity_base)
        mCustomProgress = CustomProgressBar(this)
        if (getContentId() != 0) {
            setContentView(getContentId())
        }

        self = this

    }
}
