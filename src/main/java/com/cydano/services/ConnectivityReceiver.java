/*
 * Turns connectivity broadcasts into a true or false value for the single static listener,
 * computed from the active network when the broadcast arrives. isConnected is static, so screens
 * can also ask directly at any time.
 */
package com.cydano.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydano.utilities.MyBaseApplication;

/**
 * Reports connectivity changes to the one listener MyBaseApplication keeps, which is the screen
 * in front. MyBaseApplication registers it for CONNECTIVITY_ACTION.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is ignored.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyBaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline, and a network that is still connecting already
        // counts as connected.
        return network != null && network.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
