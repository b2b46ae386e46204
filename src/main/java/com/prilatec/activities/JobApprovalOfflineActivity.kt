/*
 * Runs the approval screen for a pending work log: it reads the request from the launching intent,
 * turns the given coordinates into a place name, and loads the request's time entries into a list
 * whose adapter reports whether their times are valid. Approving either records a sign-off method
 * from a bottom sheet and posts a plain approval, or saves each drawn signature as an image,
 * uploads it for a file id and posts a signed approval carrying those ids. Uploads chain through
 * callbacks: main signature, then checked-by signature, then submission. An expired token is
 * refreshed and the failed call repeated; success opens a dialog that closes the screen.
 */
package com.prilatec.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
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
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.GetApprovalApiImple
import app.com.workforce.webServices.apiImplimentation.SubmitApproveApiImple
import app.com.workforce.webServices.apiImplimentation.SubmitSignApproveApiImple
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prilatec.R
import com.prilatec.adapters.ApprovalUserAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.interfaces.onWorklogListener
import com.prilatec.models.Data
import com.prilatec.models.FieldWorklog
import com.prilatec.models.PendingData
import com.prilatec.models.PojoApprovalUSer
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostSubmitApproval
import com.prilatec.models.PostSubmitApprovalSign
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The activity is its own click listener, so the back icon and the approve button share one
 * onClick; the mutable fields carry state between asynchronous callbacks, so their values at any
 * moment depend on which uploads have already returned.
 */
class JobApprovalOfflineActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in init, which onCreate calls first; every listener, dialog and request below uses
     * it as the context.
     */
    private lateinit var mContext: JobApprovalOfflineActivity
    lateinit var jobSuccessDialog: Dialog
    lateinit var mSignaturePad: SignaturePad
    var startHour = 0
    var startMinutes = 0
    var EndHour = 0
    var EndMinutes = 0
    var appStatus = ""
    /**
     * Set to "1" when the main pad reports a finished signature and emptied on clear; the approve
     * logic only tests empty versus non-empty.
     */
    var signatureStatus = ""
    /**
     * Same flag for the checked-by pad, also read by onRequestPermissionsResult to decide which
     * image to upload.
     */
    var CheckedsignatureStatus = ""
    /**
     * Written by the list adapter through onTime; while true the approve button only shows a toast
     * and nothing is uploaded or submitted.
     */
    var isCorrectTime = false
    /**
     * True when the pending request has a non-empty supervisor email; it decides whether the email
     * option is shown in the bottom sheet.
     */
    var isemail = false
    /**
     * Cleared and rebuilt from mDataList on every submission, so it holds only the entries of the
     * latest attempt.
     */
    val mWorkLogList: MutableList<FieldWorklog> = ArrayList()
    /**
     * Rows of the approval list as last returned by the server; every worklog sent on submission
     * is built from these.
     */
    val mDataList: MutableList<Data> = ArrayList()
    var jobId = ""
    var lat = ""
    var lng = ""
    var workID = ""
    var requestID = ""
    /**
     * Sign-off method picked in the bottom sheet: email, backoffice or submit_for_signature. While
     * it is empty, an unsigned approval opens the sheet instead of submitting.
     */
    var mfieldSignBy = ""
    var datas: PendingData = PendingData()
    var locality = ""
    var status = ""
    var breakTime = ""
    /**
     * Server file id of the uploaded checked-by signature; it stays empty when that pad was not
     * uploaded and is then sent empty.
     */
    var checkedFId = ""
    /**
     * Server file id of the uploaded main signature; the checked-by upload handler uses whether it
     * is empty to choose between the plain and the signed submission.
     */
    var mSignedFid = ""


    override fun getContentId(): Int {
        return R.layout.activity_job_completion_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init() {
        mContext = this
        // These three extras are required: if any is missing the non-null assertion throws and the
        // screen does not open.
        datas = intent.getParcelableExtra("RequestDatas")!!
        lat = intent.getStringExtra("latitude")!!
        lng = intent.getStringExtra("longitude")!!

        // Status is optional and stays empty when absent; it is only passed on to the list
        // adapter.
        if (intent.getStringExtra("status") != null) {
            status = intent.getStringExtra("status")!!
        }


        // Reverse geocoding runs on the calling thread and asks for at most one result; an
        // IOException leaves addresses null and locality empty, and the submission still goes out
        // without a place name.
        val gcd = Geocoder(mContext, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = gcd.getFromLocation(lat.toDouble(), lng.toDouble(), 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Takes the first available of locality, the first address line, or street name plus
        // number; when none exists locality stays empty and a toast says the location could not be
        // found.
        if (addresses != null && addresses.size > 0) {
            if (addresses[0].locality != null) locality = addresses[0].locality else if (addresses[0].getAddressLine(
                    0
                ) != null
            ) locality = addresses[0].getAddressLine(0) else if (addresses[0].thoroughfare != null && addresses[0].subThoroughfare != null) locality =
                addresses[0].thoroughfare + " " + addresses[0].subThoroughfare else Toast.makeText(
                mContext,
                "Unable to find your location",
                Toast.LENGTH_SHORT
            ).show()
        }


        // These ids key every later request: jobId and workID go into the payloads, requestID into
        // the request URL and each worklog.
        jobId = datas.id
        workID = datas.worklogid
        requestID = datas.workorderid
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text =
            getString(R.string.job_approval)
        val leftIcon = findViewById<ImageView>(R.id.iv_left)
        leftIcon.setOnClickListener(mContext)
        val approveButton = findViewById<AvenirRegularButton>(R.id.btn_job_approval1)
        approveButton.setOnClickListener(mContext)
        mSignaturePad = findViewById(R.id.signature_pad)
        // The pad listeners only flip the status flags; the signature bitmaps are read from the
        // pads later, at upload time.
        mSignaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {}
            override fun onSigned() {
                signatureStatus = "1"
            }

            override fun onClear() {
                signatureStatus = ""
            }
        })
        findViewById<SignaturePad>(R.id.checkedBySignature_pad).setOnSignedListener(object :
            SignaturePad.OnSignedListener {
            override fun onStartSigning() {}
            override fun onSigned() {
                CheckedsignatureStatus = "1"
            }

            override fun onClear() {
                CheckedsignatureStatus = ""
            }
        })
        // Clearing by icon also resets the flag directly, in addition to whatever the pad's own
        // clear callback does.
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            mSignaturePad.clear()
            signatureStatus = ""
        }
        findViewById<ImageView>(R.id.iv_Checkedclear).setOnClickListener {
            findViewById<SignaturePad>(R.id.checkedBySignature_pad).clear()
            CheckedsignatureStatus = ""

        }



        // setData fills appStatus and isemail, which the bottom sheet reads; the list load is
        // asynchronous and fills mDataList only when the server answers.
        setData(datas)
        getApprovalListData()

    }

    /**
     * Fills the header views from the pending request and copies submitted_by_app into appStatus;
     * a null submitted_by_app throws, and an empty supervisor email leaves isemail false.
     */
    fun setData(data: PendingData?) {
        val idView = findViewById<AvenirRegularTextView>(R.id.tv_provider_id)
        idView.text = "Id Number: " + data!!.worklogid
        val addressView = findViewById<AvenirRegularTextView>(R.id.tv_address)
        addressView.text = data.request_location
        appStatus = data.submitted_by_app!!
        if (!data.supervisor_email.equals("")) {
            isemail = true
        }
    }


    /**
     * Builds a full-width, centered dialog with a transparent background that back can dismiss but
     * an outside tap cannot; both actions finish this screen, and only the rate button first opens
     * the request history.
     */
    private fun jobSuccessDailogMethod() {
        jobSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        jobSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        jobSuccessDialog.setContentView(R.layout.job_success_alert)
        val window = jobSuccessDialog.window
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        jobSuccessDialog.setCancelable(true)
        jobSuccessDialog.setCanceledOnTouchOutside(false)
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //Clicks
        val rateButton = jobSuccessDialog.findViewById<AvenirRegularButton>(R.id.btn_rate)
        rateButton.setOnClickListener {
            jobSuccessDialog.dismiss()
            startActivity(Intent(mContext, RequestHistoryActivity::class.java))
            finish()
        }
        val skipTextView =
            jobSuccessDialog.findViewById<AvenirSemiBoldTextView>(R.id.tv_skip)
        skipTextView.setOnClickListener {
            jobSuccessDialog.dismiss()
            finish()
        }


        jobSuccessDialog.show()
    }

    /**
     * Order of checks: a wrong time blocks everything; a checked-by signature and its name must
     * come together; with neither main signature nor signer name the unsigned path runs, otherwise
     * the signed path. Example: checked-by pad signed and named, main pad and name empty, method
     * already chosen: the checked-by image is uploaded, and because mSignedFid is empty its
     * handler calls onApproveJob.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_left -> onLeftIconClick()
            R.id.btn_job_approval1 -> if (isCorrectTime) {
                Toast.makeText(this, "Time is not correct", Toast.LENGTH_SHORT).show()
            } else if (CheckedsignatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(
                    R.id.tvCheckedBY
                ).text.toString().isNotEmpty()
            ) {
                CommonMethods.failureMethod(mContext, "Please enter Checked By   signature")
            } else if (CheckedsignatureStatus.isNotEmpty() && findViewById<AvenirRegularEditText>(
                    R.id.tvCheckedBY
                ).text.toString().isEmpty()
            ) {
                CommonMethods.failureMethod(mContext, "Please enter checked by")
            } else if (signatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().isEmpty()) run {
                if (mfieldSignBy.isEmpty()) {
                    showBotomDialog()
                } else if (CheckedsignatureStatus != "" && findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().trim() != "") {
                    setCheckedUpPermission()
                } else {
                    onApproveJob()
                }
            } else run {
                //           check  signedby name only
                if (signatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().isNotEmpty()
                ) {
                    CommonMethods.failureMethod(mContext, "Please enter  signature")
                } else if (signatureStatus.isNotEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().isEmpty()
                ) {
                    CommonMethods.failureMethod(mContext, "Please enter signed by")
                }



                if (findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                        .trim().isNotEmpty() && signatureStatus.isNotEmpty()
                ) {
                    setUpPermission()

                }
            }
        }
    }

    /**
     * Storage permission is checked only on API levels 23 to 28; there, missing read or write
     * access requests both, and the upload resumes from onRequestPermissionsResult. On any other
     * level the upload starts at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun setUpPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                uploadImage()
            } else {

                requestPermissionForCameraGallery()
            }
        } else {

            uploadImage()
        }
    }

    /**
     * Same permission gate as setUpPermission, but it continues with the checked-by signature
     * upload.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun setCheckedUpPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                CheckeduploadImage()
            } else {
                requestPermissionForCameraGallery()
            }
        } else {
            CheckeduploadImage()
        }
    }

    /**
     * Request code 456 links this request to its branch in onRequestPermissionsResult; read and
     * write storage are asked for together.
     */
    fun requestPermissionForCameraGallery() {
        ActivityCompat.requestPermissions(
            mContext,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            456
        )
    }

    /**
     * Only the first grant result is inspected. On a grant the upload resumes: the checked-by
     * image when only that pad was signed, otherwise the main image, whose success handler uploads
     * the checked-by image as well when needed. On denial the storage message appears when either
     * permission is still missing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            456 -> {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CheckedsignatureStatus != "" && signatureStatus == "") {
                        CheckeduploadImage()
                    } else {
                        uploadImage()
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(
                                mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(
                                mContext,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                CommonMethods.failureMethod(mContext, getString(R.string.storage_permission_needed))
                            }
                        }
                    }
                }
                return
            }
        }
    }


    /**
     * Saves the main pad's bitmap through CommonMethods to get a content URI and a file path, then
     * uploads the file; when no URI comes back nothing is uploaded and no message is shown.
     */
    private fun uploadImage() {
        val bitmap: Bitmap = mSignaturePad.signatureBitmap
        val uri = CommonMethods.getImageUriFromBitmap(mContext, bitmap)
        if (uri != null) {
            val signaturePath = CommonMethods.getPath(mContext, uri)
            Log.e("pathFull", signaturePath!!)
            onUplodFile("field_signature", File(signaturePath))
        }
    }

    /**
     * Same steps for the checked-by pad, handing the file to onCheckedUplodFile.
     */
    private fun CheckeduploadImage() {
        val bitmap: Bitmap = findViewById<SignaturePad>(R.id.checkedBySignature_pad).signatureBitmap
        val uri = CommonMethods.getImageUriFromBitmap(mContext, bitmap)
        if (uri != null) {
            val signaturePath = CommonMethods.getPath(mContext, uri)
            Log.e("pathFull", signaturePath!!)
            onCheckedUplodFile("field_signature", File(signaturePath))
        }
    }

    /**
     * Posts a multipart form with a text part named field and the image as the file part. On
     * success it deletes the local image, stores the returned fid in mSignedFid, and either chains
     * to the checked-by upload or submits the signed approval with the current checkedFId. A null
     * file sends nothing.
     */
    fun onUplodFile(field: String?, file: File?) {
        if (file != null) {
            val requestBody = MultipartBody.Builder()
            requestBody.setType(MultipartBody.FORM)
            requestBody.addFormDataPart(
                "field",
                null,
                field!!.toRequestBody("text/plain".toMediaTypeOrNull())
            )
            requestBody.addFormDataPart(
                "file",
                file.name,
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )
            val requestBody1 = requestBody.build()
            PostFileApiImple(this@JobApprovalOfflineActivity).PostFile(requestBody1, object :
                PostFileApiImple.postFileListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PostFileResponseModel?) {

                    // The delete result is only logged; the flow continues whether or not the
                    // image was removed.
                    Log.e("TAG", "onSuccess: Delete Image" + delete(this@JobApprovalOfflineActivity, file))

                    val fid: String = resultBody!!.fid
                    mSignedFid = fid
                    // When the checked-by pad is signed and named, submission waits for that
                    // upload, whose handler finds mSignedFid set and sends the signed approval.
                    if (CheckedsignatureStatus != "" && findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                            .trim() != ""
                    ) {
                        CheckeduploadImage()
                    } else {
                        uploadSignatureData(
                            mSignedFid,
                            findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
                            checkedFId,
                            findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                                .trim()
                        )
                    }
                }

                // Upload errors only show a toast; nothing is submitted, and mSignedFid keeps its
                // earlier value until a later upload succeeds.
                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    val no_internet = getString(R.string.no_internet)
                    showSuccessToast(no_internet)
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }
            })
        }
    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's absolute path in the external
     * files collection, repeats the delete once if the file is still on disk, and returns true
     * when the file is gone afterwards; a file already absent yields true after the single delete.
     */
    fun delete(context: Context, file: File): Boolean {
        val where = MediaStore.MediaColumns.DATA + "=?"
        val selectionArgs = arrayOf(file.absolutePath)
        val contentResolver = context.contentResolver
        val filesUri = MediaStore.Files.getContentUri("external")
        contentResolver.delete(filesUri, where, selectionArgs)
        return if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs)
            !file.exists()
        } else {
            !file.exists()
        }
    }

    /**
     * Mirrors onUplodFile for the checked-by image and stores the returned id in checkedFId.
     */
    fun onCheckedUplodFile(field: String?, file: File?) {
        if (file != null) {
            val requestBody = MultipartBody.Builder()
            requestBody.setType(MultipartBody.FORM)
            requestBody.addFormDataPart(
                "field",
                null,
                field!!.toRequestBody("text/plain".toMediaTypeOrNull())
            )
            requestBody.addFormDataPart(
                "file",
                file.name,
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )
            val requestBody1 = requestBody.build()
            PostFileApiImple(this@JobApprovalOfflineActivity).PostFile(requestBody1, object :
                PostFileApiImple.postFileListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onSuccess(resultBody: PostFileResponseModel?) {

                    Log.e("TAG", "onSuccess: Delete Image" + delete(this@JobApprovalOfflineActivity, file))
                    val fid: String = resultBody!!.fid
                    checkedFId = fid
                    // Beyond the MediaStore delete, a file still on disk is removed directly.
                    if (file.exists()) {
                        file.delete()
                    }
                    // An empty mSignedFid means the main pad was not uploaded, so the plain
                    // approval with the chosen method is posted; otherwise both ids go into the
                    // signed submission.
                    if (mSignedFid == "") {
                        onApproveJob()
                    } else {
                        uploadSignatureData(
                            mSignedFid,
                            findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
                            checkedFId,
                            findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                        )
                    }
                }


                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)
                }

                override fun onNetworkError() {
                    val no_internet = getString(R.string.no_internet)
                    showSuccessToast(no_internet)
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }
            })
        }
    }


    /**
     * Builds one FieldWorklog per row of mDataList, converting each start and end text into epoch
     * milliseconds read as New York time, then posts a signed approval with type value 2, method
     * sign, both file ids and names, the coordinates and locality. A token refresh repeats this
     * call with the same main signature id.
     */
    fun uploadSignatureData(fid: String, signby: String, checkedFId: String, checkby: String) {
        var desiredFormat: String
        mWorkLogList.clear()
        for (i in mDataList.indices) {
            val worLog = FieldWorklog()
            val startTime = mDataList[i].starttime_formatted?.replace(",", " ")
            // Commas become spaces so the text fits the yyyy-MM-dd HH:mm:ss pattern: the shape
            // yyyy-MM-dd,HH:mm:ss turns into yyyy-MM-dd HH:mm:ss.
            var endTime = mDataList[i].endtime_formatted!!.replace(",", " ")

            Log.e("TAG", "DebugTime starttime_formatted: ${mDataList[i].starttime_formatted}")
            Log.e("TAG", "DebugTime startTime: $startTime")
            Log.e("TAG", "DebugTime Formatted: ${startTime?.getESTTimeStamps()}")
            // Both values are sent as the text of epoch milliseconds; a time text of any other
            // shape makes getESTTimeStamps throw ParseException, which is not caught here.
            worLog.field_start = startTime?.getESTTimeStamps().toString()
            worLog.field_end = endTime.getESTTimeStamps().toString()

            worLog.id = mDataList[i].id
            worLog.name = mDataList[i].worklog_assigned
            worLog.request_id = requestID
            worLog.worklog_id = mDataList[i].worklogid
            worLog.break_time = mDataList[i].break_time
            mWorkLogList.add(worLog)

            Log.e("Date", "Start Time " + worLog.field_start)
            Log.e("Date", "End Time " + worLog.field_end)
        }

        // Stores the lunch-time checkbox state in breakTime as "1" or "0".
        if (findViewById<CheckBox>(R.id.cbRowLuchTime).isChecked) {
            breakTime = "1"
        } else {
            breakTime = "0"
        }
        // Formats the current moment in New York time and parses it back in that same zone, giving
        // current epoch milliseconds cut to whole seconds; for example 1700000000123 becomes
        // 1700000000000.
        val curentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/New_York") }.parse(getESTTimeStamp())
        val millis = curentDate.time
        // The copy-to value joins the prefix text view and the typed text with no separator, so
        // prefix abc and text def are sent as abcdef; the two empty strings in the middle are sent
        // as they are.
        val postSubmitApprovalSign = PostSubmitApprovalSign(
            findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
            findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
            lat,
            locality,
            lng,
            fid,
            mWorkLogList,
            jobId,
            getESTTimeStamp(),
            millis.toString(),
            requestID,
            findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
            "2",
            "sign",
            workID,
            "",
            "",
            checkedFId,
            findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().trim(),
            findViewById<TextView>(R.id.tvCopyTo1).text.toString().trim() + findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()
        )

        // The date parameter is the pending request's start text up to the first comma with
        // hyphens removed, so yyyy-MM-dd,HH:mm:ss gives yyyyMMdd; a null start text throws.
        desiredFormat =datas.starttime_formatted!!.split(Regex(",")).toTypedArray()[0].replace("-","")
        val url =
            "https://api.timesheet-portal.example/api/worklogs/transmission?request_id=$requestID&date=$desiredFormat"
        SubmitSignApproveApiImple(this@JobApprovalOfflineActivity).submitsignApprove(url, postSubmitApprovalSign, object : SubmitSignApproveApiImple.GetStartListener {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            // Only a success response opens the completion dialog, and that dialog finishes the
            // screen.
            override fun onSuccess(resultBody: PojoHistory?) {
                jobSuccessDailogMethod()
            }

            override fun onFailure(failureMessage: String?) {
                showSuccessToast(failureMessage!!)
            }

            override fun onNetworkError() {
                val no_internet = getString(R.string.no_internet)
                showSuccessToast(no_internet)
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            //getting refresh token
            override fun onRefreshToken() {
                // An expired token is refreshed through refreshTokenDoc, which then sends this
                // signed approval again with the same main signature id.
                refreshTokenDoc(fid,signby)
            }
        })
    }

    /**
     * The sheet cannot be dismissed by back or an outside tap; each option dismisses it and
     * records mfieldSignBy without submitting, and cancel leaves the value unchanged. Email
     * appears only when isemail is true, the signature option only when appStatus is "1".
     */
    private fun showBotomDialog() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(R.layout.bottom_option)
        bottomSheetDialog.setCancelable(false)
        val textViewEmail = bottomSheetDialog.findViewById<TextView>(R.id.et_email)
        val textViewBack = bottomSheetDialog.findViewById<TextView>(R.id.tvOffice)
        val textViewCancel = bottomSheetDialog.findViewById<TextView>(R.id.ivCancel)
        val textViewSign = bottomSheetDialog.findViewById<TextView>(R.id.et_submit_by_signature)
        if (!isemail) {
            textViewEmail!!.visibility = View.GONE
        }
        textViewEmail!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            mfieldSignBy = "email"
        }
        textViewBack!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            mfieldSignBy = "backoffice"
        }
        textViewCancel!!.setOnClickListener { bottomSheetDialog.dismiss() }
        if (appStatus == "1") {
            textViewSign!!.visibility = View.VISIBLE
        } else {
            textViewSign!!.visibility = View.GONE
        }
        textViewSign.setOnClickListener {
            bottomSheetDialog.dismiss()
            mfieldSignBy = "submit_for_signature"
        }
        bottomSheetDialog.show()
    }

    /**
     * Unsigned counterpart of uploadSignatureData: same worklog conversion, timestamp and date
     * parameter, but it posts a PostSubmitApproval with type value 1, the method chosen in the
     * bottom sheet, and the checked-by name and id, which stay empty unless the checked-by image
     * was uploaded.
     */
    fun onApproveJob() {
        var desiredFormat: String
        mWorkLogList.clear()
        for (i in mDataList.indices) {
            val worLog = FieldWorklog()
            val startTime = mDataList[i].starttime_formatted?.replace(",", " ")

            Log.e("TAG", "DebugTime starttime_formatted: ${mDataList[i].starttime_formatted}")
            Log.e("TAG", "DebugTime startTime: $startTime")
            Log.e("TAG", "DebugTime Formatted: ${startTime?.getESTTimeStamps()}")
            var endTime = mDataList[i].endtime_formatted!!.replace(",", " ")
            worLog.field_start = startTime?.getESTTimeStamps().toString()
            worLog.field_end = endTime.getESTTimeStamps().toString()
            worLog.id = mDataList[i].id
            worLog.name = mDataList[i].worklog_assigned
            worLog.request_id = requestID
            worLog.worklog_id = mDataList[i].worklogid
            worLog.break_time = mDataList[i].break_time
            mWorkLogList.add(worLog)
        }
        // Same current-time epoch value as in uploadSignatureData, cut to whole seconds.
        val curentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/New_York") }.parse(getESTTimeStamp())
        val millis = curentDate.time
        val postSubmitApproval = PostSubmitApproval(
            findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
            findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
            lat,
            locality,
            lng,
            mWorkLogList,
            jobId,
            getESTTimeStamp(),
            millis.toString(),
            requestID,
            "1",
            mfieldSignBy,
            workID,
            " ",
            " ",
            "",
            "",
            findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().trim(),
            checkedFId,
            findViewById<TextView>(R.id.tvCopyTo1).text.toString().trim() + findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()
        )
        desiredFormat = datas.starttime_formatted!!.split(Regex(",")).toTypedArray()[0].replace("-","")

        val url =
            "https://api.timesheet-portal.example/api/worklogs/transmission?request_id=$requestID&date=$desiredFormat"
        Log.d("Check url", url)

        SubmitApproveApiImple(this@JobApprovalOfflineActivity).submitApprove(url, postSubmitApproval, object : SubmitApproveApiImple.GetStartListener {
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
                val no_internet = getString(R.string.no_internet)
                showSuccessToast(no_internet)
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun onRefreshToken() {
                // Action "1" makes a successful refresh repeat this whole approval with the new
                // tokens.
                refreshToken("1")
            }
        })
    }

    /**
     * Formats the current instant as yyyy-MM-dd HH:mm:ss in the New York zone, whatever the device
     * zone is; it is sent as the submission time and parsed back for the millisecond value.
     */
    private fun getESTTimeStamp(): String {
        val currentDate: Date = Calendar.getInstance().getTime()
        val desiredDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        desiredDate.timeZone = TimeZone.getTimeZone("America/New_York")
        val currentlocaltimeStamp: String = desiredDate.format(currentDate)
        println(currentlocaltimeStamp)
        Log.e("TAG", "getESTTimeStamp: "+desiredDate.format(currentDate) )

        return  desiredDate.format(currentDate)
    }

    /**
     * Reads the text as New York wall-clock time and returns epoch milliseconds; dividing by 1000
     * and multiplying back drops any sub-second part, so the result ends in three zeros, e.g.
     * 1700000015000.
     */
    @Throws(ParseException::class)
    private fun String.getESTTimeStamps(): Long {
        val desiredDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        desiredDate.timeZone = TimeZone.getTimeZone("America/New_York")
        val formattedDate: String = desiredDate.parse(this).time.div(1000).toString()
        val millis: Long = formattedDate.toLong() * 1000
        Log.e("TAG", "getESTTimeStamp:dd "+millis )

        return millis
    }




    /**
     * Fetches the request's time entries for the day taken from the pending request's start text,
     * refills mDataList and attaches a new ApprovalUserAdapter to the list. The adapter's
     * callbacks refill mDataList and set isCorrectTime, which gates the approve button.
     */
    private fun getApprovalListData() {
        var desiredFormat: String
        desiredFormat =
            datas.starttime_formatted!!.split(Regex(",")).toTypedArray()[0].replace("-","")
        val url =
            " https://api.timesheet-portal.example/api/worklogs/transmission?request_id=$requestID&date=$desiredFormat"


        GetApprovalApiImple(this@JobApprovalOfflineActivity).getApprovalJob(url, object : GetApprovalApiImple.GetApprovalListener {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onSuccess(resultBody: PojoApprovalUSer?) {
                mDataList.clear()
                mDataList.addAll(resultBody!!.data)
                // job_type must be present, otherwise the non-null assertion throws before the
                // list is shown.
                val approvalUserAdapter = ApprovalUserAdapter(this@JobApprovalOfflineActivity,
                    resultBody.data,
                    status,
                    datas.job_type!!,
                    object : onWorklogListener {
                        override fun onWorklogsList(data: List<Data>) {

                            // Rebuilds mDataList from the response captured when the list was
                            // loaded.
                            mDataList.clear()

                            mDataList.addAll(resultBody.data)
                        }

                        override fun onTime(data: Boolean) {
                            isCorrectTime = data
                        }
                    })
                val rv = findViewById<RecyclerView>(R.id.rvRecyclerView)
                rv.setAdapter(approvalUserAdapter)
            }

            override fun onFailure(failureMessage: String?) {
                showSuccessToast(failureMessage!!)
            }

            override fun onNetworkError() {
                val no_internet = getString(R.string.no_internet)
                showSuccessToast(no_internet)
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun onrefresh() {
                // Action "2" makes a successful refresh load this list again.
                refreshToken("2")
            }

        })
    }

   /**
    * Refreshes the tokens, saves the new access and refresh tokens in HelperPreferences, then
    * repeats onApproveJob for action "1" or reloads the approval list for any other value. Its own
    * loading hooks do nothing, so the error branches hide the progress dialog left by the call
    * being retried before showing a failure message.
    */
   fun refreshToken(action:String){
        RefreshTokenApiImple(this@JobApprovalOfflineActivity).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                if(action=="1"){
                   onApproveJob()
                }else{
                    getApprovalListData()
                }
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
     * Same refresh and token save, then sends the signed approval again with the given main
     * signature id, the current checkedFId and the checked-by name as typed.
     */
    fun refreshTokenDoc(fid: String, signby: String){
        RefreshTokenApiImple(this@JobApprovalOfflineActivity).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)

                 uploadSignatureData(
                    fid,
                    signby ,
                    checkedFId,
                    findViewById<AvenirRegularEditText>(R.id.tvCheckedBY)
                        .text.toString()
                )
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

}
