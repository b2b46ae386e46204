package com.prilatec.activities

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.adapters.MyFavouriteAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView

/** The user's favourites, each with its heart to toggle (MyFavouriteAdapter). */
class MyFavouriteListActivity : BaseActivity() {

    override fun getContentId(): Int = R.layout.activity_my_favourite_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.my_favourites)
        // Back goes through BaseActivity's onLeftIconClick.
        findViewById<View>(R.id.iv_left).setOnClickListener { onLeftIconClick() }
        val rvFavourites = findViewById<RecyclerView>(R.id.rv_favourites)
        rvFavourites.layoutManager = LinearLayoutManager(this)
        // The adapter gets the activity in both roles. Nothing in this screen fetches or reloads
        // the list on return.
        rvFavourites.adapter = MyFavouriteAdapter(this, this)
    }
}
