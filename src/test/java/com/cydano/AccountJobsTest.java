/*
 * Runs the account flows end to end under Robolectric against a stub backend: start routing,
 * login, registration, password reset, the main screen's menu, the profile and admin screens, and
 * offline behaviour. Each test drives real activities by typing and clicking through AppTestBase
 * helpers such as type, click, login and nextStarted. It waits for progress dialogs to close
 * before checking results. The checks cover the stored session, the started intents, field errors,
 * toasts and snackbar text.
 */
package com.cydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cydano.activities.ForgotPwdActivity;
import com.cydano.activities.LoginActivity;
import com.cydano.activities.MainActivity;
import com.cydano.activities.PwdVerifyActivity;
import com.cydano.activities.RegistrationActivity;
import com.cydano.activities.SplashScreenActivity;
import com.cydano.fragments.fragment_admin;
import com.cydano.fragments.fragment_cat_selection;
import com.cydano.fragments.fragment_dashboard;
import com.cydano.fragments.fragment_gameRules;
import com.cydano.fragments.fragment_game_history;
import com.cydano.fragments.fragment_profile;
import com.cydano.utilities.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import backend.StubServer;

public class AccountJobsTest extends AppTestBase {

    /**
     * A new manager is built on each call, so every assertion reads the session the activities
     * last stored.
     */
    private static UserSessionManager session() {
        return new UserSessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the message view of the snackbar that BaseActivity last showed.
     */
    private static String snackbar(Activity activity) {
        return ((TextView) ((com.cydano.activities.BaseActivity) activity).snackbar.getView()
                .findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static String newMobile() {
        // Gives "7" followed by a nine-digit number from 100000000 to 999999998, so nextInt
        // returning 0 gives 7100000000. A fresh number keeps new registrations from clashing with
        // the already registered MOBILE.
        return "7" + (100000000 + new Random().nextInt(899999999));
    }

    /** Fills the registration form; waits for the time service's date first. */
    private static RegistrationActivity registrationForm(String fname, String mobile, String pwd, String confirm) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(activity, R.id.et_user_fname, fname);
        type(activity, R.id.et_user_lname, "Tester");
        type(activity, R.id.et_user_mob, mobile);
        type(activity, R.id.et_user_password, pwd);
        type(activity, R.id.et_user_conf_pwd, confirm);
        // After the click, one of three things follows: a field error, a server refusal, or the
        // start of MainActivity; each caller checks the one it expects.
        click(activity, R.id.btn_register);
        return activity;
    }

    private static String register(String mobile, String pwd) {
        RegistrationActivity activity = registrationForm("Asha", mobile, pwd, pwd);
        // A successful registration opens MainActivity directly, and the returned id is the one
        // the session stored.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        return session().getUserId();
    }

    @Test
    public void startOpensLoginWhenLoggedOutAndMainWhenLoggedIn() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With no stored session the splash opens login; once a session is stored, a new splash
        // opens MainActivity instead.
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        session().storeUserInfo("usr-2", "Ravi", "Kumar", "username", MOBILE, "ravi@example", "token");
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loginSendsOnceTheConnectionReturns() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // The online network is saved, and none is set, so LoginActivity starts offline. The saved
        // network is then restored and CONNECTIVITY_ACTION is broadcast, and idling the main
        // looper delivers that broadcast before the login click.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(manager).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.et_user_id, MOBILE);
        type(activity, R.id.et_user_pwd, PASSWORD);
        click(activity, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void registerStoresTheSessionAndOpensMain() {
        String mobile = newMobile();
        assertNotNull(register(mobile, "pass1"));
        assertEquals(mobile, session().getPhno());
        // Registration also stored an email ending in the mobile number, and the admin's minimum
        // deposit and withdrawal values.
        assertTrue(session().getEmail().endsWith("." + mobile + "@marketapp.example"));
        assertEquals("100", session().getKeyAdminMinDeposit());
        assertEquals("200", session().getKeyAdminMinWithdrawal());
    }

    @Test
    public void registrationChecksItsFieldsAndTheServerRefusesATakenMobile() {
        // Three checks made on the device, in turn: an empty first name, a five-digit mobile and a
        // mismatched confirmation, each leaving an error on its own field.
        RegistrationActivity activity = registrationForm("", newMobile(), "p", "p");
        assertNotNull(((EditText) activity.findViewById(R.id.et_user_fname)).getError());
        activity = registrationForm("Asha", "12345", "p", "p");
        assertNotNull(((EditText) activity.findViewById(R.id.et_user_mob)).getError());
        activity = registrationForm("Asha", newMobile(), "p", "q");
        assertNotNull(((EditText) activity.findViewById(R.id.et_user_conf_pwd)).getError());

        // MOBILE is already registered, so the server refuses it; no screen is started and no
        // session is stored.
        activity = registrationForm("Asha", MOBILE, "p", "p");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(session().isUserLoggedIn());
    }

    @Test
    public void loginStoresSessionAndAdminDetails() {
        login(MOBILE, PASSWORD);
        assertEquals("usr-2", session().getUserId());
        assertNotNull(session().getKeyAuthToken());
        assertEquals("marketadmin@upi", session().getUPI());
    }

    @Test
    public void loginRefusalsAndOwnChecksStoreNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A five-digit id and then an empty password both fail on the device; since no dialog was
        // ever shown, no request was sent.
        type(activity, R.id.et_user_id, "98765");
        type(activity, R.id.et_user_pwd, PASSWORD);
        click(activity, R.id.btn_login);
        assertNotNull(((EditText) activity.findViewById(R.id.et_user_id)).getError());
        type(activity, R.id.et_user_id, MOBILE);
        type(activity, R.id.et_user_pwd, "");
        click(activity, R.id.btn_login);
        assertNotNull(((EditText) activity.findViewById(R.id.et_user_pwd)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server, and the server's refusal text appears in the
        // snackbar.
        type(activity, R.id.et_user_pwd, "wrong");
        click(activity, R.id.btn_login);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid mobile number or password", snackbar(activity));
        assertFalse(session().isUserLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordIssuesACodeAndTheNewPasswordLogsIn() {
        String mobile = newMobile();
        register(mobile, "old-pass");
        // Clears the session that registration stored, so the reset runs as a logged-out user.
        session().clearUser();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        Intent forgot = nextStarted(login);
        ForgotPwdActivity activity = Robolectric.buildActivity(ForgotPwdActivity.class, forgot).setup().get();
        // An empty field gives a toast without any request; an unknown address returns the
        // server's message in the snackbar.
        click(activity, R.id.btn_email_otp);
        assertEquals("Email Can not be blank!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_reg_email, "nobody@nowhere.example");
        click(activity, R.id.btn_email_otp);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No account found for nobody@nowhere.example", snackbar(activity));

        // The mobile number works for the lookup, and on success the intent that was started is
        // used to build the verification screen.
        type(activity, R.id.et_reg_email, mobile);
        click(activity, R.id.btn_email_otp);
        Intent verify = nextStarted(activity);
        PwdVerifyActivity verifyScreen = Robolectric.buildActivity(PwdVerifyActivity.class, verify).setup().get();
        // A wrong code is refused first; then the code the stub server last issued is typed in and
        // accepted.
        type(verifyScreen, R.id.et_code, "000000x");
        type(verifyScreen, R.id.et_new_pwd, "new-pass");
        click(verifyScreen, R.id.btn_verify);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid verification code", snackbar(verifyScreen));
        type(verifyScreen, R.id.et_code, StubServer.lastVerificationCode());
        click(verifyScreen, R.id.btn_verify);
        assertEquals(LoginActivity.class.getName(), nextStarted(verifyScreen).getComponent().getClassName());

        // The new password logs the same mobile number in again.
        login(mobile, "new-pass");
        assertEquals(mobile, session().getPhno());
    }

    @Test
    public void mainScreenShowsBalanceDashboardAndMenuScreens() throws InterruptedException {
        MainActivity main = login(MOBILE, PASSWORD);
        assertTrue(shown(main) instanceof fragment_dashboard);
        String balance = text(main.getWindow().getDecorView(), R.id.tv_wallet);
        // tv_wallet holds the balance from the resume request; parseInt requires it to be a whole
        // number.
        assertTrue(Integer.parseInt(balance) > 1000);

        int[] items = {R.id.menu_profile, R.id.menu_admin, R.id.menu_rules, R.id.menu_time_table, R.id.menu_game_history};
        Class<?>[] screens = {fragment_profile.class, fragment_admin.class, fragment_gameRules.class,
                fragment_cat_selection.class, fragment_game_history.class};
        // Each menu item replaces the shown fragment, and settle lets the transition finish before
        // the next click.
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertTrue(screens[i].isInstance(shown(main)));
            settle();
        }
        // Back pops only the last pushed screen, which leaves the time table screen pushed just
        // before it.
        main.onBackPressed();
        assertTrue(shown(main) instanceof fragment_cat_selection);

        // Logout asks first; only the positive button clears the session, after which the login
        // screen is expected to start.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().isUserLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void profileEditIsSavedAndLoadsBackTheSame() {
        MainActivity main = login(MOBILE, PASSWORD);
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        View profile = shown(main).getView();
        waitUntil(() -> !text(profile, R.id.et_user_fname).isEmpty());
        assertEquals("Ravi", text(profile, R.id.et_user_fname));
        // The bank branch field stays read-only until the first press of edit, and the second
        // press saves the form.
        assertFalse(profile.findViewById(R.id.et_bank_branch).isEnabled());

        profile.findViewById(R.id.btn_edit).performClick();
        assertTrue(profile.findViewById(R.id.et_bank_branch).isEnabled());
        ((EditText) profile.findViewById(R.id.et_bank_branch)).setText("New Market");
        profile.findViewById(R.id.btn_edit).performClick();
        waitUntil(() -> "Profile Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the profile again loads it fresh, so seeing the new branch shows the edit was
        // stored.
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        View again = shown(main).getView();
        waitUntil(() -> !text(again, R.id.et_user_fname).isEmpty());
        assertEquals("New Market", text(again, R.id.et_bank_branch));
    }

    @Test
    public void adminInformationShowsTheAdminAccount() {
        MainActivity main = login(MOBILE, PASSWORD);
        shadowOf(main).clickMenuItem(R.id.menu_admin);
        View admin = shown(main).getView();
        waitUntil(() -> !text(admin, R.id.et_user_email).isEmpty());
        assertEquals("Admin Information", text(admin, R.id.tv_heading));
        assertEquals("admin@mail.example", text(admin, R.id.et_user_email));
        assertEquals("UPI", text(admin, R.id.et_default_upi));
        // The admin screen reuses the profile fields but hides the edit button.
        assertEquals(View.GONE, admin.findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void inactiveAccountIsLoggedOutByTheDashboard() {
        // This account is inactive in the stub data, so the dashboard logs it out and opens the
        // login screen.
        MainActivity main = login("9000000002", PASSWORD);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(session().isUserLoggedIn());
    }

    @Test
    public void offlineShowsTheSnackbarAndLoginSendsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login screen shows the offline snackbar on start, and the
        // login click shows no dialog and sends nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("No Internet Connection!", snackbar(activity));
        type(activity, R.id.et_user_id, MOBILE);
        type(activity, R.id.et_user_pwd, PASSWORD);
        click(activity, R.id.btn_login);
        assertNull(ShadowDialog.getLatestDialog());

        // A broadcast while still offline replaces the snackbar with a different message.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please check your internet connection", snackbar(activity));
    }
}
