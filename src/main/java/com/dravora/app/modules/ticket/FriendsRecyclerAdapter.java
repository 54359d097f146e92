/*
 * Lists friends as rows with a photo, a name, a ticket marker and a selectable action icon.
 * Binding copies each Friend's state into its row, tapping the action marks that friend as
 * selected and reports it through the callback, and clearSelection resets every friend and redraws
 * the list. Selection is stored on the Friend objects rather than on the rows, so it survives row
 * recycling.
 */
package com.dravora.app.modules.ticket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.utils.image.ImageLoader;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.utils.recyclerviewutils.ItemRecyclerAdapter;
import com.dravora.app.model.Friend;

public class FriendsRecyclerAdapter extends ItemRecyclerAdapter<Friend, FriendsRecyclerAdapter.ViewHolder> {

	ImageLoader imageLoader = new PicassoImageLoader(mContext);
	private Callback callback;

	public FriendsRecyclerAdapter(Context context, Callback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	public FriendsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position, final Friend item) {
		// Stored first, so the holder's click handler acts on the friend this row now shows.
		viewHolder.onBindItem(item);
		viewHolder.name.setText(item.getName());
		String url = item.getPhotoUrl();
		// A null or empty URL loads nothing, which clears the image and cancels any load still
		// pending for the previous friend.
		if(!TextUtils.isEmpty(url)){
			imageLoader.loadRoundedImage(viewHolder.image.getContext(), url, viewHolder.image);
		} else {
			imageLoader.loadRoundedImage(viewHolder.image.getContext(), null, viewHolder.image);
		}
		// INVISIBLE rather than GONE keeps the row layout the same whether or not the friend has a
		// ticket.
		int visible = item.isHasTicket() ? View.VISIBLE : View.INVISIBLE;
		viewHolder.state.setVisibility(visible);
		// Tint and selected state are set on every bind, so a recycled row never keeps the
		// previous friend's selected look.
		int actionTint = mContext.getResources().getColor(R.color.row_friend_ticket_action_unselected_tint_color);
		if(item.isSelected()){
			actionTint = mContext.getResources().getColor(R.color.row_friend_ticket_action_selected_tint_color);
		}
		viewHolder.action.setColorFilter(actionTint);
		viewHolder.action.setSelected(item.isSelected());
	}

	public void clearSelection() {
		int itemCount = getItemCount();
		// Walks every item, not only the visible rows, then redraws all rows.
		for (int i = 0; i < itemCount; i++) {
			Friend item = getItem(i);
			item.setSelected(false);
		}
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.row_friend_name_tv)
		TextView name;
		@BindView(R.id.row_friend_photo_iv)
		ImageView image;
		@BindView(R.id.row_friend_state_tv)
		TextView state;
		@BindView(R.id.row_friend_action_iv)
		ImageView action;

		private Friend item;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void onBindItem(Friend item) {
			this.item = item;
		}

		@OnClick(R.id.row_friend_action_iv)
		public void onClick() {
			// A tap only ever selects; deselecting happens through clearSelection.
			int actionTint = mContext.getResources().getColor(R.color.row_friend_ticket_action_selected_tint_color);
			action.setColorFilter(actionTint);
			item.setSelected(true);
			action.setSelected(true);
			callback.onFriendSelected(item);
		}
	}

	public interface Callback {

		void onFriendSelected(Friend item);
	}
}
