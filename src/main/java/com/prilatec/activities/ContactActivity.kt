/*
 * Shows a contact screen where the back icon closes the screen. Tapping the email address opens a
 * chooser of mail apps, with that address, the subject "Contact us" and an empty body.
 */
package com.prilatec.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.prilatec.R
import com.prilatec.base.BaseActivity

class ContactActivity : BaseActivity(),View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun getContentId(): Int =R.layout.fragment_contact_us

    fun init(){
        findViewById<ImageView>(R.id.ic_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEmail).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ic_left -> onBackPressed()
            R.id.tvEmail -> sendEmail(findViewById<TextView>(R.id.tvEmail).text.toString(),"Contact us","")
        }
    }

    /**
     * ACTION_SENDTO with a "mailto:" URI narrows the choice to mail apps, and the recipient goes
     * in the EXTRA_EMAIL array. If the chooser cannot start, the exception text is shown as a long
     * toast.
     */
    private fun sendEmail(recipient: String, subject: String, message: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(recipient))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        try {
            startActivity(Intent.createChooser(intent, "Choose Email Client..."))
        } catch (e: Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
    }
}
