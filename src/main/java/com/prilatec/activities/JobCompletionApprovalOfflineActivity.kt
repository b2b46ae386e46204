/*
 * Closes out a pending job. The screen shows the job's details, collects start and end times, a
 * lunch-break flag and either a drawn signature or a chosen sign-off method, and turns them into a
 * completion record for the local queue table. onClick checks the inputs and sends the signature
 * path through setUpPermission to uploadImage, and the unsigned path through showBotomDialog to
 * onCompletezJob. Both mark the job submitted, add the record to the queue and, two seconds later,
 * either show the success dialog when offline or send each queued record. Signed records first
 * upload their image through onUplodFile and then go out through uploadOfflineeData, whose success
 * starts hitApi for the rest of the queue. A per-record isUploading flag in the queue table keeps
 * a record from being sent twice while a request is in flight.
 */
package com.prilatec.activities

import android.Manifest
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.Utils.HelperUtils
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.CompleteBySignatureApiImple
import app.com.workforce.webServices.apiImplimentation.GetPendingJobApiImple
import app.com.workforce.webServices.apiImplimentation.PatchOfflineDataApiImple
import app.com.workforce.webServices.apiImplimentation.UploAdSignatureApiImple

import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.PendingData
import com.prilatec.models.PojoHistory
import com.prilatec.models.PojoPendingJob
import com.prilatec.models.PostCompleteJob
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostOfflineData
import com.prilatec.models.PostSignatureComplete
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import com.prilatec.webServices.roomDatabase.WorkForceDataBase

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.activity_job_completion_approval.*
import kotlinx.android.synthetic.main.job_success_alert.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Screen for completing a pending job, with or without a signature. Form times are stored as text
 * such as 14:05:00 in the text views and are turned into epoch millis only when a record is built.
 */
@RequiresApi(Build.VERSION_CODES.N)
class JobCompletionApprovalOfflineActivity : BaseActivity(), View.OnClickListener, CoroutineScope {
    /**
     * Each access builds a new Job, so every launch below runs its database work on the IO pool
     * under its own parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    /**
     * Set in init from R.id.signature_pad. Its bitmap becomes the encoded field_signature in
     * uploadImage.
     */
    lateinit var mSignaturePad: SignaturePad
    var isemail: Boolean = false
    /**
     * Copied from submitted_by_app in setData. Only the value "1" makes the submit-for-signature
     * option visible in showBotomDialog.
     */
    var appStatus: String = ""
    /**
     * "1" once the pad reports a stroke, and "" after the pad or iv_clear clears it. onClick uses
     * it to tell whether a signature exists.
     */
    var signatureStatus: String = ""
    /**
     * "1" when cbLuchTime is checked, otherwise "0". It is recomputed just before each record is
     * built.
     */
    var breakTime: String = ""
    private lateinit var mContext: JobCompletionApprovalOfflineActivity
    lateinit var jobSuccessDialog: Dialog
    /**
     * jobId, workID and requestID come from the PendingData extra. jobId also keys the submitted
     * flag in the pending-job table.
     */
    var jobId = ""
    /**
     * Raw coordinate strings from the intent extras. They are reverse-geocoded in init and copied
     * into every record.
     */
    var lat = ""
    var lng = ""
    var workID = ""
    var requestID = ""
    /**
     * Stays "" when geocoding fails or returns no locality.
     */
    var locality = ""

    /**
     * Written by the time pickers only. The submitted times are read back from the text views
     * instead.
     */
    var startHour = 0
    var startMinutes = 0
    var EndHour = 0
    var EndMinutes = 0
    /**
     * The sign-off method picked in showBotomDialog: "email", "backoffice" or
     * "submit_for_signature". Once it is set, the unsigned approval path skips the dialog and
     * submits.
     */
    var mfieldSignBy: String = ""

