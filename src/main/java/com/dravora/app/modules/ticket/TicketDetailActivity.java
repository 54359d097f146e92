/*
 * Hosts TicketDetailFragment below the toolbar and serves as the callback for it and for
 * EventDetailFragment. It turns their requests into Navigator calls or a back press. When the
 * fragment reports a ticket through onRefreshTicket, the activity keeps it, sets the share item's
 * visibility and builds the plain-text share intent that the item starts. The menu and the ticket
 * can arrive in either order, so both onCreateOptionsMenu and onRefreshTicket call refreshMenu.
 */
package com.dravora.app.modules.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;
import com.dravora.app.common.Navigator;
import com.dravora.app.common.views.ToolbarFader;
import com.dravora.app.model.Event;
import com.dravora.app.model.Location;
import com.dravora.app.model.Ticket;
import com.dravora.app.modules.event.EventDetailFragment;

public class TicketDetailActivity extends BaseActivity<BaseViewModel> implements EventDetailFragment.Callback, TicketDetailFragment.Callback {

    /**
     * Same three placeholders as the gift invitation: event name, date and time, venue name.
     */
    private static final String TICKET_DESCRIPTION_MESSAGE = "%s on %s at %s";
    @BindView(R.id.ticket_detail_toolbar)
    Toolbar toolbar;
    /**
     * Null until onRefreshTicket builds it; the share item starts whatever is stored here.
     */
    private Intent shareIntent;
    private MenuItem shareTicketMenuItem;
    private Ticket ticket;

    /**
     * Both ids travel as extras, each under the key its fragment reads.
     */
    public static Intent createIntent(Context context, int ticketId, int eventId) {
        Intent intent = new Intent(context, TicketDetailActivity.class);
        // These extras are passed unchanged to the fragment as its arguments.
        intent.putExtra(TicketDetailFragment.TICKET_ID_KEY, ticketId);
        intent.putExtra(EventDetailFragment.EVENT_ID_KEY, eventId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_detail;
    }

    @Override
    protected void setUpViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setUpActionBar();
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // An existing fragment under this tag is reused instead of creating a new one.
            Fragment fragment = fragmentManager.findFragmentByTag(TicketDetailFragment.TAG);
            if (fragment == null) {
                fragment = TicketDetailFragment.newInstance(getIntent().getExtras());
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment, TicketDetailFragment.TAG);
            transaction.commit();
        }
    }

    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        setTitle("");
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_ticket_detail, menu);
        shareTicketMenuItem = menu.findItem(R.id.action_share_ticket);
        refreshMenu();
        return true;
    }

    /**
     * The share item starts shareIntent; every other item, including home, falls through to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share_ticket) {
            startActivity(shareIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onContentLoaded() {
        // Creates a new fader on each call and passes it 1000.
        ToolbarFader fader = new ToolbarFader(toolbar);
        fader.performFade(1000);
    }

    @Override
    public void onShowEventMap(Location location, String venueName, String address) {
        Navigator.startFullScreenMapActivity(this, location, venueName, address);
    }

    @Override
    public void onBuyTicketsSelected(int eventId) {
        Navigator.startPurchaseTicketsActivity(this, eventId);
    }

    /**
     * The ticket is stored first because refreshMenu and createShareIntent both read this.ticket.
     */
    @Override
    public void onRefreshTicket(Ticket ticket) {
        this.ticket = ticket;
        refreshMenu();
        createShareIntent();
    }

    /**
     * Rebuilt on each ticket refresh, with the app name as subject and the event description
     * wrapped by getMessage as text.
     */
    private void createShareIntent() {
        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Event event = ticket.getEvent();
        long startDate = event.getStartDate();
        // Empty when the event has no venue, so the description then ends in " at ".
        String venueName = "";
        if (event.getVenue() != null) {
            venueName = event.getVenue().getName();
        }
        String eventDescription = String.format(TICKET_DESCRIPTION_MESSAGE, event.getName(), Event.DATE_FORMAT.format(startDate) + " " + Event.TIME_FORMAT.format(startDate), venueName);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getMessage(eventDescription));
        shareIntent.setType("text/plain");
    }

    /**
     * Localized share message with the description inserted, a blank line, then a Play Store link
     * for this package.
     */
    private String getMessage(String eventDescription) {
        return String.format("%s\n\n%s",
                getString(R.string.ticket_detail_share_message, eventDescription),
                String.format("https://play.google.com/store/apps/details?id=" + getPackageName()));
    }

    /**
     * Fragment requests to go back are served by the activity's own back press.
     */
    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onValidateTicketSelected(Ticket ticket) {
        Navigator.startExchangeTicketActivity(this, ticket.getId());
    }

    @Override
    public void onGiveTicketSelected(Ticket ticket) {
        Navigator.startGiftTicketActivity(this, ticket.getId());
    }

    @Override
    public void goToTicketResaleScreen(Ticket ticket) {
        Navigator.startTicketResaleActivity(this, ticket.getId());
    }

    private void refreshMenu() {
        // Before a ticket arrives, before the menu is made, and for an unknown state, the menu keeps
        // its inflated defaults; onCreateOptionsMenu refreshes it once it is made.
        if (ticket == null || shareTicketMenuItem == null) return;
        // A ticket that has passed hides the share item whatever its state.
        if (ticket.hasPast()) {
            hideAllMenuItems();
            return;
        }
        Ticket.State state = ticket.getState();
        if (state == null) return;
        // BOOKED leaves visibility as it is; PURCHASED and EXCHANGED show the share item;
        // PENDING_ACCEPTANCE, ON_RESALE and any other state hide it. For example, an upcoming
        // PURCHASED ticket shows Share, and the same ticket once past hides it.
        switch (state) {
            case BOOKED:
                break;
            case ON_RESALE:
                hideAllMenuItems();
            case PENDING_ACCEPTANCE:
                hideAllMenuItems();
                break;
            case PURCHASED:
                shareTicketMenuItem.setVisible(true);
                break;
            case EXCHANGED:
                hideAllMenuItems();
                shareTicketMenuItem.setVisible(true);
                break;
            default:
                hideAllMenuItems();
                break;
        }
    }

    /**
     * The share item is the only item this activity tracks, so hiding all means hiding it.
     */
    private void hideAllMenuItems() {
        shareTicketMenuItem.setVisible(false);
    }

}
