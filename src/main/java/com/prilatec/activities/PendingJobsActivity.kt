/*
 * Shows the pending jobs kept in the local Room database and keeps that table in step with the
 * server. On create and on every resume, hitApi first sends queued offline updates, uploading any
 * base64 signature as an image file before its record. It fetches the server's pending list only
 * when that queue is empty or after a record is accepted; the fetched list replaces the table, and
 * setAdapter shows the rows not yet submitted. Location fixes fill lat and lng, which a tapped job
 * carries to a detail screen chosen by its job type.
 */
package com.prilatec.activities

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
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
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.Utils.HelperUtils
import app.com.workforce.webServices.apiImplimentation.GetHistoryApiImple
import app.com.workforce.webServices.apiImplimentation.GetPendingJobApiImple
import app.com.workforce.webServices.apiImplimentation.PatchOfflineDataApiImple

import com.afollestad.materialdialogs.MaterialDialog
import com.prilatec.R
import com.prilatec.adapters.PendingJobsAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.interface_.OnPendingJobClick
import com.prilatec.models.PendingData
import com.prilatec.models.PojoHistory
import com.prilatec.models.PojoPendingJob
import com.prilatec.models.PostOfflineData
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import com.prilatec.webServices.roomDatabase.WorkForceDataBase

import java.io.File
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The activity is its own LocationListener, so the one instance is registered for both GPS and
 * network updates in onResume and removed for both at once in onPause.
 */
