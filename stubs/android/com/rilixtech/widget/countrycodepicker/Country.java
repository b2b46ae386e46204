// Stand-in for the CountryCodePicker library (not served by any registry here): the country its
// listener is given.
package com.rilixtech.widget.countrycodepicker;

/**
 * Empty here; the library's Country holds name and codes.
 */
public class Country {
}
