/*
 * Hosts the login screen: the toolbar gets the app name as its title and no icon, then a new
 * LoginFragment fills the main content.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.login.LoginFragment;

public class LoginActivity extends MLActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setHeaderBarTitle(getString(R.string.app_name));
        toolbar.hideIcon();

        LoginFragment f = new LoginFragment();
        setMainContent(f);
    }

}
