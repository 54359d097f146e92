/*
 * Fills each ticket list row from a Ticket: the event name, start date and time, the price or a
 * free label, the venue name, the first event photo, a state icon and an optional validate label.
 * Rows whose event has already started are dimmed. onBindViewHolder hands the ticket to the
 * ViewHolder. The holder's click listener on the detail and state areas then routes taps to the
 * Callback, chosen by the ticket's state. The photo alpha is read once from resources in the
 * constructor and shared by all rows.
 */
package com.dravora.app.modules.tickets;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.utils.image.ImageLoader;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.utils.recyclerviewutils.ItemRecyclerAdapter;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Ticket;
import com.dravora.app.model.Venue;

import java.util.Date;
import java.util.LinkedList;

public class TicketsRecyclerAdapter extends ItemRecyclerAdapter<Ticket, TicketsRecyclerAdapter.ViewHolder> {

    /**
     * Receives row taps: onItemClicked comes from the detail area, and the other three come from
     * the state area depending on the ticket's state.
     */
    public interface Callback {
        void onItemClicked(Ticket ticket);
        void onValidateTicketSelected(Ticket ticket);
        void onCancelTicketSelected(Ticket ticket);
        void onPendingAcceptanceTicketSelected(Ticket ticket);
    }

    ImageLoader imageLoader;
    private Callback callback;
    /**
     * Opacity for the row photo, read as a float from a dimen resource.
     */
    float imageAlpha;

    public TicketsRecyclerAdapter(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        this.imageLoader = new PicassoImageLoader(context);

        // Get image alpha
        TypedValue alpha = new TypedValue();
        // Passing true follows resource references, so getFloat reads the resolved value.
        context.getResources().getValue(R.dimen.event_image_alpha, alpha, true);
        imageAlpha = alpha.getFloat();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ticket, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Ticket ticket) {
        // Stores the ticket on the holder, so later clicks report this ticket and not the one a
        // recycled holder showed before.
        viewHolder.onBindItem(ticket);

        // Get the textual info
        viewHolder.name.setText(ticket.getEvent().getName());

        // One epoch-millisecond value feeds the date view, the time view and the started-event
        // check below.
        long startDate = ticket.getEvent().getStartDate();
        viewHolder.date.setText(startDate);
        viewHolder.time.setText(startDate);

        float price = ticket.getPrice();
        // This is an exact comparison, so only a price of exactly 0 shows the free label; for
        // example, 0.5f goes to the price view.
        if (price == 0f) {
            viewHolder.price.setText(mContext.getString(R.string.event_detail_free_event));
        } else {
            viewHolder.price.setText(price);
        }

        Venue venue = ticket.getEvent().getVenue();
        // An empty string, so a recycled row does not keep the previous ticket's venue.
        if(venue == null) {
            viewHolder.place.setText("");
        } else {
            viewHolder.place.setText(venue.getName());
        }

        // Display first image
        LinkedList<String> images = ticket.getEvent().getPhotoUrlsList();
        // With no photos, a null URL clears the image and cancels any load still pending for the
        // previous ticket.
        if(images != null && !images.isEmpty()){
            imageLoader.loadImage(viewHolder.image.getContext(), images.getFirst(), viewHolder.image);
            viewHolder.itemView.setTag(ticket);
            // Alpha is set only in the branch where a photo is loaded.
            viewHolder.image.setAlpha(imageAlpha);
        } else {
            imageLoader.loadImage(viewHolder.image.getContext(), (String) null, viewHolder.image);
        }

        // The tag is set on every row, whether or not it has a photo.
        viewHolder.itemView.setTag(ticket);

        //Display proper info about action
        viewHolder.state.setImageResource(getStateIconRes(ticket));

        // INVISIBLE keeps the action label's space in the layout when no action is shown.
        int visibility = View.INVISIBLE;
        String actionString = "";
        if(ticket.isReadyForExchange()) {
            visibility = View.VISIBLE;
            // Only a ticket that is ready for exchange shows the validate label, whatever its
            // state.
            actionString = mContext.getString(R.string.tickets_list_action_validate);
        }

        viewHolder.actionTextView.setText(actionString);
        viewHolder.actionTextView.setVisibility(visibility);

        // A row whose event started before now is drawn at 0.8 opacity. For example, an event that
        // started an hour ago gives 0.8, and one tomorrow gives 1. The check runs only on bind, so
        // a row stays opaque until it is rebound.
        long currentTime = new Date().getTime();
        float alpha = 1f;
        if(startDate < currentTime) {
            alpha = 0.8f;
        }

        viewHolder.itemView.setAlpha(alpha);
    }

