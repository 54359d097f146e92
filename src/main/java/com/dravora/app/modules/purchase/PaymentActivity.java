/*
 * Hosts the payment web page for an order, then reacts to whether the purchased tickets were
 * stored. setUpViews puts a payment fragment over the content area, reusing one found by tag, and
 * subscribes to the view model's ticket-storage resource. The fragment reports the payment outcome
 * through the Callback methods. A finished payment is passed to the view model, and its storage
 * result drives loading, a success dialog or an error. Every exit from this screen leads to the
 * main activity.
 */
package com.dravora.app.modules.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.Navigator;
import com.dravora.app.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends BaseActivity<FinishPaymentViewModel> implements PaymentFragment.Callback {

    public static final String ORDER_ID = "order_id";
    public static final String TICKETS_IDS = "tickets_ids";

    /**
     * ticketsIds must be an ArrayList, since it is cast to one before being stored as an extra.
     */
    public static Intent createIntent(Context context, Integer orderId, List<Integer> ticketsIds) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putIntegerArrayListExtra(TICKETS_IDS, (ArrayList<Integer>) ticketsIds);
        return intent;
    }

    /**
     * The body is empty and never calls super, so the back button does nothing here. The user
     * leaves only through the dialogs or navigateBack.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setUpViews() {
        // Falls back to 0 when the extra is missing.
        int orderId = getIntent().getIntExtra(ORDER_ID, 0);

        FragmentManager manager = getSupportFragmentManager();

        // After a recreation the fragment manager may already hold the fragment under this tag. In
        // that case it is reused with its existing arguments instead of being built again.
        Fragment paymentFragment = manager.findFragmentByTag(PaymentFragment.TAG);
        if (paymentFragment == null) {
            // Example: order 42 gives a URL ending in ?DS_Order=42.
            String url = "https://app.ticketshop.example//buy/?DS_Order=" + orderId;
            paymentFragment = PaymentFragment.newInstance(url);
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // android.R.id.content is the activity's root content area, so the fragment fills the
        // screen.
        fragmentTransaction.replace(android.R.id.content, paymentFragment, PaymentFragment.TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Ticket storage starts only after onPaymentSuccess reaches the view model, so this
        // observer reports the state of that step.
        viewModel.getTicketsStoredResource().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> booleanResource) {
                if (booleanResource != null) {
                    switch (booleanResource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            showStorePurchasedTicketsSuccess();
                            break;
                        case LOADING:
                            showLoading();
                            break;
                        // On failure the error text is shown when there is one, and the user is
                        // always sent to the main activity.
                        case ERROR:
                            hideLoading();
                            if (booleanResource.getErrorMessage() != null) {
                                showError(booleanResource.getErrorMessage());
                            }
                            navigateBack();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onPaymentSuccess() {
        // This only signals the view model; the success dialog comes later from the observer, once
        // storage succeeds.
        viewModel.onPaymentFinished();
    }

    @Override
    public void onPaymentCancelled() {
        // The dialog cannot be cancelled, so OK is the only way out, and it opens the main
        // activity.
        new AlertDialog.Builder(this, R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.purchase_tickets_error)
                .setMessage(R.string.payment_error)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.startMainActivity(PaymentActivity.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    public void navigateBack() {
        Navigator.startMainActivity(this);
    }

    public void showStorePurchasedTicketsSuccess() {
        // Also not cancellable; confirming it is the only way on, to the main activity.
        new AlertDialog.Builder(this, R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.purchase_tickets_success)
                .setMessage(R.string.purchase_tickets_success_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.startMainActivity(PaymentActivity.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
