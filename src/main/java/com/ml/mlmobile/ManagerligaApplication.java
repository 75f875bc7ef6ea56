package com.ml.mlmobile;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.ml.mlmobile.sdk.ManagerligaSDK;

import java.util.Collections;

/**
 * Starts the SDK for the whole process and sends the analytics screen hits.
 */
public class ManagerligaApplication extends Application {

    private Tracker tracker = new Tracker();

    @Override
    public void onCreate() {
        super.onCreate();
        ManagerligaSDK.init(this, ManagerligaSDK.DEVELOPMENT);
    }

    public void gaSendScreenHit(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(Collections.singletonMap("&t", "screenview"));
    }
}
