/*
 * Feeds the flattened ticket-price models to a RecyclerView. Each row is a quantity selector bound
 * to one model, and the sticky-headers library draws one header per group id above the rows that
 * group spans. The adapter passes itself to every row as the selector's callback, so a quantity
 * change in any row refreshes the whole list. Headers are rebuilt on each bind from the row's
 * group description, face value and average, formatted with the currency string.
 */
package com.dravora.app.modules.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.utils.recyclerviewutils.RecyclerArrayAdapter;
import com.dravora.app.common.views.SelectTicketQuantityView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class TicketPricesAdapter extends RecyclerArrayAdapter<TicketPriceViewModel, TicketPricesAdapter.RowViewHolder> implements
    StickyRecyclerHeadersAdapter<TicketPricesAdapter.HeaderViewHolder>,
    SelectTicketQuantityView.Callback {

  private static final int TYPE_HEADER = 0;
  private static final int TYPE_DEFAULT = 1;
  private static final int TYPE_FOOTER = 2;
  private Context context;

  private LayoutInflater inflater;

  /**
   * The inflater is built once from context here; context is also kept for reading the header
   * strings.
   */
  public TicketPricesAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The cast holds only if the root of ticket_price_layout is a SelectTicketQuantityView;
    // otherwise it throws ClassCastException.
    SelectTicketQuantityView view = (SelectTicketQuantityView) inflater.inflate(R.layout.ticket_price_layout, parent, false);
    return new RowViewHolder(view);
  }

  /**
   * For a list of 5 items, position 0 gives TYPE_HEADER, position 4 gives TYPE_FOOTER and
   * positions 1 to 3 give TYPE_DEFAULT; with a single item, position 0 is TYPE_HEADER.
   */
  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return TYPE_HEADER;
    } else if (position == getItemCount() - 1) {
      return TYPE_FOOTER;
    } else {
      return TYPE_DEFAULT;
    }
  }

  @Override
  public int getItemCount() {
    return super.getItemCount();
  }

  @Override
  public void onBindViewHolder(RowViewHolder holder, int position) {
    TicketPriceViewModel priceViewModel = getItem(position);
    // Passing this as the callback routes each row's quantity change to onQuantityChanged.
    holder.quantityView.setData(priceViewModel, R.string.tickets_purchase_remaining_tickets, this);
  }

  /**
   * Rows whose models share a group id get the same header id, so consecutive rows of one group
   * share one sticky header.
   */
  @Override
  public long getHeaderId(int position) {
    TicketPriceViewModel priceViewModel = getItem(position);
    return priceViewModel.getGroupId();
  }

  @Override
  public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_price_header, parent, false);
    return new HeaderViewHolder(view);
  }

  @Override
  public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    // The header is built from whichever row the library asks about; fromModelList gives every row
    // of a group the same description, face value and average, so any row of the group yields the
    // same header.
    TicketPriceViewModel priceViewModel = getItem(position);
    GroupHeader groupHeader = new GroupHeader(priceViewModel.getGroupDescription(), priceViewModel.getFaceValue(), priceViewModel.getAverage());

    holder.onBindItem(groupHeader);
    holder.ticketTypeHeader.setText(groupHeader.headerText);
    String currency = context.getString(R.string.currency);
    // Face value and average are floats widened to double; each is passed with the currency text
    // as format arguments to its string resource.
    holder.ticketFacePrice.setText(context.getString(R.string.ticket_group_face_value, groupHeader.facePrice, currency));
    holder.ticketAveragePrice.setText(context.getString(R.string.ticket_group_average, groupHeader.averagePrice, currency));
  }

  @Override
  public void onQuantityChanged() {
    // Refreshes every row and header rather than one row, since the callback carries no position
    // saying which row changed.
    notifyDataSetChanged();
  }

  class RowViewHolder extends RecyclerView.ViewHolder {

    final SelectTicketQuantityView quantityView;

    public RowViewHolder(SelectTicketQuantityView quantityView) {
      super(quantityView);
      this.quantityView = quantityView;
      ButterKnife.bind(this, quantityView);
    }
  }

  class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ticket_price_header_text) TextView ticketTypeHeader;
    @BindView(R.id.ticket_face_price) TextView ticketFacePrice;
    @BindView(R.id.ticket_average_price) TextView ticketAveragePrice;
    private GroupHeader groupHeader;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void onBindItem(GroupHeader groupHeader) {
      this.groupHeader = groupHeader;
    }
  }

  /**
   * Plain value holder for one header's text and the two prices shown beneath it.
   */
  public class GroupHeader {

    String headerText;
    double facePrice;
    double averagePrice;

    public GroupHeader(String headerText, double facePrice, double averagePrice) {
      this.headerText = headerText;
      this.facePrice = facePrice;
      this.averagePrice = averagePrice;
    }
  }
}
