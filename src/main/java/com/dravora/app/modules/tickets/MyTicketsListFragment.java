/*
 * Lists the user's tickets by giving the inherited list screen the MINE search criteria;
 * everything else comes from TicketsListFragment.
 */
package com.dravora.app.modules.tickets;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravora.app.interactors.api.TicketsAPIInteractor;

/**
 * Tickets of the user, and gifts waiting for the user to accept them.
 */
public class MyTicketsListFragment extends TicketsListFragment {

    public static final String TAG = MyTicketsListFragment.class.getSimpleName();

    public static MyTicketsListFragment newInstance(@Nullable final Bundle arguments) {
        final MyTicketsListFragment fragment = new MyTicketsListFragment();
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
        viewModel.setCriteria(TicketsAPIInteractor.SearchCriteria.MINE);
    }
}
