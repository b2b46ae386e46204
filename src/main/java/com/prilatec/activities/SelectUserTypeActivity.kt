/*
 * Lets the person pick the user or provider account type before the welcome screen. Each button
 * click stores a type code under "user_type" in AppController ("1" for user, "2" for provider). It
 * then highlights the clicked button, sets the companion usertype from a string resource and
 * starts WelcomeScreenActivity with the same code as an extra. This activity is not finished, so
 * coming back shows the last highlighted choice.
 */
package com.prilatec.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.others.AppController

class SelectUserTypeActivity : BaseActivity(), View.OnClickListener {
    lateinit var mContext: SelectUserTypeActivity

    companion object{
        /**
         * Shared through the companion object by every instance; it holds "User" until a button
         * click replaces it with the localized user or provider string.
         */
        var usertype="User"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext=this
        val userBtn=findViewById<AvenirRegularButton>(R.id.user_btn)
        userBtn.setOnClickListener(mContext)
        val providerbtn=findViewById<AvenirRegularButton>(R.id.provider_btn)
        providerbtn.setOnClickListener(mContext)
    }
    override fun getContentId(): Int {
        return R.layout.activity_select_usertype
    }

    /**
     * The first view gets the selected style (white background, orange text) and the second gets
     * white text on the bg_0_13 image. Callers swap the argument order, so the clicked button is
     * always passed first.
     */
    fun changeColor(textview1:TextView,Textview2: TextView){
        textview1.setBackgroundResource(R.drawable.white_background)
        textview1.setTextColor(Color.parseColor("#FC410B"))
        Textview2.setTextColor(Color.parseColor("#FFFFFF"))
        Textview2.setBackgroundResource(R.mipmap.bg_0_13)
    }

    override fun onClick(v: View?) {
       when(v!!.id){
           R.id.user_btn->{
               // The stored code and the intent extra must match; WelcomeScreenActivity receives
               // "1" here and "2" in the provider branch.
               AppController.getInstance().setString("user_type","1")
               val user=findViewById<TextView>(R.id.user_btn)
               val provider=findViewById<TextView>(R.id.provider_btn)
               changeColor(user,provider)
               // usertype is set before startActivity, so the next screen can already read the new
               // value.
               usertype=getString(R.string.user)
               val intent= Intent(mContext,WelcomeScreenActivity::class.java)
               intent.putExtra("user_type","1")
               startActivity(intent)
           }

           R.id.provider_btn->{
               AppController.getInstance().setString("user_type","2")
               val provider=findViewById<TextView>(R.id.provider_btn)
               val user=findViewById<TextView>(R.id.user_btn)
               changeColor(provider,user)
               usertype=getString(R.string.provider)
               val intent=Intent(mContext,WelcomeScreenActivity::class.java)
               intent.putExtra("user_type","2")
               startActivity(intent)
           }

           R.id.iv_left->{
               onLeftIconClick()
           }
       }
    }


}
