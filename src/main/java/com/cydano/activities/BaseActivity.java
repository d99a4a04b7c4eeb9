/*
 * Base screen that other activities extend. At creation it records whether the device is online
 * and shows a persistent warning snackbar if it is not. On each resume it registers itself with
 * the application object as the connectivity listener, so later network changes update isConnected
 * and show or hide the warning. It also supplies shared helpers for the snackbar, for toasts and
 * for closing the screen. Subclasses must call super.onCreate before they use rootView or
 * isConnected, since both are set there.
 */
package com.cydano.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydano.R;
import com.cydano.services.ConnectivityReceiver;
import com.cydano.utilities.MyBaseApplication;
import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends AppCompatActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Content view of the window, used as the anchor for the snackbars shown here; it is null
     * until onCreate runs.
     */
    public View rootView;
    public boolean isConnected;
    /**
     * Holds the most recent snackbar from showSnackBar. The Ok action and hideSnackBar both
     * dismiss whichever snackbar this field holds at that moment.
     */
    public Snackbar snackbar;

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Taken at creation; onNetworkConnectionChanged keeps it current. Subclasses read this
        // field before sending requests.
        isConnected = ConnectivityReceiver.isConnected();
        Log.i("isConnected", "value: "+isConnected);
        if (!isConnected){
            showSnackBar("No Internet Connection!", rootView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        MyBaseApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds an indefinite snackbar that stays until Ok or hideSnackBar dismisses it. It restyles
     * the snackbar's background and its text view, found by the design library's snackbar_text id,
     * then stores it in the field before showing it.
     */
    public void showSnackBar(String message, View view){
        snackbar  = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       snackbar.dismiss();
                    }
                });
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        int id = R.id.snackbar_text;
        TextView snck_text = snackBarView.findViewById(id);
        snck_text.setTextSize(18);
        snck_text.setTextColor(getResources().getColor(R.color.colorWhite));
        snackbar.show();
    }

    public void hideSnackBar(){
        // Covers both the case where no snackbar was ever shown and the case where it is already
        // gone.
        if(snackbar != null && snackbar.isShown()){
           snackbar.dismiss();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.i("status", isConnected+"");
        this.isConnected = isConnected;
        if (!isConnected) {
            // On API 23 and above a lost connection shows the warning. On older versions a lost
            // connection only hides any current snackbar. Regaining the connection hides it on
            // every version.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showSnackBar("Please check your internet connection", rootView);
            } else {
                hideSnackBar();
            }
        } else {
            hideSnackBar();
        }
    }

    public void goBack(){
        finish();
    }
    public void longToast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
    public void shortToast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


}
