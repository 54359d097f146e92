/*
 * Lists tickets given away or put on resale by giving the inherited list screen the PENDING search
 * criteria; everything else comes from TicketsListFragment.
 */
package com.dravora.app.modules.tickets;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravora.app.interactors.api.TicketsAPIInteractor;

/**
 * Tickets the user has given away or put on resale, until they are taken.
 */
public class PendingTicketsListFragment extends TicketsListFragment {

    public static final String TAG = PendingTicketsListFragment.class.getSimpleName();

    public static PendingTicketsListFragment newInstance(@Nullable final Bundle arguments) {
        final PendingTicketsListFragment fragment = new PendingTicketsListFragment();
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
        viewModel.setCriteria(TicketsAPIInteractor.SearchCriteria.PENDING);
    }
}
