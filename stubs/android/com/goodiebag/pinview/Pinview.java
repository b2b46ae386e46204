// Stand-in for the Pinview library (com.goodiebag.pinview, not served by any registry here): only
// the members the app calls; one plain text field holds the whole pin instead of a box per digit.
package com.goodiebag.pinview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Pinview extends EditText {
    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return getText().toString();
    }

    public void clearValue() {
        setText("");
    }
}
