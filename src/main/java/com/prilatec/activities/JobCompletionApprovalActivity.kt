/*
 * Closes out a job from the worker's side. The launching Intent supplies the job record and the
 * coordinates, and this screen fills in the date and time fields and collects an optional drawn
 * signature with a signer name. Tapping the approval button leads to one of two submissions. With
 * a signature, the pad bitmap is saved as an image, uploaded as a multipart file, and the returned
 * file id is posted with the times. Without one, a bottom sheet first stores a sign-off method in
 * mfieldSignBy, and a later tap posts the completion without a file. Shown times become epoch
 * milliseconds read as New York wall-clock time, and an expired token is refreshed before the same
 * payload is posted again.
 */
package com.prilatec.activities

import android.Manifest
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.CompleteBySignatureApiImple
import app.com.workforce.webServices.apiImplimentation.GetHistoryApiImple
import app.com.workforce.webServices.apiImplimentation.UploAdSignatureApiImple

import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostCompleteJob
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostSignatureComplete
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple

import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The activity is its own click listener, so the back icon, the approval button and both time
 * labels all land in onClick and are told apart by view id.
 */
class JobCompletionApprovalActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds this activity. It is set first in init and serves as Context, dialog owner and click
     * listener.
     */
    private lateinit var mContext: JobCompletionApprovalActivity
    lateinit var mSignaturePad: SignaturePad
    /**
     * Created anew on each call to jobSuccessDailogMethod. Reading it before the first call
     * throws, because it is lateinit.
     */
    lateinit var jobSuccessDialog: Dialog
    /**
     * Set to "1" when the pad reports a finished signature and back to "" when the pad is cleared.
     * onClick only tests whether it is empty.
     */
    var signatureStatus: String = ""
    /**
     * jobId, workID and requestID are copied from the RequestsData extra in init, and they go into
     * both completion payloads unchanged.
     */
    var jobId: String = ""
    /**
     * lat and lng are the raw string extras. They are parsed as doubles only for geocoding and are
     * sent to the server as strings.
     */
    var lat: String = ""
    var lng: String = ""
    var workID: String = ""
    var requestID: String = ""

    /**
     * Stays "" until an option in the bottom sheet is picked, and then holds "email", "backoffice"
     * or "submit_for_signature". Once it is set, an approval tap with no signature and no name
     * submits straight away instead of opening the sheet again.
     */
    var mfieldSignBy: String = ""
    /**
     * Set to "1" when the lunch checkbox is ticked and "0" otherwise. It is recomputed right
     * before each submission, so the checkbox state at that moment is what gets sent.
     */
    var breakTime: String = ""
    override fun getContentId() = R.layout.activity_job_completion_approval

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * City name from reverse geocoding. It stays "" when the lookup throws, returns nothing, or
     * returns an address without a locality.
     */
    var locality:String=""
    /**
     * The "latitude", "longitude" and "RequestDatas" extras must all be present. The !! operators
     * throw if any is missing, before any view is set up.
     */
    fun init() {
        mContext = this
        val requestData = intent.getParcelableExtra<RequestsData>("RequestDatas")
        lat = intent?.getStringExtra("latitude")!!
        lng = intent?.getStringExtra("longitude")!!
        // Asks for at most one address. Only IOException is caught, so lat and lng must parse as
        // doubles.
        val geocoder = Geocoder(this, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = geocoder.getFromLocation(lat.toDouble(), lng.toDouble(), 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (addresses != null && addresses.size > 0) {

            if (addresses[0].locality != null) {
                locality = addresses[0].locality
            }
        }
        // The ids must be read before setData runs, because the submissions later read these
        // fields rather than the record.
        jobId = requestData!!.id
        workID = requestData.worklogid
        requestID = requestData.workorderid


        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.job_approval)


        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_job_approval).setOnClickListener(mContext)

        findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).setOnClickListener(mContext)
        findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).setOnClickListener(mContext)

        // The listener keeps signatureStatus in step with the pad, so onClick can tell whether
        // anything was drawn.
        mSignaturePad = findViewById<View>(R.id.signature_pad) as SignaturePad
        mSignaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                //Event triggered when the pad is touched
            }

            override fun onSigned() {
                signatureStatus = "1"
                //Event triggered when the pad is signed
            }

            override fun onClear() {
                signatureStatus = ""
                //Event triggered when the pad is cleared
            }
        })
        // The clear icon wipes the pad and resets the flag directly, so the approval checks see an
        // empty signature right away.
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            mSignaturePad.clear()
            signatureStatus = ""
        }

        // Fills the labels that onClick and the submissions later parse back into times, so it
        // must run before the user can tap anything.
        setData(requestData)

    }

    /**
     * The record must not be null; the !! throws otherwise.
     */
    fun setData(data: RequestsData?) {
        data!!

        // The pickup and drop-off rows are made visible only for "Delivery" jobs. Their text is
        // still set for every job type, so for other types it stays hidden.
        if (data.job_type == "Delivery") {

            findViewById<AvenirRegularTextView>(R.id.tvPickupFrom).visibility = View.VISIBLE
            findViewById<AvenirRegularTextView>(R.id.tvDropUpFrom).visibility = View.VISIBLE
            findViewById<AvenirRegularTextView>(R.id.tvPickUPtime).visibility = View.VISIBLE
            findViewById<AvenirRegularTextView>(R.id.tvDropofTime).visibility = View.VISIBLE
        }
        findViewById<AvenirRegularTextView>(R.id.tvPickupFrom).text = data.pickup_location
        findViewById<AvenirRegularTextView>(R.id.tvDropUpFrom).text = data.drop_off_location
        findViewById<AvenirRegularTextView>(R.id.tvPickUPtime).text = data.starttime_formatted
        findViewById<AvenirRegularTextView>(R.id.tvDropofTime).text = data.endtime_formatted

        findViewById<AvenirRegularTextView>(R.id.tv_provider_id).text =
            "Id Number: ${data.worklogid}"
        findViewById<AvenirRegularTextView>(R.id.tv_provider_name).text =
            data.worklog_assigned
        findViewById<AvenirRegularTextView>(R.id.tv_address).text = data.request_location

        // starttime_formatted is split on its first comma into a date part and a time part. The
        // date part must be in yyyy-MM-dd form, because getESTTimeStamps later parses tv_date with
        // that pattern.
        val split = data.starttime_formatted.split(",")
        findViewById<AvenirSemiBoldTextView>(R.id.tv_date).text = split[0]
        // Only hours and minutes are kept, and the seconds are forced to 00. For example, a time
        // part of "09:30:45" becomes "09:30:00", the same "HH:mm:00" form the time picker writes.
        val timeSlots = split[1].split(":")
        findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text =
            "${timeSlots[0] + ":" + timeSlots[1]}:00"
        findViewById<AvenirRegularTextView>(R.id.tvStructure).text =
            "Structure #" + data.structure

        // When submitted_by_app is "1", the submit-for-signature option appears in the bottom
        // sheet.
        appStatus = data.submitted_by_app
        Log.d("appStatus", "setData: $appStatus")
        // The end date and time default to the current moment in New York. Formatting with that
        // zone gives the same wall-clock view that getESTTimeStamps later reads back.
        val currentDate = Calendar.getInstance().time
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getTimeZone("America/New_York")
        val formattedDate: String = df.format(currentDate)
        val splitss = formattedDate.split(" ")

        // Splitting "HH:mm:ss" gives hours, minutes and seconds in that order.
        val clock = splitss[1].split(":").toTypedArray()

        val clock1 = clock[1].split(":").toTypedArray()
        Log.e("TAG", "setData:timrrr " + clock[0] + ":" + clock1[0])
        val mnte = clock1[0]
        if (clock[0].length != 2 && clock[0].compareTo("9") <= 0) {
            clock[0] = "0" + clock[0];
        }
        // The end date is today's New York date, and the end time is the current hour and minute
        // with zero seconds. For example, 14:07:52 shows as "14:07:00".
        findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).text = splitss[0]
        findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text =
            "${clock[0] + ":" + mnte}:00"
        Log.e(
            "TAG",
            "setDataaa: " + getESTTimeStamps(
                findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).text.toString() + " " + splitss[1]
            )
        )

        // Any non-empty supervisor email turns on the email option in the bottom sheet. Nothing
        // here turns it off again.
        if (data.supervisor_email != "") {
            isemail = true
        }

    }

    var startHour: Int = 0
    var startMinutes: Int = 0
    var EndHour: Int = 0
    var EndMinutes: Int = 0
    var appStatus: String=""
    /**
     * Read only by showBotomDialog, where false hides the email option.
     */
    var isemail: Boolean = false
    /**
     * Closing the dialog with the back key only dismisses it and keeps this screen open. A touch
     * outside does nothing, because setCanceledOnTouchOutside is false.
     */
    internal fun jobSuccessDailogMethod() {
        jobSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        jobSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        jobSuccessDialog.setContentView(R.layout.job_success_alert)
        jobSuccessDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        jobSuccessDialog.setCancelable(true)
        jobSuccessDialog.setCanceledOnTouchOutside(false)
        jobSuccessDialog.window!!.setGravity(Gravity.CENTER)
        jobSuccessDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // Rate starts MainActivity and then finishAffinity finishes this screen and the activities
        // below it with the same affinity, which leaves the new MainActivity in place. Skip only
        // finishes this screen.
        jobSuccessDialog.findViewById<AvenirRegularButton>(R.id.btn_rate).setOnClickListener {
            jobSuccessDialog.dismiss()
            startActivity(Intent(mContext, MainActivity::class.java))
            finishAffinity()
        }
        jobSuccessDialog.findViewById<AvenirSemiBoldTextView>(R.id.tv_skip).setOnClickListener {
            jobSuccessDialog.dismiss()
            finish()
        }

        jobSuccessDialog.show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_left -> onLeftIconClick()
            // The label is expected in "HH:mm:00" form so that its hour and minutes can preset the
            // picker. A label in any other shape would make toInt throw.
            R.id.tv_start_time -> {
                var sTime = findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text.toString().trim()
                var sh = sTime.split(":")[0]
                var sm = sTime.split(":")[1]
                val shownHour = sh.toInt()
                val shownMinutes = sm.toInt()
                // The picker runs in 24-hour mode. Its result is zero-padded, so a pick of 9:05 is
                // written as "09:05:00", which both the next picker opening and getESTTimeStamps
                // can parse.
                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { timePicker, sHour, sMinute ->

                        val formattedTime: String =
                            String.format("%02d:%02d", sHour, sMinute)  // Format the time to "HH:mm"
                        findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text =
                            "$formattedTime:00";
                        startHour = sHour
                        startMinutes = sMinute
                    }, shownHour, shownMinutes, true
                ).show()
            }
            // Works like the start label, for the end time that setData defaulted to the current
            // New York time.
            R.id.tv_end_time -> {
                var edTime = findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text.toString().trim()
                var eh = edTime.split(":")[0]
                var em = edTime.split(":")[1]
                val shownHour = eh.toInt()
                val shownMinutes = em.toInt()
                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { timePicker, eHour, eMinute ->
                        val formattedEndTime: String = String.format("%02d:%02d", eHour, eMinute)
                        findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text =
                            "$formattedEndTime:00";
                        EndHour = eHour
                        EndMinutes = eMinute
                    }, shownHour, shownMinutes, true
                ).show()
            }
            R.id.btn_job_approval -> {

                // The takeApproval extra equal to "1" makes a signature mandatory. Any other
                // value, or no value, also allows the no-signature path.
                var isf = intent.getStringExtra("takeApproval") == "1"
                val field_sign_by =
                    findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                // A signature is required here. A missing signature or a missing signer name each
                // produce a message, and the upload starts only when the trimmed name is non-empty
                // and the pad has been signed.
                if (isf) {
                    if (signatureStatus == "" && field_sign_by == "") {
                        CommonMethods.failureMethod(mContext, "Please enter  signature")
                    } else {
                        if (signatureStatus == "" && field_sign_by != "") {
                            CommonMethods.failureMethod(mContext, "Please enter  signature")
                        } else if (signatureStatus != "" && field_sign_by == "") {
                            CommonMethods.failureMethod(mContext, "Please enter signed by")
                        }
                        if (findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                                .trim() != ""
                        ) {
                            if (signatureStatus != "") {

                                setUpPermission()
                            }
                        }
                    }
                } else {

                    // With neither a signature nor a name, the first tap opens the method sheet.
                    // Choosing an option only records the choice, so a second tap is what calls
                    // onCompletezJob.
                    if (signatureStatus == "" && field_sign_by == "") {
                        if (mfieldSignBy == "") {
                            showBotomDialog()
                        } else {
                            onCompletezJob()
                        }

                    } else {
                        // A signature or a name given on its own is treated the same way as on the
                        // mandatory path. Only both together lead to the signature upload.
                        if (signatureStatus == "" && field_sign_by != "") {
                            CommonMethods.failureMethod(mContext, "Please enter  signature")
                        } else if (signatureStatus != "" && field_sign_by == "") {
                            CommonMethods.failureMethod(mContext, "Please enter signed by")
                        }
                        if (findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                                .trim() != ""
                        ) {
                            if (signatureStatus != "") {

                                setUpPermission()
                            }
                        }
                    }

                }


            }

            else -> {
            }
        }
    }

    // Upload Signature
    private fun setUpPermission() {
        // Before API 23 storage permissions are granted at install, and from API 29 the image
        // insert needs none, so the upload goes ahead directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // Both storage permissions must already be granted before the upload runs. Otherwise
            // they are requested, and the answer comes back through onRequestPermissionsResult.
            try {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // permission is already granted
                    uploadImage()
                } else {

                    requestPermissionForCameraGallery()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else {
            uploadImage()
        }

    }

    /**
     * Request code 456 ties this request to the check in onRequestPermissionsResult.
     */
    private fun requestPermissionForCameraGallery() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            456
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, which is for WRITE_EXTERNAL_STORAGE in the order requested above,
        // decides whether the upload goes ahead.
        if (requestCode == 456) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadImage()
            } else {

                try {
                    // On denial the user is told why nothing is uploaded while either permission is
                    // still missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED)
                    ) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            CommonMethods.failureMethod(mContext, getString(R.string.storage_permission_needed))
                        }
                    }


                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }
    }

    /**
     * The pad bitmap is stored through CommonMethods to get a Uri, and that Uri is resolved to a
     * file path for the multipart upload. When no Uri comes back, nothing is uploaded and no
     * message is shown.
     */
    private fun uploadImage() {

        val bitmap = mSignaturePad.getSignatureBitmap()

        var uri: Uri? = CommonMethods.getImageUriFromBitmap(mContext, bitmap)
        if (uri != null) {
            val pathFull = CommonMethods.getPath(mContext, uri)
            Log.e("pathFull", pathFull)
            onUplodFile("field_signature", File(pathFull))

        }
    }

    /**
     * Builds a form with a text part "field" naming the field and a part "file" holding the image.
     * A null file sends nothing, and field_name must not be null.
     */
    fun onUplodFile(field_name: String?, file: File?) {

        if (file != null) {
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            builder.addFormDataPart(
                "field",
                null,
                RequestBody.create("text/plain".toMediaTypeOrNull(), field_name!!)
            )
            builder.addFormDataPart(
                "file", file.name,
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            )

            // Read here, when the upload starts, because the completion payload is built in the
            // upload callback and uses this value.
            breakTime = if (findViewById<CheckBox>(R.id.cbLuchTime).isChecked) {
                "1"
            } else {
                "0"
            }
            val requestBody: RequestBody = builder.build()
            PostFileApiImple(this).PostFile(requestBody, object : PostFileApiImple.postFileListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PostFileResponseModel?) {

                    // The New York wall-clock string from getESTTimeStamp is read back in New York
                    // time, so the epoch sent beside it is the true instant.
                    val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/New_York") }
                    val date: Date = df.parse(getESTTimeStamp())
                    val epoch: Long = date.time

                    // After the upload succeeds, the local signature image is removed from the
                    // media store before the completion is posted. The delete result is only
                    // logged.
                    Log.e("TAG", "onSuccess: Delete Image" + delete(this@JobCompletionApprovalActivity, file))
                    // The constructor is positional, so these arguments must stay in the same
                    // order as PostSignatureComplete's parameters. The start and end values are
                    // epoch milliseconds as strings, the file id links the upload, and the copy-to
                    // value joins the label text and the input with no separator.
                    var ejobcomplete: PostSignatureComplete = PostSignatureComplete(
                        lat,
                        locality,
                        lng,
                        jobId,
                        getESTTimeStamp(),
                        (epoch.toString()),
                        requestID,
                        workID,
                        "2",
                        resultBody!!.fid,
                        findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
                        "sign",
                        findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
                        findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
                        getESTTimeStamps(
                            findViewById<AvenirSemiBoldTextView>(R.id.tv_date).text.toString()+" "+ findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text.toString()).toString(),
                        getESTTimeStamps(
                            findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).text.toString()+" "+ findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text.toString()).toString(),
                        breakTime,
                        intent.getStringExtra("takeApproval")!!,
                        "${findViewById<TextView>(R.id.tvCopyTo1).text.toString().trim()}${findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()}"
                    )

                    uploadSignatureData(ejobcomplete)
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
     * Deletes rows in the external files collection whose DATA column equals the file's absolute
     * path, and tries once more if the file is still on disk. It returns true whenever the file no
     * longer exists afterwards, including when it never existed.
     */
    fun delete(context: Context, file: File): Boolean {
        val where = MediaStore.Images.Media.DATA + "=?"
        val selectionArgs = arrayOf<String>(file.absolutePath)
        val contentResolver: ContentResolver = context.getContentResolver()
        val filesUri: Uri = MediaStore.Files.getContentUri("external")

        contentResolver.delete(filesUri, where, selectionArgs)

        // Retry once if the file still exists
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return if (file.exists()) {
            false
        } else {
            true
        }
    }

    /**
     * Posts the signed completion. Success opens the completion dialog. A token expiry goes
     * through refreshToken, which calls this method again with the same payload, so each further
     * expiry repeats the refresh.
     */
    fun uploadSignatureData(pojoStartJob: PostSignatureComplete) {

        val signatureURl = "https://portal.example/api/worklogs"
        var uploAdSignatureApiImple = UploAdSignatureApiImple(this)
        uploAdSignatureApiImple.uploadSignature(signatureURl, pojoStartJob,
            object : UploAdSignatureApiImple.SignatureListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PojoHistory?) {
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

                // On an expired token, tokens are refreshed and the same payload is posted again.
                // A failed refresh is shown to the user.
                override fun onRefreshToken() {
                    refreshToken(pojoStartJob)
                }
            })
    }

    /**
     * The refresh's loading callbacks do nothing. Each failure callback hides the progress dialog
     * that the submission may have left showing and then reports the error.
     */
    fun refreshToken(pojoStartJob: PostSignatureComplete) {
        RefreshTokenApiImple(this@JobCompletionApprovalActivity).refreshToken(object
            : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            // The new access and refresh tokens are both saved before the payload is resubmitted.
            override fun onSuccess(resultBody: LoginResponseModel?) {
                val helperPreferences = HelperPreferences.get(this@JobCompletionApprovalActivity.applicationContext)
                helperPreferences.save_access_token(resultBody!!.accessToken);
                HelperPreferences.get(this@JobCompletionApprovalActivity.applicationContext).save_refresh_token(resultBody.refreshToken);
                uploadSignatureData(pojoStartJob)

            }

            override fun onFailure(failureMessage: String?) {
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, failureMessage)
            }

            override fun onNetworkError() {
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
            }

            override fun onOtherError(errorMessage: String?) {
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, errorMessage)
            }
        })
    }

    /**
     * Refreshes the tokens for the no-signature payload and then posts it inline. Unlike the first
     * attempt in onCompletezJob, success here shows the dialog without calling callApi.
     */
    fun refreshTokenemail(jobStartingData: PostCompleteJob) {
        RefreshTokenApiImple(this@JobCompletionApprovalActivity).refreshToken(object
            : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                val helperPreferences = HelperPreferences.get(this@JobCompletionApprovalActivity.applicationContext)
                helperPreferences.save_access_token(resultBody!!.accessToken);
                HelperPreferences.get(this@JobCompletionApprovalActivity.applicationContext).save_refresh_token(resultBody.refreshToken);
                CompleteBySignatureApiImple(this@JobCompletionApprovalActivity).completeZJob(
                    "https://portal.example/api/worklogs", jobStartingData,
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

                        override fun onFailure(failureMessage: String?) {
                            showSuccessToast(failureMessage!!)
                        }

                        override fun onNetworkError() {
                            showSuccessToast(getString(R.string.no_internet))
                        }

                        override fun onOtherError(errorMessage: String?) {
                            showSuccessToast(errorMessage!!)
                        }

                        // A further expiry re-enters this method with the same payload.
                        override fun onrefresh() {
                            refreshTokenemail(jobStartingData)
                        }
                    })

            }

            override fun onFailure(failureMessage: String?) {
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, failureMessage)
            }

            override fun onNetworkError() {
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
            }

            override fun onOtherError(errorMessage: String?) {
                hideProgressDialog()
                CommonMethods.failureMethod(mContext, errorMessage)
            }
        })
    }

    /**
     * The sheet cannot be dismissed with back; it closes only through its options or the cancel
     * control. Each option only dismisses the sheet and stores mfieldSignBy, and cancel leaves the
     * field "", so the next approval tap shows the sheet again.
     */
    private fun showBotomDialog() {
        var mOptionSheet = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        mOptionSheet.setContentView(R.layout.bottom_option)
        mOptionSheet.setCancelable(false)
        var tvEmail: TextView? = mOptionSheet.findViewById<TextView>(R.id.et_email)
        var tvBackOffice: TextView? = mOptionSheet.findViewById<TextView>(R.id.tvOffice)
        var ivCancel: TextView? = mOptionSheet.findViewById<TextView>(R.id.ivCancel)
        var tvSubmitBySignature: TextView? = mOptionSheet.findViewById<TextView>(R.id.et_submit_by_signature)

        // The email option is hidden when setData found no supervisor email.
        if (!isemail) {
            tvEmail!!.visibility = View.GONE

        }
        tvEmail!!.setOnClickListener {
            mOptionSheet.dismiss()
            mfieldSignBy = "email"
        }
        tvBackOffice!!.setOnClickListener {
            mOptionSheet.dismiss()
            mfieldSignBy = "backoffice"
        }
        // The submit-for-signature option is shown only when submitted_by_app was "1".
        if (appStatus=="1"){
            tvSubmitBySignature!!.visibility=View.VISIBLE

        }else{
            tvSubmitBySignature!!.visibility=View.GONE

        }
        tvSubmitBySignature.setOnClickListener {
            mOptionSheet.dismiss()
            mfieldSignBy = "submit_for_signature"
        }
        ivCancel!!.setOnClickListener {
            mOptionSheet.dismiss()

        }

        mOptionSheet.show()
    }


    /**
     * Posts the completion without a signature, sending the sign-off method chosen in the bottom
     * sheet. A success also calls callApi to update the location-tracking flag.
     */
    fun onCompletezJob() {
        breakTime = if (findViewById<CheckBox>(R.id.cbLuchTime).isChecked) {
            "1"
        } else {
            "0"
        }


        // The end must be strictly later than the start, and an equal time is rejected. For
        // example, with the same date for both, start "09:30:00" and end "09:30:00" shows the
        // toast, while end "09:31:00" goes ahead.
        if (getESTTimeStamps((findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).text).toString() + " " + (findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text).toString()) <= getESTTimeStamps((findViewById<AvenirSemiBoldTextView>(R.id.tv_date).text).toString() + " " + (findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text).toString())) {
            Toast.makeText(this, "End time must be greater Start Time", Toast.LENGTH_LONG).show()
        } else {
            // Same as the signature path: the New York timestamp string is parsed in New York
            // time, so this epoch and the string next to it name the same instant.
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/New_York") }
            val date: Date = df.parse(getESTTimeStamp())
            val epoch: Long = date.time
            val epochstart: Long = getESTTimeStamps((findViewById<AvenirSemiBoldTextView>(R.id.tv_date).text).toString() + " " + (findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text).toString())


            // Positional, like the signature payload, so the order must match PostCompleteJob. The
            // start and end values are derived the same way as in the signature path, and
            // mfieldSignBy carries the method chosen in the sheet.
            var ejobcomplete: PostCompleteJob = PostCompleteJob(
                lat,
                locality,
                lng,
                jobId,
                getESTTimeStamp(),
                (epoch.toString()),
                requestID,
                workID,
                "1",
                mfieldSignBy,
                findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
                findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
                getESTTimeStamps((findViewById<AvenirSemiBoldTextView>(R.id.tv_date).text).toString() + " " + (findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time).text).toString()).toString(),
                getESTTimeStamps((findViewById<AvenirSemiBoldTextView>(R.id.tv_enddate).text).toString() + " " + (findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time).text).toString()).toString(),
                breakTime,
                intent.getStringExtra("takeApproval")!!,
                "${findViewById<TextView>(R.id.tvCopyTo1).text.toString().trim()}${findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()}"
                )

            val jobcompleteURl = "https://portal.example/api/worklogs"
            CompleteBySignatureApiImple(this).completeZJob(jobcompleteURl, ejobcomplete,
                object : CompleteBySignatureApiImple.SignatureListener {
                    override fun showLoading() {
                        showProgressDialog()
                    }

                    override fun hideLoading() {
                        hideProgressDialog()
                    }

                    // The success dialog is shown first, and then the accepted worklogs are
                    // fetched to update the location-tracking flag.
                    override fun onSuccess(resultBody: PojoHistory) {
                        jobSuccessDailogMethod()

                        callApi(ejobcomplete)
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

                    // On token expiry, refreshTokenemail saves the new tokens and posts this same
                    // payload again.
                    override fun onrefresh() {

                        refreshTokenemail(ejobcomplete)
                    }
                })
        }
    }

    /**
     * Returns the current moment as New York wall-clock text in "yyyy-MM-dd HH:mm:ss", the same
     * pattern getESTTimeStamps parses. Each call reads the clock anew.
     */
    private fun getESTTimeStamp(): String {
        val currentDate = Calendar.getInstance().time
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getTimeZone("America/New_York")
        val formattedDate: String = df.format(currentDate)
        println(formattedDate)
        Log.e("TAG", "getESTTimeStamp: " + df.format(currentDate))
        return df.format(currentDate)

    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string as New York time and returns epoch milliseconds cut to
     * whole seconds. For example, 1700000000123 ms becomes 1700000000 and then 1700000000000. Text
     * in any other form makes parse throw ParseException, which is not caught here.
     */
    private fun getESTTimeStamps(formattedDate: String): Long {

        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone =TimeZone.getTimeZone("America/New_York")
        val result = df.parse(formattedDate)
       val el=(result.getTime() / 1000L).toString()
        val valu=el.toLong()
        val epoch = valu*1000
        Log.e("TAG", "getESTTimeStamp:dd "+epoch )

        return epoch
    }

    /**
     * Fetches the accepted worklogs to decide the location-tracking flag. A null or empty list
     * sets it to false, and any entry whose status is "Ongoing" sets it to true. A non-empty list
     * with no "Ongoing" entry leaves the stored flag unchanged.
     */
    fun callApi(jobStartingData: PostCompleteJob) {

        val historyURl = AppContents.Urls.apiBaseUrl + "api/worklogs?type=accepted"
        GetHistoryApiImple(this).getHistory(historyURl,
            object : GetHistoryApiImple.GetHistoryListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PojoHistory?) {
                    if (resultBody!!.data == null || resultBody.data.isEmpty()) {

                        HelperPreferences.get(this@JobCompletionApprovalActivity).saveTrackLocation(false)

                    } else {


                        for (i in 0 until resultBody.data.size) {

                            when {
                                resultBody.data[i].worklog_status_name == "Ongoing" -> {
                                    HelperPreferences.get(this@JobCompletionApprovalActivity).saveTrackLocation(true)

                                }

                            }
                        }
                    }
                }

                // Each error callback shows the message and then hides the progress dialog that
                // showLoading opened.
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
                    refreshToken { callApi(jobStartingData) }
                    hideProgressDialog()
                }
            })
    }

}
