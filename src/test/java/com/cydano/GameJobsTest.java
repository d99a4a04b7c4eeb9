/*
 * Logs in against StubServer and drives the dashboard, game list, play, result, time-table, rules
 * and history screens through their views. The private helpers build on each other: dashboard
 * waits for the category grid, gameList opens the first category's schedules, and play taps the
 * open schedule, picks a type in the chooser and builds the play screen from the intent it starts.
 * The tests share static state: the stub.now system property that sets the service time, and
 * GamePlayActivity's static DATA_ARR and bidListView. Any test that changes stub.now restores it
 * in a finally block so that later tests see noon again.
 */
package com.cydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.activities.GamePlayActivity;
import com.cydano.activities.MainActivity;
import com.cydano.adapters.AllGameResAdapter;
import com.cydano.adapters.GamelistAdapter;
import com.cydano.fragments.GameHistoryFragment;
import com.cydano.fragments.GameResultFragment;
import com.cydano.fragments.fragmentGameTiming;
import com.cydano.fragments.fragment_dashboard;
import com.cydano.fragments.fragment_game_history;
import com.cydano.fragments.fragment_game_result;
import com.cydano.fragments.fragment_gamelist;
import com.cydano.models.Result;
import com.cydano.models.Schedule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import backend.StubServer;

/**
 * Inherits the noon service time, the running backend and the settle-after-each-test step from
 * AppTestBase.
 */
public class GameJobsTest extends AppTestBase {

    /**
     * The category grid fills only after the server answers, so callers get the view once it holds
     * at least one row.
     */
    private static View dashboard(MainActivity main) {
        View view = shown(main).getView();
        waitUntil(() -> rows(view, R.id.recyclerview1) > 0);
        return view;
    }

    /**
     * Reads the wallet label as a plain integer, so any text that is not digits makes parseInt
     * throw NumberFormatException.
     */
    private static int balance(MainActivity main) {
        return Integer.parseInt(text(main.getWindow().getDecorView(), R.id.tv_wallet));
    }

    /** Opens the first category's game list from the dashboard and waits for its rows. */
    private static View gameList(MainActivity main) {
        // Row 0 of the category grid is the first category, and clicking it swaps the container's
        // fragment to the game list.
        row(dashboard(main).findViewById(R.id.recyclerview1), 0).performClick();
        assertTrue(shown(main) instanceof fragment_gamelist);
        View list = shown(main).getView();
        // The first category holds three schedules in the stub data; waiting for exactly three
        // avoids reading a half-filled list.
        waitUntil(() -> rows(list, R.id.recycler_view) == 3);
        return list;
    }

    /** Taps PLAY GAME on the open schedule, picks the type in the chooser, opens the play screen. */
    private static GamePlayActivity play(MainActivity main, int type) {
        // Row 1 is the schedule that is open at the noon service time, and the test at the
        // game-list timing check asserts the same thing.
        Button button = row(gameList(main).findViewById(R.id.recycler_view), 1).findViewById(R.id.btn_start_game);
        assertEquals("PLAY GAME", button.getText().toString());
        button.performClick();
        // The first dialog shown can be a loading dialog without a listview, so the wait holds
        // until the chooser's two-entry list is present.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getCount() == 2);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // performItemClick needs a row view, so one is made from the adapter at that position.
        // Position 0 chooses SINGLE and position 1 chooses the three-number type.
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        Intent intent = nextStarted(main);
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
    }

    /**
     * All three number fields are filled even when some are hidden, so one helper serves both
     * types. For example, "4" typed for the three-number type shows as "444".
     */
    private static void bid(GamePlayActivity activity, String number, String amount) {
        type(activity, R.id.et_no1, number);
        type(activity, R.id.et_no2, number);
        type(activity, R.id.et_no3, number);
        type(activity, R.id.et_amount, amount);
        click(activity, R.id.btn_add);
    }

