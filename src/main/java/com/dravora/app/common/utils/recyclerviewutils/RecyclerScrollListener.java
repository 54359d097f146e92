/*
 * Turns RecyclerView scroll callbacks into an onScroll call for subclasses. The call carries the
 * first visible adapter position, the number of attached child views and the layout manager's item
 * count.
 */
package com.dravora.app.common.utils.recyclerviewutils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener
{


  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy)
  {
    super.onScrolled(recyclerView, dx, dy);
    // The number of child views currently laid out stands in for the visible item count.
    int visibleItemCount = recyclerView.getChildCount();
    // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
    // layout manager throws ClassCastException.
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    int totalItemCount = linearLayoutManager.getItemCount();
    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
    onScroll(recyclerView, dx, dy, firstVisibleItem, visibleItemCount, totalItemCount);
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    super.onScrollStateChanged(recyclerView, newState);
  }

  public abstract void onScroll(RecyclerView recyclerView,
      int dx,
      int dy,
      int firstVisibleItem,
      int visibleItemCount,
      int totalItemCount);
}
