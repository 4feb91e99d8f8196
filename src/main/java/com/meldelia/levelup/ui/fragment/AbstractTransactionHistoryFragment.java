package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meldelia.levelup.ui.util.EndlessScrollUtil;

/**
 * The user's orders, newest first, as the app's list of stored orders shows them (a row opens its
 * receipt); reaching the end of the list asks {@link #b()} for the next page.
 */
public abstract class AbstractTransactionHistoryFragment
        extends com.example.levelup.whitelabel.app.ui.fragment.AbstractTransactionHistoryFragment {

    /** The adapter of the list's rows. */
    public abstract CursorAdapter a();

    /** Loads the next page, if there is one. */
    public abstract void b();

    @Override
    protected final CursorAdapter createAdapter() {
        return a();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ListView) view.findViewById(android.R.id.list)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisible, int visibleCount, int totalCount) {
                EndlessScrollUtil.notifyIfAtEnd(firstVisible, visibleCount, totalCount, () -> {
                    if (isResumed()) {
                        b();
                    }
                });
            }
        });
    }
}
