/*
 * Holds the web service base URL in a shared instance chosen by an environment code. init always
 * replaces the instance, while getInstance creates one for code 0 only when none exists yet.
 * References fetched earlier keep their old URL.
 */
package com.ml.mlmobile.sdk.service;

import com.ml.mlmobile.sdk.ManagerligaSDK;

public class ApplicationContext {

    private String SERVER_URL;
    private String API_VERSION;

    private static ApplicationContext context = null;

    public static ApplicationContext getInstance() {
        if (context == null) {
            context = new ApplicationContext(0);
        }

        return context;
    }

    public static void init(int environment) {
        context = new ApplicationContext(environment);
    }

    private ApplicationContext(int environment) {
        // Codes other than the two named constants fall to the default branch.
        switch (environment) {
            case ManagerligaSDK.PREPRODUCTION:
                SERVER_URL = "http://192.168.1.129:8080/managerliga";
                API_VERSION = "/ws";
                break;
            case ManagerligaSDK.PRODUCTION:
                SERVER_URL = "https://www.sportsapp.example";
                API_VERSION = "/managerliga/ws";
                break;
            default:
                // The "ml.server" system property points the app at another server, e.g. a
                // stand-in on this machine.
                SERVER_URL = System.getProperty("ml.server", "http://192.168.1.129:8080/managerliga");
                API_VERSION = "/ws";
        }
    }

    public String getBASE_URL() {
        // The server root plus the API path; for the production branch this adds
        // "/managerliga/ws".
        return SERVER_URL + API_VERSION;
    }
}