    override fun getContentId(): Int {
        return R.layout.activity_job_completion_approval
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Reads the intent, resolves a locality, wires the click and signature listeners, then fills
     * the views through setData. It must run before any click, because the id fields and mContext
     * are only set here.
     */
    fun init() {
        mContext = this@JobCompletionApprovalOfflineActivity
        // The PendingData extra is required: the !! dereferences below throw if "RequestDatas" is
        // absent.
        val pendingData: PendingData? = intent.getParcelableExtra<PendingData>("RequestDatas")
        lat = intent?.getStringExtra("latitude")!!
        lng = intent?.getStringExtra("longitude")!!
        val geocoder: Geocoder?
        var addresses: List<Address>? = null
        geocoder = Geocoder(this, Locale.getDefault())

        try {
            // Asks for at most one address. An IOException leaves addresses null, so locality
            // keeps its empty default.
            addresses = geocoder.getFromLocation(lat.toDouble(), lng.toDouble(), 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (addresses != null && addresses!!.isNotEmpty()) {
            if (addresses[0].locality != null) {
                locality = addresses[0].locality
            }
        }

        jobId = pendingData!!.id
        workID = pendingData!!.worklogid
        requestID = pendingData!!.workorderid
        toolbar_text.text = resources.getString(R.string.job_approval)

        iv_left.setOnClickListener(this)
        btn_job_approval.setOnClickListener(this)


        tv_start_time.setOnClickListener(this)
        tv_end_time.setOnClickListener(this)


        mSignaturePad = findViewById<SignaturePad>(R.id.signature_pad)
        // The listener keeps signatureStatus in step with the pad, so onClick can tell a blank pad
        // from a signed one without checking the bitmap.
        mSignaturePad!!.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {}
            override fun onClear() {
                signatureStatus = ""
            }

            override fun onSigned() {
                signatureStatus = "1"
            }
        })

        // Clearing through this icon resets signatureStatus directly as well as through the pad's
        // onClear callback.
        iv_clear.setOnClickListener {
            mSignaturePad!!.clear()
            signatureStatus = ""
        }

        // Fills the views and also sets appStatus and isemail, which showBotomDialog reads later.
        setData(pendingData!!)


    }

    /**
     * Copies the job into the views and seeds the form times. Start date and time come from
     * starttime_formatted. End date and time come from the current US Eastern time, truncated to
     * the minute.
     */
    fun setData(mjobMainPojo: PendingData?) {


        // Only "Delivery" jobs reveal the pickup and drop-off views. The texts are set for every
        // job type anyway.
        if (mjobMainPojo!!.job_type.equals("Delivery")) {
            tvPickupFrom.visibility = View.VISIBLE
            tvDropUpFrom.visibility = View.VISIBLE
            tvPickUPtime.visibility = View.VISIBLE
            tvDropofTime.visibility = View.VISIBLE
        }
        tvPickupFrom.text = mjobMainPojo?.pickup_location
        tvDropUpFrom.text = mjobMainPojo?.drop_off_location
        tvPickUPtime.text = mjobMainPojo?.starttime_formatted
        tvDropofTime.text = mjobMainPojo?.endtime_formatted


        tv_provider_id.text = "Id Number: ${mjobMainPojo?.worklogid}"

        tv_provider_name.text = mjobMainPojo.worklog_assigned

        tv_address.text = mjobMainPojo.request_location

        // starttime_formatted is split on the comma into date and time. For "x,14:05:33", tv_date
        // gets "x" and tv_start_time gets "14:05:00". A value without a comma makes get(1) throw.
        var date_s = mjobMainPojo?.starttime_formatted
        val date = date_s?.split(",".toRegex())?.toTypedArray()

        tv_date.text = date?.get(0)
        val time = date?.get(1)?.split(":".toRegex())?.toTypedArray()
        tv_start_time.text = time?.get(0) + ":" + time?.get(1) + ":00"
        tvStructure.text = "Structure #${mjobMainPojo?.structure}"
        appStatus = mjobMainPojo.submitted_by_app

        Log.d("appStatus", "setData: " + appStatus)

        // Now is formatted in US Eastern time and split on the space, giving date_time[0] as the
        // date and date_time[1] as HH:mm:ss.
        val c = Calendar.getInstance().time

        // Current time in the US Eastern time zone
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        val date_ = simpleDateFormat.format(c)

        var date_s_ = date_
        val date_time = date_s_?.split(" ".toRegex())?.toTypedArray()

        val time_ = date_time?.get(1)?.split(":".toRegex())?.toTypedArray()
        // Splitting the minute field again on ":" leaves it unchanged, so sec ends up holding the
        // minute. A clock of 16:42:09 gives tv_end_time "16:42:00".
        var seconds = time_?.get(1)?.split(":".toRegex())?.toTypedArray()

        Log.e("TAG", "setData:timrrr ${time_?.get(0)}" + ":" + "${seconds?.get(0)}")
        var sec = seconds?.get(0)

        var x = date_time?.get(1)?.split(":".toRegex())?.toTypedArray()
        var y = x?.get(0)
        // HH from this pattern is always two digits, so the padding branch is not taken for these
        // values.
        if (y?.length!! != 2 && y?.compareTo("9")!! <= 0) {
            y = "0" + y
        }


        tv_enddate.text = date_time?.get(0)
        tv_end_time.text = y + ":" + sec + ":00"
        Log.e(
            "TAG", "setDataaa: " + getESTTimeStamps(
                tv_enddate.text.toString() + " " + date_time?.get(1)
            )
        )


        // A non-empty supervisor email keeps the email option visible in showBotomDialog.
        if (mjobMainPojo!!.supervisor_email != "") {
            isemail = true
        }
    }

    /**
     * Shows the completion dialog. It is reached after an offline save or after a successful send,
     * and it may be shown again for each record that a queue pass sends successfully.
     */
    internal fun jobSuccessDailogMethod() {
        jobSuccessDialog =
            Dialog(mContext, R.style.Theme_Dialog)

        jobSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        jobSuccessDialog.setContentView(R.layout.job_success_alert)
        val window = jobSuccessDialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The back key can close the dialog, but a touch outside it cannot.
        jobSuccessDialog.setCancelable(true)
        jobSuccessDialog.setCanceledOnTouchOutside(false)
        jobSuccessDialog.window!!.setGravity(Gravity.CENTER)
        jobSuccessDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // Opens MainActivity and finishAffinity closes this task's activities beneath it, so back
        // does not return to the form.
        jobSuccessDialog.btn_rate.setOnClickListener {
            jobSuccessDialog.dismiss()
            startActivity(Intent(this, MainActivity::class.java))
            finishAffinity()
        }


        // Closes only this screen and returns to whichever activity opened it.
        jobSuccessDialog.tv_skip.setOnClickListener {
            jobSuccessDialog.dismiss()
            finish()
        }
        jobSuccessDialog.show()

    }

    /**
     * Handles the approval button, the back icon and the two time fields.
     */
    override fun onClick(v: View?) {


        when (v!!.id) {
            R.id.btn_job_approval -> {

                // With neither signature nor signed-by, the first tap opens the method sheet and a
                // later tap, once a method is chosen, submits without a signature. A signature and
                // a signed-by name must be given together. The signature path also requires the
                // end time to be after the start time before permissions are checked.
                if (signatureStatus.isEmpty() && tvSigngedBy.text.toString().isEmpty()) {
                    if (mfieldSignBy.isEmpty()) {
                        showBotomDialog()
                    } else {

                        onCompletezJob()

                    }

                } else if (signatureStatus.isEmpty() && tvSigngedBy.text.toString().isNotEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter  signature")
                } else if (signatureStatus.isNotEmpty() && tvSigngedBy.text.toString().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter signed by")
                } else if (getESTTimeStamps(
                        tv_enddate.text.toString() + " " + tv_end_time.text
                    ) <=
                    getESTTimeStamps(tv_date.text.toString() + " " + tv_start_time.text)
                ) {
                    Toast.makeText(this, "End time must be greater Start Time", Toast.LENGTH_LONG)
                        .show()
                } else if (tvSigngedBy.text.toString().trim().isNotEmpty() && signatureStatus.isNotEmpty()) {


                    setUpPermission()


                }
            }
            R.id.iv_left -> onLeftIconClick()
            // Seeds the picker from the current text. "14:05:00" splits into hour 14 and minute 5,
            // and a non-numeric field would make toInt throw.
            R.id.tv_start_time -> {
                var myTime = tv_start_time.text.toString().trim()
                var Hr24 = myTime.split(":")[0]
                var min = myTime.split(":")[1]
                val mHour: Int = Hr24.toInt()
                val mMinute: Int = min.toInt()


                // The final true selects 24-hour mode, which matches the HH values shown in the
                // field.
                val timePickerDialog = TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->

                        val formatedMinute = String.format("%02d:%02d", hourOfDay, minute)

                        // Zero-padding keeps the text parseable by getESTTimeStamps. Hour 7 and
                        // minute 5 become "07:05:00".
                        tv_start_time.text = formatedMinute + ":00"

                        startHour = hourOfDay
                        startMinutes = minute

                    }, mHour, mMinute, true
                )
                timePickerDialog.show()
            }
            R.id.tv_end_time -> {


                // Same seeding as the start picker, but applied to the end time field.
                var myTime1 = tv_end_time.text.toString().trim()
                var Hr_24 = myTime1.split(":")[0]
                var min_1 = myTime1.split(":")[1]
                val mHour1: Int = Hr_24.toInt()
                val mMinute1: Int = min_1.toInt()


                // Writes the picked end time in the same HH:mm:00 form that the comparison in
                // onClick parses.
                val timePickerDialog: TimePickerDialog = TimePickerDialog(
                    this, TimePickerDialog.OnTimeSetListener(
                        function = { view, hourOfDay, minute ->
                            val formatedMinute = String.format("%02d:%02d", hourOfDay, minute)

                            tv_end_time.text =
                                formatedMinute + ":00"

                            EndHour = hourOfDay
                            EndMinutes = minute
                        }
                    ), mHour1, mMinute1, true
                )


                timePickerDialog.show()


            }
        }


    }

    /**
     * Storage access is needed below Android 10 because pending signatures are written out as
     * image files before upload; from Android 10 the image store needs no permission. Below API
     * 23, permissions granted at install are assumed.
     */
    private fun setUpPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {

                requestPermissionForCameraGallery()
            } else {


                uploadImage()

            }
        } else {

            uploadImage()

        }


    }

    /**
     * Request code 456 ties this request to the branch in onRequestPermissionsResult that resumes
     * uploadImage.
     */
    fun requestPermissionForCameraGallery() {
        ActivityCompat.requestPermissions(
            mContext,
            arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            456
        )
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 456) {
            // Only the first result, WRITE_EXTERNAL_STORAGE, is checked before uploading. On
            // denial the failure is shown unless both permissions turn out to be granted already.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                // Resumes the signature submission that setUpPermission paused for the request.
                uploadImage()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (ContextCompat.checkSelfPermission(
                                mContext,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CommonMethods.failureMethod(mContext, getString(R.string.storage_permission_needed))
                    }
                }
            }
        }
    }

    /**
     * Builds the signed completion record, adds it to the queue, marks the job submitted and,
     * after two seconds, sends signed records that are not already uploading. Offline, the record
     * stays queued and the success dialog is shown.
     */
    private fun uploadImage() {

        var bitmap: Bitmap = mSignaturePad!!.signatureBitmap
        showProgressDialog()

        // Converts the checkbox into the "1" or "0" text that the record carries.
        if (cbLuchTime.isChecked) {
            breakTime = "1"
        } else {
            breakTime = "0"
        }

        // counttimestamp is the current US Eastern wall-clock text parsed back in that zone, so it
        // is the true epoch millis whatever the device's zone.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf1.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        // getESTTimeStamp is called again for the record itself, so that text and counttimestamp
        // can differ by a second.
        val d1 = sdf1.parse(getESTTimeStamp())
        val counttimestamp: Long = d1.time
        val timestamp2 = Timestamp(counttimestamp)


        // The pad bitmap is scaled to fit within 800 by 800, JPEG-encoded and turned into Base64
        // text, so the queued record carries the signature inline.
        val imageString = encodeBitmap(bitmap)

        // Passes "2" and "sign" where onCompletezJob passes "1" and the chosen method. The two
        // copy-to fields are joined with no separator, so "a" and "b" give "ab".
        val pojoStartJob = PostOfflineData(
            lat, locality, lng, jobId, getESTTimeStamp(),
            counttimestamp.toString(), requestID, workID, "2", "sign",
            tvEmployeID.text.toString().trim(),
            tvAccount.text.toString().trim(),
            getESTTimeStamps(tv_date.text.toString() + " " + tv_start_time.text).toString(),
            getESTTimeStamps(tv_enddate.text.toString() + " " + tv_end_time.text).toString(),
            breakTime,
            intent.getStringExtra("takeApproval")!!,
            imageString!!,
            tvSigngedBy.text.toString().trim(),
            tvCopyTo1.text.toString().trim() + "" + tvCopyTo.text.toString().trim()
        )
        Log.e("TAG", "uploadImage: " + imageString)
        // The whole existing queue plus the new record is handed to one insert call.
        val arrOf = arrayListOf<PostOfflineData>()

        val pendingList = getPendingList()
        if (pendingList.isNotEmpty()) {
            arrOf.addAll(pendingList)
        }

        arrOf.add(pojoStartJob)

        // The submitted flag and the queue insert run as separate coroutines, and nothing orders
        // them with respect to each other.
        launch {
            var dao = WorkForceDataBase.getDatabase(application).pojoPendingDao()
            dao.updateIsSubmittedJob(true, jobId)
        }

        launch {
            val dao = WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao()
            try {
                dao.insertAllOfflinePendingJobItems(arrOf)
                Log.e("TAG", "saveJobInDataBase: ${arrOf.size}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // The posted block runs on the looper of the calling thread after two seconds. Nothing
        // else waits for the two coroutines above before the queue is read back.
        Handler().postDelayed({
            hideProgressDialog()
            if (!HelperUtils.isInternetConnected(this)) {
                jobSuccessDailogMethod()
            } else if (getPendingList().isNotEmpty()) {
                // getPendingList queries the table on every call. Each index here is read against
                // a fresh result.
                for (i in getPendingList().indices) {

                    // Only records carrying an encoded signature are sent from this pass, and only
                    // if no send is already in flight for them.
                    if (getPendingList()[i].field_signature != "" && !getPendingList()[i].isUploading) {
                        isUploading(true, getPendingList()[i].id)
                        // The Base64 text is decoded back to a bitmap and stored as an image, so
                        // that the multipart upload has a file to send. When no URI comes back,
                        // the record stays flagged as uploading.
                        val uriimage = CommonMethods.getImageUriFromBitmap(
                            mContext!!, decodeBitmap(getPendingList()[i].field_signature)
                        )
                        if (uriimage != null) {
                            var imagePath = CommonMethods.getPath(mContext!!, uriimage)
                            onUplodFile(
                                "field_signature",
                                File(imagePath),
                                getPendingList()[i]
                            )
                            Log.e("TAG", "Decode uploadImage: " + imagePath)
                        }
                    }
                }
            }
        }, 2000)
        Log.e("TAG", "saveJobInDataBase: 11  ${getPendingList().size}")


    }

    /**
     * Uploads a queued record's signature image as a multipart form and then sends the record with
     * the returned file id. Every failure clears the record's uploading flag, so a later pass can
     * retry it.
     */
    fun onUplodFile(field_name: String?, file: File?, postOfflineData: PostOfflineData) {
        if (file != null) {
            // The form has a text part named "field" holding field_name and a part named "file"
            // holding the image bytes under the file's own name.
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            val field = RequestBody.create("text/plain".toMediaTypeOrNull(), field_name!!)
            builder.addFormDataPart("field", null, field)
            val img = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            builder.addFormDataPart("file", file.name, img)
            val requestBody = builder.build()

            PostFileApiImple(this).PostFile(requestBody, object : PostFileApiImple.postFileListener {
                override fun onSuccess(resultBody: PostFileResponseModel?) {
                    Log.e("TAG", "onSuccess: Delete Image" + delete(this@JobCompletionApprovalOfflineActivity, file))

                    // The pending entry is sent with the uploaded file id in place of the encoded signature
                    postOfflineData.field_signature = resultBody!!.fid
                    uploadOfflineeData(postOfflineData)
                }

                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onFailure(failureMessage: String?) {
                    // Clearing the flag lets hitApi or the next submission pick this record up
                    // again.
                    isUploading(false, postOfflineData.id)
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    isUploading(false, postOfflineData.id)
                    showSuccessToast(getString(R.string.no_internet))
                }

                override fun onOtherError(errorMessage: String?) {
                    isUploading(false, postOfflineData.id)
                    showSuccessToast(errorMessage!!)
                }
            })
        }
    }

    /**
     * Removes the temporary image through the media store rather than by deleting the file
     * directly. It returns true only if the file no longer exists afterwards.
     */
    fun delete(context: Context, file: File): Boolean {
        // Matches the media row by its stored file path.
        val where = MediaStore.MediaColumns.DATA + "=?"
        val selectionArgs =
            arrayOf<String>(file.absolutePath)
        val contentResolver: ContentResolver = context.getContentResolver()
        val filesUri: Uri = MediaStore.Files.getContentUri("external")
        // The delete is issued a second time only if the file still exists after the first one.
        contentResolver.delete(filesUri, where, selectionArgs)
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs)
        }
        return !file.exists()


    }

    /**
     * Sends one queued record. Only on success is it removed from the local queue and the next
     * pass over the queue started. A failure is shown and frees the record for the next pass.
     */
    fun uploadOfflineeData(pojoStartJob: PostOfflineData) {
        // The record is sent whole, with field_signature already replaced by the uploaded file id
        // when the record was signed.
        PatchOfflineDataApiImple(this).uploadSignature("https://portal.fieldops.example/api/worklogs/pending", pojoStartJob, object : PatchOfflineDataApiImple.SignatureListener {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onSuccess(pojoHistory: PojoHistory?) {

                // The record is removed by id on the callback's thread before the next pass
                // starts, so hitApi does not find it again.
                WorkForceDataBase.getDatabase(this@JobCompletionApprovalOfflineActivity).pojoUpdatePendingDao().deleteJob(pojoStartJob.id)
                hitApi()
                jobSuccessDailogMethod()


            }

            override fun onFailure(failureMessage: String?) {
                isUploading(false, pojoStartJob.id)
                CommonMethods.failureMethod(mContext, failureMessage)
            }

            override fun onNetworkError() {
                isUploading(false, pojoStartJob.id)
                CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
            }

            override fun onOtherError(errorMessage: String?) {
                isUploading(false, pojoStartJob.id)
                CommonMethods.failureMethod(mContext, errorMessage)
            }

            // An expired session is not refreshed here. The record only loses its uploading flag
            // and stays queued.
            override fun onRefreshToken() {
                isUploading(false, pojoStartJob.id)
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, getString(R.string.session_expired_job_queued))
            }

        })

    }

    /**
     * Reads the offline queue synchronously on the calling thread.
     */
    fun getPendingList(): List<PostOfflineData> {
        return WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().getPendingOfflineUpdates()
    }


    /**
     * Direct signed completion without the queue. It uploads the image, then builds a
     * PostSignatureComplete with the returned file id and the current form values, and sends it
     * through uploadSignatureData.
     */
    fun onUplodFile(field_name: String?, file: File?) {
        if (file != null) {
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            val field = RequestBody.create("text/plain".toMediaTypeOrNull(), field_name!!)
            builder.addFormDataPart("field", null, field)
            val img = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            builder.addFormDataPart("file", file.name, img)
            val requestBody = builder.build()

            // Computed before the upload, so the value read when the record is built is the one
            // from the moment of the call.
            if (cbLuchTime.isChecked) {
                breakTime = "1"
            } else {
                breakTime = "0"
            }

            PostFileApiImple(this).PostFile(requestBody, object : PostFileApiImple.postFileListener {
                override fun onSuccess(resultBody: PostFileResponseModel?) {
                    // The timestamp is taken when the upload succeeds, not when the user tapped.
                    val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    sdf1.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                    val d1 = sdf1.parse(getESTTimeStamp())
                    val counttimestamp: Long = d1.time
                    Log.e("TAG", "onSuccess: Delete Image" + delete(this@JobCompletionApprovalOfflineActivity, file))


                    // Carries the uploaded file id in place of an encoded image, and joins the
                    // copy-to fields with no separator.
                    val pojoStartJob = PostSignatureComplete(
                        lat, locality, lng, jobId, getESTTimeStamp(),
                        counttimestamp.toString(), requestID, workID, "2", resultBody!!.fid,
                        tvSigngedBy.text.toString().trim(),
                        "sign",
                        tvEmployeID.text.toString().trim(),
                        tvAccount.text.toString().trim(),
                        getESTTimeStamps(tv_date.text.toString() + " " + tv_start_time.text).toString(),
                        getESTTimeStamps(tv_enddate.text.toString() + " " + tv_end_time.text).toString(),
                        breakTime,
                        intent.getStringExtra("takeApproval")!!, tvCopyTo1.text.toString().trim() + tvCopyTo.text.toString().trim()
                    )
                    uploadSignatureData(pojoStartJob)
                }

                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    showSuccessToast(getString(R.string.no_internet))
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }
            })
        }

    }

    /**
     * Sends a signed completion directly. An expired session goes through refreshToken, which
     * repeats this same call after a successful refresh.
     */
    fun uploadSignatureData(pojoStartJob: PostSignatureComplete) {
        UploAdSignatureApiImple(this).uploadSignature("https://portal.fieldops.example/api/worklogs/pending", pojoStartJob, object : UploAdSignatureApiImple.SignatureListener {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            // After a successful send, any queued offline records are sent too, or the pending-job
            // list is refreshed from the server when the queue is empty.
            override fun onSuccess(pojoHistory: PojoHistory?) {
                jobSuccessDailogMethod()
                hitApi()


            }

            override fun onFailure(failureMessage: String?) {
                showSuccessToast(failureMessage!!)
            }

            override fun onNetworkError() {
                showSuccessToast(getString(R.string.no_internet))
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun onRefreshToken() {
                refreshToken(pojoStartJob)
            }

        })

    }

    /**
     * Only a successful refresh continues: it stores both new tokens and repeats the same upload.
     * The other callbacks do nothing.
     */
    fun refreshToken(pojoStartJob: PostSignatureComplete) {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {
            }

            override fun hideLoading() {
            }

            // Both tokens are saved before the retry, so the repeated request uses the new access
            // token.
            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                uploadSignatureData(pojoStartJob)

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
     * Refreshes the session and then repeats the completion call for postCompleteJob.
     */
    fun refreshTokenemail(postCompleteJob: PostCompleteJob) {


        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {


            override fun showLoading() {
            }

            override fun hideLoading() {
            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)

                // If this call also reports an expired session, onrefresh starts another refresh
                // and retry cycle for the same record.
                CompleteBySignatureApiImple(this@JobCompletionApprovalOfflineActivity).completeZJob("https://portal.fieldops.example/api/worklogs/pending", postCompleteJob,
                    object : CompleteBySignatureApiImple.SignatureListener {
                        override fun showLoading() {
                            showProgressDialog()
                        }

                        override fun hideLoading() {
                            hideProgressDialog()
                        }

                        override fun onSuccess(pojoHistory: PojoHistory) {
                            jobSuccessDailogMethod()
                        }

                        override fun onFailure(failureMessage: String?) {
                            showSuccessToast(failureMessage!!)
                        }

                        override fun onNetworkError() {
                            showSuccessToast(getString(R.string.no_internet))
                        }

                        override fun onOtherError(errorMessage: String?) {
                            showSuccessToast(errorMessage!!)
                        }

                        override fun onrefresh() {
                            refreshTokenemail(postCompleteJob)
                        }
                    }
                )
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
     * Offers the sign-off methods for a completion without a signature. Choosing one only records
     * it in mfieldSignBy and closes the sheet, and the user must tap approve again to submit.
     */
    private fun showBotomDialog() {
        var dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(R.layout.bottom_option)
        dialog.setCancelable(false)

        val et_email = dialog.findViewById<TextView>(R.id.et_email)
        val tvOffice = dialog.findViewById<TextView>(R.id.tvOffice)
        val ivCancel = dialog.findViewById<TextView>(R.id.ivCancel)
        val et_submit_by_signature = dialog.findViewById<TextView>(R.id.et_submit_by_signature)


        // The email option is hidden unless setData found a supervisor email. It still keeps its
        // click handler.
        if (!isemail) {
            et_email!!.visibility = View.GONE
        }
        et_email!!.setOnClickListener {
            dialog.dismiss()

            mfieldSignBy = "email"


        }
        tvOffice!!.setOnClickListener {
            dialog.dismiss()

            mfieldSignBy = "backoffice"

        }
        // The submit-for-signature option is offered only when submitted_by_app was "1".
        if (appStatus.equals("1")) {
            et_submit_by_signature!!.visibility = View.VISIBLE
        } else {
            et_submit_by_signature!!.visibility = View.GONE
        }
        et_submit_by_signature.setOnClickListener {
            dialog.dismiss()

            mfieldSignBy = "submit_for_signature"
        }

        // Cancel closes the sheet without setting a method, so the next approval tap opens it
        // again.
        ivCancel!!.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()


    }

    /**
     * Unsigned completion. It rejects an end time that is not after the start time, then queues a
     * record with the chosen method and an empty signature, marks the job submitted and, two
     * seconds later, sends every queued record that is not already uploading.
     */
    fun onCompletezJob() {

        if (cbLuchTime.isChecked) {
            breakTime = "1"
        } else {
            breakTime = "0"
        }
        // Both sides become epoch millis in US Eastern time. Equal times are rejected as well as
        // earlier ones.
        if (getESTTimeStamps(tv_enddate.text.toString() + " " + tv_end_time.text) <=
            getESTTimeStamps(tv_date.text.toString() + " " + tv_start_time.text)
        ) {
            Toast.makeText(this, "End time must be greater Start Time", Toast.LENGTH_LONG).show()

        } else {
            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf1.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            val d1 = sdf1.parse(getESTTimeStamp())
            val counttimestamp: Long = d1.time
            val timestamp2 = getESTTimeStamps(tv_date.text.toString() + " " + tv_start_time.text);
            showProgressDialog()


            // Passes "1" and mfieldSignBy where uploadImage passes "2" and "sign". The signature
            // is the empty string, which is what routes this record to the direct send below.
            val pojoStartJob = PostOfflineData(
                lat, locality, lng, jobId, getESTTimeStamp(),
                counttimestamp.toString(), requestID, workID, "1", mfieldSignBy,
                tvEmployeID.text.toString().trim(),
                tvAccount.text.toString().trim(),
                getESTTimeStamps(tv_date.text.toString() + " " + tv_start_time.text).toString(),
                getESTTimeStamps(tv_enddate.text.toString() + " " + tv_end_time.text).toString(),
                breakTime,
                intent.getStringExtra("takeApproval")!!,
                "",
                tvSigngedBy.text.toString().trim()
            )

            // The existing queue plus the new record go to one insert, as in uploadImage.
            val arrOf = arrayListOf<PostOfflineData>()

            val pendingList = getPendingList()
            if (pendingList.isNotEmpty()) {
                arrOf.addAll(pendingList)
            }

            arrOf.add(pojoStartJob)

            launch {
                var dao = WorkForceDataBase.getDatabase(application).pojoPendingDao()
                dao.updateIsSubmittedJob(true, jobId)
            }

            launch {
                val dao = WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao()
                try {
                    dao.insertAllOfflinePendingJobItems(arrOf)
                    Log.e("TAG", "saveJobInDataBase: ${arrOf.size}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            // Same delayed pass as in uploadImage. Unlike that pass, this one also sends records
            // without a signature.
            Handler().postDelayed({
                hideProgressDialog()
                if (!HelperUtils.isInternetConnected(this)) {
                    jobSuccessDailogMethod()
                } else if (getPendingList().isNotEmpty()) {
                    for (i in getPendingList().indices) {
                        // Each record is flagged as it is sent, so hitApi does not send it again.
                        if (getPendingList()[i].isUploading) continue
                        isUploading(true, getPendingList()[i].id)

                        // Records with an encoded signature need their image uploaded first.
                        // Records without one are sent as they are.
                        if (getPendingList()[i].field_signature != "") {
                            val uriimage = CommonMethods.getImageUriFromBitmap(
                                mContext!!, decodeBitmap(getPendingList()[i].field_signature)
                            )
                            if (uriimage != null) {
                                var imagePath = CommonMethods.getPath(mContext!!, uriimage)
                                onUplodFile(
                                    "field_signature",
                                    File(imagePath),
                                    getPendingList()[i]
                                )
                                Log.e("TAG", "Decode uploadImage: " + imagePath)
                            }
                        } else {
                            // The uploading flag was set just above, and uploadOfflineeData clears
                            // it on failure.
                            uploadOfflineeData(getPendingList()[i])
                        }
                    }
                }
            }, 2000)
            Log.e("TAG", "saveJobInDataBase: 11  ${getPendingList().size}")
        }

    }

    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss" text in US Eastern time, whatever the
     * device's zone. Each call reads the clock again.
     */
    private fun getESTTimeStamp(): String {
        val c = Calendar.getInstance().time

        // Current time in the US Eastern time zone
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        val jnk_display = simpleDateFormat.format(c)
        println(jnk_display);
        Log.e("TAG", "getESTTimeStamp: " + simpleDateFormat.format(c))

        // Formats the same instant a third time, so the value returned matches the one logged.
        return simpleDateFormat.format(c)
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text as US Eastern time and returns epoch millis. Text that
     * does not match the pattern throws ParseException to the caller.
     */
    private fun getESTTimeStamps(date_: String): Long {
        // Parses the date as US Eastern time
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        val old_date = simpleDateFormat.parse(date_)

        // Dividing and multiplying by 1000 drops sub-second millis, so 12345 becomes 12000. The
        // pattern has no millis field, so parsed values already end in 000.
        val utc = old_date.time / 1000L

        var dd = utc.toString().toLong() * 1000
        Log.e("TAG", "getESTTimeStamp:dd " + dd)
        return dd


    }

    /**
     * Returns null for a null bitmap. Otherwise it produces Base64 text of a JPEG scaled to fit
     * 800 by 800.
     */
    fun encodeBitmap(bitmap: Bitmap?): String? {
        if (bitmap == null)
            return null
        val mBitmap = resize(bitmap, 800, 800)
        val baos = ByteArrayOutputStream()
        // Quality 100 keeps the JPEG at the least lossy setting. The Base64 text of that JPEG is
        // what the queue stores.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b = baos.toByteArray()
        // DEFAULT flags wrap the output with line breaks. decodeBitmap uses the same flags to read
        // it back.
        return Base64.encodeToString(b, Base64.DEFAULT)

    }

    /**
     * Reverses encodeBitmap. BitmapFactory returns null when the bytes are not an image.
     */
    fun decodeBitmap(encodedImage: String?): Bitmap? {
        val b = Base64.decode(encodedImage, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(b, 0, b.size)
    }

    /**
     * Scales to the largest size that fits both limits while keeping the aspect ratio. Smaller
     * images are enlarged too, and a non-positive limit returns the image unchanged.
     */
    fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var image = image
        if (maxHeight > 0 && maxWidth > 0) {
            val width = image.width
            val height = image.height
            val ratioBitmap = width.toFloat() / height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()
            var finalWidth = maxWidth
            var finalHeight = maxHeight
            // A bitmap wider than the bounds' ratio is limited by width. 1200x600 against 800x800
            // gives height 800/2.0 = 400, so the result is 800x400. 600x1200 takes the other
            // branch: width 800*0.5 = 400, so the result is 400x800.
            if (ratioMax > ratioBitmap) {
                finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
            return image
        } else {
            return image
        }
    }


    /**
     * Refreshes the local pending-job table from the server. It is used when the offline queue is
     * empty after a successful send. Every callback except onSuccess does nothing.
     */
    fun onGetPendingJob() {
        GetPendingJobApiImple(this).getPendingJob(AppContents.Urls.apiBaseUrl + "/api/worklogs/pending", object : GetPendingJobApiImple.GetApprovalListener {
            override fun onSuccess(approvalResponse: PojoPendingJob?) {
                // A non-empty list replaces the table's contents, and an empty list clears the
                // table.
                if (approvalResponse!!.data.isNotEmpty()) {
                    saveJobInDataBase(approvalResponse.data)

                } else {
                    val pendingJobDao = WorkForceDataBase.getDatabase(application).pojoPendingDao()
                    pendingJobDao.deleteAllItems()
                }

            }

            override fun hideLoading() {


            }

            override fun showLoading() {


            }

            override fun onrefresh() {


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
     * Replaces the pending-job table with the server's list.
     */
    fun saveJobInDataBase(pojoPendingJob: List<PendingData>) {
        try {
            val pendingJobDao = WorkForceDataBase.getDatabase(application).pojoPendingDao()
            // The delete runs synchronously here, and the insert runs later on the IO pool.
            // Between the two, the table is empty.
            pendingJobDao.deleteAllItems()
            var arryKey = arrayListOf<PendingData>()
            // The try above covers only the delete and the launch call. An error thrown inside
            // this coroutine is not caught by it.
            launch {
                val dao = WorkForceDataBase.getDatabase(application).pojoPendingDao()
                dao.insertAllPendingJobItems(pojoPendingJob)
                val pendingJobsItems = dao.getPendingJobList()
                arryKey.addAll(pendingJobsItems)
                Log.e("TAG", "saveJobInDataBase: " + dao.getPendingJobList().size)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Continues sending the offline queue after a successful send. Signed records go through the
     * image upload and unsigned ones are sent directly, skipping any record already flagged as
     * uploading. An empty queue triggers a refresh of the pending-job list from the server
     * instead.
     */
    fun hitApi() {
        if (getPendingListOffline().isNotEmpty()) {
            for (i in getPendingListOffline().indices) {
                // Each condition re-queries the queue through getPendingListOffline. Indexes refer
                // to whatever the table holds at that moment.
                if (getPendingListOffline()[i].field_signature != "") {
                    if (!getPendingListOffline()[i].isUploading) {

                        val uriimage = CommonMethods.getImageUriFromBitmap(
                            mContext!!, decodeBitmap(getPendingListOffline()[i].field_signature)
                        )
                        var imagePath = CommonMethods.getPath(mContext!!, uriimage)
                        onUplodFile(
                            "field_signature",
                            File(imagePath),
                            getPendingListOffline()[i]
                        )
                        // Here the flag is set after the upload has started, whereas the unsigned
                        // branch sets it before sending.
                        isUploading(true, getPendingList()[i].id)
                        Log.e("TAG", "Decode uploadImage: " + imagePath)
                    }
                } else {
                    if (!getPendingListOffline()[i].isUploading){
                        isUploading(true, getPendingList()[i].id)
                        uploadOfflineeData(getPendingListOffline()[i])
                    }
                }
            }
        } else {
            // Only an empty queue refreshes the pending-job list from the server.
            onGetPendingJob()
        }
    }

    /**
     * Runs the same queue query as getPendingList.
     */
    fun getPendingListOffline(): List<PostOfflineData> {
        return WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().getPendingOfflineUpdates()
    }

    /**
     * The update runs on the IO pool, so the flag is written after this returns rather than
     * before.
     */
    private fun isUploading(isuploading: Boolean, id: String) {
        launch {
            var dao = WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao()
            dao.updateIsUploadingJob(isuploading, id)
        }
    }
}
