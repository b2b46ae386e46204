/*
 * Shows one job on a map-backed detail screen and lets the provider accept, start, give up, reject
 * or complete it. onCreate reads one of two sources from the intent: a parcelled RequestsData that
 * setData puts straight into the views, or a jobId whose details loadJob fetches through the view
 * model and maps into a RequestsData for the same setData. Staff requests are accepted or rejected
 * through worklog calls; when such a call signals a token refresh, the stored tokens are renewed
 * and the same call is sent again. Each successful accept, reject, start or cancel closes the
 * screen. Once the map is ready, onMapReady geocodes the request's addresses and setUpTracking
 * draws a route with an arrival-time marker, taking the device position from lat and lng for
 * non-delivery requests, which the location callbacks keep up to date between onResume and
 * onPause.
 */
package com.prilatec.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.AcceptRequestApiImple
import app.com.workforce.webServices.apiImplimentation.RejectRequestApiImple

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostAccept
import com.prilatec.models.PostRejectRequest
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirBoldTextView
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.drawroute.GetPathFromLocation
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.CommonMethods

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import retrofit2.Response

/**
 * Serves as the click listener for every button, the map-ready callback and the LocationListener
 * that onResume passes to LocationManager.
 */
class ProviderJobDetailsActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, LocationListener {

