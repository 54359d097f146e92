/*
 * Shows partners as image-only rows and reports taps on a row's image to a callback supplied at
 * construction. Each view holder keeps the partner model last bound to it, so a click sends that
 * model to the callback.
 */
package com.dravora.app.modules.partners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.utils.recyclerviewutils.ItemRecyclerAdapter;
import com.dravora.app.model.PartnerViewModel;

public class PartnersRecyclerAdapter extends ItemRecyclerAdapter<PartnerViewModel, PartnersRecyclerAdapter.ViewHolder> {

    /**
     * This is an inner, non-static class so the click handler can reach the adapter's callback
     * field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.row_partner_image) ImageView image;

        private PartnerViewModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding must run before the listener is set, because it fills the image field.
            ButterKnife.bind(this, itemView);

            image.setOnClickListener(ViewHolder.this);
        }

        public void onBindItem(PartnerViewModel item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            callback.onItemClicked(item);
        }
    }

    public interface Callback {
        void onItemClicked(PartnerViewModel partner);
    }

    private Callback callback;

    public PartnersRecyclerAdapter(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View itemView = inflater.inflate(R.layout.row_partner, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, PartnerViewModel model) {
        // The model is stored before the image is set, so a later tap reports the partner now
        // shown in this reused row.
        viewHolder.onBindItem(model);
        viewHolder.image.setImageResource(model.getImageResId());
    }
}
