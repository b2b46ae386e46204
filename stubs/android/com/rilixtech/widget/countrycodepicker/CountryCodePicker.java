// Stand-in for the CountryCodePicker library (com.rilixtech.widget.countrycodepicker, not served by
// any registry here): only the members the app calls. It shows the selected phone code as text.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private String selectedCountryCode = "1";
    private OnCountryChangeListener listener;

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + selectedCountryCode);
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the country with this phone code, as a pick in the list does, and tells the listener. */
    public void setCountryForPhoneCode(int phoneCode) {
        selectedCountryCode = String.valueOf(phoneCode);
        setText("+" + selectedCountryCode);
        if (listener != null) listener.onCountrySelected(new Country());
    }
}
