/*
 * Collects a job's start and end date and time plus a drawn signature, then submits them for the
 * job named by the "jobId" intent extra. On creation it wires the views, registers observers on
 * the SignupViewModel's LiveData and requests the job detail, whose address fills a text view.
 * Dates come from a static nested DatePickerFragment_static that reads and writes the companion
 * object's shared text views and fields, so datetype must be set before that fragment is shown.
 * Submitting checks storage permission where needed, validates the four fields, turns the
 * signature bitmap into an image path and hands everything to the view model, whose success shows
 * a dialog that closes the screen.
 */
package com.prilatec.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.github.gcacace.signaturepad.views.SignaturePad
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONObject

/**
 * Acts as the click listener for the back icon and the submit button, both routed through onClick.
 */
class JobCompletionInfoActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: JobCompletionInfoActivity
    private lateinit var timePicker: TimePicker
    private lateinit var btnDone: Button
    private lateinit var customDialog: Dialog
    /**
     * Created in intiView and dereferenced with !!, so intiView must run before getMVVMResponse
     * and before any API call.
     */
    var signInViewModel: SignupViewModel? = null
    lateinit var mSignaturePad: SignaturePad
    lateinit var jobAprrovalSuccessDialog: Dialog
    var jobId: String = ""
    /**
     * Set to "1" by onSigned and reset to empty by onClear and by the clear icon.
     */
    var signatureStatus: String = ""
    /**
     * Holds "start" or "end" and decides which time text view the time dialog's Done button fills.
     */
    var timeType: String = ""
    /**
     * Its pattern matches the strings uploadImage builds by joining a dd-MM-yyyy date text and an
     * HH:mm time text with one space.
     */
    @SuppressLint("SimpleDateFormat")
    var dfDate = SimpleDateFormat("dd-MM-yyyy HH:mm")


    override fun getContentId(): Int {
        return R.layout.activity_job_completion_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    @SuppressLint("SetTextI18n")
    fun init() {
        mContext = this
        // The !! throws if the activity was started without a "jobId" string extra; the id is sent
        // with both the detail and the completion request.
        jobId = intent.getStringExtra("jobId")!!
        val toolbar_text = findViewById(R.id.toolbar_text) as AvenirSemiBoldTextView
        toolbar_text.text = getString(R.string.job_info)

        // These views live in the companion object so the static date fragment, which has no
        // reference to this activity, can write picked dates into them.
        tvStart_date = findViewById(R.id.tv_start_date) as TextView
        tvStart_time = findViewById(R.id.tv_start_time) as TextView
        tvEnddate = findViewById(R.id.tv_enddate) as TextView
        tvEnd_time = findViewById(R.id.tv_end_time) as TextView
        val iv_cacel = findViewById(R.id.iv_left) as ImageView
        iv_cacel.setOnClickListener(mContext)

        // The listener keeps signatureStatus in step with the pad's own signed and cleared events.
        mSignaturePad = findViewById<View>(R.id.signature_pad) as SignaturePad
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
        val iv_clear = findViewById(R.id.iv_clear) as ImageView
        iv_clear.setOnClickListener({ view ->
            mSignaturePad.clear()
            signatureStatus = ""
        })
        // The order matters: the view model is created, then observed, then the detail request is
        // fired, so a response always finds an observer.
        intiView()
        getMVVMResponse()
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.requestDetailApi(jobId, mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
        // datetype is set before showing the fragment because its onCreateDialog reads it to pick
        // the opening and minimum date.
        tvStart_date.setOnClickListener { view ->
            datetype = "start"
            startDatePickerPopup()
        }

        // A start time needs both dates already filled; since picking a start date clears the end
        // date and both times, the start time is entered after the end date.
        tvStart_time.setOnClickListener { view ->
            if (tvStart_date.text.toString().trim().length == 0) {
                CommonMethods.failureMethod(mContext, "Please start date")
            } else if (tvEnddate.text.toString().trim().length == 0) {
                CommonMethods.failureMethod(mContext, "Please end date")
            } else {
                timeType = "start"
                showTimePopup()
            }
        }
        tvEnddate.setOnClickListener { view ->
            datetype = "end"
            endDatePickerPopup()
        }
        // Unlike the start time, the end time opens without checking that any date is filled.
        tvEnd_time.setOnClickListener { view ->
            timeType = "end"
            showTimePopup()
        }
        // Submit goes through onClick to setUpPermission, which reaches uploadImage directly or
        // after the permission result.
        findViewById<View>(R.id.btn_submit).setOnClickListener(mContext)
    }

    /**
     * Static state shared by the activity and the static date fragment; it belongs to the class,
     * so values picked on one screen instance remain for the next.
     */
    companion object {
        var year_: Int = Calendar.getInstance()[Calendar.YEAR]
        /**
         * Month and day start at 0 until a start date is picked; Calendar counts months from 0,
         * and a lenient set with day 0 rolls back to the last day of the previous month.
         */
        var monthOfYear_: Int = 0
        var dayOfMonth_: Int = 0

        lateinit var tvStart_date: TextView
        lateinit var tvStart_time: TextView
        lateinit var tvEnddate: TextView
        lateinit var tvEnd_time: TextView
        var datetype = "start"
        var isIssueDateSelected = false
    }


    /**
     * Both popups show the same fragment; which picker appears depends only on the datetype the
     * caller set first.
     */
    private fun startDatePickerPopup() {
        val newFragment: DialogFragment = DatePickerFragment_static()
        newFragment.show(getSupportFragmentManager(), "Date Picker")
    }

    fun endDatePickerPopup() {
        val newFragment: DialogFragment = DatePickerFragment_static()
        newFragment.show(getSupportFragmentManager(), "Date Picker")
    }

    /**
     * Declared as a nested static class so it can be recreated without an activity instance; it
     * reaches the screen only through companion fields.
     */
    class DatePickerFragment_static : DialogFragment(), DatePickerDialog.OnDateSetListener {
        lateinit var dpd: DatePickerDialog

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]

            // Create a new instance of DatePickerDialog and return it
            if (datetype.equals("start")) {
                dpd = DatePickerDialog(requireActivity(), this, year, month, day)
                // set(year, month, day) leaves the current time of day in c, so the minimum is the
                // present moment rather than midnight.
                c.set(year, month, day);
                val dayStartMillis = c.timeInMillis
                dpd.datePicker.setMinDate(dayStartMillis)
            } else if (datetype.equals("end")) {
                // The end picker opens on the stored start date and takes it as its minimum, so an
                // end date cannot come before the start date.
                dpd = DatePickerDialog(
                    requireActivity(),
                    this,
                    year_,
                    monthOfYear_,
                    dayOfMonth_
                )
                c.set(year_, monthOfYear_, dayOfMonth_);
                val dayStartMillis = c.timeInMillis
                dpd.datePicker.setMinDate(dayStartMillis)
            }

            // datetype is only ever set to "start" or "end" in this screen; any other value would
            // leave dpd unassigned and reading it would throw.
            return dpd
        }

        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            val c = Calendar.getInstance()
            // Zeroing the time first clears milliseconds, which the six-argument set does not
            // touch, so chosenDate is exactly local midnight of the picked day.
            c.timeInMillis = 0L
            c.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
            val chosenDate = c.time
            Log.e("date", "asa " + c.time)


            if (datetype.equals("start")) {
                isIssueDateSelected = true
                // Stores the picked date so a later "end" picker can open on the start date and
                // use it as its minimum.
                year_ = year
                monthOfYear_ = monthOfYear
                dayOfMonth_ = dayOfMonth
                // The Calendar month index is zero-based while the pattern prints months from one,
                // so month index 2 appears as "03".
                tvStart_date.setText(
                    SimpleDateFormat("dd-MM-yyyy").format(chosenDate)
                )
                // A new start date clears the end date and both times so older values cannot be
                // paired with it.
                tvEnddate.text = ""
                tvStart_time.text = ""
                tvEnd_time.text = ""
            } else if (datetype.equals("end")) {
                tvEnddate.setText(SimpleDateFormat("dd-MM-yyyy").format(chosenDate))
            }
        }


    }


    /**
     * Each call builds a new dialog; the picker is forced to 24-hour mode so the result fits the
     * HH:mm part of the date pattern.
     */
    private fun showTimePopup() {
        val inflater = LayoutInflater.from(mContext)
        val subView = inflater.inflate(R.layout.time_layout_popup, null)

        customDialog = Dialog(mContext)
        customDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        customDialog.window!!.setGravity(Gravity.CENTER)
        customDialog.setContentView(subView)
        customDialog.show()
        customDialog.findViewById<TimePicker>(R.id.timePicker).setIs24HourView(true)
        btnDone = customDialog.findViewById<Button>(R.id.btn_time_done)
        timePicker = customDialog.findViewById(R.id.timePicker) as TimePicker
        btnDone.setOnClickListener {
            // Hour and minute are zero-padded, so 9 and 5 become "09:05".
            val time = String.format("%02d:%02d", timePicker.hour, timePicker.minute)
            if (timeType == "start") tvStart_time.text = time else tvEnd_time.text = time
            customDialog.dismiss()
        }

    }

    /**
     * Returns true when the start is before or equal to the end; because b starts false, a parse
     * exception also yields false. For example, 09:00 start and 08:30 end on the same date gives
     * false.
     */
    fun checkDates(startDate: String, endDate: String): Boolean {
        var b = false
        try {
            if (dfDate.parse(startDate).before(dfDate.parse(endDate))) {
                b = true //If start date is before end date
            } else if (dfDate.parse(startDate) == dfDate.parse(endDate)) {
                b = true //If two dates are equal
            } else {
                b = false //If start date is after the end date
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return b
    }


    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    /**
     * Registers three observers: job detail, job completion and error messages; a successful HTTP
     * response acts only when its body code is "200", other codes change nothing.
     */
    private fun getMVVMResponse() {
        signInViewModel!!.fatchRequestDetailData().observe(this, Observer { changePasswordResponse ->
            if (changePasswordResponse.isSuccessful) {
                val loginResponse = changePasswordResponse.body()
                if (loginResponse!!.code == "200") {
                    // Only the address view is filled from the detail response.
                    val tv_address = findViewById(R.id.tv_address) as AvenirRegularTextView
                    tv_address.text = loginResponse.body.userAddress

                }
            } else {
                // Error bodies are expected to be JSON with a "message" field. A body that cannot be
                // read, is not JSON or lacks the key shows the exception's message instead.
                try {
                    val `object` = JSONObject(
                        changePasswordResponse.errorBody()!!.string()
                    )
                    CommonMethods.failureMethod(mContext, `object`.getString("message"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext, e.localizedMessage)
                }

            }
        })

        // Completion results arrive here after providerCompleteJobApi; a "200" code opens the
        // success dialog.
        signInViewModel!!.fatchProviderCompleteJobData().observe(this, Observer { changePasswordResponse ->
            if (changePasswordResponse.isSuccessful) {
                val loginResponse = changePasswordResponse.body()
                if (loginResponse!!.code == "200") {
                    orderSucessDailogMethod()
                }
            } else {
                try {
                    val `object` = JSONObject(
                        changePasswordResponse.errorBody()!!.string()
                    )
                    CommonMethods.failureMethod(mContext, `object`.getString("message"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext, e.localizedMessage)
                }

            }
        })
        // Messages posted to the view model's exception LiveData are shown as failures.
        signInViewModel!!.exception.observe(this, Observer { message ->
            CommonMethods.failureMethod(mContext, message)
        })
    }

    private fun orderSucessDailogMethod() {
        // The back key can cancel this dialog but a touch outside cannot; only its OK button also
        // finishes the activity.
        jobAprrovalSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        jobAprrovalSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        jobAprrovalSuccessDialog.setContentView(R.layout.job_completion_approval_success_alert)
        jobAprrovalSuccessDialog.window!!.setLayout(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.WRAP_CONTENT
        )
        jobAprrovalSuccessDialog.setCancelable(true)
        jobAprrovalSuccessDialog.setCanceledOnTouchOutside(false)
        jobAprrovalSuccessDialog.window!!.setGravity(Gravity.CENTER)
        jobAprrovalSuccessDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        jobAprrovalSuccessDialog.findViewById<AvenirRegularButton>(R.id.btn_job_approval_ok).setOnClickListener { view ->
            jobAprrovalSuccessDialog.dismiss()
            finish()
        }
        jobAprrovalSuccessDialog.show()
    }


    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.iv_left -> onLeftIconClick()
            R.id.btn_submit -> setUpPermission()
        }
    }

    private fun setUpPermission() {
        // Storage permission is checked only from API 23 up to 28; on other versions the upload
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 both storage permissions are needed because the signature bitmap is
            // written out as an image and then read back by path.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionForCameraGallery()
            } else {
                uploadImage()
            }
        } else {
            uploadImage()
        }
    }

    fun requestPermissionForCameraGallery() {
        // Request code 456 is matched in onRequestPermissionsResult to resume the upload.
        ActivityCompat.requestPermissions(
            mContext,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            456
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 456) {
            // Only the first result, for WRITE_EXTERNAL_STORAGE as ordered in the request, decides
            // whether the upload starts.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadImage()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If both permissions turn out to be granted here, nothing further happens and
                    // the user must press submit again.
                    if (ContextCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                    } else {
                        // When the permissions are still denied, the user is told why nothing is
                        // uploaded instead of being asked again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            CommonMethods.failureMethod(mContext, getString(R.string.storage_permission_needed))
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the four fields in order and reports the first empty one, so only one message appears
     * per attempt.
     */
    private fun uploadImage() {
        if (tvStart_date.text.toString().trim().length == 0) {
            CommonMethods.failureMethod(mContext, "Please select date")
        } else if (tvStart_time.text.toString().trim().length == 0) {
            CommonMethods.failureMethod(mContext, "Please select start time")
        } else if (tvEnddate.text.toString().trim().length == 0) {
            CommonMethods.failureMethod(mContext, "Please select end date")
        } else if (tvEnd_time.text.toString().trim().length == 0) {
            CommonMethods.failureMethod(mContext, "Please select end time")
        } else {
            // Both values are built in the same dd-MM-yyyy HH:mm form that checkDates parses,
            // converted through CommonMethods and sent as strings.
            val start = CommonMethods.calenderDateToTimeStamp(
                tvStart_date.text.toString().trim() + " " + tvStart_time.text.toString()
                    .trim(), "dd-MM-yyyy HH:mm"
            ).toString()
            val end =
                CommonMethods.calenderDateToTimeStamp(
                    tvEnddate.text.toString().trim() + " " + tvEnd_time.text.toString()
                        .trim(), "dd-MM-yyyy HH:mm"
                ).toString()
            if (AppController.getInstance().checkIfHasNetwork()) {
                // checkDates returns false both for an end before the start and for text that
                // fails to parse, so both show the same message.
                if (checkDates(
                        tvStart_date.getText().toString().trim() + " " + tvStart_time.getText()
                            .toString().trim(),
                        tvEnddate.getText().toString().trim() + " " + tvEnd_time.getText()
                            .toString().trim()
                    )
                ) {
                    // The signature is stored as an image through CommonMethods and its path sent;
                    // when no Uri comes back, nothing is sent and no message appears.
                    val bp = mSignaturePad.signatureBitmap
                    val imageuri: Uri? = CommonMethods.getImageUriFromBitmap(mContext, bp)
                    if (imageuri != null) {
                        val path: String = CommonMethods.getPath(mContext, imageuri)
                        // The outcome arrives through the fatchProviderCompleteJobData observer
                        // registered in getMVVMResponse.
                        signInViewModel!!.providerCompleteJobApi(
                            jobId,
                            path,
                            start,
                            end,
                            mContext
                        )
                        Log.e("pathFull", path)
                    }
                } else {
                    CommonMethods.failureMethod(mContext, "Invalid date time format")
                }
            } else {
                CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
            }
        }
    }
}
