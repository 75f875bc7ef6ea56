/*
 * Shared helpers. They format numbers with digit grouping, map position and error strings to
 * string resources, and log out. Logout signs out through the SDK, then clears the stored token
 * and restarts at the splash activity without animation. It does this whether the sign-out call
 * succeeds or fails.
 */
package com.ml.mlmobile.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Utils {
	
	public static String formatDouble(Double valor) {
		String resultado = "0";
		
		// Groups digits by three with the default locale's separators and shows no decimals;
		// 1234567.8 rounds to 1234568, shown as "1,234,568" in a locale that groups with commas.
		NumberFormat nf = new DecimalFormat("#,###,###,###,###");
		
		try {
			// A null value makes format throw IllegalArgumentException, which leaves the "0"
			// default.
			resultado = nf.format(valor);
		}
		catch(Exception e) {
			;
		}
		
		return resultado;
	}
	
	/**
	 * playerPosition must be non-null; the match ignores case, and unknown positions return -1.
	 */
	public static int getPositionLabel(String playerPosition) {
        int resId = -1;
        if (playerPosition.equalsIgnoreCase(Constants.COACH)) {
            resId = R.string.coach;
        } else if (playerPosition.equalsIgnoreCase(Constants.GOALKEEPER)) {
            resId = R.string.goalkeeper;
        } else if (playerPosition.equalsIgnoreCase(Constants.DEFENSE)) {
            resId = R.string.defense;
        } else if (playerPosition.equalsIgnoreCase(Constants.MIDFIELDER)) {
            resId = R.string.midfielder;
        } else if (playerPosition.equalsIgnoreCase(Constants.FORWARD)) {
            resId = R.string.forward;
        }

        return resId;
    }

    public static String getError(Context c, String errorCode) {
        String errorText;
        // Only KO001 has its own message; null and every other code get the generic one.
        if (errorCode!=null && errorCode.equalsIgnoreCase(Constants.ERROR_KO001)) {
            errorText = c.getString(R.string.error_ko001);
        } else {
            errorText = c.getString(R.string.error_unknown);
        }

        return errorText;
    }

    public static void logout(final Context context) {
        ManagerligaSDK.getInstance().getLoginService().signout(context, new ServiceResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The token is cleared in both callbacks, so a failed server sign-out still logs
                // the user out locally.
                ManagerligaSDK.getInstance().getAuthHandler().setToken(context, null);
                Bundle extra = new Bundle();
                extra.putBoolean(Constants.ANIMATION_TRANSITION, false);

                // SPLASH starts a new cleared task, closing the activities already open.
                NavigationHandler.getInstance().navigateTo(context, NavigationHandler.SPLASH, extra);
            }

            @Override
            public void onError(ManagerligaException exception) {
                ManagerligaSDK.getInstance().getAuthHandler().setToken(context, null);
                Bundle extra = new Bundle();
                extra.putBoolean(Constants.ANIMATION_TRANSITION, false);
                NavigationHandler.getInstance().navigateTo(context, NavigationHandler.SPLASH, extra);
            }
        });
    }
}
