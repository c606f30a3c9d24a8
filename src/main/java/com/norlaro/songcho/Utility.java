/*
 * Reports whether the device has an active network that is both available and connected, returning
 * false when there is none or when any call throws.
 */
package com.norlaro.songcho;

import android.content.Context;
import android.net.ConnectivityManager;

public class Utility {

    public static boolean checkInternetConnection(Context ctx) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity.getActiveNetworkInfo() != null
                    && connectivity.getActiveNetworkInfo().isAvailable()
                        && connectivity.getActiveNetworkInfo().isConnected()) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