    @Test
    public void dashboardShowsTheDaysGamesAndReloadsForAPickedDate() {
        MainActivity main = login(MOBILE, PASSWORD);
        View view = dashboard(main);
        // Both date labels default to today in Kolkata, as fixed by AppTestBase.
        assertEquals(TODAY.toString(), text(view, R.id.tv_game_date));
        assertEquals(TODAY.toString(), text(view, R.id.tv_game_date2));
        assertEquals(3, rows(view, R.id.recyclerview2));
        RecyclerView grid = view.findViewById(R.id.recyclerview1);
        assertEquals("Morning Bazar", text(row(grid, 0), R.id.tv_game_name));
        assertEquals("Night Bazar", text(row(grid, 2), R.id.tv_game_name));
        assertTrue(text(view, R.id.scroll_msg).startsWith("Deposits are credited"));

        // Twenty days ahead has no games in the stub data, so the no-game label must appear.
        pickDate(view.findViewById(R.id.tv_game_date2), TODAY.plusDays(20));
        waitUntil(() -> view.findViewById(R.id.tv_nogame).getVisibility() == View.VISIBLE);
        pickDate(view.findViewById(R.id.tv_game_date), TODAY.minusDays(1));
        // Both conditions are awaited because the label and the grid update separately after the
        // reload for yesterday.
        waitUntil(() -> view.findViewById(R.id.tv_nogame).getVisibility() == View.GONE && rows(view, R.id.recyclerview1) == 3);
        assertEquals(3, rows(view, R.id.recyclerview2));
    }

    @Test
    public void aFailedGameTypeLookupClosesItsDialogAndSaysSo() {
        RecyclerView list = gameList(login(MOBILE, PASSWORD)).findViewById(R.id.recycler_view);
        // The click shows a loading dialog while the type lookup is on its way.
        row(list, 1).findViewById(R.id.btn_start_game).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ((GamelistAdapter) list.getAdapter()).onFailure(0, "timeout");
        assertFalse(loading.isShowing());
        // The toast joins the code and the message with a colon: code 0 and "timeout" give
        // "0:timeout".
        assertEquals("0:timeout", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reuses one view holder for two results to check that rebinding clears the number fields the
     * second result does not fill.
     */
    @Test
    public void aResultRowReboundToFewerSchedulesKeepsNoOldNumbers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Result> results = new ArrayList<>();
        // The first result gets three schedules and the second gets one.
        for (int count : new int[]{3, 1}) {
            ArrayList<Schedule> schedules = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Schedule schedule = new Schedule();
                // i + 4 gives the numbers 4, 5 and 6, so the third schedule of the first result
                // carries 6.
                schedule.setGAME_WIN_NUMBER("" + (i + 4));
                schedule.setGAME_WIN_NUMBER_1("1");
                schedule.setGAME_WIN_NUMBER_2("2");
                schedule.setGAME_WIN_NUMBER_3("" + (i + 4));
                schedules.add(schedule);
            }
            Result result = new Result();
            result.setGAME_DATE("2026-12-05T00:00:00.000Z");
            result.setGameListing(schedules);
            results.add(result);
        }
        AllGameResAdapter adapter = new AllGameResAdapter(results, activity);
        // The FrameLayout only serves as the parent for inflating the row.
        AllGameResAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("6", holder.tv_num3.getText().toString());
        // Rebinding to the one-schedule result must show 4 and blank the fields that the
        // three-schedule result had filled.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("4", holder.tv_num.getText().toString());
        assertEquals("", holder.tv_num2.getText().toString());
        assertEquals("", holder.tv_nums3.getText().toString());
    }

    @Test
    public void dashboardShowsNoGamesItNoLongerHoldsOnceADateLabelIsTapped() {
        View view = dashboard(login(MOBILE, PASSWORD));
        RecyclerView grid = view.findViewById(R.id.recyclerview1);
        // Child views are counted rather than adapter rows, so the wait covers the three laid-out
        // game cards.
        waitUntil(() -> grid.getChildCount() == 3);
        // The user taps a date label and backs out of the picker.
        view.findViewById(R.id.tv_game_date).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Cancelling the picker must leave the grid with no child views, as the test's name
        // requires.
        waitUntil(() -> grid.getChildCount() == 0);
    }

