/*
 * Connects EventsListFragment's two view fields to its layout. The constructor looks up the
 * refresh layout and the events list by id and assigns them to the fragment. unbind sets both back
 * to null and drops the fragment reference.
 */
package com.dravora.app.modules.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class EventsListFragment_ViewBinding implements Unbinder {
    private EventsListFragment target;

    public EventsListFragment_ViewBinding(EventsListFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_zone, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.eventsListView = Utils.findRequiredViewAsType(source, R.id.events_list_view, "field 'eventsListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EventsListFragment target = this.target;
        // A second unbind fails because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.eventsListView = null;
    }
}
