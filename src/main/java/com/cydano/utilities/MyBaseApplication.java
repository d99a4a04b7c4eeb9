/*
 * Application subclass that sets up process-wide state once at start: it publishes itself as a
 * static instance, initialises Globals' preferences, registers a ConnectivityReceiver for network
 * changes, and swaps the serif font. The request classes reach the lazily built Volley queue
 * through getInstance.
 */
package com.cydano.utilities;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cydano.services.ConnectivityReceiver;

public class MyBaseApplication extends Application {

    private static MyBaseApplication mInstance;
    private RequestQueue requestQueue;

    public static synchronized MyBaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance is usable by anything the following steps trigger; before
        // onCreate it returns null.
        mInstance = this;
        Globals.init(this);
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/PROXIMA_REG.OTF");
    }

    /** The one request queue of the app, so its worker threads start once and need no screen. */
    public synchronized RequestQueue getRequestQueue() {
        // Built on first use; the synchronized method keeps two threads from creating two queues.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The receiver holds one static listener, so each call replaces the previous one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
