/*
 * Shows a review screen whose submit button opens a success dialog, and confirming that dialog
 * starts MainActivity and closes the activities in this task's affinity. onCreate calls init,
 * which sets the toolbar title and sends the back icon and submit button to onClick, where the
 * view id picks the action. init must run before any click, because the dialog is built from
 * mContext.
 */
package com.prilatec.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView

@Suppress("DEPRECATION")
class ReviewActivity : BaseActivity(), View.OnClickListener {
    /**
     * A new Dialog is assigned on every submit click, so the field only refers to the most recent
     * one.
     */
    lateinit var ratingSuccessDialog: Dialog
    private lateinit var mContext: ReviewActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
    override fun getContentId(): Int {
        return R.layout.activity_review
    }

    fun init(){
        mContext=this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text=getString(R.string.review)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_review_submit).setOnClickListener(mContext)
    }

    private fun ratingSuccessDailogMethod() {
        ratingSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        ratingSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        ratingSuccessDialog.setContentView(R.layout.rating_success_alert)
        ratingSuccessDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back can cancel the dialog, but a touch outside it cannot, so leaving without pressing
        // the button takes a deliberate back press.
        ratingSuccessDialog.setCancelable(true)
        ratingSuccessDialog.setCanceledOnTouchOutside(false)
        ratingSuccessDialog.window!!.setGravity(Gravity.CENTER)
        // A transparent window background means only the shapes in rating_success_alert are drawn,
        // not the default dialog frame.
        ratingSuccessDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnProceed = ratingSuccessDialog.findViewById<AvenirRegularButton>(R.id.btn_review_done)
        btnProceed.setOnClickListener {
            ratingSuccessDialog.dismiss()
            val intent=Intent(mContext,MainActivity::class.java)
            startActivity(intent)
            // finishAffinity closes this screen and the activities below it in the same affinity,
            // so Back from MainActivity does not return to the review flow.
            finishAffinity()
        }
        ratingSuccessDialog.show()
    }

    override fun onClick(v: View?) {
        // v!! throws if onClick gets null; ids that are not listed fall through with no action.
        when(v!!.id){
            R.id.iv_left->{
                onLeftIconClick()
            }

            R.id.btn_review_submit->{
                ratingSuccessDailogMethod()
            }
        }
    }
}
