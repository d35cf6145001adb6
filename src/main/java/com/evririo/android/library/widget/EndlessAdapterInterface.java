package com.evririo.android.library.widget;

import java.util.List;

/**
 * Callback of a PagingAdapter: asked for the next page when the paging row at the end of the list
 * is shown.
 *
 * @param <T> Type of the Item of the Adapter
 */
public interface EndlessAdapterInterface<T> {

    /**
     * @param items the items loaded so far; their count is the offset of the next page
     */
    void getItemsNextPage(List<T> items);
}
