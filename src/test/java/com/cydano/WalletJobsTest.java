/*
 * Robolectric tests of the wallet features: balance, adding money, withdrawing, and the deposit,
 * withdrawal and history lists. Each test logs in, drives the app's screens by clicking views, and
 * waits on helpers until the screen settles. It then compares what the screen shows with the
 * user's transactions as the backend holds them. The helpers fetch those rows with an HTTP POST to
 * the getAllUserTransaction endpoint at the cydano.baseUrl system property. The stub.now system
 * property supplies today's date; one test overwrites it and restores it before asserting.
 */
package com.cydano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.activities.GamePlayActivity;
import com.cydano.activities.MainActivity;
import com.cydano.adapters.AllTransHistoryAdapter;
import com.cydano.adapters.TransactionHistoryAdapter;
import com.cydano.fragments.AllTransHistoryFragment;
import com.cydano.fragments.DepositTransHistoryFragment;
import com.cydano.fragments.FragmentUPI;
import com.cydano.fragments.WithdrawalTransHistoryFragment;
import com.cydano.fragments.fragment_addMoney;
import com.cydano.models.TransHistory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;
import com.shreyaspatil.easyupipayment.model.TransactionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WalletJobsTest extends AppTestBase {

    /** Taps a view of the screen shown in the main activity and returns the screen shown then. */
    private static View tap(MainActivity main, int id) {
        // The screen is read again after the click because a click that navigates replaces the
        // shown fragment, and the view found before the click would then be stale.
        shown(main).getView().findViewById(id).performClick();
        return shown(main).getView();
    }

    private static String wallet(MainActivity main) {
        // Looks in the activity's whole window rather than a fragment, so tv_wallet is found
        // whichever fragment is shown.
        return text(main.getWindow().getDecorView(), R.id.tv_wallet);
    }

    private static String today() {
        // Keeps the first ten characters of stub.now, the date part. Tests compare it with tv_date
        // and send it as the backend's DATE filter, so all three must share one format.
        return System.getProperty("stub.now").substring(0, 10);
    }

    private static void waitForDialogs() {
        // Serves as the sign that a screen's request has finished: the newest dialog shown, such
        // as a loading dialog, must have been dismissed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user's transactions as the backend holds them, oldest first; "" matches any type or day. */
    private static List<JsonObject> recorded(String type, String day) {
        // Each filter is an equality match on one USER_TRANSACTION field; the two %s take the
        // field name and the value.
        String filter = "{\"FIELD_NAME\":\"USER_TRANSACTION.%s\",\"FIELD_VALUE\":\"%s\",\"OPT\":\"=\"}";
        // The USER_ID, TYPE and DATE filters are always sent together. Sorting by CREATED_AT
        // ascending is what lets last() treat the final row as the newest.
        String body = "{\"filters\":{\"search\":[" + String.format(filter, "USER_ID", "usr-2") + "," + String.format(filter, "TYPE", type)
                + "," + String.format(filter, "DATE", day) + "],\"sortFilter\":{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
        try {
            // setDoOutput(true) makes HttpURLConnection send the body as a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cydano.baseUrl") + "/getAllUserTransaction").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // The rows sit in the reply under data.DATA. getInputStream throws IOException on an
            // error status, which ends in the catch below.
            JsonArray rows = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("DATA");
            return rows.asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
        } catch (IOException e) {
            // Rethrowing unchecked lets recorded() be called inside the lambdas passed to
            // waitUntil and to streams, which cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject last(String type) {
        List<JsonObject> rows = recorded(type, "");
        // This is the newest row of the type because recorded() sorts oldest first. With no such
        // row, get(-1) throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    private static List<String> expected(String type, String day, Function<JsonObject, String> row) {
        // Formats each backend row with the given function, so the result can be compared line for
        // line and in backend order with listed().
        return recorded(type, day).stream().map(row).collect(Collectors.toList());
    }

    /** Amount and type (or status) of every row the list's adapter binds, as the rows show them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> listed(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each holder is created and bound directly, not read from laid-out children, so rows
            // outside the visible area are counted too and no layout pass is needed.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each entry is tv_game_name and tv_game joined by a space, for example "Rs. 120.50
            // SUCCESS".
            out.add(text(holder.itemView, R.id.tv_game_name) + " " + text(holder.itemView, R.id.tv_game));
        }
        return out;
    }

    /** Rows as AllTransHistoryAdapter shows them: the amount without its sign, ACTIVE as SUCCESS. */
    private static String historyRow(JsonObject r) {
        String status = r.get("STATUS").getAsString();
        // For example, AMOUNT -250 with STATUS PENDING gives "Rs. 250 PENDING", and AMOUNT 150
        // with STATUS ACTIVE gives "Rs. 150 SUCCESS".
        return "Rs. " + Math.abs(r.get("AMOUNT").getAsInt()) + " " + (status.equals("ACTIVE") ? "SUCCESS" : status);
    }

    private static void pickDate(String day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        // For "2000-01-01" this passes 2000, 0, 1: the month is lowered by one because DatePicker
        // months start at zero.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button fires the date listener; idling the main looper runs whatever that
        // posted before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create child views,
        // so getChildAt returns something to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Opens the add money screen, enters the amount and goes on to the UPI screen. */
    private static FragmentUPI upiScreen(MainActivity main, String amount) {
        // The menu button and the add money screen's submit button share the id btn_add_money; the
        // first tap opens the screen, and the click below submits it.
        View add = tap(main, R.id.btn_add_money);
        ((EditText) add.findViewById(R.id.field_amount)).setText(amount);
        add.findViewById(R.id.btn_add_money).performClick();
        // A valid amount moves the app to FragmentUPI, so the wait ends once that fragment is
        // shown.
        waitUntil(() -> shown(main) instanceof FragmentUPI);
        return (FragmentUPI) shown(main);
    }

    @Test
    public void balanceIsTheSumOfActiveTransactionsAndFollowsAPlay() {
        MainActivity main = login(MOBILE, PASSWORD);
        // The expected balance sums AMOUNT over ACTIVE rows only, with plays and withdrawals
        // stored as negative. For example, ADD 500 ACTIVE, PLAY_GAME -10 ACTIVE and ADD 150
        // PENDING give 490.
        int balance = recorded("", "").stream().filter(r -> r.get("STATUS").getAsString().equals("ACTIVE"))
                .mapToInt(r -> r.get("AMOUNT").getAsInt()).sum();
        assertEquals(String.valueOf(balance), wallet(main));

        RecyclerView categories = shown(main).getView().findViewById(R.id.recyclerview1);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        // Clicks the first category once laid out, which opens the game list below.
        laidOut(categories).getChildAt(0).performClick();
        RecyclerView games = shown(main).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> games.getAdapter() != null && games.getAdapter().getItemCount() == 3);
        laidOut(games);
        // Starts the first game whose start button is enabled. If none is enabled, nothing is
        // clicked and the wait for the type dialog below cannot end.
        for (int i = 0; i < games.getChildCount(); i++) {
            View start = games.getChildAt(i).findViewById(R.id.btn_start_game);
            if (start.isEnabled()) {
                start.performClick();
                break;
            }
        }
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Picks the first game type in the dialog's list, which starts GamePlayActivity.
        types.performItemClick(null, 0, 0);
        // The play activity is built from the intent the main activity started, so it receives the
        // same extras.
        GamePlayActivity play = Robolectric.buildActivity(GamePlayActivity.class, nextStarted(main)).setup().get();
        // Bids on the three digits 5, 1 and 2 with an amount of 10, adds the bid and submits it.
        type(play, R.id.et_no1, "5");
        type(play, R.id.et_no2, "1");
        type(play, R.id.et_no3, "2");
        type(play, R.id.et_amount, "10");
        click(play, R.id.btn_add);
        click(play, R.id.btn_submit);
        waitUntil(play::isFinishing);

        // A new MainActivity loads the wallet afresh; for example, 490 must become 480 after the
        // bid of 10.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        String less = String.valueOf(balance - 10);
        waitUntil(() -> less.equals(wallet(back)));
        // The newest PLAY_GAME row records the bid as a negative amount.
        assertEquals(-10, last("PLAY_GAME").get("AMOUNT").getAsInt());
    }

    @Test
    public void historyRowsShowAmountsWithPaiseAndMissingAmounts() {
        // A plain Activity is enough to host the adapter; no login or backend is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TransHistory> rows = new ArrayList<>();
        // Covers a negative amount with paise and the literal string "null" as a missing amount.
        for (String amount : new String[]{"-120.50", "null"}) {
            TransHistory row = new TransHistory();
            row.setTRANS_AMOUNT(amount);
            row.setSTATUS("ACTIVE");
            rows.add(row);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new AllTransHistoryAdapter(rows, activity));
        // Expects the sign dropped and the paise kept, "null" shown as 0, and ACTIVE shown as
        // SUCCESS.
        assertEquals(Arrays.asList("Rs. 120.50 SUCCESS", "Rs. 0 SUCCESS"), listed(list));
    }

    @Test
    public void addMoneyByBankRecordsAPendingRequestAndAsksToContactTheAdmin() {
        MainActivity main = login(MOBILE, PASSWORD);
        // Counting first lets the later +1 prove that exactly one new ADD row was written.
        int requests = recorded("ADD", "").size();
        FragmentUPI upi = upiScreen(main, "150");
        assertEquals("Rs. 150", text(upi.getView(), R.id.tv_add_amount));
        assertEquals("marketadmin@upi", text(upi.getView(), R.id.field_vpa));
        assertTrue(((RadioButton) upi.getView().findViewById(R.id.app_bank)).isChecked());

        // Paying with the bank option selected writes a PENDING ADD row and shows an alert instead
        // of handing the payment to an app.
        upi.getView().findViewById(R.id.button_pay).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Please contact with Admin to wallet update",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(requests + 1, recorded("ADD", "").size());
        assertEquals("PENDING", last("ADD").get("STATUS").getAsString());
        assertEquals(150, last("ADD").get("AMOUNT").getAsInt());
    }

    @Test
    public void addMoneyByUpiRejectsTheUnpaidRequestKeepsASubmittedOnePendingAndCreditsAPaidOne() {
        MainActivity main = login(MOBILE, PASSWORD);
        // The wallet text is kept so the later checks can show it is unchanged by a rejected
        // request and raised by a paid one.
        String before = wallet(main);
        FragmentUPI upi = upiScreen(main, "300");
        ((RadioButton) upi.getView().findViewById(R.id.app_google_pay)).setChecked(true);
        // With Google Pay chosen but not installed on the device, a toast says so and the request
        // just recorded is set to REJECTED.
        upi.getView().findViewById(R.id.button_pay).performClick();
        waitUntil(() -> "Google Pay is not installed in your device..".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> last("ADD").get("STATUS").getAsString().equals("REJECTED"));
        // The rejected row's ID is kept to prove later that this same row, and not a new one,
        // becomes ACTIVE.
        String id = last("ADD").get("ID").getAsString();
        assertEquals(300, last("ADD").get("AMOUNT").getAsInt());
        waitForDialogs();
        // The balance is unchanged because a REJECTED row is not summed.
        assertEquals(before, wallet(main));

        // Calls the fragment's payment listener directly: SUBMITTED moves the request back to
        // PENDING, then SUCCESS makes it ACTIVE.
        upi.onTransactionCompleted(new TransactionDetails("T1", TransactionStatus.SUBMITTED));
        waitUntil(() -> last("ADD").get("STATUS").getAsString().equals("PENDING"));
        upi.onTransactionCompleted(new TransactionDetails("T1", TransactionStatus.SUCCESS));
        // After SUCCESS the fragment starts MainActivity again and finishes the current one.
        Intent next = nextStarted(main);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(id, last("ADD").get("ID").getAsString());
        assertEquals("ACTIVE", last("ADD").get("STATUS").getAsString());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // For example, a wallet of "490" must read "790" after the 300 is credited.
        String more = String.valueOf(Integer.parseInt(before) + 300);
        waitUntil(() -> more.equals(wallet(again)));
    }

    @Test
    public void addMoneyRefusesAnEmptyOrTooSmallAmount() {
        MainActivity main = login(MOBILE, PASSWORD);
        View add = tap(main, R.id.btn_add_money);
        EditText amount = add.findViewById(R.id.field_amount);
        // Covers an empty field and 99, one below the minimum of 100.
        String[][] cases = {{"", "Enter Amount"}, {"99", "Minimum Deposit should be 100"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            add.findViewById(R.id.btn_add_money).performClick();
            // getError returns null until an error is set; String.valueOf turns that into "null",
            // so the comparison simply fails until the message appears.
            waitUntil(() -> c[1].equals(String.valueOf(amount.getError())));
            // A refused amount must keep the add money screen shown.
            assertTrue(shown(main) instanceof fragment_addMoney);
        }
    }

    @Test
    public void withdrawRecordsAPendingRequestAndClearsTheField() {
        MainActivity main = login(MOBILE, PASSWORD);
        View withdraw = tap(main, R.id.btn_withdraw_money);
        waitUntil(() -> !text(withdraw, R.id.tv_wallet_balance).isEmpty());
        // The balance label reads "Rs." with no space, unlike the "Rs. " prefix of list rows.
        assertEquals("Rs." + wallet(main), text(withdraw, R.id.tv_wallet_balance));
        int requests = recorded("WITHDRAWAL", "").size();

        EditText amount = withdraw.findViewById(R.id.et_withdraw_amt);
        amount.setText("250");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        waitUntil(() -> "Withdrawal request submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A successful request empties the amount field.
        assertEquals("", amount.getText().toString());
        assertEquals(requests + 1, recorded("WITHDRAWAL", "").size());
        // A withdrawal is stored as a negative amount, still PENDING, so it does not yet lower the
        // balance.
        assertEquals(-250, last("WITHDRAWAL").get("AMOUNT").getAsInt());
        assertEquals("PENDING", last("WITHDRAWAL").get("STATUS").getAsString());
    }

    @Test
    public void withdrawShowsTheBalanceOfAUserWhoseIdIsOneCharacter() {
        MainActivity main = login("9000000007", PASSWORD);
        View withdraw = tap(main, R.id.btn_withdraw_money);
        // The balance label must still fill in for this login, and read Rs.0.
        waitUntil(() -> "Rs.0".equals(text(withdraw, R.id.tv_wallet_balance)));
        waitForDialogs();
    }

    @Test
    public void withdrawRefusesEmptyTooSmallAndUncoveredAmounts() {
        MainActivity main = login(MOBILE, PASSWORD);
        View withdraw = tap(main, R.id.btn_withdraw_money);
        waitUntil(() -> !text(withdraw, R.id.tv_wallet_balance).isEmpty());
        // substring(3) drops "Rs.", so "Rs.480" gives 480, and balance + 1 (481) is the smallest
        // amount the balance cannot cover.
        int balance = Integer.parseInt(text(withdraw, R.id.tv_wallet_balance).substring(3));
        int requests = recorded("WITHDRAWAL", "").size();
        EditText amount = withdraw.findViewById(R.id.et_withdraw_amt);
        String[][] cases = {{"", "Please Enter an Amount"}, {"199", "Minimum Withdrawal Amount should be 200"},
                {String.valueOf(balance + 1), "You have insufficient balance!!!"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            withdraw.findViewById(R.id.btn_withdraw).performClick();
            waitUntil(() -> c[1].equals(String.valueOf(amount.getError())));
        }
        waitForDialogs();
        // None of the refused amounts wrote a row. Robolectric clears toasts between tests, so a
        // null toast means this test showed none.
        assertEquals(requests, recorded("WITHDRAWAL", "").size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void depositAndWithdrawalListsShowTheDaysPlaysAndSettlements() {
        MainActivity main = login(MOBILE, PASSWORD);
        int[] buttons = {R.id.btn_deposit, R.id.btn_withdrawal};
        // Pairs each screen with the rows it lists by index: the deposit screen lists PLAY_GAME
        // rows and the withdrawal screen lists SETTLE_GAME rows.
        String[] kinds = {"PLAY_GAME", "SETTLE_GAME"};
        for (int i = 0; i < buttons.length; i++) {
            View screen = tap(main, buttons[i]);
            waitForDialogs();
            assertEquals(today(), text(screen, R.id.tv_date));
            // Keeps the raw AMOUNT with its sign, followed by TYPE, for example "Rs. -10
            // PLAY_GAME".
            List<String> rows = expected(kinds[i], today(), r -> "Rs. " + r.get("AMOUNT").getAsString() + " " + r.get("TYPE").getAsString());
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            // Requires at least one row today, since two empty lists would match without testing
            // anything.
            assertTrue(rows.size() > 0 && list.getAdapter() instanceof TransactionHistoryAdapter);
            assertEquals(rows, listed(list));
            assertEquals(View.GONE, screen.findViewById(R.id.tv_no_data).getVisibility());
            // Going back to the main screen lets the next button be tapped.
            main.onBackPressed();
        }
    }

    @Test
    public void depositAndWithdrawalListsShowNoDataForADayWithoutTheirTransactions() {
        MainActivity main = login(MOBILE, PASSWORD);
        for (int button : new int[]{R.id.btn_deposit, R.id.btn_withdrawal}) {
            View screen = tap(main, button);
            waitForDialogs();
            // Three days ago holds only an ADD; 2000-01-01 holds nothing.
            for (String day : new String[]{TODAY.minusDays(3).toString(), "2000-01-01"}) {
                // Tapping the date opens the date picker that pickDate() fills in.
                screen.findViewById(R.id.tv_date).performClick();
                pickDate(day);
                waitForDialogs();
                assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());
                assertEquals(0, listed(screen.findViewById(R.id.recycler_view)).size());
            }
            // After the last pick the label reads "2000-1-1", with month and day not zero-padded.
            assertEquals("2000-1-1", text(screen, R.id.tv_date));
            main.onBackPressed();
        }
    }

    @Test
    public void depositAndWithdrawalListsOfferRetryWhenTodaysDateCannotBeHad() {
        MainActivity main = login(MOBILE, PASSWORD);
        String now = System.getProperty("stub.now");
        for (int button : new int[]{R.id.btn_deposit, R.id.btn_withdrawal}) {
            // stub.now is made unreadable only while the screen opens; the finally block restores
            // it even when tapping fails, so later steps and tests see a valid date.
            System.setProperty("stub.now", "unreadable");
            View screen;
            try {
                screen = tap(main, button);
                waitForDialogs();
            } finally {
                System.setProperty("stub.now", now);
            }
            // The failure shows a snackbar; its action retries after stub.now is restored, and the
            // date and list then load.
            assertEquals("Could not get today's date", text(main.getWindow().getDecorView(), R.id.snackbar_text));
            main.findViewById(R.id.snackbar_action).performClick();
            waitUntil(() -> today().equals(text(screen, R.id.tv_date)));
            waitForDialogs();
            assertTrue(listed(screen.findViewById(R.id.recycler_view)).size() > 0);
            main.onBackPressed();
        }
    }

    @Test
    public void transactionHistoryListsTheUsersTransactionsByType() {
        MainActivity main = login(MOBILE, PASSWORD);
        // The first tap opens the transactions menu; the second opens the all-history screen.
        tap(main, R.id.btn_trans);
        View all = tap(main, R.id.btn_all_history);
        assertTrue(shown(main) instanceof AllTransHistoryFragment);
        Spinner filter = all.findViewById(R.id.spin_search);
        // Spinner positions 0 to 4 map to these types, with "" at position 0 meaning every type;
        // position 5 filters by date, as the next test shows.
        String[] types = {"", "ADD", "WITHDRAWAL", "PLAY_GAME", "SETTLE_GAME"};
        for (int i = 0; i < types.length; i++) {
            // Selecting without animation and then idling the main looper lets the spinner's
            // listener run before the search is pressed.
            filter.setSelection(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            all.findViewById(R.id.btn_search).performClick();
            waitForDialogs();
            List<String> rows = expected(types[i], "", WalletJobsTest::historyRow);
            assertTrue(rows.size() > 0);
            assertEquals(rows, listed(all.findViewById(R.id.rv_trans_history)));
        }

        main.onBackPressed();
        // The deposit history lists ADD rows and the withdrawal history lists WITHDRAWAL rows,
        // matching types[1] and types[2].
        Class<?>[] screens = {DepositTransHistoryFragment.class, WithdrawalTransHistoryFragment.class};
        int[] buttons = {R.id.btn_deposit_history, R.id.btn_withdrawal_history};
        for (int i = 0; i < screens.length; i++) {
            View screen = tap(main, buttons[i]);
            assertTrue(screens[i].isInstance(shown(main)));
            waitForDialogs();
            assertEquals(expected(types[i + 1], "", WalletJobsTest::historyRow), listed(screen.findViewById(R.id.rv_trans_history)));
            main.onBackPressed();
        }
    }

    @Test
    public void transactionHistoryByDateAsksForADateThenListsThatDay() {
        MainActivity main = login(MOBILE, PASSWORD);
        tap(main, R.id.btn_trans);
        View all = tap(main, R.id.btn_all_history);
        ((Spinner) all.findViewById(R.id.spin_search)).setSelection(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_date).getVisibility());
        // Searching before a date is picked shows only the toast asked for below.
        all.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());

        all.findViewById(R.id.ll_date).performClick();
        pickDate(today());
        // The chosen date must read back exactly as today().
        assertEquals(today(), text(all, R.id.tv_date));
        all.findViewById(R.id.btn_search).performClick();
        waitForDialogs();
        List<String> rows = expected("", today(), WalletJobsTest::historyRow);
        assertTrue(rows.size() > 0);
        assertEquals(rows, listed(all.findViewById(R.id.rv_trans_history)));
    }
}
