// Stand-in for the CountryCodePicker library (com.rilixtech.widget.countrycodepicker, not served by
// any registry here): only the members the app calls. It shows the selected phone code as text.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private String selectedCountryCode = "1";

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
    }
}