    @Test
    public void gameHistoryByDateLoadsTheRestAtTheLastRowAndShowsNoOldRowsForAnEmptyDate() throws Exception {
        MainActivity main = login(MOBILE, PASSWORD);
        shadowOf(main).clickMenuItem(R.id.menu_game_history);
        fragment_game_history history = (fragment_game_history) shown(main);
        View byDate = history.getView();
        // The user's plays for today are loaded first, and their count is kept for the later
        // comparison.
        waitUntil(() -> rows(byDate, R.id.recycler_view) >= 2);
        int plays = rows(byDate, R.id.recycler_view);

        // As if the day held more plays than the first page: the server's reply for one row.
        String filter = "{\"FIELD_NAME\":\"USER_GAME_PLAY.%s\",\"FIELD_VALUE\":\"%s\",\"OPT\":\"=\"}";
        // The search asks for usr-2's unpublished plays dated today, sent as JSON filters on
        // USER_GAME_PLAY.
        String body = "{\"filters\":{\"search\":[" + String.format(filter, "USER_ID", "usr-2") + ","
                + String.format(filter, "RESULT_PUBLISH", "0") + "," + String.format(filter, "DATE", TODAY) + "]}}";
        // take=1 limits the reply to a single row, which makes it look like the first page of a
        // longer day.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cydano.baseUrl") + "/getAllGameHistory?take=1").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Feeding that reply to the fragment's onSuccess replaces its list with the one row.
        history.onSuccess(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), "history");
        assertEquals(1, rows(byDate, R.id.recycler_view));
        // Laying out row 0 shows the last row, which must lead the fragment to fetch the remaining
        // plays until the count equals plays again.
        row(byDate.findViewById(R.id.recycler_view), 0); // the last row is shown
        waitUntil(() -> rows(byDate, R.id.recycler_view) == plays);

