package com.cydano.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cydano.activities.LoginActivity;
import com.cydano.activities.MainActivity;

import java.util.HashMap;

//Please categorize values stored in user sessions so that there will be no confusion

public class UserSessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor; // For writing anything to User Session SharedPreferences

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREFER_NAME = "fatafati_bazar";

    // All Shared Preferences Keys
    //For storing Users data upon login
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    /**
     * Set only by storeUserInfo and storeAdminInfo, so a session saved through store_name_email
     * counts as logged in while isValueStored still reports false.
     */
    private static final String IS_VALUE_STORED = "IsValueStored";

    // User ID for Users
    public static final String KEY_ID = "id";
    public static final String KEY_FNAME = "first_name";
    public static final String KEY_LNAME = "last_name";
    public static final String KEY_GENDER = "user_gender";
    public static final String KEY_DOB = "user_dob";
    public static final String KEY_UNAME = "user_name";
    public static final String KEY_PHNO = "user_phno";
    public static final String KEY_EMAIL = "user_email";
    public static final String KEY_ROLE = "user_role";
    public static final String KEY_ADD = "user_add"; //address
    public static final String KEY_TIME = "user_time";

    // Admin details
    private static final String KEY_ADMIN_EMAIL = "admin_email";
    private static final String KEY_ADMIN_PHONE = "admin_phone";
    private static final String KEY_ADMIN_UPI = "admin_upi";
    private static final String KEY_ADMIN_BANK = "admin_bank";
    private static final String KEY_ADMIN_WHATSAPP_NUMBER = "whatsapp_no";
    private static final String KEY_ADMIN_MIN_WITHDRAWAL = "min_withdrawal";
    private static final String KEY_ADMIN_MIN_DEPOSIT = "min_deposit";
    private static final String KEY_ADMIN_WITHDRAWAL_TIME = "withdrawal_time";
    private static final String KEY_ADMIN_DESCRIPTION = "admin_description";

    // For Authorization Key used in Api calls
    private static final String KEY_AUTH_TOKEN = "authToken";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public UserSessionManager() {
        _context = MyBaseApplication.getInstance();
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The editor is created once and shared by every store method, so each commit also writes any
     * puts still pending from earlier calls. The context is kept for the startActivity redirects
     * below.
     */
    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Save very first time login user's email and name
    public void store_name_email(String uname, String email) {

        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing email & name in pref
        editor.putString(KEY_FNAME, uname);
        editor.putString(KEY_EMAIL, email);

        // commit changes
        editor.commit();
    }

    /**
     * Create login session
     */
    @SuppressLint("ApplySharedPref")
    public void storeUserInfo(String id, String fname, String lname, String gender,
                              String phno, String uemail, String authToken) {
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing user details in pref
        editor.putString(KEY_ID, id);
        // Shares its key with store_name_email, so whichever of the two runs last decides the
        // stored first name.
        editor.putString(KEY_FNAME, fname);
        editor.putString(KEY_LNAME, lname);
        editor.putString(KEY_PHNO, phno);
        editor.putString(KEY_EMAIL, uemail);
        editor.putString(KEY_AUTH_TOKEN, authToken);

        // Written in the same commit as the user fields, so it becomes true together with them.
        // The boolean result of commit is not checked.
        editor.putBoolean(IS_VALUE_STORED, true);


        // commit changes
        editor.commit();

    }

    @SuppressLint("ApplySharedPref")
    public void storeAdminInfo(String adminphno, String adminEmail,
                               String upi, String bankinfo,
                               String whatsappno,
                               String minwithdrawal, String mindeposit,
                               String withdrawaltime, String adminDescription) {
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);


        // This method also sets the login flag to true, so saving admin details alone makes
        // isUserLoggedIn return true.
        editor.putString(KEY_ADMIN_PHONE, adminphno);
        editor.putString(KEY_ADMIN_EMAIL, adminEmail);
        editor.putString(KEY_ADMIN_UPI, upi);
        editor.putString(KEY_ADMIN_BANK, bankinfo);
        editor.putString(KEY_ADMIN_WHATSAPP_NUMBER, whatsappno);
        editor.putString(KEY_ADMIN_MIN_WITHDRAWAL, minwithdrawal);
        editor.putString(KEY_ADMIN_MIN_DEPOSIT, mindeposit);
        editor.putString(KEY_ADMIN_WITHDRAWAL_TIME, withdrawaltime);
        editor.putString(KEY_ADMIN_DESCRIPTION, adminDescription);

        editor.putBoolean(IS_VALUE_STORED, true);

        // commit changes
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void store_adminemail(String adminEmail) {
        // Replaces only the admin email; the login flags and other fields are left as they are.
        editor.putString(KEY_ADMIN_EMAIL, adminEmail);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void store_phoneno(String phone) {
        editor.putString(KEY_PHNO, phone);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void store_address(String address) {
        editor.putString(KEY_ADD, address);
        editor.commit();
    }

    //Use this where login is required & user need to login if not already
    //If not logged in redirect to login screen & if already logged in stay in that screen
    public boolean checkLoginFalse() {
        // Check login status
        if (!this.isUserLoggedIn()) {
            // which is false
            // Starting LoginActivity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
            // Returns true only when it has started LoginActivity. False means the user is logged
            // in and no activity was started.
            return true;
        }
        return false;
    }

    //If not logged in then the user will be redirected to Main Dashboard
    public boolean checkLoginTrue() {
        // Check login status
        if (!this.isUserLoggedIn()) {
            // which is false
            // Starting MainActivity
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring MainActivity
            _context.startActivity(i);
            // Returns true only when it has started MainActivity, which happens when the login
            // flag is false.
            return true;
        }
        return false;
    }

    /**
     * Always starts exactly one activity, MainActivity or LoginActivity, depending on the login
     * flag.
     */
    public void checkLoginData() {
        Intent i;

        // Check login status
        if (this.isUserLoggedIn()) {
            i = new Intent(_context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring MainActivity
            _context.startActivity(i);
        } else {
            i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    /**
     * Get stored user details
     */

    public HashMap<String, String> getUserDetails() {
        // The map always holds these six keys. A field that was never stored maps to null instead
        // of being left out.
        HashMap<String, String> user = new HashMap<>();

        //user details
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_FNAME, pref.getString(KEY_FNAME, null));
        user.put(KEY_LNAME, pref.getString(KEY_LNAME, null));
        user.put(KEY_UNAME, pref.getString(KEY_UNAME, null));
        user.put(KEY_PHNO, pref.getString(KEY_PHNO, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        return user;
    }

    //For fetching admin mail
    public String getKeyAdminEmail() {
        return pref.getString(KEY_ADMIN_EMAIL, null);
    }

    //getters for specific use - use this directly
    public String getUserId() {
        // These getters return null when the key was never stored or after logoutUser or
        // clearUser.
        return pref.getString(KEY_ID, null);
    }

    public String getFName() {
        return pref.getString(KEY_FNAME, null);
    }

    public String getLName() {
        return pref.getString(KEY_LNAME, null);
    }

    public String getGender() {
        return pref.getString(KEY_GENDER, null);
    }

    public String getDOB() {
        return pref.getString(KEY_DOB, null);
    }

    public String getUname() {
        return pref.getString(KEY_UNAME, null);
    }

    public String getPhno() {
        return pref.getString(KEY_PHNO, null);
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public String getAdminEmail() {
        return pref.getString(KEY_ADMIN_EMAIL, null);
    }

    public String getAdminPhno() {
        return pref.getString(KEY_ADMIN_PHONE, null);
    }

    public String getKeyAdminWhatsappNumber() {
        return pref.getString(KEY_ADMIN_WHATSAPP_NUMBER, null);
    }

    public String getKeyAdminMinWithdrawal() {
        return pref.getString(KEY_ADMIN_MIN_WITHDRAWAL, null);
    }

    public String getKeyAdminMinDeposit() {
        return pref.getString(KEY_ADMIN_MIN_DEPOSIT, null);
    }

    public String getKeyAdminWithdrawalTime() {
        return pref.getString(KEY_ADMIN_WITHDRAWAL_TIME, null);
    }

    public String getKeyAdminDescription() {
        return pref.getString(KEY_ADMIN_DESCRIPTION, null);
    }
    public String getUPI() {
        return pref.getString(KEY_ADMIN_UPI, null);
    }

    public String getBankInfo() {
        return pref.getString(KEY_ADMIN_BANK, null);
    }

    public String getAdd() {
        return pref.getString(KEY_ADD, null);
    }

    public String getTime() {
        return pref.getString(KEY_TIME, null);
    }


    //For fetching AuthToken
    public String getKeyAuthToken() {
        // Null until storeUserInfo has run, and null again after the preferences are cleared.
        return pref.getString(KEY_AUTH_TOKEN, null);
    }

    /**
     * Clear session details
     */

    @SuppressLint("ApplySharedPref")
    public void logoutUser() {
        // Clearing all user data from Shared Preferences
        editor.clear();
        // commit changes
        editor.commit();
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Clears the same way as logoutUser but starts no activity. clear() empties the whole
     * preferences file, including admin details and the auth token. Puts still pending in the
     * shared editor are applied after the clear and survive it.
     */
    @SuppressLint("ApplySharedPref")
    public void clearUser() {
        // Clearing all user data from Shared Preferences
        editor.clear();
        // commit changes
        editor.commit();
    }

    /**
     * Quick check for login
     *
     * @return boolean
     **/

    // Check for login
    public boolean isUserLoggedIn() {
        // Defaults to false, so a new install or cleared preferences read as logged out.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public boolean isValueStored() {
        return pref.getBoolean(IS_VALUE_STORED, false);
    }

}
