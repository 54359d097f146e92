/*
 * Lists the history tickets by giving the inherited list screen the HISTORY search criteria;
 * everything else comes from TicketsListFragment.
 */
package com.dravora.app.modules.tickets;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravora.app.interactors.api.TicketsAPIInteractor;

/**
 * Exchanged, cancelled and past tickets.
 */
public class HistoryTicketsListFragment extends TicketsListFragment {

    public static final String TAG = HistoryTicketsListFragment.class.getSimpleName();

    public static HistoryTicketsListFragment newInstance(@Nullable final Bundle arguments) {
        final HistoryTicketsListFragment fragment = new HistoryTicketsListFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, the first point where this fragment uses the inherited
        // viewModel.
        viewModel.setCriteria(TicketsAPIInteractor.SearchCriteria.HISTORY);
    }
}
