/*
 * Runs the ticket purchase flow for one event. It first shows the ticket selection fragment, then
 * swaps in the purchase summary fragment when the selection fragment reports a checkout, and
 * finally turns the summary's pay request into a payment. Amounts with a money part go through the
 * PayPal payment screen, and the returned order id is passed to the view model; amounts paid only
 * in credits go straight to the view model. The PayPal service runs from onCreate until onDestroy.
 * The view model's order id resource decides how the flow ends: a payment screen, the main screen,
 * or a step back on error.
 */
package com.dravora.app.modules.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.Navigator;
import com.dravora.app.common.views.ToolbarFader;
import com.dravora.app.model.PurchaseUiConstants;
import com.dravora.app.model.TicketsCheckoutParcel;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTicketsActivity extends BaseActivity<PaymentViewModel>
        implements PurchaseTicketsFragment.Callback, PurchaseSummaryFragment.Callback {

    /**
     * The event id travels under PurchaseTicketsFragment.EVENT_ID_KEY, read back in onCreate and
     * by the fragment.
     */
    public static Intent createIntent(Context context, int eventId) {
        Intent intent = new Intent(context, PurchaseTicketsActivity.class);
        intent.putExtra(PurchaseTicketsFragment.EVENT_ID_KEY, eventId);
        return intent;
    }

    private static final String TAG = PurchaseTicketsActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult to recognise the result coming back from the PayPal payment
     * screen.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @BindView(R.id.purchase_tickets_toolbar) Toolbar toolbar;

    /**
     * The same configuration object is passed to the service start in onCreate and to every
     * payment intent, so both use identical settings.
     */
    PayPalConfiguration payPalConfig = new PayPalConfiguration();

    /**
     * Lets navigateBack know whether the checkout title must be replaced; it becomes CHECKOUT once
     * the summary fragment is shown.
     */
    private ActiveFragment activeFragment = ActiveFragment.PURCHASE;

    /**
     * Ticket ids and both prices are stored by onPaySelected and read again in onActivityResult,
     * because the PayPal result arrives in a separate callback after the payment screen closes.
     * They are kept in the saved state, as this activity may be recreated meanwhile.
     */
    private int[] ticketIds;

    private float priceInMoney;

    private float priceInCredits;

    private int eventId;

    private enum ActiveFragment {
        PURCHASE,
        CHECKOUT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setUpActionBar();

        // The PayPal service is started before any payment screen can be opened and is stopped
        // again in onDestroy.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        startService(intent);

        // Only on a fresh start. After recreation the fragment manager restores whichever fragment
        // was showing, and replacing it here would drop the checkout step.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment selectionFragment = fragmentManager.findFragmentByTag(PurchaseTicketsFragment.TAG);
            if (selectionFragment == null) {
                selectionFragment = PurchaseTicketsFragment.newInstance(getIntent().getExtras());
            }
            transaction.replace(R.id.container, selectionFragment, PurchaseTicketsFragment.TAG);
            transaction.commit();
        } else {
            ticketIds = savedInstanceState.getIntArray(PurchaseUiConstants.TICKET_IDS_KEY);
            priceInMoney = savedInstanceState.getFloat(PurchaseUiConstants.PRICE_IN_MONEY_KEY);
            priceInCredits = savedInstanceState.getFloat(PurchaseUiConstants.PRICE_IN_CREDITS_KEY);
        }
        // Falls back to 0 when the extra is missing; the value is kept so it can be passed on to
        // the summary fragment.
        eventId = getIntent().getIntExtra(PurchaseTicketsFragment.EVENT_ID_KEY, 0);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(PurchaseUiConstants.TICKET_IDS_KEY, ticketIds);
        outState.putFloat(PurchaseUiConstants.PRICE_IN_MONEY_KEY, priceInMoney);
        outState.putFloat(PurchaseUiConstants.PRICE_IN_CREDITS_KEY, priceInCredits);
    }

    @Override protected void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    protected void setUpViews() {
        // SUCCESS with data opens the payment screen for that order id with the view model's
        // ticket ids. SUCCESS without data counts as a completed purchase and leads to the main
        // screen. ERROR shows a message and goes back one step.
        viewModel.getOrderIdResource().observe(this, result -> {
            if(result != null) {
                switch(result.getStatus()) {
                    case LOADING:
                        showLoading();
                        break;
                    case SUCCESS:
                        hideLoading();
                        if(result.getData() != null){
                            showPaymentScreen(result.getData(),viewModel.getTicketIds());
                        }
                        else {
                            showPurchaseTicketsSuccess();
                            showMyTickets();
                        }
                        break;
                    case ERROR:
                        hideLoading();
                        showError(getString(R.string.purchase_tickets_error));
                        navigateBack();
                        break;
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_tickets;
    }

    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_purchase_tickets);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        new ToolbarFader(toolbar).performFade(1000);
    }

    @Override
    public void onCheckoutSelected(int[] ticketIds, List<TicketPriceViewModel> ticketPrices) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = PurchaseSummaryFragment.TAG;
        Fragment purchaseSummaryFragment = fragmentManager.findFragmentByTag(tag);

        if (purchaseSummaryFragment == null) {
            Intent intent = getIntent();
            intent.putExtra(PurchaseUiConstants.TICKETS_KEY,
                    new TicketsCheckoutParcel(ticketIds, ticketPrices));
            intent.putExtra(PurchaseUiConstants.EVENT_ID_KEY, eventId);
            purchaseSummaryFragment = PurchaseSummaryFragment.newInstance(intent.getExtras());
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, purchaseSummaryFragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
        setTitle(R.string.title_activity_ticket_checkout);
        activeFragment = ActiveFragment.CHECKOUT;
    }

    @Override
    public void onPaySelected(int[] ticketIds, float priceInMoney, float priceInCredits) {
        this.ticketIds = ticketIds;
        this.priceInMoney = priceInMoney;
        this.priceInCredits = priceInCredits;
        if(priceInMoney > 0)
            payWithPayPal();
        else
            viewModel.onPaymentRequested(getTicketIdsList(ticketIds), priceInMoney, priceInCredits);
    }

    private void payWithPayPal() {
        PayPalPayment thingToBuy = getThingToBuy();
        Intent intent = new Intent(PurchaseTicketsActivity.this, com.paypal.android.sdk.payments.PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    private PayPalPayment getThingToBuy(){
        // Builds a EUR payment for priceInMoney, taken from its decimal text so 12.99 stays 12.99;
        // the last argument is the PayPal payment intent string.
        return new PayPalPayment(new BigDecimal(Float.toString(priceInMoney)), "EUR", getString(R.string.tickets_checkout_paypal_info), "order");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the payment request is handled here, and every result still reaches super. On
        // RESULT_OK the confirmation's JSON "response" object supplies order_id, which is sent
        // along with the ids and prices stored by onPaySelected. Cancel and the other codes only
        // log, so the user stays on the summary.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        JSONObject jsonObj = (JSONObject)confirm.toJSONObject().get("response");
                        String orderId = jsonObj.get("order_id").toString();
                        viewModel.onPaymentRequested(getTicketIdsList(ticketIds), orderId, priceInMoney, priceInCredits);
                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            }
            else if (resultCode == 2) {
                // PayPal reports invalid extras with this result code
                Log.i(TAG,"An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Boxes the ids for the view model; an empty array gives an empty list.
     */
    private List<Integer> getTicketIdsList(int[] ticketIds){
        List<Integer> list = new ArrayList<>();
        for (int ticketId : ticketIds) {
            list.add(ticketId);
        }
        return list;
    }

    @Override
    public void onShowMyTickets() {
        // Goes to the same destination as showMyTickets.
        Navigator.startMainActivity(this);
    }

    /**
     * Shows result of successful ticket purchase.
     */
    public void showPurchaseTicketsSuccess() {
        // Reuses showError to display the success text.
        showError(getString(R.string.purchase_tickets_success));
    }

    /**
     * Navigates to payment screen.
     */
    public void showPaymentScreen(int orderId, List<Integer> ticketIds) {
        Navigator.startPaymentActivity(this, orderId, ticketIds);
    }

    /**
     * Navigate to my tickets screen.
     */
    public void showMyTickets() {
        Navigator.startMainActivity(this);
    }

    /**
     * Navigates back to previous screen.
     */
    public void navigateBack() {
        // onCheckoutSelected changed the title, so it is reset before leaving the summary;
        // activeFragment itself is not reset here.
        if (activeFragment == ActiveFragment.CHECKOUT) {
            setTitle(R.string.title_activity_purchase_tickets);
        }
        super.onBackPressed();
    }
}
