/*
 * Lists the stored orders, newest first, and opens a receipt for a clicked row. onCreate starts a
 * CursorLoader over OrderContract's content URI sorted by created_at descending. On each delivery
 * onLoadFinished installs the subclass's adapter if none is set yet, swaps the new cursor into it,
 * and shows the empty view when no rows came back. createAdapter must return a CursorAdapter,
 * which the list may hold wrapped in a WrapperListAdapter. Scrolling to the end of the list
 * reaches endlessScrollListener through EndlessScrollUtil.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.ui.activity.ReceiptActivity;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.EndlessScrollUtil;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import java.util.Locale;

public abstract class AbstractTransactionHistoryFragment
  extends AbstractContentFragment
{
  private static final int loaderId = LoaderIdUtil.getNewLoaderId();

  private boolean scrollLoadPending;

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final LoaderManager loaderManager = getLoaderManager();
    // Only this loader is started here; its results go to TransactionLoaderCallbacks.
    loaderManager.initLoader(
      loaderId,
      null,
      new TransactionLoaderCallbacks());
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
    final ViewGroup container,
    @SuppressWarnings("unused")//
    final Bundle savedInstanceState) {
    return inflater.inflate(
      R.layout.levelup_fragment_transaction_history,
      container,
      false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final ListView list = (ListView) view.findViewById(android.R.id.list);

    list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@SuppressWarnings("unused")//
        final AbsListView view,
        @SuppressWarnings("unused")//
        final int scrollState) {}

      @Override
      public void onScroll(@SuppressWarnings("unused")//
        final AbsListView view, final int firstVisibleItem,
        final int visibleItemCount,
        final int totalItemCount) {
        // EndlessScrollUtil decides from the three counts whether the end is visible and, if so,
        // calls endlessScrollListener.
        EndlessScrollUtil.notifyIfAtEnd(
          firstVisibleItem,
          visibleItemCount,
          totalItemCount,
          endlessScrollListener);
      }
    });

    a(false);
  }

  /**
   * Called at most once per list, on the first load. The result must be a CursorAdapter, because
   * onLoadFinished casts the list adapter to one.
   */
  protected abstract android.support.v4.widget.CursorAdapter createAdapter();

  /**
   * Launches the receipt activity.
   */
  static final class ReceiptItemClickListener
    implements AdapterView.OnItemClickListener
  {

    @Override
    public final void onItemClick(
      final AdapterView<?> parent,
      final View clickedView, final int position,
      @SuppressWarnings("unused")//
      final long id) {

      final Context context =
        clickedView.getContext();
      final Intent intent =
          IntentUtil.getActivityIntent(
          context,
          R.string.levelup_activity_receipt);

      // The clicked row's cursor must have a "uuid" column; that value is the order UUID handed to
      // the receipt activity.
      final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
      final String orderUuid = CursorUtils.getString(
        cursor,
        "uuid");

      ReceiptActivity.a(
        intent,
        orderUuid);
      context.startActivity(intent);
    }
  }

  /**
   * Called from the scroll handler; marks a load as pending while the fragment is resumed.
   */
  private final EndlessScrollUtil.OnLoadMoreListener endlessScrollListener =
    new EndlessScrollUtil.OnLoadMoreListener()
    {
      @Override
      public final void onLoadMore() {
        // Only a resumed fragment records a pending load, and a load already pending is left as it
        // is.
        if (isResumed() && !scrollLoadPending)
        {
          scrollLoadPending = true;
        }
      }
    };

  final class TransactionLoaderCallbacks
    implements LoaderManager.LoaderCallbacks
  {

    @Override
    public final Loader<Cursor> onCreateLoader(final int loaderId,
      @SuppressWarnings("unused")//
      final Bundle args)
    {
      // Built with Locale.US so the clause text does not depend on the device locale.
      final String sortOrder = String.format(
        Locale.US,
        "%s DESC",
        "created_at");

      // Null projection, selection and arguments ask for all columns of all orders.
      return new CursorLoader(
        getActivity(),
        OrderContract.getContentUri(getActivity()),
        null,
        null,
        null,
        sortOrder);
    }

    @Override
    public final void onLoadFinished(final Loader loader,
      final Object data) {
      final Cursor cursor = (Cursor) data;

      // A finishing activity gets no list updates.
      if (!getActivity().isFinishing())
      {
        final ListView list = (ListView) ViewUtil.findViewById(
          getActivity(),
          android.R.id.list);
        // Set again on every delivery; each call replaces the previous listener.
        list
          .setOnItemClickListener(new ReceiptItemClickListener());

        // The adapter is created only when the list has none, so later deliveries reuse it.
        if (list.getAdapter() == null) {
          list.setAdapter(createAdapter());
        }

        final ListAdapter adapter =
          list.getAdapter();
        android.support.v4.widget.CursorAdapter cursorAdapter;
        // A list with header or footer views wraps its adapter, so the cursor adapter is taken
        // from inside the wrapper.
        if (adapter instanceof WrapperListAdapter)
        {
          cursorAdapter = (android.support.v4.widget.CursorAdapter)
            ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        else
        {
          cursorAdapter =
            (android.support.v4.widget.CursorAdapter) adapter;
        }

        cursorAdapter.swapCursor(cursor);

        final int count;
        // A null cursor counts as zero rows, so the empty view is shown.
        if (cursor != null) {
          count = cursor.getCount();
        } else {
          count = 0;
        }
        final boolean gotData = (1 <= count);

        final int emptyVisibility;
        if (gotData)
        {
          a(true);
          emptyVisibility = View.GONE;
        }
        else
        {
          a(false);
          emptyVisibility = View.VISIBLE;
        }

        // Looked up through the activity, like the list above, rather than through the fragment's
        // view.
        final View empty =
          ViewUtil.findViewById(
            getActivity(),
            android.R.id.empty);
        empty.setVisibility(emptyVisibility);
      }
    }

    @Override
    public final void onLoaderReset(
      @SuppressWarnings("unused") //
      final Loader loader) {/* Nothing. */}
  }

}
