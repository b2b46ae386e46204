/*
 * Shows the details of one worklog request, tracks the device position, and runs the single action
 * button that starts, completes or approves the job. The request arrives as the "RequestData"
 * extra. setData fills the views, geocodes the job address into jobLatLng, and picks the button
 * label, which onClickButtion later reads to choose a branch. Location fixes from getLatLong and
 * the listeners registered in onResume go through onLocationChanged, which sets lat, lng and
 * locality. onClickButtion checks those values against jobLatLng and allowedDistance. A successful
 * start then drains the Room queue of offline updates (hitApi → onUplodFile → uploadOfflineeData),
 * fetches pending jobs from the server, stores them and finishes the activity. A button press made
 * before any locality is known is held in isLocation until the next fix arrives.
 */
package com.prilatec.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.ApporolApiImple
import app.com.workforce.webServices.apiImplimentation.GetHistoryApiImple
import app.com.workforce.webServices.apiImplimentation.GetPendingJobApiImple
import app.com.workforce.webServices.apiImplimentation.LocationLogApiImple
import app.com.workforce.webServices.apiImplimentation.PatchOfflineDataApiImple
import app.com.workforce.webServices.apiImplimentation.PatchProviderLocatioDataApiImple
import app.com.workforce.webServices.apiImplimentation.StartJobRequestApiImple
import app.com.workforce.webServices.apiImplimentation.WarningApiImple

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.PatchProviderLocation
import com.prilatec.models.PendingData
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PojoHistory
import com.prilatec.models.PojoPendingJob
import com.prilatec.models.PojoStartJob
import com.prilatec.models.PostApproval
import com.prilatec.models.PostLocation
import com.prilatec.models.PostOfflineData
import com.prilatec.models.PostWarning
import com.prilatec.models.RequestsData
import com.prilatec.utils.drawroute.GetPathFromLocation
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import com.prilatec.webServices.roomDatabase.WorkForceDataBase

