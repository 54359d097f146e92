package com.dravora.app.common.utils.recyclerviewutils;

/**
 * an interface used to communicate between a view and a activity, facilitating enabling/disabling of pull-to-refresh list
 */
public interface SwipeRefreshView
{

  /**
   * Lets a presenter switch the view's pull-to-refresh on or off.
   */
  void enableSwipeRefresh();

  void disableSwipeRefresh();

}
