/*
 * Lazily created singleton that reports whether the device has a network that is active and
 * connected.
 */
package com.d2r.kolkata.hospitals.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkService {

    private static NetworkService instance = null;

    private NetworkService() {
    }

    /**
     * synchronized ensures that two threads racing on the first call still create only one
     * instance.
     */
    public static synchronized NetworkService getInstance() {
        if (instance == null) {
            instance = new NetworkService();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline, and so does a network
        // that exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
