/*
 * Collects a job request (provider count, user type, optional contact name and phone, structure
 * number, department, address, city, state, start and end date and time), checks it field by field
 * and sends it through SignupViewModel.addJobApi. Dates come from a nested DialogFragment that
 * writes straight into TextViews held in the companion object. Times come from a TimePicker
 * dialog, and the address comes from the Places autocomplete screen plus a Geocoder lookup. The
 * companion also carries shared state: datetype tells the fragment which field it fills, and
 * year_, monthOfYear_ and dayOfMonth_ carry the chosen start date into the end picker. Click gates
 * force the order start date, end date, start time, end time, and a response with code "200" opens
 * a dialog that returns to MainActivity.
 */
package com.prilatec.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_post_job.*

import org.json.JSONObject

/**
 * Click targets that are not date or time fields go through onClick; the date and time fields use
 * their own lambdas set in init.
 */
class PostJobActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: PostJobActivity
    /**
     * Holds "start" or "end", set by the time field listeners just before showTimePopup, so the
     * Done button knows which TextView to fill.
     */
    var timeType = ""
    /**
     * latitude and longitude stay empty strings until a place with coordinates is picked, and they
     * are sent to addJobApi as they are.
     */
    var latitude = ""
    var longitude = ""
    var address = ""
    var city = ""
    var state = ""
    /**
     * "" until a user type is chosen, then "1" for individual or "2" for other; submit refuses to
     * go on while it is empty.
     */
    var isSelf = ""
    /**
     * Passed to startActivityForResult for Places autocomplete and matched again in
     * onActivityResult.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    /**
     * Replaced by "+" plus the picker's code on each country change, and prefixed to the phone
     * number only when isSelf is "2".
     */
    var countryCode = "+1"
     /**
      * Filled from the "category_id" extra only when "category_name" is present; otherwise the
      * empty string is sent.
      */
     var categoryId = ""
    /**
     * btnDone, customDialog and timePicker are reassigned each time showTimePopup runs.
     */
    private lateinit var btnDone:Button
    private lateinit var customDialog: Dialog
    private lateinit var filterPopUp: PopupWindow
    private lateinit var timePicker: TimePicker
    var signInViewModel: SignupViewModel? = null

    /**
     * Static, so the nested DatePickerFragment_static, which is not an inner class, can reach
     * these views and values; the views are assigned in init, so the fragment relies on init
     * having run.
     */
    companion object {
        lateinit var tvDate: TextView
        lateinit var tvEnddate: TextView
        lateinit var tvStart_time: TextView
        lateinit var tvEnd_time: TextView
        var isIssueDateSelected: Boolean = false
        /**
         * Start date parts as DatePicker delivers them, with the month zero-based; they seed the
         * end picker.
         */
        var year_: Int = 0
        var monthOfYear_: Int = 0
        var dayOfMonth_: Int = 0
        /**
         * Read by DatePickerFragment_static.onCreateDialog and onDateSet, so it must be set before
         * the fragment is shown.
         */
        var datetype:String="start"
    }

    /**
     * tvIndividual, tvOther and llFilter are bound each time showFilterPopup inflates its layout.
     */
    lateinit var tvIndividual: TextView
    lateinit var tvOther: TextView
    lateinit var llFilter: LinearLayout

    lateinit var orderSuccessDialog:Dialog
    /**
     * Parses the strings built as "dd-MM-yyyy" from the date fragment, a space, then "HH:mm" from
     * the time popup; checkDates depends on both halves matching this pattern.
     */
    var dfDate = SimpleDateFormat("dd-MM-yyyy HH:mm")
    /**
     * intiView must run before getMVVMResponse, because getMVVMResponse dereferences
     * signInViewModel with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        intiView()
        getMVVMResponse()
    }
    fun init() {
        mContext = this
        if (!Places.isInitialized()) {
            Places.initialize(mContext, getString(R.string.map_key), Locale.US)
        }
        // These reach the same views as the synthetic tv_date, tv_start_time, tv_enddate and
        // tv_end_time properties used elsewhere.
        tvDate = findViewById(R.id.tv_date)
        tvStart_time = findViewById(R.id.tv_start_time)
        tvEnddate = findViewById(R.id.tv_enddate)
        tvEnd_time = findViewById(R.id.tv_end_time)


        iv_left.setOnClickListener(mContext)
        btn_private_submit.setOnClickListener(mContext)
        // The lambdas set further down on tv_enddate, tv_start_time and tv_end_time replace these
        // listeners, because a view keeps only its last click listener.
        tv_enddate.setOnClickListener(mContext)
        iv_enddate.setOnClickListener(mContext)
        iv_date.setOnClickListener(mContext)
        tv_user_type.setOnClickListener(mContext)
        tv_start_time.setOnClickListener(mContext)
        tv_end_time.setOnClickListener(mContext)
        et_address.setOnClickListener(mContext)

        // When the name extra is present, "category_id" must be too, or the !! throws.
        if (intent.getStringExtra("category_name") != null) {
            toolbar_text.text = intent.getStringExtra("category_name")
            categoryId=intent.getStringExtra("category_id")!!
            et_department.setText(intent.getStringExtra("category_name"))
        }
        // datetype is set before the fragment is shown because onCreateDialog reads it to choose
        // between start and end mode.
        tvDate.setOnClickListener {
            datetype="start"
            startDatePickerPopup()
        }

        // The end picker is built from the stored start date, so it stays closed until a start
        // date exists.
        tvEnddate.setOnClickListener {
            if (tv_date.text.toString().trim().isEmpty()) {
                CommonMethods. failureMethod(mContext, "Please select start date")
            } else {
                datetype="end"
                endDatePickerPopup()
            }
        }



        // Both dates must be set before a time can be picked, so that checkDates later receives
        // complete strings.
        tvStart_time.setOnClickListener {
            if (tvDate.text.toString().trim().isEmpty()) {
                CommonMethods. failureMethod(mContext, "Please start date")
            } else {
                if (tvEnddate.text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please end date")
                } else {
                    timeType="start"
                    showTimePopup()
                }
            }
        }

        // The end time also needs a start time, since the Done handler compares the two full
        // date-time strings.
        tvEnd_time.setOnClickListener {
            if (tvDate.text.toString().trim().isEmpty()) {
                CommonMethods. failureMethod(mContext, "Please start date")
            } else {
                if (tvEnddate.text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please end date")
                } else {
                    if (tv_start_time.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext, "Please start time")
                    } else {
                        timeType = "end"
                        showTimePopup()
                    }
                }
            }
        }

        country_picker.setOnCountryChangeListener(CountryCodePicker.OnCountryChangeListener { selectedCountry ->
            country_picker.selectedCountryCode
            // For example, a picker code of "44" makes countryCode "+44".
            countryCode = "+" + country_picker.selectedCountryCode
        })
    }
    private fun intiView() {
        // Scoped to this activity, so the same view model and its LiveData survive configuration
        // changes.
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    /**
     * Only a successful HTTP response whose body code is "200" shows the toast and the success
     * dialog; other body codes show nothing.
     */
    private fun getMVVMResponse() {
        signInViewModel!!.fatchAddJobData().observe(this, Observer { response ->
            if (response!!.isSuccessful) {
                val restaurantsResponse = response.body()!!
                if (restaurantsResponse.code == "200") {
                    CommonMethods.MaterialToastWithoutImageSucess(mContext, restaurantsResponse.message)

                    orderSucessDailogMethod()
                }

            } else {
                // A failing error body falls to the catch, which shows the exception's localized
                // message.
                try {
                    // An error body is expected to be JSON with a "message" key; a body that cannot
                    // be read, is not JSON or lacks the key shows the exception's message instead.
                    CommonMethods.failureMethod(mContext,JSONObject(response.errorBody()!!.string()).getString("message"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods. failureMethod(mContext, e.localizedMessage)
                }
            }
        })
        // Any message posted on the view model's exception LiveData is shown as a failure.
        signInViewModel!!.exception.observe(this, Observer { exception ->
            CommonMethods. failureMethod(mContext, exception)
        })
    }

    /**
     * anchorview supplies only the popup's context; the drop-down itself is placed under
     * tv_user_type.
     */
    private fun showFilterPopup(anchorview: View) {
        val inflater = layoutInflater
        val customView: View = inflater.inflate(R.layout.filter_alert, null)
        llFilter =customView.findViewById(R.id.ll_filter)
        tvIndividual = customView.findViewById(R.id.tv_individual)
        tvOther = customView.findViewById(R.id.tv_other)

        anchorview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        anchorview.getMeasuredWidth()

        // Initialize a new instance of popup window
        filterPopUp= PopupWindow(anchorview.context)

        // Set the custom view to popup window
        filterPopUp.contentView = customView

        // Set the popup window preferences
        filterPopUp.isOutsideTouchable = true

        // Set the custom layout width and height
        filterPopUp.width = ViewGroup.LayoutParams.MATCH_PARENT
        filterPopUp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Transparent background
        filterPopUp.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Show the drop down below the user type field
        filterPopUp.showAsDropDown(tv_user_type, 0, 0, Gravity.BOTTOM)
        // Choosing individual hides the contact fields and clears them, so switching back to other
        // starts with them empty.
        tvIndividual.setOnClickListener(View.OnClickListener {
            isSelf="1"
            filterPopUp.dismiss()
            tv_user_type.text=getString(R.string.individual)

            et_name.visibility=View.GONE
            rl_other_phone.visibility=View.GONE
            et_name.setText("")
            et_phone_nummber.setText("")
        })
        // Choosing other only shows the contact fields; any text already in them is kept.
        tvOther.setOnClickListener(View.OnClickListener {
            isSelf="2"
            filterPopUp.dismiss()
            tv_user_type.text=getString(R.string.other)
            et_name.visibility=View.VISIBLE
            rl_other_phone.visibility=View.VISIBLE

        })

        // Focusable is set after the popup is already showing, and update applies the change to
        // the open window.
        filterPopUp.isFocusable = true
        filterPopUp.update()

    }

    /**
     * A new dialog is built each time it is shown. It can be closed with back but not by touching
     * outside.
     */
    private fun orderSucessDailogMethod() {

        orderSuccessDialog = Dialog(mContext, R.style.Theme_Dialog)
        orderSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        orderSuccessDialog.setContentView(R.layout.order_success_alert)
        orderSuccessDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orderSuccessDialog.setCancelable(true)
        orderSuccessDialog.setCanceledOnTouchOutside(false)
        orderSuccessDialog.window!!.setGravity(Gravity.CENTER)
        orderSuccessDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // OK starts MainActivity, and finishAffinity finishes this activity and those below it in
        // the task with the same affinity, so back does not return to the form.
        orderSuccessDialog.findViewById<AvenirRegularButton>(R.id.btn_block_ok).setOnClickListener {
            orderSuccessDialog.dismiss()
            startActivity(Intent(mContext, MainActivity::class.java))
            finishAffinity()

        }
        orderSuccessDialog.show()
    }
    /**
     * A fresh dialog and TimePicker are created on each call; the picker is set to 24-hour mode,
     * matching the HH:mm pattern.
     */
    private fun showTimePopup() {
        val mLayoutInflater = LayoutInflater.from(this)
        val mView: View = mLayoutInflater.inflate(R.layout.time_layout_popup, null)
        customDialog = Dialog(this)
        customDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        customDialog.getWindow()!!.setGravity(Gravity.CENTER)
        customDialog.setContentView(mView)
        customDialog.show()

        customDialog.findViewById<TimePicker>(R.id.timePicker).setIs24HourView(true)
        btnDone = customDialog.findViewById<Button>(R.id.btn_time_done)
        timePicker=customDialog.findViewById<TimePicker>(R.id.timePicker)

        btnDone.setOnClickListener{
            if(timeType == "start")
            {

                var tv_start=findViewById<AvenirSemiBoldTextView>(R.id.tv_start_time)
                // The four branches zero-pad hour and minute to two digits: hour 9 and minute 5
                // give "09:05", and hour 14 and minute 5 give "14:05".
                if(timePicker.hour.toString().length==1&&timePicker.minute.toString().length==1){
                    tv_start.setText("0"+timePicker.hour + ":" +"0"+ timePicker.minute)
                }else if (timePicker.hour.toString().length==2&&timePicker.minute.toString().length==1){
                    tv_start.setText(timePicker.hour.toString() + ":" +"0"+ timePicker.minute)
                }else if (timePicker.hour.toString().length==1&&timePicker.minute.toString().length==2){
                    tv_start.setText("0"+timePicker.hour +":"+ timePicker.minute)
                }else{
                    tv_start.setText(timePicker.hour.toString() +":"+ timePicker.minute)
                }

                // A new start time clears the end time, so the pair has to be picked and checked
                // again.
                tv_end_time.text=""
            }else if(timeType == "end") {
                var tv_end = findViewById<AvenirSemiBoldTextView>(R.id.tv_end_time)
                if (timePicker.hour.toString().length == 1 && timePicker.minute.toString().length == 1) {
                    tv_end.setText("0" + timePicker.hour + ":" +"0"+ timePicker.minute)
                } else if (timePicker.hour.toString().length == 2 && timePicker.minute.toString().length == 1) {
                    tv_end.setText(timePicker.hour.toString() + ":" +"0"+ timePicker.minute)
                } else if (timePicker.hour.toString().length == 1 && timePicker.minute.toString().length == 2) {
                    tv_end.setText("0" + timePicker.hour + ":" + timePicker.minute)
                } else {
                    tv_end.setText(timePicker.hour.toString() +":"+ timePicker.minute)
                }
                // Each string joins a date with a time in the dfDate pattern; s1 keeps the end
                // time just written so it can be restored if the check passes.
                var start_time = tvDate.getText().toString() +" "+ tv_start_time.getText().toString().trim()
                var end_time = tvEnddate.getText().toString() + " " + tv_end_time.getText().toString().trim()
                var s1 = tv_end_time.getText().toString().trim()
                // If the end comes before the start, the end time is cleared and an error is
                // shown.
                if (checkDates(start_time, end_time)) {
                    tv_end_time.setText(s1)
                } else {

                    tv_end_time.setText("")
                    CommonMethods.failureMethod(mContext,"Invalid time format")
                }

                Log.e("Checktest", checkDates(start_time, end_time).toString())
            }

            customDialog.dismiss()

        }
    }
    /**
     * Returns true when d1 is earlier than or equal to d2. It returns false when either string
     * fails to parse, for example when empty. On the same date, "10:30" against "09:15" gives
     * false and "09:15" against "09:15" gives true.
     */
    fun checkDates(d1: String, d2: String): Boolean {
        var b = false
        var date1: Date? = null
        var date2: Date? = null
        try {
            date1 = dfDate.parse(d1)
            date2 = dfDate.parse(d2)
            if (date1!!.before(date2) || date1 == date2) {
                b = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return b
    }
    override fun onClick(v: View?) {
        // v is assumed non-null; ids without a branch are ignored.
        when (v!!.id) {
            R.id.iv_left -> onLeftIconClick()
            R.id.iv_date -> tvDate.performClick()
            R.id.iv_enddate -> tvEnddate.performClick()
            // Provider count and user type are checked first, then the branch for type "2" or "1"
            // runs its own checks in order and stops at the first empty field.
            R.id.btn_private_submit -> {
                if (et_provider_needed.text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext,"Please enter no of provider")
                    return
                }
                if (isSelf.isEmpty()) {
                    CommonMethods.failureMethod(mContext,"Please select type")
                    return
                }
                // Type "2" also requires a name and a phone of at least 10 trimmed characters;
                // only the length is checked, not whether the characters are digits.
                if (isSelf=="2") {

                    if (et_name.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter name")
                        return
                    }

                    if (et_phone_nummber.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter phone")
                        return
                    }
                    if (et_phone_nummber.text.toString().trim().length<10) {
                        CommonMethods.failureMethod(mContext,"Phone number cannot be less than 10 digit")
                        return
                    }
                    if (et_structure_number.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter structure number")
                        return
                    }

                    if (et_department.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter department")
                        return
                    }
                    if (et_address.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select address")
                        return
                    }
                    if (et_city.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter city")
                        return
                    }
                    if (et_state.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter state")
                        return
                    }
                    if (tv_date.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select date")
                        return
                    }

                    if (tv_start_time.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select start time")
                        return
                    }
                    if (tv_enddate.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select end date")
                        return
                    }
                    if (tv_end_time.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select end time")
                        return
                    }


                    // Timestamps are built from the same date and time strings that checkDates
                    // verifies below.
                    var start_timeStamp=CommonMethods.calenderDateToTimeStamp(tvDate.text.toString().trim() +" "+tvStart_time.text.toString().trim(),"dd-MM-yyyy HH:mm").toString()
                    var end_timeStamp=CommonMethods.calenderDateToTimeStamp(tvEnddate.text.toString().trim() +" "+tvEnd_time.text.toString().trim(),"dd-MM-yyyy HH:mm").toString()

                    // Without a network nothing is sent. With one, the range is checked again
                    // before addJobApi receives the contact name and countryCode joined to the
                    // number, such as "+1" followed by the digits.
                    if (AppController.getInstance().checkIfHasNetwork()) {
                        if (checkDates(tvDate.text.toString().trim() +" "+tvStart_time.text.toString().trim(),
                            tvEnddate.text.toString().trim() +" "+tvEnd_time.text.toString().trim())){
                        signInViewModel!!.addJobApi(
                            categoryId, et_provider_needed.text.toString().trim(),
                            et_address.text.toString().trim(),
                            et_city.text.toString().trim(),
                            et_state.text.toString().trim(),
                                latitude, longitude,
                                start_timeStamp ,
                                end_timeStamp,
                                et_structure_number.text.toString().trim(),
                            isSelf,
                            et_name.text.toString().trim(),
                            countryCode+et_phone_nummber.text.toString().trim(),
                            mContext)

                        }else{
                            CommonMethods.failureMethod(mContext, "Invalid date time format")
                        }
                    } else {
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                    }

                }else if (isSelf=="1"){

                    if (et_structure_number.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter structure number")
                        return
                    }

                    if (et_department.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter department")
                        return
                    }
                    if (et_address.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select address")
                        return
                    }
                    if (et_city.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter city")
                        return
                    }
                    if (et_state.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please enter state")
                        return
                    }
                    if (tv_date.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select date")
                        return
                    }

                    if (tv_start_time.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select start time")
                        return
                    }
                    if (tv_enddate.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select end date")
                        return
                    }
                    if (tv_end_time.text.toString().trim().isEmpty()) {
                        CommonMethods.failureMethod(mContext,"Please select end time")
                        return
                    }

                    var start_timeStamp=CommonMethods.calenderDateToTimeStamp(tvDate.text.toString().trim() +" "+tvStart_time.text.toString().trim(),"dd-MM-yyyy HH:mm").toString()
                    var end_timeStamp=CommonMethods.calenderDateToTimeStamp(tvEnddate.text.toString().trim() +" "+tvEnd_time.text.toString().trim(),"dd-MM-yyyy HH:mm").toString()


                    if (AppController.getInstance().checkIfHasNetwork()) {
                     if (
                         checkDates(tvDate.text.toString().trim() +" "+tvStart_time.text.toString().trim(),
                             tvEnddate.text.toString().trim() +" "+tvEnd_time.text.toString().trim())
                     ){
                        signInViewModel!!.addJobApi(categoryId, et_provider_needed.text.toString().trim(),
                            et_address.text.toString().trim(),
                            et_city.text.toString().trim(),
                            et_state.text.toString().trim(),
                            latitude,
                            longitude,
                            start_timeStamp,
                            end_timeStamp,
                            et_structure_number.text.toString().trim(), isSelf, "", "", mContext)
                    }else{
                         CommonMethods.failureMethod(mContext, "Invalid date time format")
                     }
                    } else {
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                    }
                }
            }

            // ADDRESS_COMPONENTS and LAT_LNG are requested because fetchLocationResult reads the
            // coordinates to geocode city and state.
            R.id.et_address -> {

                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                val fields = listOf(
                    Place.Field.ADDRESS_COMPONENTS,
                    Place.Field.ID,
                    Place.Field.NAME,
                    Place.Field.ADDRESS,
                    Place.Field.LAT_LNG
                )

                // Start the autocomplete intent.
                val intent = Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields
                ).build(mContext)
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)

            }
            // The submit button is passed in only for its context; the popup opens under
            // tv_user_type.
            R.id.tv_user_type -> {
                var anchorView=btn_private_submit
                showFilterPopup(anchorView)
            }
        }
    }

    /**
     * A cancelled autocomplete result matches no branch and changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request code 4858 the result must carry "latitude" and "longitude" string extras. A
        // missing latitude makes the !! throw, and the catch swallows it; an empty one skips the
        // update.
        if (requestCode == 4858 && resultCode == RESULT_OK && data != null) {
            try {
                et_address.isEnabled = true
                if (data.getStringExtra("latitude")!!.isNotEmpty()) {
                    latitude = data.getStringExtra("latitude")!!
                    longitude = data.getStringExtra("longitude")!!
                    // completeAddress runs after both coordinates are stored because it parses
                    // them to doubles.
                    completeAddress()
                    Log.e("full_info", "$latitude===$longitude===$address" )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else   if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            // An OK result requires data to be non-null because of the !!.
            when (resultCode) {
                RESULT_OK -> {
                    fetchLocationResult(data!!)
                }
                // Autocomplete error result
                AutocompleteActivity.RESULT_ERROR -> {
                    Autocomplete.getStatusFromIntent(data!!)
                }
            }
        }
    }
    /**
     * The address text is set before the try, so it stays even when geocoding fails. A null latLng
     * makes the !! inside throw, and the empty catch leaves city and state as they were.
     */
    private fun fetchLocationResult(data: Intent) {
        val place = Autocomplete.getPlaceFromIntent(data)
        et_address.setText(place.address)

        try {
            if (place.latLng != null) {
                latitude = place.latLng!!.latitude.toString()
                longitude = place.latLng!!.longitude.toString()
            }
            val geoCoder = Geocoder(mContext, Locale.getDefault())
            val addresses: List<Address> = geoCoder.getFromLocation(
                place.latLng!!.latitude,
                place.latLng!!.longitude,
                1
            )!!
            // Only the first of at most one geocoder result is used; an empty list throws at this
            // index and is swallowed by the catch.
            city = addresses[0].locality
            state = addresses[0].adminArea
            et_city.setText(city)
            et_state.setText(state)

        } catch (e: Exception) {
        }

    }
    /**
     * The Geocoder lookup runs on the calling thread. Called from onActivityResult on the main
     * thread, runOnUiThread runs the runnable at once, so the log line already sees the new city
     * and address.
     */
    fun completeAddress() {
        try {
            val geoCoder = Geocoder(mContext, Locale.getDefault())
            val addresses: List<Address>? = geoCoder.getFromLocation(latitude.toDouble(),longitude.toDouble(), 1)
            val runnable = Runnable {
                CommonMethods. hideProgress()

                // An empty result list or a non-numeric coordinate throws here or at the parse;
                // the catch hides the progress indicator and logs the message.
                address = addresses!![0].getAddressLine(0)
                city = addresses[0].locality
                addresses[0].adminArea
                et_address.setText(address)

                et_city.setText(city)

            }
            runOnUiThread(runnable)
            Log.e("cityAddress", "$city,$address")
        }
        catch (e: Exception) {
            CommonMethods. hideProgress()
            Log.e("cityAddress", e.localizedMessage)
        }

    }

    /**
     * Both popups show the same fragment; the datetype the caller set decides whether it acts as
     * the start or the end picker.
     */
    private fun startDatePickerPopup() {


        val newFragment = DatePickerFragment_static()
        newFragment.show(getSupportFragmentManager(), "Date Picker")
    }

    fun endDatePickerPopup() {


        val newFragment = DatePickerFragment_static()
        newFragment.show(getSupportFragmentManager(), "Date Picker")
    }

    /**
     * A nested class with no reference to the activity, so it works only through the companion's
     * views and fields.
     */
    class DatePickerFragment_static : DialogFragment(), DatePickerDialog.OnDateSetListener {
        lateinit var dpd: DatePickerDialog

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Start date picker opens on today, end date picker on the chosen start date
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            // Start mode opens on today, and minDate is today at the current time, so earlier days
            // cannot be picked. datetype is only ever set to "start" or "end" in this file, so dpd
            // is always assigned.
            if (datetype=="start") {
                dpd = DatePickerDialog(requireActivity(), this, year, month, day)
                c.set(year, month, day)
                val mindate = c.timeInMillis
                dpd.datePicker.minDate = mindate
            }else if (datetype=="end") {
                // The end picker opens on the chosen start date; minDate is set from the same
                // values.
                dpd = DatePickerDialog(requireActivity(), this, year_, monthOfYear_, dayOfMonth_)
                // minDate equals the stored start date, so the end date can be the same day or any
                // later day.
                c.set(year_, monthOfYear_, dayOfMonth_)
                val mindate = c.timeInMillis
                dpd.datePicker.minDate = mindate
            }

            return dpd
        }

        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            // Do something with the date chosen by the user
            val calendar = Calendar.getInstance()
            // Zeroing the calendar and then setting the date with hour and minute 0 gives midnight
            // local time, so only the day is formatted.
            calendar.timeInMillis = 0
            calendar[year, monthOfYear, dayOfMonth, 0, 0] = 0
            val chosenDate = calendar.time
            Log.e("date", "asa ${calendar.time}")
            if (datetype=="start") {
                // isIssueDateSelected is set to true on each start date choice.
                isIssueDateSelected = true
                // The end picker is built from year_, monthOfYear_ and dayOfMonth_.
                year_=year
                monthOfYear_=monthOfYear
                dayOfMonth_=dayOfMonth

                // Months are zero-based, so day 7 with monthOfYear 2 prints as "07-03-" followed
                // by the year. A new start date clears the end date and both times, so the whole
                // sequence must be picked again.
                tvDate.setText(SimpleDateFormat("dd-MM-yyyy").format(chosenDate))
                tvEnddate.setText("")
                tvStart_time.setText("")
                tvEnd_time.setText("")
            }else if (datetype=="end"){

                // Choosing the end date again does not clear the times already shown.
                tvEnddate.setText(SimpleDateFormat("dd-MM-yyyy").format(chosenDate))
            }
        }
    }

    /**
     * Returns the activity_post_job layout, whose views the synthetic properties in this class
     * refer to.
     */
    override fun getContentId(): Int {
        return R.layout.activity_post_job
    }

}
