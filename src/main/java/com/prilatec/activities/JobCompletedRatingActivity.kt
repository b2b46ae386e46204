/*
 * Screen shown when a job is complete, offering to skip or to leave a review. onCreate calls init,
 * which sets the toolbar title and registers this activity as the click listener for the back icon
 * and both buttons. The back icon goes through BaseActivity's onLeftIconClick, and opening
 * ReviewActivity leaves this screen on the back stack.
 */
package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView

/**
 * Job-completed screen; the decline button closes it, the post-comment button opens the review.
 */
class JobCompletedRatingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds this activity; init assigns it before passing it as the click listener.
     */
    private lateinit var mContext: JobCompletedRatingActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init() {
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.job_completed)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_no_thanks).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_post_comment).setOnClickListener(mContext)
    }

    override fun getContentId(): Int {
        return R.layout.activity_job_completed_rating
    }

    override fun onClick(v: View?) {
        // v!! throws if a click arrives with a null view.
        when (v!!.id) {
            // These ids come from com.app.workforce7.R, while init looks the views up through
            // com.prilatec.R.
            com.app.workforce7.R.id.iv_left -> {
                onLeftIconClick()
            }

            com.app.workforce7.R.id.btn_no_thanks -> finish()
            com.app.workforce7.R.id.btn_post_comment -> startActivity(Intent(this, ReviewActivity::class.java))
        }
    }
}
