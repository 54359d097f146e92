/*
 * Binds a friend row holder's four view fields from its row view and routes clicks on the action
 * image to the holder's onClick. unbind clears the fields and detaches the click listener, and
 * works only once per binding.
 */
package com.dravora.app.modules.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class FriendsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendsRecyclerAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View view2131296645;

  public FriendsRecyclerAdapter$ViewHolder_ViewBinding(final FriendsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.row_friend_name_tv, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.row_friend_photo_iv, "field 'image'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.row_friend_state_tv, "field 'state'", TextView.class);
    // The action view is looked up once and serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.row_friend_action_iv, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.row_friend_action_iv, "field 'action'", ImageView.class);
    view2131296645 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FriendsRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
    target.state = null;
    target.action = null;

    // Removing the listener drops its reference to the holder.
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
  }
}