    /**
     * Set to this in onCreate and used inside anonymous listeners, where this would mean the
     * listener object rather than the activity.
     */
    lateinit var mContext: ProviderJobDetailsActivity
    lateinit var jobAcceptDialog: Dialog
    /**
     * Stays null until getLatLong assigns the LocationManager; onResume registers updates only
     * while it is non-null, and a permission denial clears it again.
     */
    private var service: LocationManager? = null
    /**
     * Last device position, written only by onLocationChanged; it stays 0.0, 0.0 until a fix
     * arrives.
     */
    var lat: Double = 0.0
    var lng: Double = 0.0
    private var provider: String? = null
    var gpsDialog: MaterialDialog? = null
    private var mMap: GoogleMap? = null
    var signInViewModel: SignupViewModel? = null
    /**
     * Starts as an empty RequestsData. onCreate replaces it for a staff request and onMapReady
     * reads it from the intent again; loadJob never assigns it, because it passes its own
     * RequestsData straight to setData.
     */
    var mRequestsData = RequestsData()
    /**
     * An empty string marks a staff request; otherwise it is the marketplace job id sent to every
     * view-model call and to JobCompletionInfoActivity.
     */
    var jobId = ""
    override fun getContentId(): Int {
        return R.layout.activity_provider_job_details
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain the map fragment, because the !! throws otherwise; onMapReady is
        // called back once the map is ready.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        mContext = this

        val decorView = window.decorView
        // Lays content out behind the status bar; clearing FLAG_TRANSLUCENT_STATUS and setting a
        // transparent bar colour lets the layout show through the bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.setStatusBarColor(Color.TRANSPARENT)

        // The launching screen passes a staff request (RequestsData under "RequestData") or a
        // marketplace job's "jobId", whose details are then asked for.
        jobId = intent.getStringExtra("jobId") ?: ""
        if (jobId == "") {
        // Without a jobId the RequestData extra is required, and the !! throws if it is absent.
        mRequestsData = intent.getParcelableExtra("RequestData")!!
        setData(mRequestsData)
        } else loadJob()
        // These listeners route all five views through onClick. For a marketplace job, the details
        // observer in loadJob runs later, after the activity has started, and replaces the
        // btn_accept and btn_cancel listeners with its own lambdas.
        findViewById<AvenirRegularButton>(R.id.btn_accept).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_cancel).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_jobcompleted).setOnClickListener(mContext)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mContext)
        findViewById<ImageView>(R.id.tvTrack).setOnClickListener(mContext)
    }

    /**
     * Sets or clears the given bits with a read-modify-write of the window attributes; assigning
     * the attributes back is what applies the change. For example, with on false, flags 0x0C and
     * bits 0x04 give 0x08.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Identifiers of the shown staff request, copied by setData and sent unchanged in the accept
     * and reject bodies.
     */
    var id = ""
    var reuqestID = ""
    var workId = ""
    /**
     * Marketplace job status taken from the details response; the accept lambda reads it at click
     * time.
     */
    var status = ""
    /**
     * Both sources fill the detail views through this method; a null argument throws at the !!. It
     * also overwrites id, workId and reuqestID, so for a marketplace job they take the
     * RequestsData defaults, because loadJob does not set them.
     */
    fun setData(data: RequestsData?) {
        findViewById<AvenirBoldTextView>(R.id.tv_name).text = data!!.request_title
        findViewById<AvenirSemiBoldTextView>(R.id.tv_location).text = data.request_location
        Glide.with(this).load(data.requester_picture).into(findViewById<CircleImageView>(R.id.iv_post_pic))
        findViewById<AvenirSemiBoldTextView>(R.id.tv_username).text = data.request_manager
        findViewById<AvenirSemiBoldTextView>(R.id.tv_userlocation).text = data.assigned_date
        findViewById<AvenirBoldTextView>(R.id.tv_cat_name).text = data.category
        findViewById<AvenirRegularTextView>(R.id.tv_description).text = data.request_description
        id = data.id
        workId = data.worklogid
        reuqestID = data.workorderid
        // This is the only place that makes the track button visible, and only for Delivery jobs;
        // no code hides it again.
        if (data.job_type == "Delivery"){
            findViewById<ImageView>(R.id.tvTrack).visibility = View.VISIBLE

        }       }

    /**
     * Dispatches the views registered in onCreate by their id; the !! assumes a non-null view.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btn_accept -> {
                // Accept and reject pass the ids captured by setData, so they rely on setData
                // having run first.
                AccpetshowDialog(id, reuqestID, workId)


            }
            R.id.btn_cancel -> {

                rejectDialog(id, reuqestID, workId)

            }

            R.id.iv_back -> {
                onLeftIconClick()
            }
            R.id.btn_jobcompleted -> {
                // For a staff request jobId is empty, so JobCompletionInfoActivity receives an
                // empty string.
                startActivity(Intent(this, JobCompletionInfoActivity::class.java).putExtra("jobId", jobId))
            }
            R.id.tvTrack -> {
                val intent = Intent(this, TrackActivity::class.java)
                intent.putExtra("JobData", mRequestsData)
                startActivity(intent)

            }
        }

    }

    @SuppressLint("ResourceType")
    private fun AccpetshowDialog(id: String, orderID: String, workId: String) {

        var dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.start_job_alert)
        var window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val btnYes = dialog.findViewById(R.id.btn_accept_yes) as Button
        val btnNo = dialog.findViewById(R.id.btn_accept_no) as TextView
        btnYes.setOnClickListener {

            // The dialog is dismissed before the call, so its button cannot send the request a
            // second time.
            dialog.dismiss()


            accpetRequest(PostAccept("1", id, orderID, workId))

        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }


    @SuppressLint("ResourceType")
    private fun rejectDialog(id: String, orderID: String, workId: String) {

        var dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.reject_job_alert)
        var window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val btnYes = dialog.findViewById(R.id.btn_accept_yes) as Button
        val etxt = dialog.findViewById(R.id.etText) as EditText
        val btnNo = dialog.findViewById(R.id.btn_accept_no) as TextView
        btnYes.setOnClickListener {


            if (etxt.text.toString().trim() == ""){
                showErrorToast("Enter Reason")
            }
            else{
                dialog.dismiss()


                // Sends the trimmed reason with status "-1"; for example, "  late  " is sent as
                // "late".
                rejectRequest(PostRejectRequest("-1", id, orderID, workId, etxt.text.toString().trim()))

            }

        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * A marketplace job: its details, then by its status accept (1) or start (2) on btn_accept,
     * give it up on btn_cancel, or complete it (3) on btn_jobcompleted. A step taken closes the screen.
     */
    private fun loadJob() {
        // ViewModelProviders.of(this) gives the activity-scoped instance, so every observer and
        // call below shares one SignupViewModel and its LiveData.
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        signInViewModel!!.fatchRequestDetailData().observe(this, Observer { response ->
            if (!response.isSuccessful) return@Observer refused(response)
            // A successful response is expected to carry a body; the !! throws on a null one.
            val job = response.body()!!.body
            status = job.status
            // The job is mapped into a RequestsData only so that setData can be reused. The
            // category fills both the title and the category view, and fromdate is converted with
            // toLong before CommonMethods formats it with the given pattern.
            setData(RequestsData(request_title = job.category, request_location = job.userAddress, requester_picture = job.userImage,
                request_manager = job.userName, assigned_date = CommonMethods.convertTimestampToDate(job.fromdate.toLong(), "dd MMMM, yyyy hh:mm a"),
                category = job.category, request_description = job.structure))
            val accept = findViewById<AvenirRegularButton>(R.id.btn_accept)
            // The status picks the buttons: "1" shows accept and cancel, "2" shows both with
            // accept relabelled as start, "3" shows only the completion button, and any other
            // value hides all three. Cancel always takes the same visibility as accept.
            if (status == "2") accept.text = getString(R.string.start_job)
            accept.visibility = if (status == "1" || status == "2") View.VISIBLE else View.GONE
            findViewById<View>(R.id.btn_cancel).visibility = accept.visibility
            findViewById<View>(R.id.btn_jobcompleted).visibility = if (status == "3") View.VISIBLE else View.GONE
            // status is read when the button is clicked, not when the lambda is set: "1" accepts
            // the job and any other value starts it.
            accept.setOnClickListener { if (status == "1") signInViewModel!!.acceptJobApi(jobId, this) else signInViewModel!!.startJobApi(jobId, this) }
            findViewById<View>(R.id.btn_cancel).setOnClickListener { signInViewModel!!.cancelJobApi(jobId, this) }
        })
        // Accept, start and cancel share one outcome: success closes the screen and a refusal
        // shows the server's message.
        for (step in listOf(signInViewModel!!.fatchAcceptJobData(), signInViewModel!!.fatchStartJobData(), signInViewModel!!.fatchCancelJobData())) {
            step.observe(this, Observer { response -> if (response.isSuccessful) finish() else refused(response) })
        }
        // An exception from any of these calls is shown with its own message.
        signInViewModel!!.exception.observe(this, Observer { message -> CommonMethods.failureMethod(this, message) })
        // All observers are registered before this request is sent.
        signInViewModel!!.requestDetailApi(jobId, this)
    }

    /** Shows the message of a refusal. */
    private fun refused(response: Response<*>) {
        // Expects the error body to be JSON with a message string; for example {"message":"Job
        // taken"} shows Job taken. A missing body, non-JSON text or a missing message key lands in
        // the catch, which shows the exception's own message instead.
        try {
            CommonMethods.failureMethod(this, JSONObject(response.errorBody()!!.string()).getString("message"))
        } catch (e: Exception) {
            e.printStackTrace()
            CommonMethods.failureMethod(this, e.localizedMessage)
        }
    }

    /**
     * Posts the accept body. Only onSuccess closes the screen; failures show their message, and a
     * token-refresh signal goes to refreshToken, which calls this method again with the same body.
     * The loading callbacks are empty, so this listener shows no progress.
     */
    fun accpetRequest(postAccept: PostAccept) {
        AcceptRequestApiImple(this).getAccept(
            "https://api.taskboard.example/api/worklogs",
            postAccept,
            object : AcceptRequestApiImple.GetAccpetListener {
                override fun showLoading() {

                }

                override fun hideLoading() {

                }

                override fun onFailure(failureMessage: String?) {
                    CommonMethods.failureMethod(mContext, failureMessage)
                }

                override fun onNetworkError() {
                    CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                }

                override fun onOtherError(errorMessage: String?) {
                    CommonMethods.failureMethod(mContext, errorMessage)
                }

                override fun onSuccess(resultBody: PojoHistory?) {

                    // Success closes this screen; the other outcomes leave it open with their
                    // message.
                    finish()

                }

                override fun onRefreshToken() {
                    refreshToken(postAccept)
                }
            })
    }

    /**
     * On success both new tokens are saved before the retry, so the repeated accept goes out after
     * they are stored. The failure callbacks are empty, so a failed refresh shows nothing and the
     * screen stays open.
     */
    fun refreshToken(postAccept: PostAccept) {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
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

            override fun onSuccess(resultBody: LoginResponseModel?) {

                val helperPreferences = HelperPreferences.get(applicationContext)
                helperPreferences.save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                accpetRequest(postAccept)
            }
        })
    }


    /**
     * Works the same way as accpetRequest, but for the reject body, with refreshTOkenReject as its
     * retry path.
     */
    fun rejectRequest(postReject: PostRejectRequest) {
        RejectRequestApiImple(this).rejectRequest(
            "https://api.taskboard.example/api/worklogs",
            postReject,
            object : RejectRequestApiImple.GetAccpetListener {
                override fun showLoading() {

                }

                override fun hideLoading() {

                }

                override fun onFailure(failureMessage: String?) {
                    CommonMethods.failureMethod(mContext, failureMessage)
                }

                override fun onNetworkError() {
                    CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                }

                override fun onOtherError(errorMessage: String?) {
                    CommonMethods.failureMethod(mContext, errorMessage)
                }

                override fun onSuccess(resultBody: PojoHistory?) {

                    finish()

                }

                override fun onRefreshToken() {
                    refreshTOkenReject(postReject)
                }
            })
    }

    /**
     * Same steps as refreshToken, ending in accpetRequest with the given body.
     */
    fun refreshTokenaccept(postAccept: PostAccept) {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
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

            override fun onSuccess(resultBody: LoginResponseModel?) {

                val helperPreferences = HelperPreferences.get(applicationContext)
                helperPreferences.save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                accpetRequest(postAccept)
            }
        })
    }

    /**
     * Renews the tokens and then resends the same reject body; the parameter holds a
     * PostRejectRequest despite its name.
     */
    fun refreshTOkenReject(postAccept: PostRejectRequest) {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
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

            override fun onSuccess(resultBody: LoginResponseModel?) {

                val helperPreferences = HelperPreferences.get(applicationContext)
                helperPreferences.save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                rejectRequest(postAccept)
            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The request is read from the intent again here rather than reusing the value set in
        // onCreate; a marketplace job (opened by jobId) has none, and no route is drawn.
        mRequestsData = intent.getParcelableExtra("RequestData") ?: return

        // Delivery jobs get a route between two geocoded addresses; other requests get a route
        // from the device position to the request address.
        if (mRequestsData.job_type == "Delivery"){

            // Marker at the pickup location, route to the drop-off location

            val origin = getCityLatitude(this, mRequestsData.pickup_location) ?: return
            // Each ?: return stops the map work when an address cannot be geocoded: a failed
            // pickup leaves the map empty, and a failed drop-off leaves only the pickup marker.
            mMap!!.addMarker(MarkerOptions().position(origin).title(""))
            mMap!!.moveCamera(CameraUpdateFactory.newLatLng(origin))
            // The zoomed move to 15 replaces the plain move above it; setUpTracking later animates
            // the camera to the whole route.
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 15.0f))

            val destination = getCityLatitude(this, mRequestsData.drop_off_location) ?: return
            setUpTracking(origin,destination)

        }else{

            // Marker at the current position, route to the request address

            getLatLong()
            // getLatLong can set lat and lng right away from the last known fix. If there is no
            // fix, GPS is off or permission still has to be asked for, the origin here is the
            // previous value, 0.0, 0.0 at first.
            val origin = LatLng(lat, lng)
            mMap!!.addMarker(MarkerOptions().position(origin).title(""))
            mMap!!.moveCamera(CameraUpdateFactory.newLatLng(origin))
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 15.0f))

            val destination = getCityLatitude(this, mRequestsData.request_full_address) ?: return
            setUpTracking(origin,destination)

        }


    }

    /**
     * Draws the route from GetPathFromLocation and marks the destination with the expected arrival
     * time. The time string must have at least two space-separated tokens, or abc[1] throws, and
     * the distance string must start with a number.
     */
    fun setUpTracking(latLngS: LatLng, latLngD: LatLng) {
        GetPathFromLocation(latLngS, latLngD,
            { polylineOptions, time, distance ->
                val simpleDateFormat = SimpleDateFormat("yyyy:MM:dd:HH:mm")
                // Formatting and then parsing with a minute pattern drops seconds and
                // milliseconds; for example 14:03:27 becomes 14:03:00.
                val currentTime = simpleDateFormat.parse(simpleDateFormat.format(Date()))//get the current time

                val calendar = Calendar.getInstance()
                calendar.time = currentTime
                // A fixed 10 minutes is added before the travel time.
                calendar.add(Calendar.MINUTE,10)

                val a = time // time taken to reach the location
                val abc = a.split(" ")
                val num = abc[0]    // Time
                val text = abc[1]   // Time Unit (Hour, Minute and etc)

                // time to reach the location from now, each number in its own unit, e.g. "1 hour 5 mins"
                for (i in 0 until abc.size - 1 step 2) {
                    // Reads number-unit pairs: units starting with day add days, hour adds hours,
                    // and anything else adds minutes. For example, "1 hour 5 mins" splits into
                    // four tokens, i takes 0 and 2, and 14:13 becomes 15:18.
                    calendar.add(if (abc[i + 1].startsWith("day")) Calendar.DAY_OF_MONTH else if (abc[i + 1].startsWith("hour")) Calendar.HOUR_OF_DAY else Calendar.MINUTE, abc[i].toInt())
                }
                val timeToReach = num + "\n" + text

                mMap!!.addPolyline(polylineOptions)

                // Date.toString gives the EEE MMM dd HH:mm:ss zzz yyyy form that addMArker parses
                // back.
                val reachedTime = calendar.time.toString()// Calender in date format

                addMArker(timeToReach, reachedTime, false, latLngD)

                // The camera bounds cover every point of the route and are animated to with 200
                // pixels of padding.
                val latLngBuilder = LatLngBounds.Builder()
                for (point in polylineOptions.points) {
                    latLngBuilder.include(point)
                }

                val distance1 = distance.split(" ") // separate the distance and unit
                // Takes the number before the unit, for example "3.4 km" gives 3.4; a non-numeric
                // first token throws NumberFormatException.
                val distance2= distance1[0].toDouble()

                var bounds = latLngBuilder.build()
                val paddingPercent = if (java.lang.Double.compare(distance2,1.0) ==1 )
                    20
                else
                    0
                val cu = CameraUpdateFactory.newLatLngBounds(bounds, 200)
                mMap!!.animateCamera(cu)
            }).execute()
    }

    /**
     * Places the arrival marker at the destination and opens its info window, so the title shows
     * without a tap; nothing happens while the map is null.
     */
    private fun addMArker(timeDistance: String, time: String, flag: Boolean, latLngD: LatLng?) {

        mMap?.let {
            val mInfoMarker = it.addMarker(MarkerOptions()
                .position(latLngD!!)
                .title("Reached at ${"${changeDateFormat(
                    time, "EEE MMM dd HH:mm:ss zzz yyyy", "h:mma"
                )}"}"))
            mInfoMarker!!.showInfoWindow()
        }
    }


    /**
     * Reparses a date string from one pattern into another, both with Locale.US so day, month and
     * AM/PM names stay English. For example, with h:mma an arrival at 15:18 becomes 3:18PM. Any
     * parse failure returns an empty string, so the marker title is then only "Reached at ".
     */
    fun changeDateFormat(dob: String,currentFormat: String,requiredFormat: String): String {
        return try {
            SimpleDateFormat(requiredFormat, Locale.US).format(SimpleDateFormat(currentFormat, Locale.US).parse(dob))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    /**
     * Looks up the first match for an address. A null city, an empty result list or a Geocoder
     * error is each caught and gives null, which callers treat as a signal to stop.
     */
    fun getCityLatitude(context: Context, city: String?): LatLng? {
        val coder = Geocoder(context, context.resources.configuration.locale)
        var ll: LatLng? = null
        try {
            val address = coder.getFromLocationName(city!!, 1)
            val location = address?.get(0)
            ll = LatLng(location!!.latitude, location.longitude)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ll
    }
    @SuppressLint("MissingPermission")
    private fun getLatLong() {
        service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS off, no location is read, and lat and lng keep their values.
        if (!service!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsDialog != null && gpsDialog!!.isShowing && !isFinishing) {
                gpsDialog!!.show()
            }
        } else {
            if (gpsDialog != null && gpsDialog!!.isShowing && !isFinishing) {
                gpsDialog!!.dismiss()
            }
            service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val criteria = Criteria()
            provider = service!!.getBestProvider(criteria, false)
            // Either location permission is enough to go on. If both are missing, permission is
            // requested and the method returns; onRequestPermissionsResult calls it again once one
            // is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermission()
                return
            }
            provider = service!!.getBestProvider(criteria, false)
            try {
                // A missing provider or fix throws here and lands in the empty catch, leaving lat
                // and lng unchanged.
                val location = service!!.getLastKnownLocation(provider!!)!!
                if (location != null) {
                    println("Provider $provider has been selected.")
                    onLocationChanged(location)
                }
            } catch (e: Exception) {
            }
        }
    }
    private fun requestPermission() {
        // Request code 1 is the code that onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(
            this, arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 1
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries once a location permission is granted; a denial is reported instead of asked
        // again, and clearing service keeps onResume from asking again.
        if (requestCode == 1 && grantResults.size > 0) {
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) getLatLong()
            else { service = null; CommonMethods.failureMethod(mContext, "Location permission is needed to show your position") }
        }
    }

    /**
     * Registers GPS and network updates at 400 ms intervals with no minimum distance, both
     * delivered to onLocationChanged. Nothing is registered until getLatLong has set service, and
     * a missing permission leads to a new request instead.
     */
    override fun onResume() {
        super.onResume()
        if (service != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermission()
                } else {
                    service!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        400,
                        0F,
                        this
                    )
                    service!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        400,
                        0F,
                        this
                    )
                }
            } else {
                service!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400, 0F, this)
                service!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 0F, this)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The updates that onResume registers stop while the screen is away.
        service?.removeUpdates(this)
    }

    /**
     * Stores the fix in lat and lng, the only state this method changes. A new fix does not redraw
     * the route. The reverse geocode and the log are inside the try, so a Geocoder error is
     * printed and the stored position is kept.
     */
    override fun onLocationChanged(location: Location) {

        this.lat = location.latitude
        this.lng = location.longitude

        val geocoder: Geocoder
        val addresses: List<Address>?

        try {
            geocoder = Geocoder(this@ProviderJobDetailsActivity, Locale.getDefault())

            addresses = geocoder.getFromLocation(
                this.lat,
                this.lng,
                1
            ) // 1 is the maximum number of results to return

            if (addresses != null && addresses.size > 0 && addresses[0].locality != null) {
                val cityName = addresses[0].locality
            }
            Log.e("Location_update", "Lat : " + this.lat + ", Lng : " + this.lng, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The remaining LocationListener callbacks are left empty.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }


}
