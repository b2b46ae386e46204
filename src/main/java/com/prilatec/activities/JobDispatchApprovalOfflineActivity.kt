/*
 * Records the completion of a job: start and end times, a lunch flag, and either a drawn signature
 * with a signer name or a chosen approval route. It queues the result in the local database before
 * sending it. init reads the job and location from the intent and fills the screen, and onClick
 * checks the entry and goes to uploadImage for signed jobs or onCompletezJob for unsigned ones.
 * Both append a PostOfflineData record to the offline-update queue on IO coroutines. After a fixed
 * delay they either show the success dialog when offline, or walk the queue, sending signed
 * records as a file upload and the others through uploadOfflineeData. Successful sends call
 * hitApi, which sends what is left and, once the queue is empty, reloads the pending jobs from the
 * server. Dates and times are handled as yyyy-MM-dd HH:mm:ss text in New York time and stored as
 * epoch milliseconds.
 */
package com.prilatec.activities

import android.Manifest
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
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
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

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
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Screen state lives partly in the fields below and partly in the views: the date and time text
 * views act as the model, since every check and record rereads and parses them instead of keeping
 * parsed values.
 */
class JobDispatchApprovalOfflineActivity : BaseActivity(), View.OnClickListener, CoroutineScope {
    private lateinit var mContext: JobDispatchApprovalOfflineActivity
    lateinit var mSignaturePad: SignaturePad
    /**
     * Rebuilt on every call to jobSuccessDailogMethod, so it only holds the most recently shown
     * dialog.
     */
    lateinit var jobSuccessDialog: Dialog


    /**
     * Hour and minute last chosen in the start picker; the checks and records read the start time
     * view, not these.
     */
    var startHour = 0
    var startMinutes = 0
    /**
     * Hour and minute last chosen in the end picker, set alongside the end time view.
     */
    var EndHour = 0
    var EndMinutes = 0
    /**
     * Copied from submitted_by_app in setData; the value "1" makes the submit-for-signature option
     * visible in the bottom sheet.
     */
    var appStatus = ""
    /**
     * "1" once the pad reports a finished signature, "" after a clear; onClick uses it to tell
     * whether a signature exists.
     */
    var signatureStatus = ""
    /**
     * These three ids come from the job extra and are copied into every record sent from this
     * screen.
     */
    var jobId = ""
    var lat = ""
    var lng = ""
    var workID = ""
    var requestID = ""
    /**
     * Approval route chosen in the bottom sheet ("email", "backoffice" or "submit_for_signature");
     * empty until a choice is made, and sent as the method of unsigned records.
     */
    var mfieldSignBy = ""
    /**
     * "1" when the lunch box is ticked, else "0"; recomputed from the checkbox just before each
     * record is built.
     */
    var breakTime = ""
    /**
     * Locality from reverse geocoding; stays empty when the lookup fails or returns none.
     */
    var locality = ""
    /**
     * True when the job has a non-empty supervisor email, which keeps the email option visible in
     * the bottom sheet.
     */
    var isemail = false

    override fun getContentId(): Int {
        return R.layout.activity_job_completion_approval
    }

    /**
     * The getter builds a new Job on each read, so every launch gets its own parent and runs on
     * the IO pool; no shared job exists that could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()

    }

    /**
     * Reads the job from the "RequestDatas" extra and the location extras, resolves the locality,
     * wires the click and signature listeners, then fills the views through setData.
     */
    fun init() {
        mContext = this
        val data: PendingData? = intent.getParcelableExtra("RequestDatas")
        lat = intent?.getStringExtra("latitude")!!
        lng = intent?.getStringExtra("longitude")!!
        val gcd = Geocoder(this, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            // Asks for at most one address; an IOException leaves addresses null and the locality
            // empty.
            addresses = gcd.getFromLocation(lat.toDouble(), lng.toDouble(), 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (addresses != null && addresses.size > 0) {
            if (addresses[0].locality != null) {
                locality = addresses[0].locality
            }
        }
        // The job extra must be present; its id, worklog id and work order id key the records sent
        // later.
        jobId = data!!.id
        workID = data.worklogid
        requestID = data.workorderid

        val tvTitle = findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text)
        tvTitle.text = getString(R.string.job_approval)

        val ivLeftIcon = findViewById<ImageView>(R.id.iv_left)
        ivLeftIcon.setOnClickListener(mContext)
        val btnJobApproval = findViewById<AvenirRegularButton>(R.id.btn_job_approval)
        btnJobApproval.setOnClickListener(mContext)
        val tvStartTime = findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time)
        tvStartTime.setOnClickListener(mContext)
        val tvEndTime = findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time)
        tvEndTime.setOnClickListener(mContext)
        mSignaturePad = findViewById(R.id.signature_pad)
        // Only onSigned and onClear change the status, so a stroke still in progress does not yet
        // count as a signature.
        mSignaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {}
            override fun onSigned() {
                signatureStatus = "1"
            }

