/*
 * Starts the app's screens from one place: each function asks the target activity's createIntent
 * for an intent holding its arguments and starts it from the given context. Splash and main always
 * replace the whole task, login does so only when asked, and every other screen is pushed onto the
 * current back stack. The object holds no state, and @JvmStatic lets Java callers use the
 * functions as static methods.
 */
package com.dravora.app.common

import android.content.Context
import android.content.Intent
import com.dravora.app.model.Location
import com.dravora.app.modules.event.EventDetailActivity
import com.dravora.app.modules.event.FullScreenMapActivity
import com.dravora.app.modules.filters.EventFilterActivity
import com.dravora.app.modules.filters.FilterCategoryListActivity
import com.dravora.app.modules.login.LoginActivity
import com.dravora.app.modules.main.MainActivity
import com.dravora.app.modules.partners.PartnerDetailActivity
import com.dravora.app.modules.partners.PartnersListActivity
import com.dravora.app.modules.purchase.PaymentActivity
import com.dravora.app.modules.purchase.PurchaseTicketsActivity
import com.dravora.app.modules.settings.SettingsActivity
import com.dravora.app.modules.splash.SplashActivity
import com.dravora.app.modules.support.SupportActivity
import com.dravora.app.modules.ticket.ExchangeTicketActivity
import com.dravora.app.modules.ticket.GiftTicketActivity
import com.dravora.app.modules.ticket.TicketDetailActivity
import com.dravora.app.modules.ticket.TicketResaleActivity
import com.dravora.app.modules.tickets.TicketsListActivity

object Navigator {

    @JvmStatic
    fun startSplashActivity(context: Context) {
        val intent = SplashActivity.createIntent(context)
        // NEW_TASK with CLEAR_TASK finishes every activity in the task first, so back from the new
        // screen leaves the app instead of returning to old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startLoginActivity(context: Context, clearActivitiesStack: Boolean) {
        val intent = LoginActivity.createIntent(context)
        // With true, as ExpiredSessionActivity passes, screens from the old session are removed;
        // with false, back returns to the caller.
        if (clearActivitiesStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun startMainActivity(context: Context) {
        val intent = MainActivity.createIntent(context)
        // Main becomes the only activity in the task, so back from it cannot reach the screen that
        // started it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startEventFilterActivity(context: Context) {
        // This and the following functions add no flags, so callers should pass an Activity
        // context rather than an application context.
        context.startActivity(EventFilterActivity.createIntent(context))
    }

    @JvmStatic
    fun startCategoryFilterActivity(context: Context) {
        context.startActivity(FilterCategoryListActivity.createIntent(context))
    }

    @JvmStatic
    fun startEventDetailActivity(context: Context, eventId: Int) {
        // Only the id travels in the intent; the detail screen is expected to load the event from
        // it.
        context.startActivity(EventDetailActivity.createIntent(context, eventId))
    }

    @JvmStatic
    fun startFullScreenMapActivity(context: Context, location: Location, placeName: String, placeAddress: String) {
        // All three display values are handed on unchanged; how they are stored is decided by
        // FullScreenMapActivity.createIntent.
        context.startActivity(FullScreenMapActivity.createIntent(context, location, placeName, placeAddress))
    }

    @JvmStatic
    fun startPurchaseTicketsActivity(context: Context, eventId: Int) {
        context.startActivity(PurchaseTicketsActivity.createIntent(context, eventId))
    }

    @JvmStatic
    fun startPaymentActivity(context: Context, orderId: Int, ticketIds: List<Int>) {
        // The order id and the list of ticket ids are passed together; an empty list is forwarded
        // as is.
        context.startActivity(PaymentActivity.createIntent(context, orderId, ticketIds))
    }

    @JvmStatic
    fun startSettingsActivity(context: Context) {
        context.startActivity(SettingsActivity.createIntent(context))
    }

    @JvmStatic
    fun startTicketsListActivity(context: Context) {
        context.startActivity(TicketsListActivity.createIntent(context))
    }

    @JvmStatic
    fun startTicketDetailActivity(context: Context, ticketId: Int, eventId: Int) {
        // Both ids are needed, the ticket's and that of the event it belongs to.
        context.startActivity(TicketDetailActivity.createIntent(context, ticketId, eventId))
    }

    @JvmStatic
    fun startExchangeTicketActivity(context: Context, ticketId: Int) {
        context.startActivity(ExchangeTicketActivity.createIntent(context, ticketId))
    }

    @JvmStatic
    fun startGiftTicketActivity(context: Context, ticketId: Int) {
        context.startActivity(GiftTicketActivity.createIntent(context, ticketId))
    }

    @JvmStatic
    fun startTicketResaleActivity(context: Context, ticketId: Int) {
        // Exchange, gift and resale screens each take only the ticket id.
        context.startActivity(TicketResaleActivity.createIntent(context, ticketId))
    }

    @JvmStatic
    fun startSupportActivity(context: Context) {
        context.startActivity(SupportActivity.createIntent(context))
    }

    @JvmStatic
    fun startPartnersActivity(context: Context) {
        context.startActivity(PartnersListActivity.createIntent(context))
    }

    @JvmStatic
    fun startPartnerDetailActivity(context: Context, name: String, url: String) {
        // The partner's name and url are passed as given, with no checking here.
        context.startActivity(PartnerDetailActivity.createIntent(context, name, url))
    }

}
