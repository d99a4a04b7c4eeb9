/*
 * Checks single rules directly: the time and age helpers in Globals, the name ordering of GameCat,
 * Result's text form, and how the three request classes report a failed call. Outcome records the
 * last callback it receives, so a test can poll it until each request has answered. Only the
 * request test touches the network, and it reaches the backend started by AppTestBase.
 */
package com.cydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydano.models.GameCat;
import com.cydano.models.Result;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.PutJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.ParseException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the jobs rest on: the time and date rules of the game lists and history screens, and
 * how the request classes report a failed call to the screens.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void aGameIsLateOnlyMoreThanAMinuteAfterItsTime() {
        // The first time must be more than one minute after the second. 10:06 against 10:04 is two
        // minutes and counts as late, 10:05 is exactly one minute and does not, and 09:00 is
        // earlier.
        assertTrue(Globals.checkTwoTime("10:06", "HH:mm", "10:04"));
        assertFalse(Globals.checkTwoTime("10:05", "HH:mm", "10:04"));
        assertFalse(Globals.checkTwoTime("09:00", "HH:mm", "10:04"));
    }

    @Test
    public void ageIsTheWholeYearsSinceTheBirthDate() {
        // A birth date 30 years and 10 days ago, written as yyyy/MM/dd, gives "30". A
        // dash-separated date gives null.
        String born = TODAY.minusYears(30).minusDays(10).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        assertEquals("30", Globals.CalAge(born));
        assertNull(Globals.CalAge("1990-05-01"));
    }

    @Test
    public void categoriesSortByNameAndAResultPrintsBeforeItsListingIsSet() {
        List<GameCat> cats = new ArrayList<>();
        for (String name : new String[]{"Night Bazar", "Day Bazar", "Morning Bazar", "day bazar"}) {
            GameCat cat = new GameCat();
            cat.setCATEGORY_NAME(name);
            cats.add(cat);
        }
        // The comparison ignores case, so "Day Bazar" and "day bazar" compare equal.
        // Collections.sort is stable, so they keep their input order.
        assertEquals(0, cats.get(1).compareTo(cats.get(3)));
        Collections.sort(cats);
        List<String> names = new ArrayList<>();
        cats.forEach(cat -> names.add(cat.getCATEGORY_NAME()));
        assertEquals(Arrays.asList("Day Bazar", "day bazar", "Morning Bazar", "Night Bazar"), names);
        assertEquals("Result{GAME_DATE='', gameListing=null}", new Result().toString());
    }

    @Test
    public void serverDatesAreShownAsTheScreensExpect() throws ParseException {
        // The date and time are taken as written, without converting the +05:30 offset, so 23:59
        // on the fifth stays 23:59 on the fifth.
        assertEquals("2026-12-05", Globals.getGMTToFormattedDate("2026-12-05T23:59:00.123+05:30"));
        assertEquals("23:59", Globals.getGMTToFormattedTime("2026-12-05T23:59:00.123+05:30"));
        // getFormattedDate reorders the date to day-month-year.
        assertEquals("05-12-2026", Globals.getFormattedDate("2026-12-05T00:00:00.000Z"));
        assertEquals(null, Globals.getGMTToFormattedDate("5 Dec 2026"));
    }

    private static class Outcome implements StringRequestListener {
        /**
         * -1 means no callback has arrived yet, and onSuccess stores 200 as its code.
         */
        int code = -1;
        String message;

        @Override
        public void onSuccess(String response, String type) {
            code = 200;
            message = response;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            code = errorCode;
            this.message = message;
        }
    }

    @Test
    public void failedCallsReachTheScreenWithTheirCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome post = new Outcome(), put = new Outcome(), get = new Outcome();
        // The request constructors send their calls themselves, so each Outcome is filled by the
        // server's answer to the unknown path.
        new PostJson_API_Request(activity, new JSONObject(), post, "/noSuchCall", "t");
        new PutJson_API_Request(activity, new JSONObject(), put, "/noSuchCall", "t");
        new GetString_API_Request(activity, get, "t", "/noSuchCall");
        // Waits for all three answers to land on the main looper.
        waitUntil(() -> post.code >= 0 && put.code >= 0 && get.code >= 0);
        assertEquals(404, post.code);
        // The POST request reports a fixed retry text, while the GET request passes on the
        // server's JSON body.
        assertEquals("Please Try again After Some time", post.message);
        assertEquals(404, put.code);
        assertEquals(404, get.code);
        assertEquals("Not found", new JSONObject(get.message).getString("message"));
    }
}