        // Five days back has no plays, so the list must drop to zero rows rather than keep today's
        // rows.
        pickDate(byDate.findViewById(R.id.tv_date), TODAY.minusDays(5));
        waitUntil(() -> byDate.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(byDate, R.id.recycler_view));
    }

    @Test
    public void gameListTellsOpenUpcomingAndClosedByTheServiceTime() {
        RecyclerView list = gameList(login(MOBILE, PASSWORD)).findViewById(R.id.recycler_view);
        // At noon the first schedule is closed, the second is open and the third is upcoming, and
        // only the open one is enabled.
        String[] expected = {"BAZAAR CLOSED", "PLAY GAME", "UPCOMING GAME"};
        for (int i = 0; i < 3; i++) {
            Button button = row(list, i).findViewById(R.id.btn_start_game);
            assertEquals(expected[i], button.getText().toString());
            assertEquals(i == 1, button.isEnabled());
        }
    }

    @Test
    public void playingABidTakesItFromTheBalanceAndShowsItInHistory() {
        MainActivity main = login(MOBILE, PASSWORD);
        int before = balance(main);
        GamePlayActivity activity = play(main, 0);
        assertEquals("SINGLE", text(activity.getWindow().getDecorView(), R.id.tv_game_type));
        assertEquals(View.GONE, activity.findViewById(R.id.et_no2).getVisibility());

        // Submitting before any bid is added must only toast and send nothing.
        click(activity, R.id.btn_submit);
        assertEquals("Add a bid first", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_amount, "50");
        click(activity, R.id.btn_add);
        // An amount without a number sets an error on the first number field and adds nothing to
        // DATA_ARR.
        assertNotNull(((EditText) activity.findViewById(R.id.et_no1)).getError());
        assertEquals(0, GamePlayActivity.DATA_ARR.length());

        bid(activity, "7", "50");
        bid(activity, "3", "25");
        assertEquals(2, GamePlayActivity.bidListView.getCount());
        View first = GamePlayActivity.bidListView.getAdapter().getView(0, null, GamePlayActivity.bidListView);
        // Removing the first bid (7 for 50) leaves only 3 for 25, which is why the balance later
        // drops by 25.
        first.findViewById(R.id.btn_remove).performClick();
        assertEquals(1, GamePlayActivity.DATA_ARR.length());

        click(activity, R.id.btn_submit);
        // A successful submit finishes the play screen, so finishing is the sign that the server
        // accepted the bid.
        waitUntil(activity::isFinishing);
        assertEquals("Bid placed successfully", ShadowToast.getTextOfLatestToast());

        // Logging in again reads a fresh balance from the server instead of the one cached by the
        // first main screen.
        MainActivity back = login(MOBILE, PASSWORD);
        assertEquals(before - 25, balance(back));
        back.findViewById(R.id.btn_game_history).performClick();
        View history = shown(back).getView();
        // The history must hold at least three rows, one more than the two the other history tests
        // wait for, which counts the bid just placed.
        waitUntil(() -> rows(history, R.id.rv_game_history) >= 3);
    }

    @Test
    public void pattiBidsTakeThreeNumbersAndTheServerRefusesLateOrBadBets() {
        MainActivity main = login(MOBILE, PASSWORD);
        GamePlayActivity activity = play(main, 1);
        // An amount of 5 is under the server's minimum of 10, so the refusal comes back as a toast
        // and the screen stays open.
        bid(activity, "4", "5");
        assertEquals("444", text(GamePlayActivity.bidListView.getAdapter().getView(0, null, GamePlayActivity.bidListView), R.id.tv_bid_no));
        click(activity, R.id.btn_submit);
        waitUntil(() -> "Bet amount must be between 10 and 500".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // The bazaar closes while the bids are being made.
        GamePlayActivity.bidListView.getAdapter().getView(0, null, GamePlayActivity.bidListView).findViewById(R.id.btn_remove).performClick();
        bid(activity, "4", "20");
        // Moving the service time to 13:30 closes this bazaar before the submit reaches the
        // server.
        System.setProperty("stub.now", TODAY + "T13:30");
        try {
            click(activity, R.id.btn_submit);
            waitUntil(() -> "Bazaar is closed for this game".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even if the wait times out, so later tests and the settle after this test
            // see noon again.
            System.setProperty("stub.now", TODAY + "T12:00");
        }

        // A copied intent with USER_ID usr-3 opens the same game for a user whose balance cannot
        // cover a bet of 100.
        Intent poor = new Intent(activity.getIntent()).putExtra("USER_ID", "usr-3");
        GamePlayActivity broke = Robolectric.buildActivity(GamePlayActivity.class, poor).setup().get();
        bid(broke, "4", "100");
        click(broke, R.id.btn_submit);
        waitUntil(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(broke.isFinishing());
    }

    @Test
    public void resultsShowEachCategorysDaysAndTheStripShowsTodaysSchedules() {
        MainActivity main = login(MOBILE, PASSWORD);
        View view = dashboard(main);
        view.findViewById(R.id.btn_game_result).performClick();
        assertTrue(shown(main) instanceof GameResultFragment);
        View results = shown(main).getView();
        // Three categories and three result days are awaited together because they arrive in
        // separate answers.
        waitUntil(() -> rows(results, R.id.rv_game_cat) == 3 && rows(results, R.id.rv_game_result) == 3);
        RecyclerView days = results.findViewById(R.id.rv_game_result);
        assertEquals("Morning Bazar", text(row(days, 0), R.id.tv_game_cat));
        assertEquals("0", text(row(days, 2), R.id.tv_num2));
        assertEquals("460", text(row(days, 2), R.id.tv_nums2));

        // Tapping the second category reloads the days, so the wait checks that the first row now
        // names Day Bazar.
        row(results.findViewById(R.id.rv_game_cat), 1).performClick();
        waitUntil(() -> "Day Bazar".equals(text(row(results.findViewById(R.id.rv_game_result), 0), R.id.tv_game_cat)));

        // Back returns to the dashboard, whose strip row 1 opens the single-day result fragment.
        main.onBackPressed();
        row(dashboard(main).findViewById(R.id.recyclerview2), 1).performClick();
        assertTrue(shown(main) instanceof fragment_game_result);
        View strip = shown(main).getView();
        waitUntil(() -> rows(strip, R.id.recycler_view) == 3);
        assertEquals("Day Bazar", text(row(strip.findViewById(R.id.recycler_view), 0), R.id.tv_game_cat));
        assertEquals("RESULT PENDING", text(row(strip.findViewById(R.id.recycler_view), 0), R.id.tv_status_res));
    }

    @Test
    public void timeTableListsCategoriesAndTheirSchedules() {
        MainActivity main = login(MOBILE, PASSWORD);
        shadowOf(main).clickMenuItem(R.id.menu_time_table);
        View grid = shown(main).getView();
        waitUntil(() -> rows(grid, R.id.recyclerview2) == 3);
        row(grid.findViewById(R.id.recyclerview2), 2).performClick();
        assertTrue(shown(main) instanceof fragmentGameTiming);
        View timing = shown(main).getView();
        // Counted without waiting, so the schedules must already be present when the timing
        // fragment is shown.
        assertEquals(3, rows(timing, R.id.recycler_view));
        assertEquals("Night Bazar", text(row(timing.findViewById(R.id.recycler_view), 0), R.id.tv_game_cat));
    }

    @Test
    public void gameRulesShowTheLimitsAndTheRules() {
        MainActivity main = login(MOBILE, PASSWORD);
        shadowOf(main).clickMenuItem(R.id.menu_rules);
        View rules = shown(main).getView();
        // These limits are fixed texts on the screen, while the six rules arrive from the server.
        assertEquals("MINIMUM DEPOSIT - RS. 100 \nMINIMUM WITHDRAWAL - Rs. 200", text(rules, R.id.tv_min_dep_withdrawal));
        assertEquals("MAXIMUM WITHDRAWAL IS 3 TIMES PER DAY", text(rules, R.id.tv_withdrawal_time));
        waitUntil(() -> rows(rules, R.id.recycler_view) == 6);
    }

    @Test
    public void gameHistoryShowsUnpublishedPlaysAndNoDataForEmptyTabsAndDates() {
        MainActivity main = login(MOBILE, PASSWORD);
        dashboard(main).findViewById(R.id.btn_game_history).performClick();
        assertTrue(shown(main) instanceof GameHistoryFragment);
        View history = shown(main).getView();
        waitUntil(() -> rows(history, R.id.rv_game_history) >= 2);
        // The third category tab has no plays in the stub data, so it must show the no-data label.
        row(history.findViewById(R.id.rv_game_cat), 2).performClick();
        waitUntil(() -> history.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        // The menu opens the by-date history, which starts on today.
        shadowOf(main).clickMenuItem(R.id.menu_game_history);
        View byDate = shown(main).getView();
        waitUntil(() -> rows(byDate, R.id.recycler_view) >= 2);
        assertEquals(TODAY.toString(), text(byDate, R.id.tv_date));
        pickDate(byDate.findViewById(R.id.tv_date), TODAY.minusDays(5));
        waitUntil(() -> byDate.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void gameHistoryLeftOnceTheDateHasComeKeepsTheAppRunningWhenItsCategoriesLand() throws Exception {
        MainActivity main = login(MOBILE, PASSWORD);
        View games = dashboard(main);
        // Holding the stub's store keeps its replies back, as on a slow network; the date still comes.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        // Holding the store's monitor blocks the server's replies that need it, while the date
        // answer still arrives.
        synchronized (store.get(null)) {
            games.findViewById(R.id.btn_game_history).performClick();
            assertTrue(shown(main) instanceof GameHistoryFragment);
            waitUntil(() -> "Loading Games...".equals(String.valueOf(
                    shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
            // Backing out while the categories are still pending leaves their answer to land after
            // the history screen is gone.
            main.onBackPressed();
            // Advances the main looper's clock by one second and runs the tasks that become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Once the monitor is released, settle lets the held replies land, and the dashboard must
        // still be shown afterwards.
        settle();
        assertTrue(shown(main) instanceof fragment_dashboard);
    }

    @Test
    public void dashboardAndResultsOfferRetryWhenTodaysDateCannotBeHad() {
        MainActivity main = login(MOBILE, PASSWORD);
        View games = dashboard(main);
        View results = null;
        String now = System.getProperty("stub.now");
        // A stub.now the server cannot read leaves it unable to give today's date.
        System.setProperty("stub.now", "unreadable");
        try {
            games.findViewById(R.id.btn_game_result).performClick();
            // Waits until the loading dialog has closed after the failed date lookup.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            results = shown(main).getView();
            main.onBackPressed();
            // A fresh main screen is built so that its first load meets the unreadable date and
            // shows the snackbar.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("stub.now", now);
        }
        // The results screen loaded no categories without a date.
        assertEquals(0, rows(results, R.id.rv_game_cat));
        assertEquals("Could not get today's date", text(main.getWindow().getDecorView(), R.id.snackbar_text));
        // With stub.now restored, the snackbar's retry loads the dashboard for today.
        main.findViewById(R.id.snackbar_action).performClick();
        View view = dashboard(main);
        assertEquals(TODAY.toString(), text(view, R.id.tv_game_date));
    }
}
