/*
 * Runs the staff home screen. The request list comes from getRequests on each resume and on each
 * pushed JobRequest. Each row's accept or reject goes through a confirmation dialog and
 * AnswerListener, which reloads the list on success. Alongside this, GPS positions go to the
 * server while the stored tracking flag is on, and the offline worklog queue in the local database
 * is sent when the network returns, signature image first. getContentId and onCreate pick the
 * layout and home by the stored user_type, and onCreate wires the staff part only when that type
 * is neither "1" nor "2".
 */
package com.prilatec.activities

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.com.barber.aUserSide.webServices.apiImplimentation.UploadFidApiImple
import app.com.workforce.DialogUtils.DialogUtils
import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.apiImplimentation.AcceptRequestApiImple
import app.com.workforce.webServices.apiImplimentation.GetRequestsApiImple
import app.com.workforce.webServices.apiImplimentation.PatchOfflineDataApiImple
import app.com.workforce.webServices.apiImplimentation.PatchProviderLocatioDataApiImple
import app.com.workforce.webServices.apiImplimentation.RejectRequestApiImple
import com.prilatec.R
import com.prilatec.adapters.MyRequestsAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.fcm.CheckInternetService
import com.prilatec.models.PatchProviderLocation
import com.prilatec.models.PojoHistory
import com.prilatec.models.PojoRequests
import com.prilatec.models.PostAccept
import com.prilatec.models.PostOfflineData
import com.prilatec.models.PostRejectRequest
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import com.prilatec.webServices.roomDatabase.WorkForceDataBase
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val TAG = "MainActivityy"

/**
 * Matched in onRequestPermissionsResult to recognise the answer to the request made in onCreate.
 */
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

/**
 * The main screen of a logged-in staff member: the incoming job requests, to accept or reject, the
 * entries to the profile and the worklog history, and logout. Marketplace users and providers get
 * their own homes (MainActivityUserHome, MainActivityProviderHome).
 */
class MainActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /** Shown by HomeAdapter.filter when no category matches the search. */
        lateinit var tv_noCategory: View
    }

    /** The push service sends "JobRequest" when a new request arrives. */
    private val jobRequestReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The whole list is fetched again and replaces the adapter, not only the new request.
            getRequests()
        }
    }

    /** "requestStatus" and "trackerUpdate" follow each save of the tracking flag: it is read again. */
    private val trackerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            track()
        }
    }

    /** While the tracking flag is on, each new device position goes to the server; once it is off, updates stop. */
    private val tracker = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // track() with the flag off takes its removal branch, so this listener stops and this
            // position is not sent.
            if (!HelperPreferences.get(this@MainActivity).getTrackLocation()) return track()
            // Latitude and longitude go as strings to a path ending in the saved user id.
            // MainActivityPatchLocationListener ignores every outcome, so a failed send is neither
            // retried nor shown.
            PatchProviderLocatioDataApiImple(this@MainActivity).patchLocation(
                "https://api.jobtracker.example/api/user/track/" + HelperPreferences.get(this@MainActivity).getUserId(),
                PatchProviderLocation(location.latitude.toString(), location.longitude.toString(), "1"),
                MainActivityPatchLocationListener())
        }
    }

    /**
     * Starts or stops GPS updates to tracker from the stored flag and the fine location
     * permission; both must hold to start, and anything else removes the listener.
     */
    private fun track() {
        val locations = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (HelperPreferences.get(this).getTrackLocation() && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates are asked for at most every 400 ms, with no minimum distance between them.
            locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400L, 0f, tracker)
        } else {
            locations.removeUpdates(tracker)
        }
    }

    /** The home of a marketplace provider (user_type "2"); null on the other homes. */
    private var providerHome: MainActivityProviderHome? = null

    /**
     * For example, user_type "1" gives the user layout and "2" the provider layout. Any other
     * value, including none saved, gives the staff layout with rv_requests that onCreate then
     * wires.
     */
    override fun getContentId(): Int = when (AppController.getInstance().getString("user_type")) {
        "1" -> R.layout.activity_main_user
        "2" -> R.layout.activity_main_provider
        else -> R.layout.activity_main
    }

    /** A marketplace user (user_type "1", saved at the OTP login) gets the service categories instead. */
    private fun isUser() = AppController.getInstance().getString("user_type") == "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both marketplace homes return here, before any staff wiring, so no receivers, tracking,
        // queue sync or permission request run for them.
        if (isUser()) return MainActivityUserHome(this).show()
        if (AppController.getInstance().getString("user_type") == "2") {
            providerHome = MainActivityProviderHome(this)
            return
        }
        findViewById<RecyclerView>(R.id.rv_requests).layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.iv_logout).setOnClickListener(this)
        findViewById<View>(R.id.btn_profile).setOnClickListener(this)
        findViewById<View>(R.id.btn_history).setOnClickListener(this)
        findViewById<View>(R.id.btn_pending).setOnClickListener(this)
        joinOfflineSync()
        LocalBroadcastManager.getInstance(this).registerReceiver(jobRequestReceiver, IntentFilter("JobRequest"))
        LocalBroadcastManager.getInstance(this).registerReceiver(trackerReceiver,
            IntentFilter("requestStatus").apply { addAction("trackerUpdate") })
        // track() runs once at start; later changes come from trackerReceiver.
        track()
        // The device token (stored by the push service) goes to the logged-in user on the server.
        UploadFidApiImple(this).uploadFid(AppController.getInstance().getDeviceToken("device_token", ""), MainActivityFidListener())
        // onRequestPermissionsResult only logs the answer, so after a fresh grant tracking starts
        // at the next track() call, such as a tracker broadcast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE) {
            // firstOrNull is null when the request was interrupted, which logs false.
            Log.d(TAG, "foreground location granted: " + (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED))
        }
    }

    /** Also runs on return from the request (or job) details, where a request may have been answered. */
    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so this is where the first load of the list or provider
        // home happens; the user home loads nothing here.
        if (providerHome != null) providerHome!!.load() else if (!isUser()) getRequests()
    }

    override fun onDestroy() {
        // Each receiver and the location listener are released here, so broadcasts and positions
        // no longer reach a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jobRequestReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineDataReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trackerReceiver)
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(tracker)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Logout runs only from the confirmation dialog's positive button. The dialog closes,
            // preferences are cleared, then the splash screen opens and this screen finishes.
            R.id.iv_logout -> DialogUtils.getLogoutDialogs(this) { dialog, _ ->
                dialog.dismiss()
                HelperPreferences.get(this).clear()
                gotoActivityClearTask(SplashActivity::class.java)
                finish()
            }.show()
            R.id.btn_profile -> startActivity(Intent(this, ProviderProfileActivity::class.java))
            R.id.btn_history -> startActivity(Intent(this, RequestHistoryActivity::class.java))
            R.id.btn_pending -> startActivity(Intent(this, PendingJobsActivity::class.java))
        }
    }

    /** CheckInternetService sends "updateOfflineData" when the network is back: the offline queue is sent. */
    private val offlineDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            uploadQueue()
        }
    }

    /**
     * Two paths lead to uploadQueue: the "updateOfflineData" broadcast, and each new default
     * network, which starts CheckInternetService to check the connection.
     */
    private fun joinOfflineSync() {
        LocalBroadcastManager.getInstance(this).registerReceiver(offlineDataReceiver, IntentFilter("updateOfflineData"))
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    startService(Intent(this@MainActivity, CheckInternetService::class.java)
                        .putExtra(CheckInternetService.INTENT_EXTRA_CHECK_CONNECTION, true))
                }
            })
    }

    /** Each queued row not in flight: its signature file first (MainActivityUploadListener), then the row. */
    fun uploadQueue() {
        for (row in WorkForceDataBase.getDatabase(this).pojoUpdatePendingDao().getPendingOfflineUpdates()) {
            // The flag is set before any network call, so a second broadcast while this row is in
            // flight skips it instead of sending it twice.
            if (row.isUploading) continue
            isUploading(true, row.id)
            // A row with no signature needs no file upload and goes straight to
            // uploadOfflineeData.
            if (row.field_signature == "") {
                uploadOfflineeData(row)
                continue
            }
            // The stored signature is Base64 image data. It is decoded to a bitmap and written out
            // through getImageUriFromBitmap, and its path becomes the file to upload.
            val bytes = Base64.decode(row.field_signature, Base64.DEFAULT)
            val file = File(CommonMethods.getPath(this, CommonMethods.getImageUriFromBitmap(this,
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)))!!)
            // The multipart form has a text part "field" naming field_signature and a "file" part
            // carrying the image under its file name.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("field", null, "field_signature".toRequestBody("text/plain".toMediaTypeOrNull()))
                .addFormDataPart("file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                .build()
            // MainActivityUploadListener puts the returned file id into the row, deletes the image
            // file and then calls uploadOfflineeData; on any error it clears the flag.
            PostFileApiImple(this).PostFile(body, MainActivityUploadListener(row, this, file))
        }
    }

    /** A row is deleted once the server took it; a failed row is freed for the next try. */
    fun uploadOfflineeData(row: PostOfflineData) {
        // The row goes to the pending worklogs path under apiBaseUrl.
        PatchOfflineDataApiImple(this).uploadSignature(AppContents.Urls.apiBaseUrl + "api/worklogs/pending", row,
            object : PatchOfflineDataApiImple.SignatureListener {
                override fun showLoading() {}
                override fun hideLoading() {}
                // An expired token is handled like a failure here: the row is freed and waits for
                // the next uploadQueue, with no refresh.
                override fun onRefreshToken() {
                    isUploading(false, row.id)
                }

                override fun onSuccess(resultBody: PojoHistory?) {
                    // Deleting the row by id takes it out of getPendingOfflineUpdates for good.
                    WorkForceDataBase.getDatabase(this@MainActivity).pojoUpdatePendingDao().deleteJob(row.id)
                }

                override fun onFailure(failureMessage: String?) {
                    isUploading(false, row.id)
                }

                override fun onNetworkError() {
                    isUploading(false, row.id)
                }

                override fun onOtherError(errorMessage: String?) {
                    isUploading(false, row.id)
                }
            })
    }

    /**
     * Writes the in-flight flag of the row with this id. uploadQueue reads it to skip rows, and
     * every error path in the upload callbacks passes false.
     */
    fun isUploading(uploading: Boolean, id: String) {
        WorkForceDataBase.getDatabase(this).pojoUpdatePendingDao().updateIsUploadingJob(uploading, id)
    }

    /** Removes the signature image written for the upload. */
    fun delete(context: Context, file: File): Boolean {
        // The media store entry with this path is removed first, then the file itself. The result
        // is true whenever the file is gone: if the first step already removed it, delete() gives
        // false but exists() is false too, so true is returned.
        context.contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", arrayOf(file.absolutePath))
        return file.delete() || !file.exists()
    }

    fun getRequests() {
        GetRequestsApiImple(this).getRequests(object : GetRequestsApiImple.GetRequestLister {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            // Each load replaces the adapter with a new one over the fresh data, with
            // MainActivityRequestListener routing its accept and reject taps to the dialogs below.
            override fun onSuccess(resultBody: PojoRequests?) {
                findViewById<RecyclerView>(R.id.rv_requests).adapter =
                    MyRequestsAdapter(this@MainActivity, resultBody!!.data, MainActivityRequestListener(this@MainActivity))
                // An empty list shows tv_noRequests; any request hides it.
                findViewById<View>(R.id.tv_noRequests).visibility = if (resultBody.data.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                showErrorToast("Internet Error")
            }

            override fun onOtherError(errorMessage: String) {
                showErrorToast(errorMessage)
            }

            override fun onRefreshToken() {
                // The loader is closed first, and getRequests is handed over as the call to repeat
                // after the refresh.
                hideProgressDialog()
                refreshToken { getRequests() }
            }
        })
    }

    /** A dialog of the given layout whose "no" button closes it and whose "yes" button runs onYes. */
    private fun answerDialog(layout: Int, onYes: (Dialog) -> Unit) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable: Back and touches outside do not close it, only its buttons can.
        dialog.setCancelable(false)
        dialog.setContentView(layout)
        // A transparent window background lets the layout's own background shape show.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.findViewById<Button>(R.id.btn_accept_yes).setOnClickListener { onYes(dialog) }
        dialog.findViewById<TextView>(R.id.btn_accept_no).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Confirming dismisses the dialog before the accept request is sent with this request's ids.
     */
    fun AccpetshowDialog(id: String, orderID: String, workId: String) {
        answerDialog(R.layout.start_job_alert) { dialog ->
            dialog.dismiss()
            accpetRequest(PostAccept("1", id, orderID, workId))
        }
    }

    fun rejectDialog(id: String, orderID: String, workId: String) {
        answerDialog(R.layout.reject_job_alert) { dialog ->
            val reason = dialog.findViewById<EditText>(R.id.etText).text.toString().trim()
            // An empty or blank reason (after trimming) keeps the dialog open with a toast; only a
            // non-empty reason dismisses it and sends the rejection.
            if (reason == "") {
                showErrorToast("Enter Reason")
            } else {
                dialog.dismiss()
                rejectRequest(PostRejectRequest("-1", id, orderID, workId, reason))
            }
        }
    }

    /** Reports the answer to accept or reject; a success refreshes the list, which drops the request. */
    inner class AnswerListener(private val retry: () -> Unit) : AcceptRequestApiImple.GetAccpetListener,
        RejectRequestApiImple.GetAccpetListener {
        override fun showLoading() {
            showProgressDialog()
        }

        override fun hideLoading() {
            hideProgressDialog()
        }

        override fun onFailure(failureMessage: String?) {
            showErrorToast(failureMessage!!)
        }

        override fun onNetworkError() {
            showErrorToast("Internet Error")
        }

        override fun onOtherError(errorMessage: String?) {
            showErrorToast(errorMessage!!)
        }

        override fun onSuccess(resultBody: PojoHistory?) {
            showSuccessToast(resultBody!!.message)
            getRequests()
        }

        override fun onRefreshToken() {
            // retry resends the same body, so one listener type serves both accept and reject.
            hideProgressDialog()
            refreshToken(retry)
        }
    }

    /**
     * Accept and reject go to the same worklogs endpoint; the body alone tells them apart, and
     * each retry builds a new listener with the same body.
     */
    fun accpetRequest(postAccept: PostAccept) {
        AcceptRequestApiImple(this).getAccept("https://api.taskboard.example/api/worklogs", postAccept,
            AnswerListener { accpetRequest(postAccept) })
    }

    fun rejectRequest(postReject: PostRejectRequest) {
        RejectRequestApiImple(this).rejectRequest("https://api.taskboard.example/api/worklogs", postReject,
            AnswerListener { rejectRequest(postReject) })
    }
}
