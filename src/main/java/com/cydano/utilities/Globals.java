/*
 * Static helpers shared across screens: a first-launch flag kept in private SharedPreferences, a
 * retry snackbar, keyboard hiding, date and time parsing and formatting, age calculation, list
 * height fitting, and a two-button dialog. The preference methods depend on init having run first,
 * which MyBaseApplication does in onCreate; before that, reads fall back to a default and writes
 * are dropped. The date methods each build new SimpleDateFormat objects per call, and most use the
 * device's default time zone unless set otherwise. On a parse failure several of them print the
 * error and return null or an empty string rather than throwing.
 */
package com.cydano.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cydano.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.DataFormatException;

public class Globals {
    private static SharedPreferences pref;
    private static final String PREF_NAME = "clinic-pref";
    private static final String IS_FIRST_TIME_LAUNCH = "FIRST_TIME_LAUNCH";

    /**
     * Must run before the other preference methods have any effect; the preference file is created
     * on first write.
     */
    public static void init(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowSlider() {
        // Without init there is no preference store, so the slider is treated as a first launch.
        if (pref == null) {
            return true;
        }else {
            return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
        }
    }

    public static void saveFirstTimeLaunch(boolean isFirstTime) {
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
            // apply stores the value in memory at once and writes it to disk in the background.
            editor.apply();
        }
    }

