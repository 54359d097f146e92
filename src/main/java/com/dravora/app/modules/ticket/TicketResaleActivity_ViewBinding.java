/*
 * Ties TicketResaleActivity's toolbar field to the ticket_resale_toolbar view and clears it on
 * unbind. The one-argument constructor searches the window's decor view; a missing view, or one
 * that is not a Toolbar, throws.
 */
package com.dravora.app.modules.ticket;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class TicketResaleActivity_ViewBinding implements Unbinder {
    private TicketResaleActivity target;

    @UiThread
    public TicketResaleActivity_ViewBinding(TicketResaleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketResaleActivity_ViewBinding(TicketResaleActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.ticket_resale_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        TicketResaleActivity target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
