/*
 * Binds the fragment's swipe-refresh layout and tickets list fields by view id against a given
 * root view, and clears them again. Each lookup throws if the view is missing or of the wrong
 * type, unbind sets both fields to null, and a second unbind throws IllegalStateException.
 */
package com.dravora.app.modules.tickets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

/**
 * TicketsListFragment_ViewBinding
 */
public class TicketsListFragment_ViewBinding implements Unbinder
{
    private TicketsListFragment target;

    public TicketsListFragment_ViewBinding(TicketsListFragment target, View source)
    {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_zone, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.ticketsListView = Utils.findRequiredViewAsType(source, R.id.tickets_list_view, "field 'ticketsListView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        final TicketsListFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any later unbind call fail the null check above.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.ticketsListView = null;
    }
}
