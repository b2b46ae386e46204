// Stand-in for the social sign-in services (Google, Facebook), which are not rebuilt here: the
// sign-in screen asks nobody; it hands back at once the account that the run or test gave it in
// {@link #account}, or "cancelled" when none was given.
package com.prilatec.stub.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SocialSignInActivity extends Activity {
    /** The account the person signs in with, as {id, e-mail}; set by the run or test. */
    public static String[] account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (account != null) setResult(RESULT_OK, new Intent().putExtra("id", account[0]).putExtra("email", account[1]));
        finish();
    }
}
