/*
 * Binds the activity's toolbar field to the view with id tickets_list_toolbar and clears it again
 * on unbind; the one-argument constructor searches the window's decor view.
 */
package com.dravora.app.modules.tickets;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

/**
 * TicketsListActivity_ViewBinding
 */
public class TicketsListActivity_ViewBinding implements Unbinder
{
    private TicketsListActivity target;

    public TicketsListActivity_ViewBinding(TicketsListActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public TicketsListActivity_ViewBinding(final TicketsListActivity target, final View source)
    {
        this.target = target;

        // Throws if the view is missing or is not a Toolbar, and names the field in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tickets_list_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind()
    {
        final TicketsListActivity target = this.target;
        // A second unbind is rejected with an exception rather than ignored.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
    }
}
