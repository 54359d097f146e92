/*
 * Robolectric tests of card payment against the stub server. payByCard goes from the ticket
 * selection through the summary's pay button to the payment activity, whose web view loads the
 * checkout page for the new order. checkoutPageAnswers requests that page from the stub server
 * over HTTP with redirects off, and passes the redirect target to the payment page's web client,
 * as a WebView would. In the unpaid test, an error dialog appears and the ticket stays booked. In
 * the paid test, a success dialog appears, the ticket in the local database becomes purchased and
 * the user's credits are spent. Server state is read and changed while holding its monitor.
 */
package com.dravora.app.modules.purchase;

import static com.dravora.app.TestSupport.waitFor;
import static com.dravora.app.modules.purchase.PurchaseSummaryTest.summaryFor;
import static com.dravora.app.modules.purchase.PurchaseSummaryTest.user;
import static com.dravora.app.modules.purchase.TicketSelectionTest.openSelection;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.api.APIInteractor;
import com.dravora.app.interactors.api.TicketsAPIInteractor;
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper;
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource;
import com.dravora.app.model.Ticket;
import com.dravora.app.modules.main.MainActivity;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardCheckoutTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Buys the VIP ticket of event 1 (60, 30 of it in credits) up to the payment screen it opens. */
    private ActivityController<PaymentActivity> payByCard() {
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity can
        // take it once the wait ends.
        PurchaseTicketsActivity activity = openSelection(1);
        summaryFor(activity, 2).findViewById(R.id.checkout_pay_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, next).setup();
    }

    private static WebView webView(PaymentActivity activity) {
        // The web view is reached through the payment fragment, found by its tag.
        return ((PaymentFragment) activity.getSupportFragmentManager().findFragmentByTag(PaymentFragment.TAG)).getWebView();
    }

    /** The checkout page answers: its redirect is handed to the payment page's web client. */
    private void checkoutPageAnswers(PaymentActivity activity) throws Exception {
        WebView webView = webView(activity);
        // The path and query the web view asked for are requested from the stub server. The base's
        // trailing slash is stripped so that it does not double the path's leading slash.
        Uri asked = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl().replaceAll("/$", "")
                + asked.getPath() + "?" + asked.getQuery()).openConnection();
        // With redirects off, the 302 and its Location header can be read instead of being
        // followed.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // Passing the Location to shouldOverrideUrlLoading runs the code that decides between the
        // payment's error and success outcomes.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
    }

    private static String message(AlertDialog dialog) {
        // The dialog's message text is read from the framework's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unpaidCardCheckoutShowsThePaymentErrorAndLeavesTheTicketsUnpaid() throws Exception {
        ActivityController<PaymentActivity> payment = payByCard();
        PaymentActivity activity = payment.get();
        State.Order order;
        // The test makes one order, so the first value is that order; it is split into 30 of money
        // and 30 of credits.
        synchronized (server.state()) {
            order = server.state().orders.values().iterator().next();
            assertEquals(30f, order.money, 0.001);
            assertEquals(30f, order.credits, 0.001);
        }
        // The page loaded must carry that order's id as DS_Order.
        String page = "https://app.ticketshop.example//buy/?DS_Order=" + order.id;
        assertEquals(page, shadowOf(webView(activity)).getLastLoadedUrl());
        // Recreated, as on turning the device, the payment screen loads the same page.
        activity = payment.recreate().get();
        assertEquals(page, shadowOf(webView(activity)).getLastLoadedUrl());

        checkoutPageAnswers(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.payment_error), message(dialog));
        // Confirming the dialog takes the user back to the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        synchronized (server.state()) {
            // The unpaid order leaves its first ticket in the BOOKED state on the server.
            assertEquals(State.BOOKED, server.state().ticket(order.tickets.get(0)).state);
        }
    }

    @Test
    public void paidCardCheckoutShowsSuccessAndRefreshesTheStoredTickets() throws Exception {
        PaymentActivity activity = payByCard().get();
        Application app = RuntimeEnvironment.getApplication();
        TicketOrmLiteDatabaseDatasource database = new TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(app));
        State.Order order;
        synchronized (server.state()) {
            order = server.state().orders.values().iterator().next();
        }
        int ticketId = order.tickets.get(0);
        // a copy of the ticket as it stood before payment, kept in the local database
        boolean[] stored = {false};
        // Fetches the ticket from the server and stores it locally while it is still BOOKED; the
        // wait below holds until it is stored, so the later PURCHASED state must come from a
        // refresh.
        new TicketsAPIInteractor(app).getTicket(ticketId, new APIInteractor.APIResponseDataCallback() {
            @Override
            public void onResponse(boolean success, int statusCode, Object data, String errorMessage) {
                Ticket ticket = new Gson().fromJson(data.toString(), Ticket.class);
                stored[0] = database.createAllTickets(app, Collections.singletonList(ticket)).getData();
            }
        });
        waitFor(() -> stored[0]);
        assertEquals(Ticket.State.BOOKED, database.getTicket(app, ticketId).getData().getState());

        synchronized (server.state()) {
            // The order is marked paid under the lock before the checkout page answers, so the
            // server reports a successful payment.
            order.paid = true;
        }
        checkoutPageAnswers(activity);
        // The success dialog comes after asynchronous work, so the test waits until it is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.purchase_tickets_success_msg), message(dialog));
        assertEquals(Ticket.State.PURCHASED, database.getTicket(app, ticketId).getData().getState());
        // All 30 credits the user had were spent on the order.
        assertEquals(0f, user(server, LoginButton.LOCAL_USER_ID).credits, 0.001);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