    /**
     * Returns a drawable id. A PURCHASED ticket gets the purchased icon only when it
     * is ready for exchange, which matches the case where performTicketAction fires.
     */
    private int getStateIconRes(Ticket ticket) {
        // Any state not listed, and a PURCHASED ticket that is not ready for exchange, both get
        // ic_no_action.
        switch (ticket.getState()) {
            case PURCHASED:
                if(ticket.isReadyForExchange()) {
                    return R.drawable.ic_purchased_ticket;
                } else {
                    return R.drawable.ic_no_action;
                }
            case PENDING_ACCEPTANCE:
                return R.drawable.ic_pending_acceptance_ticket;
            case ON_RESALE:
                return R.drawable.ic_on_resale_ticket;
            case CANCELLED:
                return R.drawable.ic_cancelled_ticket;
            case EXCHANGED:
                return R.drawable.ic_exchanged_ticket;
            default:
                return R.drawable.ic_no_action;

        }
    }

    /**
     * Declared as an inner class so that onClick can reach the adapter's callback field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.row_ticket_image)
        public ImageView image;

        @BindView(R.id.row_ticket_name)
        public TextView name;


        @BindView(R.id.row_ticket_date)
        public DateTextView date;

        @BindView(R.id.row_ticket_time)
        public TimeTextView time;

        @BindView(R.id.row_ticket_price)
        public PriceTextView price;

        @BindView(R.id.row_ticket_place)
        public TextView place;

        /**
         * Package-private fields, assigned by the binding class in the same package.
         */
        @BindView(R.id.row_ticket_state_image_view)
        ImageView state;

        @BindView(R.id.row_ticket_state_action_view)
        TextView actionTextView;

        @BindView(R.id.row_ticket_detail_layout)
        ViewGroup ticketDetailLayout;

        @BindView(R.id.row_ticket_state_layout)
        ViewGroup ticketStateLayout;

        /**
         * Null until onBindItem runs; performTicketAction reads its state, so a holder must be
         * bound before its state area is tapped.
         */
        private Ticket item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only these two areas get a click listener here; taps elsewhere in the row are not
            // handled.
            ticketDetailLayout.setOnClickListener(this);
            ticketStateLayout.setOnClickListener(this);
        }

        public void onBindItem(Ticket item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the id of the tapped area; any other id does nothing.
            switch (view.getId()) {
                case R.id.row_ticket_detail_layout:
                    callback.onItemClicked(item);
                    break;
                case R.id.row_ticket_state_layout:
                    performTicketAction();
            }
        }

        /**
         * ON_RESALE leads to cancel, PENDING_ACCEPTANCE to pending acceptance, and PURCHASED to
         * validate only when the ticket is ready for exchange; every other state, and a PURCHASED
         * ticket that is not ready, calls nothing.
         */
        private void performTicketAction() {

            Ticket.State ticketState = item.getState();
            switch(ticketState) {
                case ON_RESALE:
                    callback.onCancelTicketSelected(item);
                    break;
                case PENDING_ACCEPTANCE:
                    callback.onPendingAcceptanceTicketSelected(item);
                    break;
                case PURCHASED:
                    if(item.isReadyForExchange()) {
                        callback.onValidateTicketSelected(item);
                    }
                    break;
                default:break;
            }

        }

    }

}
