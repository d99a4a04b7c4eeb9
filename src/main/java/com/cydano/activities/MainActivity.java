/*
 * Hosts the logged-in user's screens in R.id.container and keeps the wallet balance in the bar.
 * The balance travels from the balance request through onSuccess into Constants.wallet_balance and
 * MainViewModel, and the observer set in onCreate writes it to tv_wallet. Menu items push
 * fragments onto the back stack, and logout clears the session after a confirmation.
 */
package com.cydano.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cydano.R;
import com.cydano.fragments.fragment_admin;
import com.cydano.fragments.fragment_cat_selection;
import com.cydano.fragments.fragment_dashboard;
import com.cydano.fragments.fragment_gameRules;
import com.cydano.fragments.fragment_game_history;
import com.cydano.fragments.fragment_profile;
import com.cydano.network.Constants;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;
import com.cydano.viewmodel.MainViewModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of a logged-in user: the wallet balance in the bar, the dashboard first in R.id.container,
 * and a menu for the screens the dashboard has no button for. The balance is fetched again each
 * time the screen comes back to the front, so it follows plays and payments.
 */
public class MainActivity extends BaseActivity implements StringRequestListener {
    private TextView tv_wallet;
    private UserSessionManager userSessionManager;
    /**
     * Observed in onCreate with this activity as owner; onSuccess is its only writer here.
     */
    private MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_wallet = findViewById(R.id.tv_wallet);
        userSessionManager = new UserSessionManager(this);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        mainViewModel.getWalletBalance().observe(this, balance -> tv_wallet.setText(balance));
        // Only on a fresh start; after recreation the fragment manager restores what was in the
        // container, and replacing it would throw away the user's current screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new fragment_dashboard()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a stored user id no request is made, and the bar keeps its last value.
        String userId = userSessionManager.getUserId();
        if (userId != null) {
            // This runs on every resume, so coming back from a game screen or a payment refreshes
            // the balance; the reply arrives in onSuccess.
            new GetString_API_Request(this, this, "balance", "/getUserBalance/" + userId + "?_format=json");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profile:
                loadFragment(new fragment_profile());
                return true;
            case R.id.menu_admin:
                loadFragment(new fragment_admin());
                return true;
            case R.id.menu_rules:
                loadFragment(new fragment_gameRules());
                return true;
            case R.id.menu_time_table:
                loadFragment(new fragment_cat_selection());
                return true;
            case R.id.menu_game_history:
                loadFragment(new fragment_game_history());
                return true;
            case R.id.menu_logout:
                // Only the positive answer clears the session and closes this screen; the null
                // second callback leaves the screen as it is.
                Globals.ask(this, "Logout", "Do you want to logout?", (dialog, which) -> {
                    userSessionManager.logoutUser();
                    finish();
                }, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each menu screen goes onto the back stack with slide animations, so Back returns to the
     * previous one; the dashboard from onCreate is not on the stack and stays at the bottom.
     */
    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException {
        JSONObject response = new JSONObject(result);
        // Any status other than success leaves the bar unchanged; on success the balance is also
        // kept in Constants.wallet_balance for other screens to read.
        if (response.getString("status").equalsIgnoreCase("success")) {
            Constants.wallet_balance = response.getJSONObject("data").getString("BALANCE");
            mainViewModel.setWalletBalance(Constants.wallet_balance);
        }
    }

    @Override
    public void onFailure(int status, String message) {
        // Failures are only logged, so a failed refresh leaves the last known balance showing.
        Log.i("balance_error", status + ": " + message);
    }
}
