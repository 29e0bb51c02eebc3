package vn.torvabex.smartlist.v1.common;

import android.database.DataSetObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Asks for the next page of a list when only a few rows are left below the visible ones. Pages
 * hold Constant.PAGE_SIZE rows and are counted from 1, so a list of 100 rows asks for page 2. A
 * page is asked for once at a given row count, until the count changes or the list is emptied (a
 * new search clears it before adding its first page). An empty list asks for nothing: its first
 * page comes from the search.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * Rows left below the visible ones when the next page is asked for.
     */
    private int visibleThreshold = 5;
    /**
     * Row count when the last page was asked for, -1 when none has been asked for since the list
     * was emptied.
     */
    private int requestedAtCount = -1;
    private ListAdapter observedAdapter;

    /**
     * Other changes (a row marked as queued) keep the count, so they do not ask for the page in
     * flight again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (observedAdapter != null && observedAdapter.getCount() == 0) {
                requestedAtCount = -1;
            }
        }
    };

    /**
     * Loads the given page; totalItemsCount is the number of rows the list holds now.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(dataObserver);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(dataObserver);
            }
            observedAdapter = adapter;
            requestedAtCount = -1;
        }
        if (totalItemCount == 0 || totalItemCount == requestedAtCount) {
            return;
        }
        if (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            requestedAtCount = totalItemCount;
            onLoadMore(totalItemCount / Constant.PAGE_SIZE + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
