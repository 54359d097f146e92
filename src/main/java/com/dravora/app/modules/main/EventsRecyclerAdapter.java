/*
 * Adapts events to list rows for the events list. onCreateViewHolder inflates row_event, the
 * holder binds its views and forwards row clicks, and onBindViewHolder fills name, price or
 * sold-out label, date, time, venue and the first photo for each event. Clicks reach the Callback
 * given to the constructor, together with the event last bound to that row.
 */
package com.dravora.app.modules.main;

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
import com.dravora.app.model.Event;

import java.util.LinkedList;

public class EventsRecyclerAdapter extends ItemRecyclerAdapter<Event, EventsRecyclerAdapter.ViewHolder> {

    private Callback callback;
    private ImageLoader imageLoader;
    /**
     * Alpha applied to event photos, read once from the event_image_alpha resource.
     */
    float imageAlpha;

    public EventsRecyclerAdapter(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        imageLoader = new PicassoImageLoader(context);
        TypedValue value = new TypedValue();
        // Resolves the resource through references to its final value, which is then read as a
        // float.
        context.getResources().getValue(R.dimen.event_image_alpha, value, true);
        imageAlpha = value.getFloat();
    }

    @Override
    public EventsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);

        return new EventsRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Event item) {
        holder.onBindItem(item);

        holder.name.setText(item.getName());

        // Sold-out events show the sold-out label instead of a price. The price is made INVISIBLE,
        // not GONE, so it keeps its space in the row.
        if (item.isTicketsAvailable()) {
            holder.priceLabel.setText(R.string.event_price_label);
            holder.price.setVisibility(View.VISIBLE);
            float price = item.getPrice();
            // A price of exactly zero is shown as the free-event text instead of a formatted
            // amount.
            if (price == 0.0f) {
                holder.price.setText(mContext.getString(R.string.event_free_event));
            } else {
                holder.price.setText(price);
            }
        } else {
            holder.priceLabel.setText(R.string.event_detail_sold_out);
            holder.price.setVisibility(View.INVISIBLE);
        }

        // The same start timestamp feeds both the date and the time views, which format it
        // themselves.
        long dateTime = item.getStartDate();

        holder.date.setText(dateTime);
        holder.time.setText(dateTime);

        // The venue text is written in both branches because rows are reused and would otherwise
        // keep the previous event's place.
        if (item.getVenue() == null) {
            holder.place.setText("");
        } else {
            holder.place.setText(item.getVenue().getName());
        }

        LinkedList<String> imageList = item.getPhotoUrlsList();
        // Only the first photo URL is loaded. With no photos, a null URL clears the image and
        // cancels any load still pending for the previous event.
        if (imageList != null && !imageList.isEmpty()) {
            imageLoader.loadImage(holder.image.getContext(), imageList.getFirst(), holder.image);
            holder.image.setAlpha(imageAlpha);
        } else {
            imageLoader.loadImage(holder.image.getContext(), (String) null, holder.image);
        }
        // The event is also stored as the row view's tag.
        holder.itemView.setTag(item);
    }

    /**
     * Inner class, so clicks can reach the adapter's callback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.row_event_image)
        public ImageView image;

        @BindView(R.id.row_event_name)
        public TextView name;

        @BindView(R.id.row_event_price_label)
        public TextView priceLabel;

        @BindView(R.id.row_event_price)
        public PriceTextView price;

        @BindView(R.id.row_event_date)
        public DateTextView date;

        @BindView(R.id.row_event_time)
        public TimeTextView time;

        @BindView(R.id.row_event_place)
        public TextView place;

        /**
         * The event last bound to this row. It is replaced on every bind, so a click reports the
         * event currently shown.
         */
        private Event item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Must run on every bind, as onBindViewHolder does first, or clicks would report an older
         * event.
         */
        public void onBindItem(Event item){
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            callback.onItemClicked(item);
        }
    }

    public interface Callback {
        void onItemClicked(Event item);
    }
}
