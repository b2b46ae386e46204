/*
 * Drives the approval of one worklog: it loads the job named by the intent, turns the passed
 * coordinates into a place name, lists the worklog rows for that request and day, and submits them
 * either as a sign-off choice or with drawn signatures. Pad listeners set the signature flags that
 * onClick reads to pick a path. Drawn pads are saved as images and uploaded one at a time, and the
 * returned fids are kept in fields until the final submit. mDataList, filled by the list call, is
 * the source of the rows every submit sends. onGetSingleJob must finish before any submit, since
 * setData supplies the ids and start time that both the list and submit URLs are built from, and
 * an expired token leads to a refresh and a retry of the same call.
 */
package com.prilatec.activities

import android.Manifest
import android.app.Dialog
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
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.webServices.apiImplimentation.GetApprovalApiImple
import app.com.workforce.webServices.apiImplimentation.GetSingleJobApiImple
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
import com.prilatec.models.PojoApprovalUSer
import com.prilatec.models.PojoHistory
import com.prilatec.models.PojoRequests
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostSubmitApproval
import com.prilatec.models.PostSubmitApprovalSign
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.CommonMethods
import com.prilatec.webServices.apiImplimentation.PostFileApiImple

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Handles its own clicks: init registers this activity on the back icon and the approve button,
 * and onClick dispatches by view id.
 */
class JobApprovalActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds this activity, used both as the context for dialogs and calls and as the click
     * listener given to views.
     */
    private lateinit var mContext: JobApprovalActivity
    /**
     * Signed-by pad; the checked-by pad is looked up by id each time instead of being kept in a
     * field.
     */
    lateinit var mSignaturePad: SignaturePad
    var startHour: Int = 0
    var startMinutes: Int = 0
    var EndHour: Int = 0
    var EndMinutes: Int = 0
    /**
     * Copy of the job's submitted_by_app; "1" makes the submit-for-signature choice visible in the
     * bottom sheet.
     */
    var appStatus = ""
    /**
     * Set by the adapter's onTime callback; while true, the approve button only shows "Time is not
     * correct".
     */
    var isCorrectTime: Boolean = false
    /**
     * "1" once the signed-by pad has a signature and "" after a clear; onClick and the permission
     * callback read it to choose a path.
     */
    var signatureStatus = ""
    /**
     * Same flag for the checked-by pad.
     */
    var CheckedsignatureStatus = ""
    /**
     * Rebuilt from mDataList at the start of each submit, so rows from an earlier attempt never
     * carry over.
     */
    val mWorkLogList: MutableList<FieldWorklog> = java.util.ArrayList()
    /**
     * Worklog rows from the last list call; the adapter's onWorklogsList callback refills it.
     */
    val mDataList: MutableList<Data> = java.util.ArrayList()
    /**
     * Starts as the intent id used to fetch the job; setData then replaces it with the loaded
     * job's id, which is what gets submitted.
     */
    var jobId = ""
    var lat = ""
    var lng = ""
    var workID = ""
    var requestID = ""
    /**
     * "1" makes the success dialog just close this screen; any other value opens
     * RequestHistoryActivity first.
     */
    var isFrom = "0"
    /**
     * Sign-off choice from the bottom sheet ("email", "backoffice" or "submit_for_signature");
     * empty until chosen, and sent as the sign mode by onApproveJob.
     */
    var mfieldSignBy = ""
    /**
     * Job loaded by onGetSingleJob; its starttime_formatted supplies the date in the list and
     * submit URLs.
     */
    var datas = RequestsData()
    var dataID = ""
    /**
     * Place name from reverse geocoding; stays empty when no address is found.
     */
    var locality = ""
    /**
     * True when the job has a supervisor email; only then is the email choice shown.
     */
    var isemail: Boolean = false
    var status = ""
    /**
     * "1" or "0" from the lunch-time checkbox, set in uploadSignatureData.
     */
    var breakTime = ""
    /**
     * Fid of the uploaded checked-by signature; empty until that upload succeeds.
     */
    var checkedFId = ""
    /**
     * Fid of the uploaded signed-by signature. Empty means no signed-by upload has happened, which
     * onCheckedUplodFile uses to choose between onApproveJob and uploadSignatureData.
     */
    var mSignedFid = ""
    /**
     * Created anew by jobSuccessDailogMethod after each successful submit.
     */
    lateinit var jobSuccessDialog: Dialog
    override fun getContentId(): Int =
        R.layout.activity_job_completion_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Reads the intent, starts the job fetch, geocodes and wires the views. RequestDatas, latitude
     * and longitude are required: the !! throws if any is missing, while isFrom and status keep
     * their defaults when absent.
     */
    fun init() {
        mContext = this
        jobId = intent.getStringExtra("RequestDatas")!!
        if (intent.getStringExtra("isFrom") != null) {
            isFrom = intent.getStringExtra("isFrom")!!
        }
        // The fetch is asynchronous; its result reaches the screen later through setData, so
        // nothing below depends on it.
        onGetSingleJob(jobId)
        lat = intent?.getStringExtra("latitude")!!
        lng = intent?.getStringExtra("longitude")!!
        if (intent?.getStringExtra("status") != null) {
            status = intent?.getStringExtra("status")!!
        }
        val geocoder: Geocoder
        var addresses: List<Address>? = null
        geocoder = Geocoder(this, Locale.getDefault())


        // Asks for at most one address. An IOException is only printed, which leaves addresses
        // null and locality empty.
        try {
            addresses = geocoder.getFromLocation(
                lat.toDouble(),
                lng.toDouble(),
                1
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Picks the first non-null of locality, the first address line, or thoroughfare plus
        // subThoroughfare; with no locality but an address line, for example, the address line is
        // used. The toast appears only when an address came back with none of these, and an empty
        // result shows nothing.
        if (addresses != null && addresses.size > 0) {
            if (addresses[0].locality != null) {
                locality = addresses[0].locality
            } else if (addresses[0].getAddressLine(0) != null) {
                locality = addresses[0].getAddressLine(0)
            } else if (addresses[0].thoroughfare != null && addresses[0].subThoroughfare != null) {
                locality = addresses[0].thoroughfare + " " + addresses[0].subThoroughfare
            } else {
                Toast.makeText(this, "Unable to find your location", Toast.LENGTH_SHORT).show()
            }
        }


        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).setText(getString(R.string.job_approval))
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_job_approval1)!!.setOnClickListener(mContext)
        mSignaturePad = findViewById(R.id.signature_pad)
        // These callbacks keep signatureStatus in step with what is drawn, which is how onClick
        // tells a drawn signature from an empty pad.
        mSignaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
            }

            override fun onSigned() {
                signatureStatus = "1"

            }

            override fun onClear() {
                signatureStatus = ""

            }
        })

        findViewById<SignaturePad>(R.id.checkedBySignature_pad).setOnSignedListener(object :
            SignaturePad.OnSignedListener {
            override fun onStartSigning() {
            }

            override fun onSigned() {
                CheckedsignatureStatus = "1"

            }

            override fun onClear() {
                CheckedsignatureStatus = ""

            }
        })
        // The flag is reset here as well as in the pad's own onClear callback.
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { mSignaturePad.clear()
            signatureStatus = ""

        }

        findViewById<ImageView>(R.id.iv_Checkedclear).setOnClickListener {
            findViewById<SignaturePad>(R.id.checkedBySignature_pad).clear()
            CheckedsignatureStatus = ""

        }

    }


    /**
     * Called with the first job from onGetSingleJob. requestID must be set before
     * getApprovalListData runs, because that call builds its URL from requestID and from datas.
     */
    fun setData(
        datas: RequestsData
    ) {

        jobId=datas.id
        workID = datas.worklogid
        requestID = datas.workorderid
        getApprovalListData()
        findViewById<AvenirRegularTextView>(R.id.tv_provider_id)!!.setText("Id Number: " + datas.worklogid)
        findViewById<AvenirRegularTextView>(R.id.tv_address)!!.setText(datas.request_location)
        appStatus = datas.submitted_by_app
        // An empty supervisor_email leaves isemail as it was; nothing sets it back to false.
        if (datas.supervisor_email != "") {
            isemail = true
        }

    }

    /**
     * Shows the success dialog after a submit. The back key may cancel it, but a touch outside
     * does not. The main button closes this screen, first opening RequestHistoryActivity unless
     * isFrom is "1"; skip only closes it.
     */
    private fun jobSuccessDailogMethod() {
        jobSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        jobSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        jobSuccessDialog.setContentView(R.layout.job_success_alert)
        jobSuccessDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        jobSuccessDialog.setCancelable(true)
        jobSuccessDialog.setCanceledOnTouchOutside(false)
        jobSuccessDialog.window!!.setGravity(Gravity.CENTER)
        jobSuccessDialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        jobSuccessDialog.findViewById<AvenirRegularButton>(R.id.btn_rate).setOnClickListener {
            jobSuccessDialog.dismiss()
            if (isFrom == "1") {
                finish()
            } else {
                startActivity(Intent(mContext, RequestHistoryActivity::class.java))
                finish()
            }


        }
        jobSuccessDialog.findViewById<AvenirSemiBoldTextView>(R.id.tv_skip).setOnClickListener {
            jobSuccessDialog.dismiss()
            finish()

        }
        jobSuccessDialog.show()
    }

    /**
     * Approval is blocked while isCorrectTime is true. After that, each signer's name and pad must
     * agree: a name without a signature, or a signature without a name, stops with a message.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.app.workforce7.R.id.iv_left -> onLeftIconClick()
            com.app.workforce7.R.id.btn_job_approval1 ->

                if (isCorrectTime) {
                    Toast.makeText(this, "Time is not correct", Toast.LENGTH_SHORT).show()
                } else {

                    // The checked-by checks come first and apply on both paths below.
                    if (CheckedsignatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().length > 0) {
                        CommonMethods.failureMethod(
                            mContext,
                            "Please enter Checked By   " + "signature"
                        )
                    } else {
                        if (CheckedsignatureStatus.isNotEmpty() && findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().length == 0) {
                            CommonMethods.failureMethod(
                                mContext,
                                "Please enter checked by"
                            )
                        } else {
                            // No signed-by name and no signature means the sign-off path. The
                            // first tap only opens the choice sheet; once mfieldSignBy is set, a
                            // later tap submits, uploading the checked-by signature first when one
                            // is drawn and named.
                            if (signatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().length == 0) {

                                if (mfieldSignBy.isEmpty()) {
                                    showBotomDialog()
                                } else {
                                    if (CheckedsignatureStatus != "" && findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                                            .trim() != ""
                                    ) {
                                        // The checked-by upload ends in onApproveJob, because
                                        // mSignedFid is still empty on this path.
                                        setCheckedUpPermission()

                                    } else {
                                        onApproveJob()
                                    }
                                }

                            } else {


                                // Signature path. The messages here do not return early, but the
                                // upload below runs only when both the name and the pad are
                                // filled.
                                if (signatureStatus.isEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().length > 0) {
                                    CommonMethods.failureMethod(
                                        mContext,
                                        "Please enter  " + "signature"
                                    )
                                } else {
                                    if (signatureStatus.isNotEmpty() && findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().length == 0) {
                                        CommonMethods.failureMethod(
                                            mContext,
                                            "Please enter signed by"
                                        )

                                    }
                                }
                                // Example: a name given and the pad signed, with no checked-by,
                                // runs setUpPermission, then uploadImage and onUplodFile, then
                                // uploadSignatureData with an empty checkedFId. The name is
                                // trimmed here, so a name of only spaces starts no upload.
                                if (findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                                        .trim().length > 0 && signatureStatus.length > 0
                                ) {
                                    setUpPermission()
                                }

                            }
                        }
                    }

                }
        }
    }

    /**
     * Storage permissions are checked before writing the pad bitmap to an image. Below API 23 they
     * are granted at install time, and from API 29 the image insert needs none.
     */
    private fun setUpPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                uploadImage()

            } else {
                // If the user grants, the upload resumes from onRequestPermissionsResult.
                requestPermissionForCameraGallery()

            }
        } else {
            uploadImage()

        }

    }

    /**
     * Same storage gate as setUpPermission, but it leads to the checked-by upload.
     */
    private fun setCheckedUpPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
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
     * Asks for both storage permissions under request code 456, the code that
     * onRequestPermissionsResult matches.
     */
    fun requestPermissionForCameraGallery() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        ActivityCompat.requestPermissions(
            mContext,
            permissions,
            456
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            456 -> {
                // Only the first result is read, which is write storage, the first entry in the
                // requested array.
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Only the checked-by-only path (setCheckedUpPermission) asks with an empty
                    // signed-by pad, so it resumes the checked-by upload; otherwise the signed-by one.
                    if (CheckedsignatureStatus != "" && signatureStatus == "") {
                        CheckeduploadImage()
                    } else {
                        uploadImage()
                    }
                } else {
                    // On refusal both permissions are checked again, and the message below is
                    // shown only when either is still missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(
                                mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                mContext,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            // both permissions already granted, nothing to ask for
                        } else {
                            // If permission is refused, the user is told why nothing is uploaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) CommonMethods.failureMethod(mContext, getString(R.string.storage_permission_needed))
                        }

                    }
                }
            }
        }
    }

    /**
     * Saves the signed-by pad as an image through CommonMethods, turns its Uri into a file path
     * and uploads it under the field name "field_signature". A null Uri ends the chain with no
     * message.
     */
    private fun uploadImage() {
        val bitmap = mSignaturePad.signatureBitmap
        val tempUri = CommonMethods.getImageUriFromBitmap(mContext, bitmap)
        if (tempUri != null) {
            val pathFull = CommonMethods.getPath(mContext, tempUri)
            Log.e("pathFull", pathFull)
            onUplodFile("field_signature", File(pathFull))
        }
    }

    /**
     * Same as uploadImage but for the checked-by pad; it uses the same field name and passes the
     * file to onCheckedUplodFile.
     */
    private fun CheckeduploadImage() {
        val bitmap = findViewById<SignaturePad>(R.id.checkedBySignature_pad).signatureBitmap
        val tempUri = CommonMethods.getImageUriFromBitmap(mContext, bitmap)
        if (tempUri != null) {
            val pathFull = CommonMethods.getPath(mContext, tempUri)
            Log.e("pathFull", pathFull)
            onCheckedUplodFile("field_signature", File(pathFull))
        }
    }


    /**
     * Builds a multipart form with a text part "field" that holds field_name and a "file" part
     * with the image, then posts it. A null file sends nothing, and a null field_name throws.
     */
    fun onUplodFile(field_name: String?, file: File?) {
        if (file != null) {
            val multipartBody = MultipartBody.Builder().apply {
                setType(MultipartBody.FORM)
                addFormDataPart(
                    "field",
                    null,
                    field_name!!.toRequestBody("text/plain".toMediaTypeOrNull())
                )
                addFormDataPart(
                    "file",
                    file.name,
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
            }.build()


            PostFileApiImple(this).PostFile(multipartBody, object :
                PostFileApiImple.postFileListener {
                // After a successful upload, the saved image's media entry is removed and the
                // returned fid is kept for the final submit.
                override fun onSuccess(resultBody: PostFileResponseModel?) {
                    Log.e("TAG", "onSuccess: Delete Image" + delete(this@JobApprovalActivity, file))
                    val fid = resultBody!!.fid
                    mSignedFid = fid
                    // When a checked-by signature is drawn and named, it is uploaded next, and
                    // that upload's success calls uploadSignatureData with both fids. Otherwise
                    // the submit goes out now with whatever checkedFId holds.
                    if (CheckedsignatureStatus != "" && findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                            .trim() != ""
                    ) {
                        CheckeduploadImage()

                    } else {
                        uploadSignatureData(
                            mSignedFid,
                            findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                                .trim(),
                            checkedFId, findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                                .trim()
                        )
                    }
                }

                override fun showLoading() {
                    showProgressDialog()

                }

                override fun hideLoading() {
                    hideProgressDialog()

                }


                // Upload failures are shown as a toast through showSuccessToast.
                override fun onFailure(failureMessage: String?) {
                    showSuccessToast(failureMessage!!)

                }


                override fun onNetworkError() {
                    val message = getString(R.string.no_internet)
                    showSuccessToast(message)
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)

                }
            })
        }
    }

    /**
     * Uploads the checked-by image with the same form layout as onUplodFile.
     */
    fun onCheckedUplodFile(field_name: String?, file: File?) {
        if (file != null) {
            val multipartBody = MultipartBody.Builder().apply {
                setType(MultipartBody.FORM)
                addFormDataPart(
                    "field",
                    null,
                    field_name!!.toRequestBody("text/plain".toMediaTypeOrNull())
                )
                addFormDataPart(
                    "file",
                    file.name,
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
            }.build()


            PostFileApiImple(this).PostFile(multipartBody, object :
                PostFileApiImple.postFileListener {
                override fun onSuccess(resultBody: PostFileResponseModel?) {
                    val fid = resultBody!!.fid
                    checkedFId = fid


                    // An empty mSignedFid means no signed-by image was uploaded, which is the
                    // sign-off path from onClick, so the choice-based approval is sent. Otherwise
                    // both fids go to uploadSignatureData.
                    if (mSignedFid == "") {
                        onApproveJob()
                    } else {
                        uploadSignatureData(
                            mSignedFid,
                            findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString()
                                .trim(),
                            checkedFId, findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                        )

                    }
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
                    val message = getString(R.string.no_internet)
                    showSuccessToast(message)
                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)

                }
            })
        }
    }

    /**
     * Submits the approval with signature fids. fid and signBy, the signed-by name, are the values
     * resent after a token refresh.
     */
    fun uploadSignatureData(fid: String, signBy: String, checkedFId: String,
                            checkBy: String) {

        // Each Data row becomes a FieldWorklog with its id, assignee, worklog id, break time, and
        // start and end as epoch milliseconds, and requestID is added to every row.
        mWorkLogList.clear()
        for (i in mDataList.indices) {

            val fworklog = FieldWorklog()
            // The comma between the date and the time is replaced by a space so the text fits the
            // pattern in getESTTimeStamps: "yyyy-MM-dd,HH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss".
            val startTime =
                mDataList[i].starttime_formatted.replace(",", " ")
            val endTime =
                mDataList[i].endtime_formatted.replace(",", " ")
            Log.e("TAG", "DebugTime starttime_formatted: " + mDataList[i].starttime_formatted)
            Log.e("TAG", "DebugTime startTime: " + startTime)
            Log.e("TAG", "DebugTime Formatted: " + getESTTimeStamps(startTime))
            fworklog.field_start = getESTTimeStamps(startTime).toString()
            fworklog.field_end = getESTTimeStamps(endTime).toString()
            fworklog.id = mDataList[i].id
            fworklog.name = mDataList[i].worklog_assigned
            fworklog.request_id = requestID
            fworklog.worklog_id = mDataList[i].worklogid
            fworklog.break_time = mDataList[i].break_time
            mWorkLogList.add(fworklog)
            Log.e("Date", "Start Time " + fworklog.field_start)
            Log.e("Date", "End Time " + fworklog.field_end)


        }
        breakTime = if (findViewById<CheckBox>(R.id.cbRowLuchTime).isChecked) {
            "1"
        } else {
            "0"
        }
        // The New York wall-clock string is read back in New York time, so the millisecond value
        // is the true instant.
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/New_York") }
        val d = simpleDateFormat.parse(getESTTimeStamp())
        // The current moment in milliseconds, sent next to its New York text form.
        val timestamp = d.time
        // Signature payload. The constants "2" and "sign" mark this path, whereas onApproveJob
        // sends "1" with the chosen mfieldSignBy. The copy-to value joins the two copy-to fields
        // with no separator.
        val postSubmitApproval = PostSubmitApprovalSign(
            findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
            findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
            lat!!,
            locality!!,
            lng!!,
            fid,
            mWorkLogList,
            jobId,
            getESTTimeStamp(),
            timestamp.toString(),
            requestID, findViewById<AvenirRegularEditText>(R.id.tvSigngedBy).text.toString().trim(),
            "2",
            "sign", workID,
            "",
            "",
            checkedFId,
            findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().trim(),
            findViewById<TextView>(R.id.tvCopyTo1).text.toString()
                .trim() + findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()
        )


        // date part of the job's start time, without dashes
        val date: String =
            datas.starttime_formatted.split(",".toRegex()).toTypedArray()[0].replace("-", "")


        // The date comes from the start time: "yyyy-MM-dd,HH:mm:ss" is split at the comma to give
        // "yyyy-MM-dd", and the dashes are removed to give "yyyyMMdd". The request id and date are
        // the same as in the list call.
        val URL = "https://access.portal.example/api/worklogs/transmission?request_id=" +
                requestID + "&date=" + date

        SubmitSignApproveApiImple(this).submitsignApprove(URL,
            postSubmitApproval,object :
                SubmitSignApproveApiImple.GetStartListener {
                override fun onSuccess(
                    resultBody: PojoHistory?
                ) {
                    // Only a successful submit shows the success dialog; every other outcome
                    // leaves the screen open.
                    jobSuccessDailogMethod()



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

                override fun onRefreshToken() {
                    // A token refresh re-runs this submit with the same fid and name; the
                    // checked-by values are read again at retry time.
                    refreshTokenDoc(fid, signBy)

                }
            })
    }


    /**
     * Offers the sign-off choices and cannot be dismissed by the back key or an outside touch.
     * Each choice only stores mfieldSignBy and closes the sheet, so nothing is submitted until the
     * approve button is pressed again. Cancel closes it and leaves mfieldSignBy unchanged.
     */
    private fun showBotomDialog() {
        val dialog=BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(R.layout.bottom_option)
        dialog.setCancelable(false)
        val email=dialog.findViewById<TextView>(com.app.workforce7.R.id.et_email)
        val backOffice=dialog.findViewById<TextView>(R.id.tvOffice)
        val ivCancel=dialog.findViewById<TextView>(R.id.ivCancel)
        val submitBySignature=dialog.findViewById<TextView>(R.id.et_submit_by_signature)




        // Without a supervisor email the email choice is hidden, so it cannot be picked.
        if (isemail == false) {
            email!!.visibility = View.GONE

        }
        email!!.setOnClickListener{
            dialog.dismiss()
            mfieldSignBy = "email"

        }
        backOffice!!.setOnClickListener {
            dialog.dismiss()
            mfieldSignBy = "backoffice"

        }
        ivCancel!!.setOnClickListener{
            dialog.dismiss()

        }
        // Submit-for-signature is offered only when appStatus is "1".
        if (appStatus=="1"){
            submitBySignature!!.visibility=View.VISIBLE
        }else{
            submitBySignature!!.visibility=View.GONE
        }
        submitBySignature.setOnClickListener {
            dialog.dismiss()
            mfieldSignBy = "submit_for_signature"

        }



        dialog.show()

    }


    /**
     * Sign-off submit, used when no signed-by signature is drawn. Rows are built as in
     * uploadSignatureData, and the payload carries "1" with mfieldSignBy as the mode, plus any
     * checked-by name and fid.
     */
    fun onApproveJob() {


        mWorkLogList.clear()
        for (i in mDataList.indices) {


            val startTime =
                mDataList[i].starttime_formatted.replace(",", " ")
            val fworklog = FieldWorklog()
            Log.e("TAG", "DebugTime starttime_formatted: " + mDataList[i].starttime_formatted)
            Log.e("TAG", "DebugTime startTime: " + startTime)
            Log.e("TAG", "DebugTime Formatted: " + getESTTimeStamps(startTime))
            val endTime =
                mDataList[i].endtime_formatted.replace(",", " ")
            fworklog.field_start = getESTTimeStamps(startTime).toString()
            fworklog.field_end = getESTTimeStamps(endTime).toString()
            fworklog.id = mDataList[i].id
            fworklog.name = mDataList[i].worklog_assigned
            fworklog.request_id = requestID
            fworklog.worklog_id = mDataList[i].worklogid
            fworklog.break_time = mDataList[i].break_time
            mWorkLogList.add(fworklog)


        }


        // As in uploadSignatureData, the New York text of the current time is parsed in New York
        // time to give its epoch milliseconds.
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/New_York") }
        val d = simpleDateFormat.parse(getESTTimeStamp())
        val timestamp = d.time
        val postSubmitApproval = PostSubmitApproval(
            findViewById<AvenirRegularEditText>(R.id.tvAccount).text.toString().trim(),
            findViewById<AvenirRegularEditText>(R.id.tvEmployeID).text.toString().trim(),
            lat!!,
            locality!!,
            lng!!,
            mWorkLogList,
            jobId,
            getESTTimeStamp(),
            timestamp.toString(),
            requestID,
            "1",
            mfieldSignBy,
            workID,
            " ",
            " ", "", "",
            findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString().trim(),
            checkedFId,
            findViewById<TextView>(R.id.tvCopyTo1).text.toString()
                .trim() + findViewById<AvenirRegularEditText>(R.id.tvCopyTo).text.toString().trim()
        )
        // date part of the job's start time, without dashes
        val date: String =
            datas.starttime_formatted.split(",".toRegex()).toTypedArray()[0].replace("-", "")


        val URL = "https://access.portal.example/api/worklogs/transmission?request_id=" +
                requestID + "&date=" + date
        Log.d("Check url", URL)
        // The URL uses the same request id and "yyyyMMdd" date as the list call.
        SubmitApproveApiImple(this).submitApprove(URL, postSubmitApproval,
            object : SubmitApproveApiImple.GetStartListener {


                override fun onSuccess(resultBody: PojoHistory?) {
                    jobSuccessDailogMethod()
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

                override fun onRefreshToken() {
                    // A token refresh calls this method again with "1", which rebuilds the rows
                    // and payload from the screen's current state.
                    refreshToken("1")
                }
            })
    }

    /**
     * Formats the current moment as "yyyy-MM-dd HH:mm:ss" wall-clock time in New York, whatever
     * the device's own zone, and prints and logs it on each call.
     */
    private fun getESTTimeStamp(): String {
        val gmtTime = TimeZone.getTimeZone("America/New_York") // US East Coast time zone
        val calendar = Calendar.getInstance()
        val currentLocalTime = calendar.time
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // SDF for format
        date.timeZone = gmtTime // format in Eastern time
        println(date.format(currentLocalTime))
        Log.e("TAG", "getESTTimeStamp: " + date.format(currentLocalTime))
        return date.format(currentLocalTime)
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string as New York time and returns epoch milliseconds. A
     * string that does not match the pattern makes parse throw ParseException.
     */
    private fun getESTTimeStamps(mSelectedTime: String): Long {
        val gmtTime = TimeZone.getTimeZone("America/New_York") // US East Coast time zone
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // SDF for format
        date.timeZone = gmtTime // parse as Eastern time
        val d = date.parse(mSelectedTime) // parse into Date object
        // Dividing by 1000 and multiplying back drops the milliseconds, so 1500 would become 1000.
        // The pattern has no milliseconds, so the parsed value is already whole seconds and stays
        // the same.
        val epoch = d.time / 1000
        val gmt = (epoch.toString() + "").toLong() * 1000
        Log.e("TAG", "getESTTimeStamp:dd " + gmt)
        return gmt
    }

    /**
     * Fetches the worklog rows for requestID on the job's start date and shows them in the list.
     * It depends on datas and requestID from setData.
     */
    private fun getApprovalListData() {
        // date part of the job's start time, without dashes
        val date: String =
            datas.starttime_formatted.split(",".toRegex()).toTypedArray()[0].replace("-", "")
        val Url1 =
            " https://access.portal.example/api/worklogs/transmission?request_id=" + requestID +
                    "&date=" + date
        GetApprovalApiImple(this).getApprovalJob(Url1,object :
            GetApprovalApiImple.GetApprovalListener {
            override fun onSuccess(resultBody: PojoApprovalUSer?) {
                mDataList.clear()
                // The rows are copied into mDataList, which every submit reads, and the adapter is
                // given the job's status and type.
                mDataList.addAll(resultBody!!.data)
                val adapter = ApprovalUserAdapter(
                    this@JobApprovalActivity,
                    resultBody.data,
                    status,datas.job_type,
                    object : onWorklogListener {
                        override fun onWorklogsList(data: List<Data>) {
                            // This adapter callback refills mDataList from the same response rows.
                            mDataList.clear()
                            mDataList.addAll(resultBody.data)
                        }

                        override fun onTime(data: Boolean) {
                            // The adapter reports whether the times are wrong, and onClick refuses
                            // approval while this is true.
                            isCorrectTime = data
                        }
                    })
                findViewById<RecyclerView>(R.id.rvRecyclerView).adapter = adapter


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

            override fun onrefresh() {
                // A token refresh retries this call through refreshToken with "2".
                refreshToken("2")

            }


        })
    }

    /**
     * Saves both new tokens, then retries the call named by action: "1" for the approval and anything
     * else for the list. A failed refresh is shown to the user.
     */
    fun refreshToken(action:String) {

        RefreshTokenApiImple(this).refreshToken(object :
            RefreshTokenApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                // Both new tokens are saved before the retry runs.
                HelperPreferences.get(applicationContext)
                    .save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext)
                    .save_refresh_token(resultBody.refreshToken)
                if(action=="1"){
                    onApproveJob()
                }else{
                    getApprovalListData()

                }

            }

            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onFailure(failureMessage: String?) {
                // Failures close any progress dialog left open and show a failure message.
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
     * Like refreshToken, but it retries the signature submit with the stored signed-by fid and
     * name signBy.
     */
    fun refreshTokenDoc(fid: String, signBy: String) {

        RefreshTokenApiImple(this).refreshToken(object :
            RefreshTokenApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext)
                    .save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext)
                    .save_refresh_token(resultBody.refreshToken)
                // The retry keeps the passed fid and name but takes checkedFId and the checked-by
                // text as they are at retry time.
                uploadSignatureData(
                    fid,
                    signBy,
                    checkedFId, findViewById<AvenirRegularEditText>(R.id.tvCheckedBY).text.toString()
                )

            }

            override fun showLoading() {

            }

            override fun hideLoading() {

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
     * Removes the MediaStore file entry whose DATA column matches the file's absolute path, tries
     * once more if the file still exists, and returns true when the file is gone. The only caller
     * in this class logs the result.
     */
    fun delete(context: Context, file: File): Boolean {
        val where = MediaStore.MediaColumns.DATA + "=?"
        val selectionArgs = arrayOf<String>(file.absolutePath)
        val contentResolver: ContentResolver = context.getContentResolver()
        val filesUri: Uri = MediaStore.Files.getContentUri("external")
        // remove the file's media store entry by its absolute path
        contentResolver.delete(filesUri, where, selectionArgs)
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs)
        }
        return !file.exists()
    }


    /**
     * Loads one worklog by id. Only the first returned row is used, and it is stored in datas
     * before setData runs, so getApprovalListData sees it. Empty or missing data, and every
     * failure callback, leave the screen unfilled with no message.
     */
    fun onGetSingleJob(
        id: String
    ) {


        GetSingleJobApiImple(this).getSingleJob(AppContents.Urls.apiBaseUrl+"/api/worklogs?single_worklog_id="+id,object : GetSingleJobApiImple.GetApprovalListener{
            override fun onSuccess(resultBody: PojoRequests?) {
                if (resultBody!!.data != null && resultBody.data.isNotEmpty()) {
                    datas=resultBody.data[0]
                    setData(
                        resultBody.data[0]
                    )
                }
            }

            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onFailure(failureMessage: String?) {

            }

            override fun onNetworkError() {

            }

            override fun onOtherError(errorMessage: String) {

            }

            override fun onrefresh() {
            }
        })
    }
}