class PendingJobsActivity : BaseActivity(),
    View.OnClickListener, CoroutineScope,
    LocationListener {
    /**
     * Assigned in onCreate and dereferenced with !! in setAdapter, so setAdapter must not run
     * before onCreate has set it.
     */
    var pendingJobsAdapter: PendingJobsAdapter? = null
    var gpsDialog:MaterialDialog?=null
    /**
     * lat and lng stay 0.0 until onLocationChanged stores a fix; they are sent to the detail
     * screens as strings such as "0.0".
     */
    var lat: Double=0.0
    var lng =0.0
    public var mLocation: String=""
    override fun getContentId(): Int {
        return R.layout.activity_pending_jobs

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no connection nothing is sent or fetched, and the screen shows only what the
        // database already holds.
        if (HelperUtils.isInternetConnected(this@PendingJobsActivity))
        {
            hitApi()
        }


        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.OnGoing_job)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)

        // Seeds lat and lng from the last known fix; live updates start only later, in onResume.
        getLatLong()
        // Transmission jobs open the approval screen, Delivery jobs the dispatch approval screen, and
        // every other job type the completion screen. Each receives the last known coordinates as
        // strings, which are "0.0" until a fix arrives.
        pendingJobsAdapter = PendingJobsAdapter(this@PendingJobsActivity,object :OnPendingJobClick{
            override fun nClick(datas: PendingData) {
                if (datas.transmission_job == "1") {
                    startActivity(Intent(this@PendingJobsActivity, JobApprovalOfflineActivity::class.java).also {
                        it.putExtra("RequestDatas", datas)
                        it.putExtra("latitude", lat.toString())
                        it.putExtra("longitude", lng.toString())
                    })
                }
                else if(datas.job_type.equals("Delivery"))
                {
                    startActivity(Intent(this@PendingJobsActivity, JobDispatchApprovalOfflineActivity::class.java).also {
                        it.putExtra("RequestDatas",datas)
                        it.putExtra("status","")
                        it.putExtra("takeApproval","1")
                        it.putExtra("latitude",lat.toString())
                        it.putExtra("longitude",lng.toString())
                    })
                }
                else
                {
                    startActivity(Intent(this@PendingJobsActivity, JobCompletionApprovalOfflineActivity::class.java).also {
                        it.putExtra("RequestDatas",datas)
                        it.putExtra("status","")
                        it.putExtra("takeApproval","1")
                        it.putExtra("latitude",lat.toString())
                        it.putExtra("longitude",lng.toString())
                    })

                }
            }
        })

        findViewById<RecyclerView>(R.id.rvPendingJobs).adapter = pendingJobsAdapter

        if (pendingList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvPendingJobs).visibility = View.GONE
            findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvPendingJobs).visibility = View.VISIBLE
            findViewById<TextView>(R.id.noData).visibility = View.GONE

        }
        // The visibility set just above follows the whole table, but setAdapter sets it again from
        // the unsubmitted rows only. If every stored row is submitted, the list is shown above and
        // then hidden here.
        setAdapter()



    }

    /**
     * The toolbar's left icon is the only view given this listener in onCreate, so it is the only
     * id handled.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.app.workforce7.R.id.iv_left ->
                onLeftIconClick()
        }

    }


    fun callApi() {
        // Only accepted worklogs are requested, and the answer sets just the location-tracking
        // preference; it never fills this list.
        val url = AppContents.Urls.apiBaseUrl + "api/worklogs?type=accepted"
        GetHistoryApiImple(this).getHistory(url, object : GetHistoryApiImple.GetHistoryListener{
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            // Tracking stays on only while one of the accepted worklogs is "Ongoing"; it is turned
            // off when the list is empty or none is. The "trackerUpdate" broadcast always fires so
            // listeners re-read it.
            override fun onSuccess(resultBody: PojoHistory?) {
                if(resultBody!!.data.isNullOrEmpty())
                {
                    HelperPreferences.get(this@PendingJobsActivity).saveTrackLocation(false)
                }
                else
                {
                    // Resetting to false before the loop keeps an earlier true from lasting;
                    // statuses [Completed, Ongoing] end true, while [Completed] alone ends false.
                    HelperPreferences.get(this@PendingJobsActivity).saveTrackLocation(false)
                    for(i in 0 until resultBody.data.size)
                    {
                        if(resultBody.data[i].worklog_status_name.equals("Ongoing"))
                        {
                            HelperPreferences.get(this@PendingJobsActivity).saveTrackLocation(true)
                        }
                    }
                }
                val intent = Intent("trackerUpdate")
                LocalBroadcastManager.getInstance(this@PendingJobsActivity).sendBroadcast(intent)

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

            override fun onRefreshToken() {
                hideProgressDialog()
            }

        })
    }

    fun onGetPendingJob() {

        val url = AppContents.Urls.apiBaseUrl + "/api/worklogs/pending"

        GetPendingJobApiImple(this).getPendingJob(url,object:
            GetPendingJobApiImple.GetApprovalListener {
            override fun showLoading() {
                showProgressDialog()

            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onrefresh() {

            }

            // Tracking state is refreshed on every successful fetch. An empty response clears the
            // table at once; a non-empty one replaces it through saveJobInDataBase, which redraws
            // the list after its delay.
            override fun onSuccess(resultBody: PojoPendingJob?) {
                callApi()
                if (resultBody!!.data.isNotEmpty()) saveJobInDataBase(resultBody.data)
                else WorkForceDataBase.getDatabase(application).pojoPendingDao().deleteAllItems()

                if (resultBody.data.isEmpty()) {
                    findViewById<RecyclerView>(R.id.rvPendingJobs).visibility = View.GONE
                    findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rvPendingJobs).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.noData).visibility = View.GONE

                }

            }

            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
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
     * The delete runs at once on the calling thread, but the insert runs in a coroutine on the IO
     * dispatcher, so the table stays empty for a short while between the two.
     */
    fun saveJobInDataBase(pojoPendingJob: List<PendingData>) {

        try {
            //store job data in db
            WorkForceDataBase.getDatabase(application).pojoPendingDao().deleteAllItems()
            val dataBaseListPending = mutableListOf<PendingData>()

            launch {
                WorkForceDataBase.getDatabase(application).pojoPendingDao().insertAllPendingJobItems(
                    pojoPendingJob
                )
                dataBaseListPending.addAll(
                    WorkForceDataBase.getDatabase(application).pojoPendingDao().getPendingJobList()
                )
                Log.e("TAG", "saveJobInDataBase: " + WorkForceDataBase.getDatabase(application).pojoPendingDao().getPendingJobList().size)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showProgressDialog()
        // The 2000 ms wait behind the progress dialog gives the launched insert time to finish
        // before setAdapter reads the table again.
        Handler().postDelayed({
            hideProgressDialog()
            setAdapter()
        }, 2000)

    }

    /**
     * Keeps only rows whose isSubmitted is false. With three stored jobs of which one is
     * submitted, the adapter gets two and the list is shown; with none left, the no-data text is
     * shown instead.
     */
    fun setAdapter() {
        var list: MutableList<PendingData> = mutableListOf()
        list.clear()
        for (i in pendingList.indices)
        {

            if(!pendingList[i].isSubmitted)
                list.add(pendingList[i])
        }
        pendingJobsAdapter!!.updateData(list)

        if(list.isEmpty())
        {
            findViewById<TextView>(R.id.noData).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rvPendingJobs).visibility=View.GONE
        }
        else
        {
            findViewById<RecyclerView>(R.id.rvPendingJobs).visibility=View.VISIBLE
            findViewById<TextView>(R.id.noData).visibility=View.GONE
        }
    }

    /**
     * Coroutines started with launch run on the IO dispatcher, each under a new Job made when this
     * property is read, so they share no parent Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    /**
     * Each read runs a new query on the calling thread, so every access reflects the table as it
     * is at that moment.
     */
    val pendingList: MutableList<PendingData>
        get() = WorkForceDataBase.getDatabase(application).pojoPendingDao().getPendingJobList()

    /**
     * The framework calls this for registered updates, and getLatLong calls it directly with the
     * last known fix. The coordinates are stored before geocoding, so a geocoder exception, which
     * is caught below, still leaves them set.
     */
    override fun onLocationChanged(location: Location) {
        lat = location.latitude
        lng = location.longitude
        val geocoder: Geocoder
        val addresses: List<Address>?
        geocoder = Geocoder(this, Locale.getDefault())
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1)
            if (addresses != null && addresses.size > 0) {
                addresses[0].locality
            }
            Log.e("Location_update", "Lat : $lat, Lng : $lng", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    /**
     * service is assigned before the GPS check, so onResume registers for updates even while GPS
     * is off. With GPS on and permission held, the last known fix from the best provider seeds lat
     * and lng. Without permission the method asks for it and returns, and a grant leads back here
     * through onRequestPermissionsResult.
     */
    private fun getLatLong() {
        service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val enabled: Boolean = service!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

        if (!enabled) {
            if (gpsDialog !=null)
            {
                if(gpsDialog!!.isShowing && !isFinishing){
                    gpsDialog!!.show()
                }
            }
        }
        else
        {
            if(gpsDialog !=null) {
                if (gpsDialog!!.isShowing && !isFinishing) {
                    gpsDialog!!.dismiss()
                }
            }
            service = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Creating an empty criteria object
            // Getting the name of the provider that meets the criteria
            val criteria = Criteria()
            // With enabledOnly set to false, the provider chosen from the empty criteria need not
            // be enabled.
            provider = service!!.getBestProvider(criteria, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermission()
                return
            }
            provider = service!!.getBestProvider(criteria, false)
            val location: Location?
            try {
                location = service!!.getLastKnownLocation(provider!!)
                if (location != null) {
                    println("Provider $provider has been selected.")
                    onLocationChanged(location)
                }
            } catch (e: Exception) {
            }
        }

    }

    private var provider: String? = null

    /**
     * Request code 1 is the code onRequestPermissionsResult checks.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 1
        )
    }

    /**
     * While this is null, onResume registers no location updates; getLatLong sets it and a
     * permission denial clears it.
     */
    private var service: LocationManager? = null
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Continues once a location permission is granted; a denial is reported, not asked again,
        // and clearing service keeps onResume from asking again.
        if (requestCode == 1 && grantResults.isNotEmpty()) {
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) getLatLong()
            else { service = null; showErrorToast("Location permission is needed to find your location") }
        }
    }

    /**
     * On first start this runs right after onCreate, so hitApi can be reached twice. Rows already
     * flagged as uploading by the first pass are skipped by the second.
     */
    override fun onResume() {
        super.onResume()
        if (HelperUtils.isInternetConnected(this@PendingJobsActivity))
        {
            hitApi()
        }
        if (service != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermission()
                return
            }
            // A 400 ms minimum interval and a 0 m minimum distance pass every fix from either
            // provider to onLocationChanged, and the later fix overwrites lat and lng.
            service!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400, 0f, this);
            service!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 0f, this);
        }

        if (pendingList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvPendingJobs).visibility = View.GONE
            findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvPendingJobs).visibility = View.VISIBLE
            findViewById<TextView>(R.id.noData).visibility = View.GONE

        }
        setAdapter()
    }

    /**
     * Stops both providers' updates; onResume registers them again.
     */
    override fun onPause() {
        super.onPause()
        service?.removeUpdates(this)
    }
    /**
     * Queued offline records go first. Each one that isn't already uploading is started and
     * flagged in the database, so a later pass skips it. The server's pending list is fetched here
     * only when nothing is queued; otherwise it is fetched after each record the server accepts.
     */
    fun hitApi() {
        if (!pendingListOffline.isNullOrEmpty()) {

            for (i in pendingListOffline.indices) {


                // A record with a signature needs two steps: its image is uploaded as a file, and
                // UploadFileListener then sends the record with the returned id.
                if (pendingListOffline[i]!!.field_signature != "") {
                    if (!pendingListOffline[i]!!.isUploading) {
                        // store the signature image on disk so it can be uploaded as a file
                        val uploadImgUrl =
                            CommonMethods.getPath(
                                this@PendingJobsActivity,
                                CommonMethods.getImageUriFromBitmap(
                                    this@PendingJobsActivity,
                                    decodeBitmap(pendingListOffline[i].field_signature)
                                )
                            )
                        onUplodFile(
                            "field_signature",
                            File(uploadImgUrl),
                            pendingListOffline[i]
                        )

                        // The flag is written synchronously after the upload request is built, so
                        // it is already set when the next pass reads the queue.
                        isUploading(true, pendingListOffline[i].id)
                        Log.e("TAG", "Decode uploadImage: " + uploadImgUrl)
                    }
                }
             else {
                    // A record without a signature is flagged and then sent directly.
                    if (!pendingListOffline[i]!!.isUploading) {
                        isUploading(true, pendingListOffline[i].id)
                        uploadOfflineeData(pendingListOffline[i])
                    }
                }
            }

        } else {
            onGetPendingJob()
        }
    }
    /**
     * Each access queries the queue again, so inside the loop every index reads the current rows,
     * including flags written earlier in the same pass.
     */
    val pendingListOffline: MutableList<PostOfflineData>
        get() = WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().getPendingOfflineUpdates()

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the decoded bytes are not an image.
     */
    fun decodeBitmap(encodedImage: String): Bitmap? {
        val imageBytes: ByteArray = Base64.decode(encodedImage, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    /**
     * Builds a form with a "field" text part naming the target field and a "file" part holding the
     * image; a null file sends nothing.
     */
    fun onUplodFile(field_name: String?, file: File?, postOfflineData: PostOfflineData) {
        if (file != null) {
            val requestBody: MultipartBody
            requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("field", null, field_name!!.toRequestBody("text/plain".toMediaTypeOrNull()))
                .addFormDataPart(
                    "file", file.name,
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
                .build()

            // The listener gets the record, this activity and the file, so it can send the record
            // and delete the image once the upload succeeds.
            PostFileApiImple(this).PostFile(requestBody, UploadFileListener(postOfflineData,this,file))
        }
    }



    /**
     * Sends one queued record. On success its row is removed from the queue and the pending list
     * is fetched again, so N accepted records lead to N fetches.
     */
    fun uploadOfflineeData(pojoStartJob: PostOfflineData) {

        val url = "https://access.backend.example/api/worklogs/pending"

        PatchOfflineDataApiImple(this).uploadSignature(url,pojoStartJob,object :PatchOfflineDataApiImple.SignatureListener{
            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onRefreshToken() {
            }

            override fun onSuccess(resultBody: PojoHistory?) {
                WorkForceDataBase.getDatabase(this@PendingJobsActivity).pojoUpdatePendingDao().deleteJob(pojoStartJob.id)
                onGetPendingJob()
            }

            // Each failure path clears the uploading flag, so the record is tried again on the
            // next hitApi.
            override fun onFailure(failureMessage: String?) {
                isUploading(false, pojoStartJob.id)

            }

            override fun onNetworkError() {
                isUploading(false, pojoStartJob.id)
            }

            override fun onOtherError(errorMessage: String?) {
                isUploading(false, pojoStartJob.id)
            }
        })
    }

    /**
     * Stores the flag on the queued row with this id; a null id throws at the !!.
     */
    fun isUploading(isuploading: Boolean, id: String?) {
        WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().updateIsUploadingJob(isuploading,id!!)
    }
    /**
     * delete the image file from device
     */
    fun delete(context: Context, file: File): Boolean {
        // Deletes the MediaStore entry whose _data column equals the file's absolute path, tries
        // once more if the file still exists, and reports success as the file no longer existing.
        val contentResolver: ContentResolver = context.contentResolver
        val where = "_data=?"
        val selectionArgs: Array<String?> =
            arrayOf(file.absolutePath)
        val filesUri: Uri = MediaStore.Files.getContentUri("external")
        contentResolver.delete(filesUri, where, selectionArgs)
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs)
        }
        return !file.exists()
    }
}