    /**
     * Tells the user that the time service gave no date and offers Retry until the screen's view
     * goes; shows nothing once it is gone.
     */
    public static void offerDateRetry(View view, View.OnClickListener retry) {
        // A null view means the screen is already gone, so nothing is shown.
        if (view != null) {
            Snackbar bar = Snackbar.make(view, "Could not get today's date", Snackbar.LENGTH_INDEFINITE).setAction("Retry", retry);
            // The bar is indefinite, so it stays until Retry is tapped or this listener dismisses
            // it when the view leaves its window. The listener removes itself so it runs only once
            // and the view does not keep holding the bar.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    bar.dismiss();
                }
            });
            bar.show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide from, so only the soft input mode
        // below is applied.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Keeps the keyboard hidden when this window later gains focus, not just now.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    public static String getFormattedDate(String formatTime) throws ParseException {
        // The quoted 'Z' is matched as a plain letter, so no UTC shift is applied; both sides use
        // the default zone and only the day, month and year are carried over.
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


        // Unlike the helpers below, a bad input throws ParseException to the caller here.
        Date date = inputFormat.parse(formatTime);
        String str = outputFormat.format(date);
        return str;
    }

    public static String getGMTToFormattedDate(String formatTime) {
        // Both formats use the default time zone, so the calendar fields pass through unshifted.
        // parse reads from the start and ignores any text after the milliseconds, so a trailing
        // "Z" still parses.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd");

        String newDateString = null;
        try {
            Date newDate = spf.parse(formatTime);

            newDateString = spf2.format(newDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDateString;
    }

    /**
     * Same parse as getGMTToFormattedDate, but it keeps only the 24-hour hour and minute; it
     * returns null when parsing fails.
     */
    public static String getGMTToFormattedTime(String formatTime) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat spf2 = new SimpleDateFormat("HH:mm");

        String newDateString = null;
        try {
            Date newDate = spf.parse(formatTime);

            newDateString = spf2.format(newDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDateString;
    }


    public static String getUTCToFormattedTime(String formatTime) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        // Parsing as UTC and formatting in the default zone converts the clock time. On a device
        // at UTC+5:30, for example, "…T10:00Z" gives "15:30".
        spf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat spf2 = new SimpleDateFormat("HH:mm");

        String newDateString = null;
        try {
            Date newDate = spf.parse(formatTime);

            newDateString = spf2.format(newDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDateString;
    }


    /**
     * Gets the current date
     *
     */
    public static String getCurrentDate(String format) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        Date date = c.getTime();
        // Locale.ENGLISH keeps month and day names in English whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date);
    }

    public static String getBeforeDateFromCurrentDate(String format, int days) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar c = Calendar.getInstance(Locale.getDefault());
        Date date = c.getTime();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        // Calendar.add carries across month and year boundaries, so subtracting 10 days from the
        // 5th of a month lands in the previous month. A negative days value gives a future date.
        now.add(Calendar.DAY_OF_YEAR, -days);
        return dateFormat.format(now.getTime());

    }

    public static boolean checkTwoTime(String format, String firstDate) {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        // Formatting now and parsing it back drops everything finer than the pattern. With
        // "yyyy-MM-dd", now becomes midnight today, so a firstDate of today returns false and only
        // an earlier day returns true.
        String time1 = sdf.format(now.getTime());
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = new SimpleDateFormat(format, Locale.ENGLISH).parse(time1);
            date2 = new SimpleDateFormat(format, Locale.ENGLISH).parse(firstDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.after(date2);
    }


    public static boolean checkTwoTime(String time1, String format, String secondDate) {

        Date date1 = null;
        Date date2 = null;
        try {
            date1 = new SimpleDateFormat(format, Locale.ENGLISH).parse(time1);
            Calendar now = Calendar.getInstance();
            now.setTime(date1);
            // time1 is moved back one minute before the check. With "HH:mm", time1 10:01 against
            // 10:00 gives false, and 10:02 gives true.
            now.add(Calendar.MINUTE, -1);
            date2 = new SimpleDateFormat(format, Locale.ENGLISH).parse(secondDate);
            date1 = now.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.after(date2);
    }


    public static String getUtcToLocalDateWithTime(String dateInput, String currentFormat, String requiredFormat) {
        // An empty string, not null, is what callers get when parsing fails.
        String localTime = "";

        try {
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat(currentFormat, Locale.ENGLISH);
            // The input is read as UTC and written in the device zone, with any pattern the caller
            // supplies for each side.
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat dateFormatLocal = new SimpleDateFormat(requiredFormat, Locale.ENGLISH);
            dateFormatLocal.setTimeZone(TimeZone.getDefault());
            localTime = dateFormatLocal.format(dateFormatGmt.parse(dateInput));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return localTime;
    }

    public static int GetAge(String bday) throws DataFormatException, ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar dob = Calendar.getInstance();
        dob.setTime(sdf.parse(bday));
        Calendar today = Calendar.getInstance();
        // Start from the difference in years and subtract one if this year's birthday is still
        // ahead. Born 30 calendar years ago in a later month gives 29; in the same month, a later
        // day also gives 29.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (dob.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
            age--;
        } else if (dob.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && dob.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }


        return age;
    }


    /**
     * The age in whole years of a yyyy/MM/dd birth date; null when the date does not parse, or
     * below API 26.
     */
    public static String CalAge(String yourDate) {
        SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy/MM/dd");
        Date d1=null;
        try {
            d1 = simpleDateFormat1.parse(yourDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        Calendar dob = Calendar.getInstance();
        dob.setTime(d1);
        int year = dob.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, while LocalDate.of expects 1 to 12, hence the +1.
        int month = dob.get(Calendar.MONTH) + 1;
        int day = dob.get(Calendar.DAY_OF_MONTH);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            LocalDate birthdate = LocalDate.of(year, month, day);   //Birth date
            LocalDate now = LocalDate.now();                        //Today's date
            // Period.between counts only full years, so the birthday itself is the first day the
            // age goes up.
            Period period = Period.between(birthdate, now);
            System.out.println("age:"+period.getYears()+"years");
            return String.valueOf(period.getYears());
        }
        return null;
    }


    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convertView makes the adapter create a fresh view for each row, and
                // measure(0, 0) measures it with no size limit in either direction.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The list gets a fixed height that fits every row at once, so it no longer scrolls by
            // itself.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            // With no adapter, the height is left unchanged.
            return false;
        }

    }

    public static String convertTime(String time) {

        String _24HourTime = time;
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");

        String _12HourTime =null;
        try {
            // "aa" writes the AM/PM marker in the default locale; a value that does not parse as
            // HH:mm makes the method return null.
            _12HourTime = _12HourSDF.format(_24HourSDF.parse(_24HourTime));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return _12HourTime; //from 20:00 to 08:00 pm
    }

    public static void ask(Activity act, String title, String msg, DialogInterface.OnClickListener onClickYes, DialogInterface.OnClickListener onClickNo) {
        AlertDialog.Builder al = new AlertDialog.Builder(act);
        al.setTitle(title);
        al.setMessage(msg);
        // The labels come from string resources, and Builder.show creates the dialog and displays
        // it in one step.
        al.setPositiveButton(R.string.ok, onClickYes);
        al.setNegativeButton(R.string.cancel, onClickNo);
        al.show();

    }




}
