/*
 * Shows a splash screen with three entry animations, then waits on a worker thread and hands over
 * to UserSessionManager.checkLoginData, which decides where to go next. The wait counts
 * progressStatus from 0 to 100 with a 30 ms sleep per step, about 3 s in all, and posts a log of
 * the login state to the main thread at each step. initiate must run before the thread starts,
 * because the thread reads userSessionManager.
 */
package com.cydano.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cydano.R;
import com.cydano.utilities.UserSessionManager;

public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = "SplashScreenActivity";
    private UserSessionManager userSessionManager;
    /**
     * Created on the main thread when the activity is constructed, so the runnables posted to it
     * run on the main thread.
     */
    private Handler handler = new Handler();
    int progressStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        initiate();

        new Thread(() -> {
            // 100 increments at 30 ms each give the splash its delay of roughly 3000 ms.
            while (progressStatus < 100) {
                progressStatus += 1;
                handler.post(() -> {
                    Log.i("Login", "" + userSessionManager.isUserLoggedIn());
                });
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Skipped when the user has backed out of the splash screen meanwhile.
            if (progressStatus == 100 && !isFinishing()) {
                Log.i("Login", "" + userSessionManager.isUserLoggedIn());
                // This runs on the worker thread, not the main thread, and the splash finishes
                // right after it.
                userSessionManager.checkLoginData();
                SplashScreenActivity.this.finish();
            }
        }).start();
    }

    public void initiate() {
        // Set here, before the thread in onCreate starts, because both the loop and the final
        // check read it.
        userSessionManager = new UserSessionManager(SplashScreenActivity.this);

        Animation anim_left = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
        View view_circle1 = findViewById(R.id.circle1);
        view_circle1.startAnimation(anim_left);
        Animation anim_right = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
        View view_circle2 = findViewById(R.id.circle2);
        view_circle2.startAnimation(anim_right);
        Animation anim_trans = AnimationUtils.loadAnimation(this, R.anim.anim_transform);
        View view_lady = findViewById(R.id.img_lady);
        view_lady.startAnimation(anim_trans);
    }
}
