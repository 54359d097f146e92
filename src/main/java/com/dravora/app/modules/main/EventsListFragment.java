/*
 * Shows a paged, searchable list of events with pull-to-refresh, backed by EventsListViewModel.
 * Page requests go to the view model from onResume, the location callback, swipe refresh, search
 * submit and the scroll listener. Results come back through the events resource observed in
 * setUpViews: page 1 replaces the adapter contents and later pages are appended. The lastPage and
 * hasMore fields are shared between that observer and the scroll listener so that scrolling does
 * not ask for the same page twice. Item taps and the filter action are passed to the host activity
 * through Callback, which the activity must implement.
 */
package com.dravora.app.modules.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.KeyboardUtils;
import com.dravora.app.common.utils.recyclerviewutils.RecyclerScrollListener;
import com.dravora.app.common.utils.recyclerviewutils.SwipeRefreshView;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class EventsListFragment extends BaseFragment<EventsListViewModel> implements SwipeRefreshView,
        EventsRecyclerAdapter.Callback, SearchView.OnQueryTextListener {

    public static final String TAG = EventsListFragment.class.getSimpleName();

    @BindView(R.id.events_list_view)
    RecyclerView eventsListView;

    @BindView(R.id.refresh_zone)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Whether the view model reports more pages after the last loaded one. It is rewritten on
     * every successful load, and the scroll listener asks for no further page while it is false.
     */
    private boolean hasMore = true;


    /**
     * Highest page number already requested. It is reset to 1 on resume, refresh, a new location
     * and a valid search; the scroll listener only requests pages above it.
     */
    private int lastPage;

    private EventsRecyclerAdapter eventsAdapter;

    /**
     * Host activity, set in onCreate. It receives item selections and filter requests.
     */
    private Callback callback;

    /**
     * Kept so that onResume can update the icon later. It stays null until the options menu has
     * been created.
     */
    private MenuItem filterMenuItem;

    /**
     * Arguments are attached only when given, so a null bundle leaves the fragment without
     * arguments.
     */
    public static EventsListFragment newInstance(Bundle args) {
        EventsListFragment fragment = new EventsListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The cast is checked here, at creation, so a host that does not implement Callback fails
        // at once rather than on the first tap.
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
    }

    /**
     * Both menu items are looked up by id and may be absent from the menu, hence the null checks
     * before they are shown and wired.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(true);
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(this);
            // Returning false keeps the SearchView's default close behaviour after the view model
            // is told that the search was cancelled.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    viewModel.onSearchEventsListCancelled();
                    return false;
                }
            });
        }

        filterMenuItem = menu.findItem(R.id.action_filter);
        if (filterMenuItem != null) {
            // The filter_pink_ic icon marks that a filter is currently set in the view model;
            // onResume repeats this choice because the filter can change while the fragment is not
            // visible.
            if (viewModel.getEventFilter() != null) {
                filterMenuItem.setIcon(R.drawable.filter_pink_ic);
            } else {
                filterMenuItem.setIcon(R.drawable.filter_ic);
            }
            filterMenuItem.setVisible(true);
            filterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    callback.notifyGoToFilter();
                    return false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Runs on every return to the fragment, so the list is always reloaded from page 1 with the
     * current filter.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (viewModel.getEventFilter() != null) {
            if (filterMenuItem != null) {
                filterMenuItem.setIcon(R.drawable.filter_pink_ic);
            }
        } else {
            if (filterMenuItem != null) {
                filterMenuItem.setIcon(R.drawable.filter_ic);
            }
        }

        lastPage = 1;
        viewModel.onGetEventsList(lastPage);
    }

    @Override
    protected void setUpViews() {

        // The location is read only if fine location permission is already granted; without it,
        // the view model gets no location from here.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getContext());
            // Only the last cached fix is used. It is handed to the view model as is, and it may
            // be null if no fix is known. A fix arrives after onResume loaded page 1 without it,
            // so page 1 is loaded again with it.
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    viewModel.setLastKnownLocation(location);
                    if (location != null) {
                        lastPage = 1;
                        viewModel.onGetEventsList(lastPage);
                    }
                }
            });
        }

        initializeEventsListView();

        // The observer below receives the page number from the view model, so lastPage only
        // matters for the scroll listener.
        lastPage = 1;

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.brand_color, R.color.brand_color);
        enableSwipeRefresh();

        // Observed with the fragment as lifecycle owner, so updates stop when it is destroyed. A
        // null resource is ignored.
        viewModel.getEventsResource().observe(this, new Observer<Resource<List<Event>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Event>> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();

                            List<Event> events = resource.getData();

                            // The view model's page number chooses between replacing and
                            // appending. For example, page 1 after a search clears the old rows,
                            // and page 3 adds rows below page 2.
                            if (viewModel.getPageNumber() == 1) {
                                refreshEventsView(events, viewModel.getHasMorePages());
                            } else {
                                addMoreEvents(events, viewModel.getHasMorePages());
                            }
                            break;

                        case LOADING:
                            showLoading();
                            break;

                        case ERROR:
                            hideLoading();

                            // Errors without a message only stop the loading indicator.
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_events_list;
    }

    /**
     * Clears lastPage so that page 2 can be requested again once the refreshed first page is
     * shown.
     */
    @Override
    protected void refresh() {
        lastPage = 1;
        viewModel.onRefreshEventsList();
    }

    @Override
    public void enableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void disableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * setRefreshing is posted to the layout's queue instead of being called directly, so the
     * change is applied by the view's own queue even when the call comes during setup.
     */
    public void hideSwipeRefreshLayout() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void showSwipeRefreshLayout() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * The layout is looked up again from the root view if the bound field has been cleared.
     * Nothing is shown if there is no view yet.
     */
    @Override
    public void showLoading() {
        if (swipeRefreshLayout != null) {
            showSwipeRefreshLayout();
        } else if (getView() != null) {
            swipeRefreshLayout = getView().findViewById(R.id.refresh_zone);
            showSwipeRefreshLayout();
        }
    }

    /**
     * Returning true marks the submit as handled. The keyboard is hidden whether or not the query
     * is accepted.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!viewModel.onSearchEventsList(query)) {
            showInvalidSearchValue();
        } else {
            // The results start again from page 1, so scrolling may ask for page 2 again.
            lastPage = 1;
        }

        KeyboardUtils.hideKeyboard(getActivity());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Searches run only on submit, so text changes are left to the SearchView.
        return false;
    }

    @Override
    public void hideLoading() {
        // Same lookup as in showLoading, so the spinner can still be stopped if the bound field
        // was cleared while the view exists.
        if (swipeRefreshLayout == null && getView() != null) {
            swipeRefreshLayout = getView().findViewById(R.id.refresh_zone);
        }

        if (swipeRefreshLayout != null) {
            hideSwipeRefreshLayout();
        }
    }

    private void initializeEventsListView() {
        eventsAdapter = new EventsRecyclerAdapter(getActivity(), this);

        eventsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        eventsListView.setAdapter(eventsAdapter);
        eventsListView.setItemAnimator(new DefaultItemAnimator());
        eventsListView.addOnScrollListener(new ScrollListener());
    }

    /**
     * Replaces the whole list and redraws every row. It is used for page 1 results.
     */
    public void refreshEventsView(List<Event> eventList, boolean hasMore) {
        this.hasMore = hasMore;

        eventsAdapter.set(eventList);
        eventsAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a page below the existing rows and announces only the new range, so existing rows
     * keep their positions and scroll offset.
     */
    public void addMoreEvents(List<Event> eventList, boolean hasMore) {
        this.hasMore = hasMore;

        Log.d(TAG, "hasMore: " + hasMore);

        Log.d(TAG, "eventList: " + eventList.size());

        eventsAdapter.addAll(eventList);
        // Announces the newly appended rows. For example, with 16 items after adding 8, it passes
        // start 8 and count 8.
        eventsAdapter.notifyItemRangeInserted(eventsAdapter.getItemCount() - eventList.size(), eventList.size());

        Log.d(TAG, "eventsAdapter.getItemCount(): " + eventsAdapter.getItemCount());
    }

    public void showInvalidSearchValue() {
        showError(getString(R.string.events_list_invalid_search_value));
    }

    @Override
    public void onItemClicked(Event item) {
        callback.onItemSelected(item);
    }

    /**
     * Detects when the user reaches the bottom of the list and requests the following page, using
     * the item count to work out which page that is.
     */
    private class ScrollListener extends RecyclerScrollListener {
        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            int pageSize = viewModel.getPageSize();

            // Load the next page once the last item becomes visible
            if (totalItemCount > pageSize - 1 && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                // No request is made while the last page has been reached or while the base
                // fragment reports a load in progress.
                if (hasMore && !EventsListFragment.this.isLoading()) {
                    Log.d(getClass().getSimpleName(), "Page number: " + String.valueOf(totalItemCount / pageSize));
                    // The next page follows from the number of loaded items. With pageSize 20 and
                    // 40 items, nextPage is 40 / 20 + 1 = 3; with 45 items it is also 3.
                    int nextPage = totalItemCount / pageSize + 1;
                    Log.d(getClass().getSimpleName(), "Next page: " + nextPage + "; lastPage: " + lastPage);

                    // Each page is asked for once. After page 3 is requested, lastPage is 3, so
                    // further scroll events at the same item count compute 3 again and are ignored
                    // until more rows arrive.
                    if (nextPage <= 0 || nextPage > lastPage) {
                        lastPage = nextPage;
                        Log.d(getClass().getSimpleName(), "Asking for Next page");
                        viewModel.onGetEventsList(nextPage);
                    }
                }
            }
        }
    }

    /**
     * Must be implemented by the activity hosting this fragment; onCreate rejects any other host.
     */
    public interface Callback {
        void onItemSelected(Event item);

        void notifyGoToFilter();
    }
}
