/*
 * Sends the user to home when the SDK's auth handler reports a stored session for this context,
 * and to the login screen otherwise. The activity never shows a layout of its own.
 */
package com.ml.mlmobile.app;

import android.app.Activity;
import android.os.Bundle;

import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;

/**
 * Launcher: opens home when a session is stored, the login screen otherwise.
 */
public class Managerliga extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ManagerligaSDK.getInstance().getAuthHandler().isLogged(this)) {
            NavigationHandler.getInstance().navigateTo(this, NavigationHandler.HOME);
        } else {
            NavigationHandler.getInstance().navigateTo(this, NavigationHandler.LOGIN);
        }
        // Finishing here takes the launcher off the back stack, so back from home or login does
        // not come back to this empty screen.
        finish();
    }
}
