/*
 * Counts pages from changes in the adapter's item count. It calls onLoadMore whenever a downward
 * scroll leaves the last visible row within five rows of the end.
 */
package com.vellador.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls down to within a few rows of the list's end.
 * Callers keep their own flag so that one page is requested at a time.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls, and the dy of 0 reported after a layout pass, never trigger a request.
        if (dy <= 0)
            return;
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // A shorter list has been reloaded from the start; a longer one got a new page.
        if (totalItemCount < previousTotalItemCount)
            currentPage = 0;
        else if (totalItemCount > previousTotalItemCount)
            currentPage++;
        previousTotalItemCount = totalItemCount;

        // Example: a first count of 20 after 0 moves currentPage to 1. With row 15 the last one
        // visible, 15 + 5 >= 20 calls onLoadMore(2, 20), and the same call repeats on every
        // further downward scroll until the count changes.
        if (lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount)
            onLoadMore(currentPage + 1, totalItemCount);
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
