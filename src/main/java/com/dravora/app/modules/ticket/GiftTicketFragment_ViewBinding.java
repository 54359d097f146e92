/*
 * Binds the gift fragment's friends list field and wires its search button to onSearchSelected,
 * then undoes both on unbind. The click goes through ButterKnife's DebouncingOnClickListener,
 * which drops clicks that arrive in quick succession. The button is kept in a field so unbind can
 * detach its listener.
 */
package com.dravora.app.modules.ticket;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class GiftTicketFragment_ViewBinding implements Unbinder {
  private GiftTicketFragment target;

  /**
   * Search button, kept so unbind can remove its click listener.
   */
  private View view2131296513;

  public GiftTicketFragment_ViewBinding(final GiftTicketFragment target, View source) {
    this.target = target;

    View view;
    target.friendsListView = Utils.findRequiredViewAsType(source, R.id.gift_ticket_friends_list_view, "field 'friendsListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.gift_ticket_search_button, "method 'onSearchSelected'");
    view2131296513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftTicketFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendsListView = null;

    // Detaching the listener stops later clicks from calling into the unbound fragment.
    view2131296513.setOnClickListener(null);
    view2131296513 = null;
  }
}