            override fun onClear() {
                signatureStatus = ""
            }
        })
        val ivClearSignature = findViewById<ImageView>(R.id.iv_clear)
        // Clears the pad and also resets the status directly in this handler.
        ivClearSignature.setOnClickListener {
            mSignaturePad.clear()
            signatureStatus = ""
        }


        setData(data)

    }

    /**
     * Fills the job details and seeds both date/time pairs. The date and time views are later
     * joined as "date time" and parsed with yyyy-MM-dd HH:mm:ss, so the text written here must fit
     * that pattern.
     */
    fun setData(data: PendingData?) {
        // The pickup and drop-off rows are made visible only for delivery jobs, though their text
        // is set for every job type.
        if (data!!.job_type == "Delivery") {
            findViewById<AvenirRegularTextView>(R.id.tvPickupFrom).visibility = View.VISIBLE
            findViewById<AvenirRegularTextView>(R.id.tvDropUpFrom).visibility = View.VISIBLE
            findViewById<AvenirRegularTextView>(R.id.tvPickUPtime).visibility = View.VISIBLE
            findViewById<AvenirRegularTextView>(R.id.tvDropofTime).visibility = View.VISIBLE
        }

        findViewById<AvenirRegularTextView>(R.id.tvPickupFrom).text = data.pickup_location
        findViewById<AvenirRegularTextView>(R.id.tvDropUpFrom).text = data.drop_off_location
        findViewById<AvenirRegularTextView>(R.id.tvPickUPtime).text = data.starttime_formatted
        findViewById<AvenirRegularTextView>(R.id.tvDropofTime).text = data.endtime_formatted

        val tvProviderId = findViewById<AvenirRegularTextView>(R.id.tv_provider_id)
        tvProviderId.text = "Id Number: " + data.worklogid
        val tvProviderName = findViewById<AvenirRegularTextView>(R.id.tv_provider_name)
        tvProviderName.text = data.worklog_assigned
        val tvAddress = findViewById<AvenirRegularTextView>(R.id.tv_address)
        tvAddress.text = data.request_location
        // starttime_formatted is split at commas. The part before the first comma becomes the
        // start date and the part after it the start time, so the value needs at least one comma.
        val date = data.starttime_formatted
        val stringParts = date.split(",").toTypedArray()
        val tvDate = findViewById<AvenirSemiBoldTextView>(R.id.tv_date)
        tvDate.text = stringParts[0]
        // Only hour and minute are kept and the seconds are forced to zero; a time part of
        // 09:30:45 shows as 09:30:00.
        val timeParts = stringParts[1].split(":").toTypedArray()
        val tvStartTime = findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time)
        tvStartTime.text = timeParts[0] + ":" + timeParts[1] + ":00"
        val tvStructure = findViewById<AvenirRegularTextView>(R.id.tvStructure)
        tvStructure.text = "Structure #" + data.structure
        // Kept for showBotomDialog, where "1" shows the submit-for-signature option.
        appStatus = data.submitted_by_app
        Log.d("appStatus", "setData: $appStatus")

        // The end date and time default to the current New York clock with the seconds dropped; a
        // clock reading 14:37:52 gives 14:37:00 beside today's date.
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getTimeZone("America/New_York")
        val formattedDate = df.format(c.time)
        val DateParts = formattedDate.split(" ").toTypedArray()
        val DateTimeParts = DateParts[1].split(":").toTypedArray()
        val DateTimeFinal = DateTimeParts[1].split(":").toTypedArray()
        Log.e("TAG", "setData:timrrr " + DateTimeParts[0] + ":" + DateTimeFinal[0])
        if(DateTimeParts[0].length != 2 &&
            DateTimeParts[0].compareTo("9") <= 0){
            DateTimeParts[0] = "0" + DateTimeParts[0]
        }
        val tvEndDate = findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate)
        tvEndDate.text = DateParts[0]

        val tvEndTime = findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time)
        tvEndTime.text = DateTimeParts[0] + ":" + DateTimeFinal[0] + ":00"


        Log.e("TAG", "setDataaa: " + getESTTimeStamps(tvEndDate.getText().toString() + " " + DateParts[1]))



        // Any non-empty supervisor email enables the email route; an empty one leaves isemail
        // unchanged.
        if (data.supervisor_email != "") {
            isemail = true
        }
    }

    /**
     * Shows the completion dialog. Its button opens MainActivity and finishes this activity along
     * with the ones below it in the task, while skip closes only this screen.
     */
    fun jobSuccessDailogMethod() {
        jobSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        jobSuccessDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        jobSuccessDialog!!.setContentView(R.layout.job_success_alert)
        jobSuccessDialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back can dismiss the dialog, but touches outside it cannot.
        jobSuccessDialog!!.setCancelable(true)
        jobSuccessDialog!!.setCanceledOnTouchOutside(false)
        jobSuccessDialog!!.window!!.setGravity(Gravity.CENTER)
        jobSuccessDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvOk = jobSuccessDialog!!.findViewById<AvenirRegularButton>(R.id.btn_rate)
        tvOk.setOnClickListener {
            jobSuccessDialog!!.dismiss()
            val i = Intent(this, MainActivity::class.java)
            startActivity(i)
            finishAffinity()
        }
        val tvSkip = jobSuccessDialog!!.findViewById<AvenirSemiBoldTextView>(R.id.tv_skip)
        tvSkip.setOnClickListener {
            jobSuccessDialog!!.dismiss()
            finish()
        }
        jobSuccessDialog!!.show()
    }

    /**
     * Routes taps: the approval button checks the entry and starts the signed or unsigned path,
     * and each time view opens a 24-hour picker seeded from its own text.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.iv_left -> onLeftIconClick()
            // With neither a signature nor a signer name, the job takes the unsigned path. The
            // first tap only opens the route sheet; once a route is chosen, the next tap calls
            // onCompletezJob, which checks the times itself.
            R.id.btn_job_approval -> if (signatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().isEmpty()) {
                if (mfieldSignBy.isEmpty()) {
                    showBotomDialog()
                } else {
                    onCompletezJob()
                }
            } else if (signatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().isNotEmpty()) {
                // A signer name without a drawn signature is refused, and the next branch refuses
                // a signature without a name.
                CommonMethods.failureMethod(mContext, "Please enter  signature")
            } else if (signatureStatus.isNotEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                    .isEmpty()
            ) CommonMethods.failureMethod(
                mContext,
                "Please enter signed by"
            ) else if (getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).getText()) <=
                getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText())
            ) {
                // Both sides are parsed in New York time, and an end equal to the start is also
                // refused; for example, 09:30:00 on the same date for both.
                Toast.makeText(
                    this,
                    "End time must be greater Start Time",
                    Toast.LENGTH_LONG
                ).show()
            } else if (findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim().isNotEmpty() && signatureStatus.isNotEmpty()) {
                // Reached only with a signature, a trimmed non-empty signer name and an end after
                // the start.
                setUpPermission()
            }
            // The current text must be HH:mm:ss, as written by setData or by this picker; text
            // without a colon throws on index 1 or on toInt.
            R.id.tv_start_time -> {
                val hour: Int
                var minute = 0
                val s = findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text.toString().trim()
                val hourMinSec = s.split(":").toTypedArray()
                hour = hourMinSec[0].toInt()
                minute = hourMinSec[1].toInt()
                val timeSetListener =
                    TimePickerDialog.OnTimeSetListener { _, hours, mins ->
                        val hr = String.format(
                            "%02d:%02d",
                            hours,
                            mins
                        )
                        // Zero-padding keeps the view parseable; hours 9 and minutes 5 give
                        // 09:05:00.
                        findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text = "$hr:00"
                        startHour = hours
                        startMinutes = mins
                    }
                TimePickerDialog(
                    this,
                    timeSetListener,
                    hour,
                    minute,
                    true
                ).show()
            }
            // Works like the start picker, but for the end time view and the End fields.
            R.id.tv_end_time -> {

                val hour: Int
                var minute = 0
                val s = findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text.toString().trim()
                val hourMinSec = s.split(":").toTypedArray()
                hour = hourMinSec[0].toInt()
                minute = hourMinSec[1].toInt()

                val timeSetListener =
                    TimePickerDialog.OnTimeSetListener { _, hours, mins ->
                        val hr = String.format(
                            "%02d:%02d",
                            hours,
                            mins
                        )
                        findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text = "$hr:00"
                        EndHour = hours
                        EndMinutes = mins
                    }
                TimePickerDialog(
                    this,
                    timeSetListener,
                    hour,
                    minute,
                    true
                ).show()
            }
            else -> {
            }
        }
    }

    /**
     * Below Android 10, storage access is needed before the signature is turned into a file for
     * upload (from 10 on the image store needs none); on versions before M it is granted at install.
     */
    private fun setUpPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ) {
                // Permission is not granted
                requestPermissionForCameraGallery()

            } else {
                uploadImage()
            }
        } else {
            uploadImage()
        }
    }


    /**
     * Request code 456 is the one onRequestPermissionsResult checks; the answer arrives there
     * asynchronously and the upload continues from there.
     */
    fun requestPermissionForCameraGallery() {
        ActivityCompat.requestPermissions(
            mContext,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 456
        )

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 456) {
            // Only the first result, for write access, decides whether the upload goes on; the
            // read result is not checked here.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadImage()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Both permissions are already held even though the first result was not a
                    // grant, so nothing is shown and the upload is not started.
                    return
                }
                // If the request was refused, the failure is shown instead of asking again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CommonMethods.failureMethod(mContext, getString(R.string.storage_permission_needed))
                }
            }
        }
    }


    /**
     * Signed path: checks the times and builds a record with status "2" and method "sign" that
     * carries the signature as Base64 JPEG. It queues the record behind the existing offline
     * records, then after two seconds either shows the dialog when offline or uploads each queued
     * signed record as a file.
     */
    private fun uploadImage() {
        val bitmap = mSignaturePad.signatureBitmap
        showProgressDialog()
        breakTime = if (findViewById<CheckBox>(R.id.cbLuchTime).isChecked) "1" else "0"
        // Applies the same end-after-start rule as onClick, checked again here because this method
        // is also reached from the permission result.
        if ((getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).getText()) <= getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText()
                .toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText()))
        ) {
            Toast.makeText(
                this,
                "End time must be greater Start Time",
                Toast.LENGTH_LONG
            ).show()
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The current New York time string is parsed again in New York time, as the start and
            // end times are.
            sdf.timeZone = TimeZone.getTimeZone("America/New_York")
            // timeStamp is the current moment in epoch milliseconds, to the whole second, because
            // the string is written and read in the same zone.
            val dateObj = sdf.parse(getESTTimeStamp())
            val timeStamp = dateObj.time
            val sdfs = Timestamp(timeStamp)
            // Taken from the pad's current bitmap, scaled to fit 800 by 800, stored as JPEG and
            // encoded as Base64; the !! below requires the pad to return a bitmap.
            val encodedBitmap = encodeBitmap(mSignaturePad.getSignatureBitmap())
            // Start and end go as epoch milliseconds in text. The copy-to value joins the text of
            // tvCopyTo1 with the typed tvCopyTo entry with nothing between them, so "a" and "b"
            // give "ab".
            val massOfflineData = PostOfflineData(
                lat,
                locality,
                lng,
                jobId,
                getESTTimeStamp(),
                timeStamp.toString(),
                requestID,
                workID,
                "2",
                "sign",
                findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
                findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
                getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText()).toString(),
                getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).getText()).toString(),
                breakTime, intent.getStringExtra("takeApproval")!!, encodedBitmap!!,
                findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
                findViewById<TextView>(R.id.tvCopyTo1).text.toString().trim() + findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()
            )
            Log.e("TAG", "uploadImage: " + encodedBitmap)
            // The new record goes after every row already queued, and the whole list is written
            // back in one insert.
            var mPostOffline = ArrayList<PostOfflineData>()
            if (getPendingList().isNotEmpty()) {
                mPostOffline.addAll(getPendingList())
            }
            mPostOffline.add(massOfflineData)


            // Marks this jobId as submitted in the pending-job table on its own IO coroutine, in
            // no fixed order relative to the insert below.
            launch {
                WorkForceDataBase.getDatabase(application).pojoPendingDao().updateIsSubmittedJob(true, jobId)
            }

            // Insert failures are only printed; in that case the delayed block below does not find
            // the new row.
            launch {
                WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().run {
                    try {
                        this.insertAllOfflinePendingJobItems(mPostOffline)
                        Log.e("TAG", "saveJobInDataBase: " + mPostOffline.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // Runs on the main thread two seconds later. Nothing waits for the two launches above,
            // so the queue read here holds whatever they have written by then.
            Handler().postDelayed({
                hideProgressDialog()
                // Offline, the record stays queued and the dialog is shown at once; online, this
                // block itself shows no dialog.
                if (HelperUtils.isInternetConnected(this)) {
                    if (getPendingList().isNotEmpty()) {
                        for (index in getPendingList().indices) {
                            // Only signed records that are not already being sent are handled
                            // here; unsigned queued rows are left for hitApi or onCompletezJob.
                            if (getPendingList().get(index).field_signature != "" && !getPendingList().get(index).isUploading) {
                                // The flag is set before the upload so that a later pass skips
                                // this record; the update itself runs asynchronously.
                                isUploading(true, getPendingList().get(index).id)
                                val bitmapss = decodeBitmap(getPendingList().get(index).field_signature)
                                // The decoded signature is written out as an image and sent from
                                // its file path; a null URI skips the record, which then stays
                                // flagged as uploading.
                                val imageUri = CommonMethods.getImageUriFromBitmap(mContext, bitmapss)
                                if (imageUri != null) {
                                    val path = CommonMethods.getPath(mContext, imageUri)
                                    onUplodFile("field_signature", File(path), getPendingList().get(index))
                                    Log.e("TAG", "Decode uploadImage: " + path)
                                }
                            }
                        }
                    }

                } else {
                    jobSuccessDailogMethod()

                }


            }, 2000)


            Log.e("TAG", "saveJobInDataBase: 11  " + getPendingList().size)


        }


    }


    /**
     * Posts one multipart form with the field name as a text part and the file as a file part; a
     * null file sends nothing. The result goes to JobDispatchApprovalOfflineActivityUploadListener
     * together with the queued record and the file.
     */
    fun onUplodFile(field_name: String?, file: File?, postOfflineData: PostOfflineData) {

        if (file != null) {

            val multipartBody: MultipartBody.Builder = MultipartBody.Builder()
                .apply {
                    setType(MultipartBody.FORM)

                    // field_name must not be null because of the !!, even though the parameter
                    // type allows null.
                    addFormDataPart("field", null, field_name!!.toRequestBody("text/plain".toMediaTypeOrNull()))
                    addFormDataPart(
                        "file", file.name, RequestBody.create(
                            "multipart/form-data".toMediaTypeOrNull(), file
                        )
                    )

                }


            val requestBody: RequestBody = multipartBody.build()
            PostFileApiImple(this).PostFile(requestBody, JobDispatchApprovalOfflineActivityUploadListener(postOfflineData, this, file))

        }
    }





/**
 * Removes the media-store rows whose data column equals the file's absolute path and tries once
 * more if the file still exists. It returns only whether the file is gone afterwards, not how many
 * rows matched.
 */
fun delete(context: Context, file: File): Boolean {
    val selectionArgs = arrayOf(file.absolutePath)
    val contentResolver = context.contentResolver
    val filesUri = MediaStore.Files.getContentUri("external")

    val selection = MediaStore.Images.Media.DATA + "=?"

// Delete all rows that match the selection, if any:
    contentResolver.delete(filesUri, selection, selectionArgs)
    if (file.exists()) {
        contentResolver.delete(filesUri, selection, selectionArgs)
    }
    return !file.exists()
}

    /**
     * Sends a queued record that has no signature file. On success the row is deleted from the
     * local queue, hitApi sends what is left, and the dialog is shown.
     */
    fun uploadOfflineeData(pojoStartJob: PostOfflineData) {
        PatchOfflineDataApiImple(this).uploadSignature(
            "https://api.example/api/worklogs/pending",
            pojoStartJob,
            object : PatchOfflineDataApiImple.SignatureListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PojoHistory?) {

                    WorkForceDataBase.getDatabase(this@JobDispatchApprovalOfflineActivity)
                        .pojoUpdatePendingDao().deleteJob(pojoStartJob.id)
                    hitApi()
                    jobSuccessDailogMethod()

                }

                // Each failure clears the uploading flag so that a later pass can send the record
                // again, then shows the message.
                override fun onOtherError(errorMessage: String?) {
                    isUploading(false, pojoStartJob.id)
                    CommonMethods.failureMethod(mContext, errorMessage)
                }

                override fun onFailure(failureMessage: String?) {
                    isUploading(false, pojoStartJob.id)
                    CommonMethods.failureMethod(mContext, failureMessage)
                }

                override fun onNetworkError() {
                    isUploading(false, pojoStartJob.id)
                    CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                }

                // An expired session only leaves the record queued; no token refresh is tried
                // here, unlike in uploadSignatureData.
                override fun onRefreshToken() {
                    isUploading(false, pojoStartJob.id)
                    hideProgressDialog()
                    CommonMethods.failureMethod(mContext, getString(R.string.session_expired_job_queued))
                }
            })
    }

    /**
     * Reads the whole offline-update queue from the database, synchronously for the caller; each
     * call queries again, so repeated calls in a loop can see rows change.
     */
    fun getPendingList(): List<PostOfflineData> {

        return WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().getPendingOfflineUpdates()
    }

    /**
     * Posts a signature file. On success it builds a PostSignatureComplete from the screen's
     * current values plus the returned file id and sends it with uploadSignatureData.
     */
    fun onUplodFile(field_name: String?, file: File?) {

        if (file != null) {

            val multipartBody: MultipartBody.Builder = MultipartBody.Builder()
                .apply {
                    setType(MultipartBody.FORM)

                    addFormDataPart("field", null, field_name!!.toRequestBody("text/plain".toMediaTypeOrNull()))
                    addFormDataPart(
                        "file", file.name, RequestBody.create(
                            "multipart/form-data".toMediaTypeOrNull(), file
                        )
                    )

                }
            // Read from the checkbox now and used later in onSuccess, when the record is built.
            breakTime = if (findViewById<CheckBox>(R.id.cbLuchTime).isChecked) "1" else "0"

            val requestBody: RequestBody = multipartBody.build()
            PostFileApiImple(this).PostFile(requestBody, object : PostFileApiImple.postFileListener {
                override fun showLoading() {
                    showProgressDialog()

                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PostFileResponseModel?) {

                    // time is the current moment in epoch milliseconds to the whole second, using
                    // the same New York round trip as uploadImage.
                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    df.timeZone = TimeZone.getTimeZone("America/New_York")
                    val formattedDate = df.parse(getESTTimeStamp())
                    val time = formattedDate!!.time

                    // The local signature image is removed before the record is sent; the log
                    // shows whether it is gone.
                    Log.e(
                        "TAG",
                        "onSuccess: Delete Image" + delete(this@JobDispatchApprovalOfflineActivity, file)
                    )
                    // Unlike the offline record, this one carries the uploaded file id and places
                    // the signer name before the method.
                    val postCompleteJobZ = PostSignatureComplete(
                        lat,
                        locality,
                        lng,
                        jobId,
                        getESTTimeStamp(),
                        time.toString(),
                        requestID,
                        workID,
                        "2",
                        resultBody!!.fid,
                        findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
                        "sign",
                        findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
                        findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
                        getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText()).toString(),
                        getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).getText()).toString(),
                        breakTime,
                        intent.getStringExtra("takeApproval")!!,
                        findViewById<TextView>(R.id.tvCopyTo1).text.toString().trim() + findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()
                    )
                    uploadSignatureData(postCompleteJobZ)

                }

                // Errors are shown through showSuccessToast, and no retry is made.
                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)

                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)

                }

                override fun onNetworkError() {
                    showSuccessToast(getString(R.string.no_internet))

                }
            })

        }
    }

    /**
     * Sends the completed signature record. Success shows the dialog and lets hitApi send anything
     * still queued, and an expired token leads to refreshToken, which repeats this call.
     */
    fun uploadSignatureData(pojoStartJob: PostSignatureComplete) {
        UploAdSignatureApiImple(this).uploadSignature("https://api.example/api/worklogs/pending",
            pojoStartJob,
            object : UploAdSignatureApiImple.SignatureListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PojoHistory?) {
                    jobSuccessDailogMethod()
                    hitApi()
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }

                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)

                }

                override fun onNetworkError() {
                    showSuccessToast(getString(R.string.no_internet))

                }

                override fun onRefreshToken() {
                    refreshToken(pojoStartJob)
                }
            }
        )
    }

    /**
     * Saves the new access and refresh tokens and sends the same record again. Each further
     * refresh signal repeats this cycle, and a failed refresh ends the attempt without a message.
     */
    fun refreshToken(pojoStartJob: PostSignatureComplete) {
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {
            }

            override fun hideLoading() {
            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                uploadSignatureData(pojoStartJob)

            }

            override fun onOtherError(errorMessage: String?) {
            }

            override fun onFailure(failureMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    /**
     * Refreshes the tokens like refreshToken, then completes the job with a PostCompleteJob. A
     * refresh signal from that call starts this method again, so retries go on for as long as the
     * server keeps asking for a refresh.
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
                CompleteBySignatureApiImple(this@JobDispatchApprovalOfflineActivity).completeZJob(
                    "https://api.example/api/worklogs/pending",
                    postCompleteJob,
                    object : CompleteBySignatureApiImple.SignatureListener {
                        override fun showLoading() {
                            showProgressDialog()
                        }

                        override fun hideLoading() {
                            hideProgressDialog()
                        }

                        override fun onSuccess(resultBody: PojoHistory) {
                            jobSuccessDailogMethod()
                        }

                        override fun onOtherError(errorMessage: String?) {
                            showSuccessToast(errorMessage!!)
                        }

                        override fun onFailure(failureMessage: String?) {
                            showSuccessToast(failureMessage!!)
                        }

                        override fun onNetworkError() {
                            showSuccessToast(getString(R.string.no_internet))
                        }

                        override fun onrefresh() {
                            refreshTokenemail(postCompleteJob)
                        }
                    }
                )
            }

            override fun onOtherError(errorMessage: String?) {
            }

            override fun onFailure(failureMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    /**
     * Offers the approval routes for an unsigned job. Each option only stores its route in
     * mfieldSignBy and closes the sheet, so the approval button must be tapped again to submit.
     */
    private fun showBotomDialog() {
        val bottomSheetDialog = BottomSheetDialog(
            this,
            R.style.CustomBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(R.layout.bottom_option)
        // Back and outside touches cannot close the sheet; only an option or ivCancel can, and
        // cancel leaves mfieldSignBy empty.
        bottomSheetDialog.setCancelable(false)
        val et_email = bottomSheetDialog.findViewById<TextView>(R.id.et_email)
        val tv_pending = bottomSheetDialog.findViewById<TextView>(R.id.tvOffice)
        val ivCancel = bottomSheetDialog.findViewById<TextView>(R.id.ivCancel)
        val et_submit_by_signature = bottomSheetDialog.findViewById<TextView>(R.id.et_submit_by_signature)
        // Email is hidden when there is no supervisor email, though its click handler is still
        // set.
        if (!isemail) {
            et_email!!.visibility = View.GONE
        }
        et_email!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            mfieldSignBy = "email"
        }
        tv_pending!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            mfieldSignBy = "backoffice"
        }

        // Submit-for-signature is shown only when appStatus is "1".
        if (appStatus == "1") {
            et_submit_by_signature!!.visibility = View.VISIBLE
        } else {
            et_submit_by_signature!!.visibility = View.GONE
        }
        et_submit_by_signature!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            mfieldSignBy = "submit_for_signature"
        }

        ivCancel!!.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.show()
    }

    /**
     * Unsigned path: uses the same time check and queueing as uploadImage, but the record has
     * status "1", the chosen route as its method and an empty signature. Online, it then sends
     * every queued record that is not already being sent.
     */
    fun onCompletezJob() {

        breakTime = if (findViewById<CheckBox>(R.id.cbLuchTime).isChecked) "1" else "0"
        if ((getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).getText()) <= getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText()
                .toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText()))
        ) {
            Toast.makeText(
                this,
                "End time must be greater Start Time",
                Toast.LENGTH_LONG
            ).show()
        } else {
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            df.timeZone = TimeZone.getTimeZone("America/New_York")
            val formattedDate = df.parse(getESTTimeStamp())
            val time = formattedDate!!.time
            val punchInTime =
                getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText()).toString()
            showProgressDialog()

            // Built from the same views as the signed record but without the copy-to argument; the
            // empty signature later sends it through uploadOfflineeData instead of a file upload.
            val massOfflineData = PostOfflineData(
                lat,
                locality,
                lng,
                jobId,
                getESTTimeStamp(),
                time.toString(),
                requestID,
                workID,
                "1",
                mfieldSignBy,
                findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
                findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
                getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_date).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).getText()).toString(),
                getESTTimeStamps(findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).getText().toString() + " " + findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).getText()).toString(),
                breakTime, intent.getStringExtra("takeApproval")!!, "",
                findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim()
            )

            var mPostOffline = ArrayList<PostOfflineData>()
            if (getPendingList().isNotEmpty()) {
                mPostOffline.addAll(getPendingList())
            }
            mPostOffline.add(massOfflineData)


            launch {
                WorkForceDataBase.getDatabase(application).pojoPendingDao().updateIsSubmittedJob(true, jobId)
            }

            launch {
                WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().run {
                    try {
                        this.insertAllOfflinePendingJobItems(mPostOffline)
                        Log.e("TAG", "saveJobInDataBase: " + mPostOffline.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // Uses the same two-second wait as uploadImage; offline, the dialog is shown at once
            // and the record stays queued.
            Handler().postDelayed({
                hideProgressDialog()
                if (!HelperUtils.isInternetConnected(this)) {
                    jobSuccessDailogMethod()
                } else if (getPendingList().isNotEmpty()) {
                    for (index in getPendingList().indices) {
                        // Each record is flagged as it is sent, so hitApi does not send it again.
                        if (getPendingList().get(index).isUploading) continue
                        isUploading(true, getPendingList().get(index).id)
                        // Signed rows, including ones queued by uploadImage, go up as a file; all
                        // other rows go straight to uploadOfflineeData.
                        if (getPendingList().get(index).field_signature != "") {
                            val bitmapss = decodeBitmap(getPendingList().get(index).field_signature)
                            val imageUri = CommonMethods.getImageUriFromBitmap(mContext, bitmapss)
                            if (imageUri != null) {
                                val path = CommonMethods.getPath(mContext, imageUri)
                                onUplodFile("field_signature", File(path), getPendingList().get(index))
                                Log.e("TAG", "Decode uploadImage: " + path)
                            }
                        }else{
                            uploadOfflineeData(getPendingList().get(index))
                        }
                    }
                }
            }, 2000)
            Log.e("TAG", "saveJobInDataBase: 11  " + getPendingList().size)

        }

    }
    /**
     * Formats the current moment as New York time in yyyy-MM-dd HH:mm:ss, the same pattern every
     * parse on this screen uses.
     */
    private fun getESTTimeStamp(): String {
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getTimeZone("America/New_York")
        val formattedDate = df.format(c.time)
        println(formattedDate)
        Log.e("TAG", "getESTTimeStamp: " + df.format(c.time))
        return df.format(c.time)
    }

    /**
     * Parses date-and-time text as New York time and returns epoch milliseconds. Text that does
     * not start with the pattern makes parse throw, so every caller needs well-formed view text.
     */
    private fun getESTTimeStamps(s: String): Long {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getTimeZone("America/New_York")
        val date = df.parse(s)
        val ts = date!!.time

        // The round trip through seconds drops any milliseconds; the pattern parses none, so the
        // result stays a whole-second value.
        val seconds = (ts / 1000).toString()
        Log.e("TAG", "getESTTimeStamp:dd " + seconds.toLong() * 1000)
        return seconds.toLong() * 1000
    }

    /**
     * Null in gives null out; otherwise the bitmap is fitted inside 800 by 800, stored as
     * quality-100 JPEG and returned as Base64 text.
     */
    fun encodeBitmap(bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
// scale to fit an 800x800 box
        val bmp = resize(bitmap, 800, 800)
        val baos =
            ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val byteArrayImage = baos.toByteArray()
        // DEFAULT breaks the text into lines, and decodeBitmap reads it back with the same flag.
        return Base64.encodeToString(
            byteArrayImage,
            Base64.DEFAULT
        )
    }

    /**
     * Turns a stored Base64 signature back into a bitmap for upload; the text must hold image
     * bytes that BitmapFactory can read.
     */
    fun decodeBitmap(encodedImage: String?): Bitmap {
        val decodedString = Base64.decode(
            encodedImage,
            Base64.DEFAULT
        )
        return BitmapFactory.decodeByteArray(
            decodedString,
            0,
            decodedString.size
        )
    }

    /**
     * Scales to the largest size inside the box that keeps the aspect ratio, and enlarges small
     * images too. In an 800 by 800 box, 1600x800 gives 800x400, 600x1200 gives 400x800 and 400x200
     * gives 800x400. A bound of zero or less returns the image unchanged.
     */
    fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var image = image
        var maxWidth = maxWidth
        var maxHeight = maxHeight
        if (maxHeight > 0 && maxWidth > 0) {
            val width = image.width
            val height = image.height
            val ratioBitmap = width.toFloat() / height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()
            var finalWidth = maxWidth
            var finalHeight = maxHeight
            // When the box is relatively wider than the image, the height is set to the bound and
            // the width derived from it; otherwise the width is fixed and the height derived,
            // truncated to whole pixels.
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
     * Reloads the pending jobs: a non-empty list replaces the local table through
     * saveJobInDataBase and an empty one clears it, while errors leave the table as it is.
     */
    fun onGetPendingJob() {
        GetPendingJobApiImple(this).getPendingJob(
            AppContents.Urls.apiBaseUrl + "/api/worklogs/pending",
            object : GetPendingJobApiImple.GetApprovalListener {
                override fun showLoading() {
                }

                override fun hideLoading() {
                }

                override fun onSuccess(resultBody: PojoPendingJob?) {
                    if (resultBody!!.data.isNotEmpty()) {
                        saveJobInDataBase(resultBody.data)
                    } else {
                        WorkForceDataBase.getDatabase(application).pojoPendingDao().deleteAllItems()

                    }



                }

                override fun onOtherError(errorMessage: String?) {

                }

                override fun onFailure(failureMessage: String?) {

                }

                override fun onNetworkError() {

                }

                override fun onrefresh() {

                }


            })
    }

    /**
     * Clears the pending-job table on the calling thread, then inserts the new list on an IO
     * coroutine. The try covers only the clear and the launch call, not failures inside the
     * coroutine.
     */
    fun saveJobInDataBase(pojoPendingJob: List<PendingData>) {
        try {
            WorkForceDataBase.getDatabase(application).pojoPendingDao().deleteAllItems()
            var pojoPending: MutableList<PendingData?> = ArrayList()
            launch {
                WorkForceDataBase.getDatabase(application).pojoPendingDao().run {
                    this.insertAllPendingJobItems(pojoPendingJob)
                    pojoPending.addAll(this.getPendingJobList())
                    Log.e("TAG", "saveJobInDataBase: " + this.getPendingJobList().size)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sends every queued record not already flagged as uploading, signed ones as a file and the
     * rest through uploadOfflineeData; when the queue is empty it reloads the pending jobs
     * instead. Called after each successful send.
     */
    fun hitApi() {
        if (getPendingListOffline().isNotEmpty()) {
            for (index in getPendingListOffline().indices) {
                // getPendingList and getPendingListOffline run the same query, so the flag lands
                // on the same row as long as the queue does not change between the reads.
                if (getPendingListOffline().get(index).field_signature != "") {
                    if (!getPendingListOffline().get(index).isUploading) {
                        val bitmapss = decodeBitmap(getPendingListOffline().get(index).field_signature)
                        val imageUri = CommonMethods.getImageUriFromBitmap(this, bitmapss)
                        val path = CommonMethods.getPath(this, imageUri)
                        onUplodFile("field_signature", File(path), getPendingListOffline().get(index))
                        isUploading(true, getPendingList().get(index).id)
                        Log.e("TAG", "Decode uploadImage: " + path)
                    }
                }
                else {
                    if (!getPendingListOffline().get(index).isUploading){
                        isUploading(true, getPendingList().get(index).id)
                        uploadOfflineeData(getPendingListOffline().get(index))
                    }
                }
            }
        } else {
            onGetPendingJob()
        }
    }

    /**
     * Runs the same query as getPendingList.
     */
    fun getPendingListOffline(): List<PostOfflineData> {

        return WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().getPendingOfflineUpdates()
    }

    /**
     * Writes the flag for one queued row on an IO coroutine and returns at once, so a read made
     * right after may not see the new value yet.
     */
    fun isUploading(isuploading:Boolean,id:String){
        launch {
            WorkForceDataBase.getDatabase(application).pojoUpdatePendingDao().updateIsUploadingJob(isuploading,id)
        }
    }
}
