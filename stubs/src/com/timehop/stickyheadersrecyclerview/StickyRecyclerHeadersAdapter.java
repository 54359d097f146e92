// Replacement for the sticky-headers library's StickyRecyclerHeadersAdapter (that library only
// exists for the old support library), for running the app in Robolectric. Consecutive rows with
// the same header id form a group under one header.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