import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.activity_provider_history_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class HistoryDetailsActivity : BaseActivity(), View.OnClickListener, LocationListener,
    OnMapReadyCallback, CoroutineScope {

    /**
     * Each read of this property builds a new Job, so every launch in this class runs on the IO
     * dispatcher under its own parent job rather than under one shared job for the activity.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    lateinit var mContext: HistoryDetailsActivity
    /**
     * Compared with worklog_status_name in setData; only this exact text gives the Start Job
     * label.
     */
    private val mAccepted = "Accepted"
    /**
     * Set only by getLatLong. In onResume a non-null value is the condition for registering
     * location updates, so updates start only after getLatLong has run.
     */
    private var service: LocationManager? = null
    private var provider: String? = null

    var gpsDialog: MaterialDialog? = null

    private var mMap: GoogleMap? = null
    /**
     * Geocoded position of the job address. It is null until a geocode succeeds and becomes 0,0
     * when the address has no match.
     */
    var jobLatLng: LatLng? = null
    private var foregroundOnlyLocationServiceBound = false
    /**
     * jobId, workID and requestID are copied from the request in setData and sent with the start,
     * approval and warning requests.
     */
    var jobId = ""
    var workID = ""
    var requestID = ""
    /**
     * Short place name from reverse geocoding. An empty string means no usable fix yet, which
     * makes onClick fetch a location and defer the action.
     */
    var locality = ""
    /**
     * Latest device coordinates. They stay 0.0 until the first fix, so requests or map markers
     * made before then carry 0,0.
     */
    var lat: Double = 0.0
    var lng: Double = 0.0
    /**
     * Set when the action button is pressed before a locality is known. onLocationChanged runs the
     * action once a locality exists and then clears the flag, so a deferred press fires only once.
     */
    var isLocation: Boolean = false
    var status = ""
    /**
     * Replaced from the intent in onCreate and read again from the same extra in onMapReady.
     */
    var datas = RequestsData()
    /**
     * Full job address. When it is empty, onClickButtion starts the job without any distance
     * check.
     */
    var mLocation = ""
    /**
     * Radius in metres within which the job may start. The default is 500 and setData overwrites
     * it from the request.
     */
    var allowedDistance = 500
    var MY_PERMISSIONS_REQUEST_LOCATION = 1001

    /**
     * Gives BaseActivity the layout resource for this screen.
     */
    override fun getContentId(): Int {
        return R.layout.activity_provider_history_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Both extras are required. The !! throws a NullPointerException if the activity is
        // started without "RequestData" or "status".
        datas = intent.getParcelableExtra("RequestData")!!
        status = intent.getStringExtra("status")!!
        // Runs before setData, so a cached last-known fix can set lat and lng before the map
        // callback places its marker.
        getLatLong()
        // The returned string is not used here; the call only prints and logs the current New York
        // timestamp.
        getESTTimeStamp()

        setData(datas)

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // All four click listeners go to the shared onClick, which dispatches on the view id.
        btn_accept.setOnClickListener(mContext)
        btn_cancel.setOnClickListener(mContext)
        btn_jobcompleted.setOnClickListener(mContext)
        iv_back.setOnClickListener(mContext)

        // Listens for local broadcasts with action "22". The receiver does nothing, and onDestroy
        // removes it.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                mGetUpdateProfileBroadcastReceiver,
                IntentFilter("22")
            )
    }

    /**
     * Fills the screen from one request, copies its ids and distance limit into fields, and
     * geocodes its address. It also chooses the action button label that onClickButtion later
     * reads as the next step.
     */
    fun setData(data: RequestsData?) {
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        jobId = data!!.id
        workID = data.worklogid
        requestID = data.workorderid
        tv_name.text = data.request_title
        tv_location.text = data.request_full_address
        Glide.with(this)
            .load(data.requester_picture)
            .into(iv_post_pic)
        tv_username.text = data.request_manager
        tvClockIn.text = data.clock_in
        tvClockOut.text = data.clock_out
        tvWorkingHours.text = data.log_hours_display
        tv_cat_name.text = data.category
        tv_description.text = data.request_description
        // allowed_distance arrives as text; toInt throws NumberFormatException if it is not a
        // whole number.
        allowedDistance = data.allowed_distance.toInt()
        mLocation = data.request_full_address
        // Geocodes synchronously on the calling thread and sets jobLatLng and possibly mLocation
        // before the button can be used.
        getLocationFromAddress(this, data.request_full_address)
        tv_job_status.text = data.worklog_status_name
        // Each optional row (clock in, clock out, working hours) is hidden when its text is empty,
        // so only the values present take space.
        if (data.clock_in.length == 0) {
            clClockIn.visibility = View.GONE
        } else {
            clClockIn.visibility = View.VISIBLE
        }
        if (data.clock_out.length == 0) {
            clClockOut.visibility = View.GONE
        } else {
            clClockOut.visibility = View.VISIBLE
        }
        if (data.log_hours_display.length == 0) {
            clWorkingHours.visibility = View.GONE
        } else {
            clWorkingHours.visibility = View.VISIBLE
        }
        // Compares the status text shown on screen. A completed job shows the actual start and
        // finish dates plus break time, while any other status shows the planned dates and hides
        // the lunch row.
        if (tv_job_status.text.toString() == "Job Completed") {
            tvHintStartDateandTime.text = "Start Date:"
            tvHintEndTimeandDate.text = "End Date:"
            tvStartDateandTime.text = data.log_start_date_display
            tvEndDateandTime.text = data.log_finish_date_display
            tvLunchHours.text = data.break_time

        } else {
            tvStartDateandTime.text = data.assigned_date
            tvEndDateandTime.text = data.finish_date
            clLunchHours.visibility = View.GONE
        }

        // When accepted is "2", the label becomes Take Approval only if all three transmission
        // flags are "1" or if take_backoffice_approval is "1". For example, accepted "2" with
        // every one of those flags "0" hides the button.
        if (data.accepted == "2") {
            tv_job_status.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.green
                )
            )
            if (data.transmission_job_take_approval == "1" && data.submitted_for_approval == "1" && data.transmission_job == "1") {
                btn_accept.text = getString(R.string.takeApproval)
            } else if (data.take_backoffice_approval == "1") {
                btn_accept.text = getString(R.string.takeApproval)
            } else {
                btn_accept.visibility = View.GONE
            }
        } else {
            // For requests not accepted as "2", the status "Accepted" gives Start Job and any
            // other status gives the job-complete label.
            if (data.worklog_status_name == mAccepted) {
                btn_accept.text = getString(R.string.start_job)
            } else {
                btn_accept.text = getString(R.string.job_complete)
            }
        }

    }


    /**
     * Returns jobLatLng as it stands after the attempt. It stays unchanged (null at first) when
     * the address is null or empty or when the geocoder throws.
     */
    fun getLocationFromAddress(
        context: Context?,
        strAddress: String?
    ): LatLng? {
        try {
            if ((strAddress != null) && (strAddress.length > 0)) {
                // A null context throws here, and the outer catch swallows the error.
                val coder = Geocoder(context!!)
                try {
                    // Up to 4 matches are requested, but only the first is used. With no match,
                    // mLocation is cleared and jobLatLng becomes 0,0, which turns off the distance check
                    // before starting.
                    val address: List<Address> = coder.getFromLocationName(strAddress, 4)!!
                    if (address.isNotEmpty()) {
                        if (address.size != 0) {
                            val location: Address = address.get(0)
                            val lat = location.latitude
                            val lng = location.longitude
                            jobLatLng = LatLng(lat, lng)
                        }
                    } else {
                        mLocation = ""
                        jobLatLng = LatLng(0.0, 0.0)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jobLatLng

    }

    /**
     * Left empty; turning GPS off or on does not change this screen's state.
     */
    override fun onProviderDisabled(provider: String) {

    }

    override fun onProviderEnabled(provider: String) {
    }

    /**
     * Reads the last known position if GPS is on and permission is granted, and feeds it through
     * onLocationChanged. When GPS is off, only the dialog branch runs and no position is read.
     * With no permission, it asks for it and returns, so a retry has to come from a later call.
     */
    private fun getLatLong() {
        service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!service!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsDialog != null) {
                if (gpsDialog!!.isShowing && !isFinishing) {
                    gpsDialog!!.show()
                }
            }
        } else {
            if (gpsDialog != null) {
                if (gpsDialog!!.isShowing && !isFinishing) {
                    gpsDialog!!.dismiss()
                }
            }
            service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val criteria =
                Criteria()
            provider = service!!.getBestProvider(criteria, false)
            // From API 23 a runtime check is needed. The method goes on when either fine or coarse
            // location is granted and stops only when both are denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)
                ) {
                    requestPermission()
                    return
                }
            }
            // With enabledOnly set to false, getBestProvider may name a disabled provider.
            // getLastKnownLocation may then return null or throw, and either case leaves the
            // current lat, lng and locality unchanged.
            provider = service!!.getBestProvider(criteria, false)
            try {
                val location = service!!.getLastKnownLocation(provider!!)
                if (location != null) {
                    println("Provider $provider has been selected.")
                    // Sends the cached fix through the same path as live updates so locality and
                    // any deferred button action are handled alike.
                    onLocationChanged(location)
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Asks for both location permissions with request code 1; the result comes back through the
     * standard permission callback.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 1
        )
    }

    /**
     * Subscribes to both GPS and network updates at a 400 ms interval and 0 m minimum distance,
     * with both delivering to onLocationChanged. This is skipped until getLatLong has set service,
     * and the permission check is repeated because updates need it.
     */
    override fun onResume() {
        super.onResume()

        if (service != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)
                ) {
                    requestPermission()
                    return
                }
            }
            service!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                400L,
                0f,
                this
            )
            service!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                400L,
                0f,
                this
            )
        }

        val pbHistory = findViewById<View>(R.id.pbHistory)


    }

    /**
     * Pairs with onResume so location updates stop while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        service?.removeUpdates(this)
    }

    override fun onDestroy() {
        // Removes the receiver registered in onCreate before the base class tears down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGetUpdateProfileBroadcastReceiver)
        super.onDestroy()
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onLocationChanged(location: Location) {
        lat = location.latitude
        lng = location.longitude
        val geocoder =
            Geocoder(this, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = geocoder.getFromLocation(
                lat,
                lng,
                5
            )
            // An empty or null result list leaves locality unchanged, so a pending isLocation
            // press keeps waiting for a fix that geocodes.
            if (addresses != null && addresses.isNotEmpty()) {
                if (addresses[0].locality != null) {
                    locality = addresses[0].locality
                } else if (addresses[0].getAddressLine(0) != null) {
                    locality = addresses[0].getAddressLine(0)
                } else if (addresses[0].thoroughfare != null) {
                    locality = addresses[0].thoroughfare
                } else if (addresses[0].subThoroughfare != null) {
                    locality = addresses[0].subThoroughfare
                } else {
                    Toast.makeText(this, "Unable to find your location", Toast.LENGTH_SHORT).show()
                }

                Log.d("TAG_LOCATION", "Toast : ,Self")
                Log.d("TAG_LOCATION", "locality: ," + addresses?.get(0)?.locality)
                Log.d("TAG_LOCATION", "sublocality: ," + addresses?.get(0)?.subLocality)
                Log.d("TAG_LOCATION", "featureName: ," + addresses?.get(0)?.featureName)
                Log.d("TAG_LOCATION", "subThoroughfare: ," + addresses?.get(0)?.subThoroughfare)
                Log.d("TAG_LOCATION", "thoroughfare: ," + addresses?.get(0)?.thoroughfare)
                Log.d("TAG_LOCATION", "address: ," + addresses?.get(0)?.getAddressLine(0))
                Log.d("TAG_LOCATION", "admin: ," + addresses?.get(0)?.adminArea)
                Log.d("TAG_LOCATION", "sub admin: ," + addresses?.get(0)?.subAdminArea)
                Log.d(
                    "TAG_LOCATION",
                    " max address: ," + addresses?.get(0)?.maxAddressLineIndex
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            // This block only computes and logs the distance to the job; the start decision is
            // made separately in onClickButtion with distFrom.
            val locationA = Location("locationA")
            locationA.latitude = lat
            locationA.longitude = lng

            val locationB = Location("locationB")
            // jobLatLng may still be null before geocoding finishes; the NPE is caught and only the debug
            // distance log is skipped.
            locationB.latitude = jobLatLng!!.latitude
            locationB.longitude = jobLatLng!!.longitude

            val distance = locationA.distanceTo(locationB)
            Log.e("Location_update", "distance :" + locationB + ":   " + distance)
        } catch (e: Exception) {

        }

        // Runs the press deferred by onClick once a place name exists, then clears the flag so
        // later fixes do not repeat it.
        if (isLocation && locality != "") {
            onClickButtion()
            isLocation = false
        }

    }


    /**
     * Great-circle (haversine) distance in metres on a sphere of radius 6371000 m. For example,
     * two points 0.001° of latitude apart give dLat ≈ 1.745e-5 rad and a distance ≈ 111.2 m, which
     * is under the default 500 m limit. Because the inputs are Float, a latitude near 40 is held
     * to about 4e-6° (≈0.4 m).
     */
    fun distFrom(
        lat1: Float,
        lng1: Float,
        lat2: Float,
        lng2: Float
    ): Float {
        val earthRadius = 6371000.0 //meters
        val dLat = Math.toRadians(lat2 - lat1.toDouble())
        val dLng = Math.toRadians(lng2 - lng1.toDouble())
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1.toDouble())) *
                Math.cos(Math.toRadians(lat2.toDouble())) * Math.sin(dLng / 2) *
                Math.sin(dLng / 2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return (earthRadius * c).toFloat()
    }

    /**
     * Dispatches clicks by view id. The cancel button is wired but does nothing.
     */
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                com.app.workforce7.R.id.btn_accept -> {
                    // getLatLong runs before the flag is set. A cached fix delivered synchronously
                    // therefore sets locality without acting, and the action fires on the next
                    // update from the listeners registered in onResume.
                    if (locality == "") {
                        getLatLong()
                        isLocation = true
                    } else {
                        onClickButtion()
                    }
                }

                com.app.workforce7.R.id.iv_back -> {
                    finish()
                }

                com.app.workforce7.R.id.btn_cancel -> {
                }

                com.app.workforce7.R.id.iv_left -> {
                    onLeftIconClick()
                }

                else -> {

                }
            }
        }
    }

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in the America/New_York zone. For
     * example, 15:30 UTC becomes 10:30 in winter or 11:30 under daylight saving.
     */
    private fun getESTTimeStamp(): String {
        val date = Calendar.getInstance().time
        @SuppressLint("SimpleDateFormat") val formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("America/New_York")
        val timestamp = formatter.format(date)
        println(timestamp)
        Log.e("TAG", "getESTTimeStamp: " + formatter.format(date))
        return formatter.format(date)
    }

    /**
     * Posts the start of the job with the device position, locality, ids, a New York time string
     * and its millisecond value. On success it turns location tracking on, announces the change,
     * and drains the offline queue.
     */
    fun startJob() {
        @SuppressLint("SimpleDateFormat") val spf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The New York wall-clock text is parsed in the device's default zone. The millis
        // therefore treat that text as local time: on a device in the New York zone they match the
        // current instant, and elsewhere they differ by the zone offset.
        val newDate = spf.parse(getESTTimeStamp())
        val timestamp = newDate.time

        val pojoStartJob = PojoStartJob(
            lat.toString(),
            locality.toString(),
            lng.toString(),
            jobId,
            getESTTimeStamp(),
            timestamp.toString(),
            requestID,
            workID
        )

        StartJobRequestApiImple(this).startJob(
            "https://api.jobtracker.example/api/worklogs",
            pojoStartJob,
            object : StartJobRequestApiImple.GetStartListener {
                override fun onSuccess(resultBody: PojoHistory?) {
                    // Turns the tracking flag on before the "requestStatus" broadcast so receivers
                    // read the new value.
                    HelperPreferences.get(this@HistoryDetailsActivity).saveTrackLocation(true)
                    LocalBroadcastManager.getInstance(this@HistoryDetailsActivity)
                        .sendBroadcast(Intent("requestStatus"))
                    // Starts the offline-queue upload, which ends in onGetPendingJob and the
                    // activity finishing.
                    hitApi()
                }

                override fun showLoading() {
                    pbHistory.visibility = View.VISIBLE
                }

                override fun hideLoading() {
                    pbHistory.visibility = View.GONE
                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    showSuccessToast("Internet Error")
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }

                override fun onRefreshToken() {
                    // The "2" tag makes refreshToken call startJob again after storing the new
                    // tokens.
                    refreshToken("2", "")
                }
            })
    }


    /**
     * For each queued offline update not already marked uploading: rows with a signature are
     * decoded from Base64, saved as an image, uploaded as a file and then patched; rows without
     * one are patched directly. With an empty queue it goes straight to fetching pending jobs.
     */
    fun hitApi() {

        if (getPendingListOffline().isNotEmpty()) {
            // Each getPendingListOffline and getPendingList call runs a new Room query, and ids
            // are read by the same index. This relies on the table returning the same rows in the
            // same order during the loop.
            for (i in getPendingListOffline().indices) {
                if (getPendingListOffline()[i].field_signature != "") {
                    if (!getPendingListOffline()[i].isUploading) {
                        val path: String?

                        val tempUri: Uri = CommonMethods.getImageUriFromBitmap(
                            this,
                            decodeBitmap(getPendingListOffline()[i].field_signature)
                        )
                        path = CommonMethods.getPath(
                            this,
                            tempUri
                        )

                        onUplodFile(
                            "field_signature",
                            File(path),
                            getPendingListOffline()[i]
                        )

                        // The flag write runs in a background coroutine, so the database may not
                        // show it until shortly after this line returns.
                        isUploading(true, getPendingList()[i].id)
                        Log.e("TAG", "Decode uploadImage: " + path)
                    }

                } else {
                    if (!getPendingListOffline()[i].isUploading) {
                        isUploading(true, getPendingList()[i].id)
                        uploadOfflineeData(getPendingListOffline()[i])
                    }
                }
            }

        } else {
            onGetPendingJob()
        }

    }

    /**
     * Queries the pending offline updates through the Room DAO on the calling thread.
     */
    fun getPendingListOffline(): List<PostOfflineData> {
        val database = WorkForceDataBase.getDatabase(application)
        val pendingDao = database.pojoUpdatePendingDao()
        return pendingDao.getPendingOfflineUpdates()
    }

    /**
     * Decodes standard Base64 text. Invalid Base64 throws IllegalArgumentException, and bytes that
     * are not an image make decodeByteArray return null.
     */
    fun decodeBitmap(encodedImage: String?): Bitmap? {
        val decodedBytes = Base64.decode(
            encodedImage,
            Base64.DEFAULT
        )
        return BitmapFactory.decodeByteArray(
            decodedBytes,
            0,
            decodedBytes.size
        )
    }

    /**
     * Runs the same query as getPendingListOffline; hitApi reads row ids from it by index.
     */
    fun getPendingList(): List<PostOfflineData> {
        val database = WorkForceDataBase.getDatabase(application)
        val pendingDao = database.pojoUpdatePendingDao()
        return pendingDao.getPendingOfflineUpdates()
    }

    /**
     * Uploads one signature image as a multipart form with a "field" text part naming the field
     * and a "file" part holding the image. Success continues with the patch for that row. Every
     * failure callback clears the row's uploading flag so a later hitApi picks it up again.
     */
    fun onUplodFile(
        field_name: String?,
        file: File?,
        postOfflineData: PostOfflineData
    ) {
        if (file != null) {
            // A null field_name throws on the !!, because the text part is built from it.
            val imageRequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("field", null, field_name!!.toRequestBody("text/plain".toMediaTypeOrNull()))
                .addFormDataPart("file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                .build()
            PostFileApiImple(this).PostFile(imageRequestBody, object : PostFileApiImple.postFileListener {
                override fun onFailure(failureMessage: String?) {
                    isUploading(false, postOfflineData.id)
                }

                override fun hideLoading() {
                }

                override fun showLoading() {
                }

                override fun onOtherError(errorMessage: String?) {
                    isUploading(false, postOfflineData.id)
                }

                // The returned file id overwrites the Base64 signature in memory, so the patch below
                // sends the file id instead of the image data.
                override fun onSuccess(resultBody: PostFileResponseModel?) {
                    postOfflineData.field_signature = resultBody!!.fid
                    uploadOfflineeData(postOfflineData)
                }

                override fun onNetworkError() {
                    isUploading(false, postOfflineData.id)
                }

                fun onRefreshToken() {
                }
            })
        }
    }


    /**
     * Sends one queued offline update. On success it deletes the row from Room and fetches pending
     * jobs, once for each row sent. On failure it clears the uploading flag so the row is retried
     * on a later drain.
     */
    fun uploadOfflineeData(pojoStartJob: PostOfflineData) {
        PatchOfflineDataApiImple(this).uploadSignature(
            "https://api.jobtracker.example/api/worklogs/pending",
            pojoStartJob,
            object : PatchOfflineDataApiImple.SignatureListener {
                override fun onSuccess(resultBody: PojoHistory?) {
                    val database = WorkForceDataBase.getDatabase(this@HistoryDetailsActivity)
                    val pendingDao = database.pojoUpdatePendingDao()
                    pendingDao.deleteJob(pojoStartJob.id)
                    onGetPendingJob()
                }

                override fun showLoading() {
                }

                override fun hideLoading() {
                }

                override fun onFailure(failureMessage: String?) {
                    isUploading(false, pojoStartJob.id)
                }

                override fun onNetworkError() {
                    isUploading(false, pojoStartJob.id)

                }

                override fun onOtherError(errorMessage: String?) {
                    isUploading(false, pojoStartJob.id)

                }

                override fun onRefreshToken() {

                }
            })
    }


    /**
     * Deletes the MediaStore entry whose DATA column equals the file's absolute path, tries once
     * more if the file still exists, and returns true when the file is gone.
     */
    fun delete(context: Context, file: File): Boolean {
        val where = MediaStore.MediaColumns.DATA + "=?"
        val selectionArgs = arrayOf<String>(file.absolutePath)
        val contentResolver: ContentResolver = context.getContentResolver()
        val filesUri: Uri =
            MediaStore.Files.getContentUri("external")
        contentResolver.delete(filesUri, where, selectionArgs)
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs)
        }
        return !file.exists()
    }

    /**
     * Updates the uploading flag for one row on the IO dispatcher; the caller returns before the
     * write completes.
     */
    fun isUploading(isuploading: Boolean, id: String) {
        launch {
            WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao()
                .updateIsUploadingJob(isuploading, id)
        }
    }

    /**
     * Requests new tokens, saves both, and replays the call that needed them. from "1" replays
     * warningReject with the same reason, and any other value replays startJob. The failure
     * callbacks are empty, so a failed refresh drops the original action.
     */
    fun refreshToken(from: String, reason: String) {
        val refreshTokenApiImple = RefreshTokenApiImple(this)
        refreshTokenApiImple.refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext)
                    .save_refresh_token(resultBody.refreshToken)
                if (from == "1") {
                    warningReject(reason)
                } else {
                    startJob()
                }
            }

            override fun onFailure(failureMessage: String?) {

            }

            override fun onOtherError(errorMessage: String?) {

            }

            override fun onNetworkError() {

            }

            override fun showLoading() {

            }

            override fun hideLoading() {

            }

        })
    }

    /**
     * Posts a transmission approval with ids, coordinates, locality, the New York time string and
     * its millis, a fixed "1" and the request's approval flag. The date query value is the part of
     * starttime_formatted before the first comma with dashes removed, so "yyyy-MM-dd, …" becomes
     * yyyyMMdd.
     */
    fun approvalJob() {
        val date: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Calendar.getInstance()

        date.setTimeZone(TimeZone.getTimeZone("America/New_York"))
        val localTime = date.format(cal.time)
        println(localTime)
        val startApprovalModel = PostApproval(
            jobId,
            date.format(cal.time).getESTTimeStamps().toString(),
            date.format(cal.time),
            requestID,
            workID,
            lat.toString(),
            lng.toString(),
            locality,
            "1",
            datas.transmission_job_take_approval
        )
        // An empty starttime_formatted still gives one element, so index 0 does not throw.
        val starttime_formatted: Array<String> = datas.starttime_formatted.split(",".toRegex()).toTypedArray()
        val date1 = starttime_formatted[0].replace("-", "")
        val url =
            " https://api.jobtracker.example/api/worklogs/transmission?request_id=" + requestID + "&date=" + date1
        ApporolApiImple(mContext).startApproval(
            url,
            startApprovalModel,
            object : ApporolApiImple.GetStartListener {
                // If the transmission approval flag is "1", the approval screen opens. Otherwise
                // the activity closes unless the server returned a timelog warning, which opens
                // the reason dialog.
                override fun onSuccess(resultBody: PojoHistory?) {
                    if (datas.transmission_job_take_approval == "1") {
                        val intents = Intent(mContext, JobApprovalActivity::class.java)
                        intents.putExtra("RequestDatas", datas.worklogid)
                        intents.putExtra("latitude", lat.toString())
                        intents.putExtra("longitude", lng.toString())
                        startActivity(intents)
                    } else {
                        if (resultBody!!.timelog_warning.isEmpty()) {
                            finish()
                        } else {
                            onWarningPopDialog(
                                jobId,
                                requestID,
                                workID,
                                resultBody.timelog_warning
                            )
                        }
                    }
                }

                override fun showLoading() {
                    pbHistory.visibility = View.VISIBLE
                }

                override fun hideLoading() {
                    pbHistory.visibility = View.GONE
                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    showSuccessToast("Internet Error")
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }

            })
    }

    /**
     * Parses the receiver text with the device's default zone. Setting the zone after parsing does
     * not change the result. Dividing by 1000 and multiplying back keeps whole seconds, which the
     * parsed value already has.
     */
    private fun String.getESTTimeStamps(): Long {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        )
        val date = simpleDateFormat.parse(this)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("America/New_York")
        val mTime = date.time / 1000L
        val timestamp = mTime.toString().toLong() * 1000
        Log.e("TAG", "getESTTimeStamp:dd " + timestamp)
        return timestamp
    }

    /**
     * Shows the server's timelog warning in a dialog that cannot be dismissed by back or outside
     * taps. Yes requires a non-blank reason and sends it through warningReject; No only closes the
     * dialog and leaves the screen open.
     */
    private fun onWarningPopDialog(
        jobId: String,
        requestID: String,
        workId: String,
        timelogWarning: String
    ) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        //setting custom layout to dialog
        dialog.setContentView(R.layout.reject_job_alert)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val btn_accept_yes = dialog.findViewById(com.app.workforce7.R.id.btn_accept_yes) as Button
        val text = dialog.findViewById(R.id.text) as TextView
        val etText = dialog.findViewById(R.id.etText) as EditText
        val btn_accept_no = dialog.findViewById(com.app.workforce7.R.id.btn_accept_no) as TextView
        text.text = timelogWarning
        btn_accept_yes.setOnClickListener {
            if (etText.text.toString().trim() == "") {
                showErrorToast("Enter Reason")
            } else {
                dialog.dismiss()
                warningReject(etText.text.toString().trim())
            }
        }

        btn_accept_no.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Sends the reason given for a timelog warning, with ids and the current New York time in
     * millis, to the same transmission URL as approvalJob. Success is handled the same way, so a
     * further warning reopens the dialog until the server returns none.
     */
    fun warningReject(reason: String) {
        val date: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Calendar.getInstance()

        date.setTimeZone(TimeZone.getTimeZone("America/New_York"))
        val localTime = date.format(cal.time)
        println(localTime)
        val startApprovalModel = PostWarning(
            jobId, requestID,
            workID, date.format(cal.time).getESTTimeStamps()
                .toString(), reason.toString()
        )
        val starttime_formatted: Array<String> = datas.starttime_formatted.split(",".toRegex()).toTypedArray()
        val date1 = starttime_formatted[0].replace("-", "")
        val url =
            " https://api.jobtracker.example/api/worklogs/transmission?request_id=" + requestID + "&date=" + date1
        WarningApiImple(mContext).warningApproval(
            url,
            startApprovalModel,
            object : WarningApiImple.GetStartListener {
                override fun onSuccess(resultBody: PojoHistory?) {
                    if (datas.transmission_job_take_approval == "1") {
                        val intents = Intent(mContext, JobApprovalActivity::class.java)
                        intents.putExtra("RequestDatas", datas.worklogid)
                        intents.putExtra("latitude", lat.toString())
                        intents.putExtra("longitude", lng.toString())
                        startActivity(intents)
                    } else {
                        if (resultBody!!.timelog_warning.isEmpty()) {
                            finish()
                        } else {
                            onWarningPopDialog(
                                jobId,
                                requestID,
                                workID,
                                resultBody.timelog_warning
                            )
                        }
                    }
                }

                override fun showLoading() {
                    showProgressDialog()
                    pbHistory.visibility = View.VISIBLE
                }

                override fun hideLoading() {
                    hideProgressDialog()
                    pbHistory.visibility = View.GONE
                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    showSuccessToast("Internet Error")
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }

                override fun onRefreshToken() {
                    // Tag "1" makes refreshToken replay warningReject with this same reason.
                    refreshToken("1", reason)
                }

            })
    }

    /**
     * Delivery jobs get a pickup marker and a route from pickup to drop-off. Other jobs get a
     * marker at the current device position (0,0 before any fix) and a route to the geocoded job
     * address. A geocode that finds nothing makes the !! throw, which is caught, so no route is
     * drawn.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        datas = intent.getParcelableExtra("RequestData")!!
        if (datas.job_type == "Delivery") {
            try {
                if (!datas.pickup_location.isNullOrEmpty() && !datas.drop_off_location.isNullOrEmpty()) {
                    // Each coordinate calls getCityLatitude separately, so every point costs two
                    // geocoder lookups.
                    val pick_up_latLng = LatLng(
                        this.getCityLatitude(
                            this,
                            datas.pickup_location
                        )!!.latitude,
                        this.getCityLatitude(
                            this,
                            datas.pickup_location
                        )!!.longitude
                    )

                    // The second moveCamera replaces the first and sets zoom 15 on the pickup
                    // point.
                    mMap!!.addMarker(MarkerOptions().position(pick_up_latLng).title(""))
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(pick_up_latLng))
                    mMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            pick_up_latLng,
                            15f
                        )
                    )
                    val drop_off_latLng = LatLng(
                        this.getCityLatitude(
                            this,
                            datas.drop_off_location
                        )!!.latitude,
                        this.getCityLatitude(
                            this,
                            datas.drop_off_location
                        )!!.longitude
                    )
                    setUpTracking(pick_up_latLng, drop_off_latLng)
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            val latLng = LatLng((lat), lng)
            mMap!!.addMarker(MarkerOptions().position(latLng).title(""))
            mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            mMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    15f
                )
            )

            try {
                if (!datas.request_full_address.isNullOrEmpty()) {
                    val latLngD = LatLng(
                        this.getCityLatitude(
                            this,
                            datas.request_full_address
                        )!!.latitude,
                        this.getCityLatitude(
                            this,
                            datas.request_full_address
                        )!!.longitude
                    )
                    setUpTracking(latLng, latLngD)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fetches a route between the two points and draws it. An arrival marker is placed at the
     * destination, and the camera is fitted to the route's bounds.
     */
    fun setUpTracking(latLngS: LatLng, latLngD: LatLng) {
        try {
            val getPathFromLocation =
                GetPathFromLocation(latLngS, latLngD) { polylineOptions, timeDistance, distance ->
                    var timeDistance = timeDistance
                    val formatter =
                        SimpleDateFormat("yyyy:MM:dd:HH:mm")

                    val formatterT =
                        SimpleDateFormat("yyyy:MM:dd:HH:mm")
                    // Formatting and then parsing with the same minute-level pattern drops the
                    // seconds and milliseconds, so the arrival time is whole minutes.
                    val date = formatterT.parse(formatter.format(Date()))

                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = date!!
                    calendar.add(Calendar.MINUTE, 10)

                    val arr = timeDistance.split(" ")
                    val districtTime = arr[0]
                    val time = arr[1]
                    // arr[0] must be a whole number; text such as "1.5" throws
                    // NumberFormatException.
                    calendar.add(Calendar.MINUTE, arr[0].toInt())

                    timeDistance = "$districtTime\n$time"
                    mMap!!.addPolyline(polylineOptions)
                    val calenderTime = calendar.time
                    addMArker(timeDistance, calenderTime.toString(), false, latLngD)
                    val builder = LatLngBounds.Builder()
                    for (point in polylineOptions.points) builder.include(point)
                    val bounds = builder.build()

                    val width = resources.displayMetrics.widthPixels
                    val height = resources.displayMetrics.heightPixels
                    // For example, a 1080-pixel-wide screen gives (1080 × 0.12).toInt() = 129 px
                    // of padding on each side.
                    val padding = (width * 0.12).toInt() // offset from edges of the map 12% of screen

                    val distanceKm = distance.split(" ")[0]
                    val isToBeAdjust: Boolean = distanceKm.toDouble() >= 1.0
                    val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)

                    mMap!!.animateCamera(cu)
                    // The bounds are applied again after the map loads and once more on the first
                    // camera change, which then removes its own listener. This way the route is
                    // framed even if the first animation ran before the map was laid out.
                    mMap!!.setOnMapLoadedCallback {
                        mMap!!.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                bounds,
                                width,
                                height,
                                padding
                            )
                        )
                    }
                    mMap!!.setOnCameraChangeListener {
                        mMap!!.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                bounds, width, height,
                                padding
                            )
                        )
                        // Clear the listener
                        mMap!!.setOnCameraChangeListener(null)
                    }
                }
            // Starts the route request; the callback above runs when it completes.
            getPathFromLocation.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a destination marker titled with the arrival time in "h:mma" form (for example
     * "3:05PM") and opens its info window. The time text is expected in Date.toString form; if it
     * does not parse, the title is just "Reached at ". The Boolean parameter is not read.
     */
    private fun addMArker(
        timeDistance: String,
        time: String,
        b: Boolean,
        latLngD: LatLng
    ) {
        val map = mMap
        if (map != null) {
            val marker: Marker? = map.addMarker(
                MarkerOptions().position(latLngD)
                    .title("Reached at " + changeDateFormat(time, "EEE MMM dd HH:mm:ss zzz yyyy", "h:mma"))
            )
            marker?.showInfoWindow()
        }
    }

    /**
     * Re-formats a date string from one pattern to another using the US locale, and returns an
     * empty string if parsing fails.
     */
    fun changeDateFormat(
        dob: String,
        currentFormat: String,
        requiredFormat: String
    ): String {
        var dob = dob
        try {
            val formatterOld = SimpleDateFormat(currentFormat, Locale.US)
            val formatterNew = SimpleDateFormat(requiredFormat, Locale.US)
            val date = formatterOld.parse(dob)
            dob = formatterNew.format(date).toString()
        } catch (e: java.lang.Exception) {
            dob = ""
            e.printStackTrace()
        }
        return dob
    }

    /**
     * Geocodes a place name to its first match in the device locale. It returns null for null or
     * empty input, for an empty or null result (get(0) or the !! throws and the catch swallows
     * it), and for I/O errors.
     */
    fun getCityLatitude(
        context: Context,
        city: String?
    ): LatLng? {
        var latLng: LatLng? = null
        if (city != null && city.length > 0) {
            try {
                val geoCoder = Geocoder(
                    context,
                    context.resources.configuration.locale
                )
                try {
                    val address: List<Address>? = geoCoder.getFromLocationName(
                        city,
                        1
                    )

                    val location: Address? = address?.get(0)
                    latLng = LatLng(location!!.latitude, location.longitude)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return latLng
    }

    /**
     * Sends the device coordinates with a fixed "1" to the user-tracking endpoint for the stored
     * user id. All callbacks are empty, so the outcome is not checked.
     */
    fun patchLocation(pojoStartJob: PatchProviderLocation) {
        val id = HelperPreferences.get(this@HistoryDetailsActivity).getUserId()
        val url = "https://api.jobtracker.example/api/user/track/"
        var url_new = "$url$id"
        PatchProviderLocatioDataApiImple(this@HistoryDetailsActivity).patchLocation(
            url_new,
            pojoStartJob,
            object : PatchProviderLocatioDataApiImple.SignatureListener {
                override fun onSuccess(resultBody: PojoHistory?) {
                }

                override fun showLoading() {
                }

                override fun hideLoading() {
                }

                override fun onFailure(failureMessage: String?) {
                }

                override fun onNetworkError() {
                }

                override fun onOtherError(errorMessage: String?) {
                }

                override fun onRefreshToken() {
                }
            }
        )
    }

    /**
     * Fetches the server's pending jobs. A non-empty list is stored through saveJobInDataBase,
     * which finishes the activity, and a location patch is sent for each job with both pickup and
     * drop-off set. An empty list clears the local pending table and finishes. Exceptions,
     * including a null body, are caught and printed.
     */
    fun onGetPendingJob() {
        GetPendingJobApiImple(this).getPendingJob(
            AppContents.Urls.apiBaseUrl + "/api/worklogs/pending",
            object : GetPendingJobApiImple.GetApprovalListener {
                override fun onSuccess(resultBody: PojoPendingJob?) {
                    try {
                        if (resultBody!!.data.isNotEmpty()) {
                            saveJobInDataBase(resultBody.data)
                            for (i in resultBody.data.indices) {
                                if (resultBody.data[i].pickup_location != "" && resultBody.data[i].drop_off_location != "") {
                                    val patchLocation = PatchProviderLocation(
                                        lat.toString(),
                                        lng.toString(),
                                        "1"
                                    )
                                    patchLocation(patchLocation)
                                }

                            }
                        } else {
                            WorkForceDataBase.getDatabase(application).pojoPendingDao()
                                .deleteAllItems()

                            finish()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onrefresh() {
                }

                override fun showLoading() {
                }

                override fun hideLoading() {
                }

                override fun onFailure(failureMessage: String?) {
                }

                override fun onNetworkError() {
                }

                override fun onOtherError(errorMessage: String?) {
                }

            })
    }

    /**
     * Clears the pending-job table on the calling thread, inserts the new list in an IO coroutine,
     * and finishes the activity without waiting for the insert to complete.
     */
    fun saveJobInDataBase(pojoPendingJob: List<PendingData>) {
        try {
            var pendingJobList: MutableList<PendingData> = ArrayList()
            WorkForceDataBase.getDatabase(application).pojoPendingDao().deleteAllItems()
            launch {
                val pendingDao =
                    WorkForceDataBase.getDatabase(application).pojoPendingDao()
                pendingDao.insertAllPendingJobItems(pojoPendingJob)
                pendingJobList.addAll(pendingDao.getPendingJobList())
                Log.e("TAG", "saveJobInDataBase: " + pendingDao.getPendingJobList().size)
            }
            finish()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts on the current button label. Start Job starts directly when the job address is empty;
     * otherwise it checks the distance, for example 320 m against a 500 m limit starts the job,
     * while 740 m logs the attempt and shows a toast. Take Approval opens one of two approval
     * screens depending on transmission_job. Any other label either posts an approval or opens the
     * completion screen, and then refreshes the accepted-job list.
     */
    private fun onClickButtion() {
        if (btn_accept.text.toString() == getString(R.string.start_job)) {
            if (mLocation.length == 0) {
                startJob()
            } else {
                // When jobLatLng is still null nothing happens at all: no start, no log and no toast.
                if (jobLatLng != null) {
                    if (distFrom(
                            lat.toFloat(),
                            lng.toFloat(),
                            jobLatLng!!.latitude.toFloat(),
                            jobLatLng!!.longitude.toFloat()
                        ) < allowedDistance
                    ) {
                        startJob()
                    } else {
                        // The logged record carries the worklog id, the measured distance, the
                        // allowed radius, the device locality and the job address, all as text.
                        val location = PostLocation(
                            datas.worklogid, distFrom(
                                lat.toFloat(),
                                lng.toFloat(),
                                jobLatLng!!.latitude.toFloat(),
                                jobLatLng!!.longitude.toFloat()
                            ).toString(), allowedDistance.toString(), locality, mLocation
                        )
                        LocationLogApiImple(this).location(
                            "",
                            location,
                            object : LocationLogApiImple.SignatureListener {
                                override fun showLoading() {
                                }

                                override fun hideLoading() {
                                }

                                override fun onFailure(failureMessage: String?) {
                                }

                                override fun onNetworkError() {
                                }

                                override fun onOtherError(errorMessage: String?) {
                                }

                                override fun onSuccess(resultBody: PojoHistory?) {
                                    Log.e("TAG", "onMessage: ")
                                }

                                override fun onrefresh() {
                                }
                            })

                        showErrorToast("Please proceed to location before starting job.")
                    }
                }
            }
        } else if (btn_accept.text.toString() == getString(R.string.takeApproval)) {
            // Transmission jobs open JobApprovalActivity with only the worklog id; other jobs open
            // JobCompletionApprovalActivity with the whole request and takeApproval "1".
            if (datas.transmission_job == "1") {
                val intents = Intent(this, JobApprovalActivity::class.java)
                intents.putExtra("RequestDatas", datas.worklogid)
                intents.putExtra("status", status)
                intents.putExtra("latitude", lat.toString())
                intents.putExtra("longitude", lng.toString())
                startActivity(intents)
            } else {
                val intents = Intent(this, JobCompletionApprovalActivity::class.java)
                intents.putExtra("RequestDatas", datas)
                intents.putExtra("status", status)
                intents.putExtra("takeApproval", "1")
                intents.putExtra("latitude", lat.toString())
                intents.putExtra("longitude", lng.toString())
                startActivity(intents)
            }

        } else {
            if (datas.transmission_job == "1") {
                approvalJob()
            } else {
                // takeApproval "0" tells the completion screen this is a completion rather than an
                // approval.
                val intents = Intent(this, JobCompletionApprovalActivity::class.java)
                intents.putExtra("RequestDatas", datas)
                intents.putExtra("takeApproval", "0")
                intents.putExtra("latitude", lat.toString())
                intents.putExtra("longitude", lng.toString())
                startActivity(intents)
            }
            // Runs for both completion branches right after the request or screen launch; it does
            // not wait for them.
            callApi()
        }
    }

    /**
     * Registered for action "22" in onCreate. onReceive has an empty body, so those broadcasts
     * change nothing here.
     */
    private val mGetUpdateProfileBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * Fetches the accepted worklogs and rewrites the tracking flag from them, then broadcasts
     * "requestStatus". On a token refresh it retries through the refreshToken overload that takes
     * a block.
     */
    fun callApi() {
        val apiBaseUrl = AppContents.Urls.apiBaseUrl
        GetHistoryApiImple(this).getHistory(
            "${apiBaseUrl}api/worklogs?type=accepted",
            object : GetHistoryApiImple.GetHistoryListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                    hideProgressDialog()
                }

                override fun onNetworkError() {
                    showSuccessToast("Internet Error")
                    hideProgressDialog()
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PojoHistory?) {
                    // The tracking flag is turned on if any accepted worklog is "Ongoing" and off
                    // otherwise. Listeners are told through the "requestStatus" broadcast.
                    if (resultBody!!.data == null || resultBody.data.isEmpty()) {
                        HelperPreferences.get(this@HistoryDetailsActivity).saveTrackLocation(false)
                    } else {
                        // The flag is cleared first and then set by any "Ongoing" entry. For
                        // example, statuses ["Accepted", "Ongoing"] end with tracking on, and
                        // ["Accepted"] end with it off.
                        HelperPreferences.get(this@HistoryDetailsActivity).saveTrackLocation(false)
                        for (i in resultBody.data.indices) {
                            if (resultBody.data[i].worklog_status_name == "Ongoing") {
                                HelperPreferences.get(this@HistoryDetailsActivity)
                                    .saveTrackLocation(true)
                            }
                        }
                    }
                    LocalBroadcastManager.getInstance(this@HistoryDetailsActivity)
                        .sendBroadcast(
                            Intent(
                                "requestStatus"
                            )
                        )
                }

                override fun onRefreshToken() {
                    refreshToken { callApi() }
                    hideProgressDialog()
                }
            })

    }

    /**
     * This overload returns null for no match, returns null on an I/O error, and never touches the
     * jobLatLng or mLocation fields.
     */
    fun getLocationFromAddress(strAddress: String?): LatLng? {
        val coder = Geocoder(this)
        val address: List<Address>?
        var latLng: LatLng? = null
        try {
            // A null address throws a NullPointerException here. That is not an IOException, so it
            // leaves this method uncaught.
            address = coder.getFromLocationName(strAddress!!, 5)
            if (address == null || address.isEmpty()) {
                return null
            }
            val location: Address = address[0]
            val lat = location.latitude
            val lng = location.longitude
            latLng = LatLng(lat, lng)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return latLng
    }

}
