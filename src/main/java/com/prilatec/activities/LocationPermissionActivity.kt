/*
 * Gates entry to MainActivity on fine location permission. Tapping the allow button goes straight
 * on when the permission is already held, and otherwise asks for it with request code 1. The
 * system answer comes back through onRequestPermissionsResult, which opens MainActivity on a grant
 * and leaves the screen on a denial.
 */
package com.prilatec.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView

class LocationPermissionActivity : BaseActivity(), View.OnClickListener {
    override fun getContentId(): Int {
        return R.layout.activity_location_permission
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.toolbar).findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text =
            getString(R.string.location_permission)
        // Hiding the left toolbar icon leaves the toolbar without a way back.
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.iv_left).visibility = View.GONE

        findViewById<AvenirRegularButton>(R.id.btnAllowAccess).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // With v null the when matches no branch, so nothing happens.
        when (v?.id) {
            R.id.btnAllowAccess -> {
                requestLocationPermission()
            }
        }
    }
    private fun requestLocationPermission() {
        // Request code 1 ties this request to the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // Request the permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            } else {
                // You can directly ask for the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            // finishAffinity closes this screen and those below it in the task, so Back from
            // MainActivity cannot return here or to login.
            finishAffinity()
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions:
        Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // The results array is empty when the request was interrupted, which counts as a
            // denial here.
            if (grantResults.isNotEmpty() && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // The permission is checked again before going on, so MainActivity is only opened
                // with it actually held.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    Toast.makeText(
                        this,
                        "Permission Granted", Toast.LENGTH_SHORT
                    ).show()
                    startActivity(Intent(this, MainActivity::class.java))
                    finishAffinity()
                }
            } else {
                Toast.makeText(
                    this,
                    "Permission Denied", Toast.LENGTH_SHORT
                ).show()
                // On denial the screen is left through the back action instead of opening
                // MainActivity.
                onBackPressed()
            }
        }
    }

}
