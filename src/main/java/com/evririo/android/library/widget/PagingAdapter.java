package com.evririo.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mlmmaster.mlm.R;

import java.util.List;

/**
 * Custom Adapter for use with AdapterViews. Enables a staged Item-Loading by
 * using an Endlessinterface. The Callback in the Endlessinterface is called, when the user
 * scrolls to the end of the List.
 *
 * @param <T> Type of the Item of the Adapter
 */
public abstract class PagingAdapter<T> extends BaseAdapter<T> {

    private static final int NORMAL_ITEM = 0;
    private static final int PAGING_ITEM = 1;

    private final EndlessAdapterInterface<T> endlessInterface;
    private int totalCount;

    public PagingAdapter(Activity act, List<T> items, EndlessAdapterInterface<T> endlesInterface) {
        super(act, items);
        this.endlessInterface = endlesInterface;
    }

    /**
     * One extra row, the paging row, is added while the list is not empty and totalCount is larger
     * than the number of loaded items. With totalCount at its default of 0, the count is just items.size().
     */
    @Override
    public int getCount() {
        int size = items.size() + 1;

        if (totalCount <= items.size() || items.isEmpty()) {
            size = items.size();
        }

        return size;
    }

    /**
     * The paging row has no item behind it, so positions past the list return null.
     */
    @Override
    public T getItem(int position) {
        T item = null;

        if (position < items.size()) {
            item = items.get(position);
        }

        return item;
    }

    @Override
    public final View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        View view;

        // The next page is requested each time the paging row is rendered, that is, when the list
        // is scrolled to its end.
        if (getItemViewType(position) == PAGING_ITEM) {
            view = getPagingItemView(position, convertView, parent, inflater, context);
            if (endlessInterface != null) {
                endlessInterface.getItemsNextPage(items);
            }
        } else {
            view = getNormalItemView(position, convertView, parent, inflater, context);
        }

        return view;
    }

    /**
     * Inflated without a parent, so layout parameters on the layout's root are not applied.
     */
    protected View getPagingItemDefaultView(LayoutInflater inflater, Context context) {
        return inflater.inflate(R.layout.item_progress, null);
    }

    public abstract View getPagingItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

    public abstract View getNormalItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

    /**
     * Must match the two type constants, and every type returned by getItemViewType must stay
     * below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;   //NORMAL_ITEM and PAGING_ITEM
    }

    /**
     * An empty list never produces the paging row.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = NORMAL_ITEM;

        if (items != null && position >= items.size()) {
            if (!items.isEmpty()) {
                itemType = PAGING_ITEM;
            }
        }

        return itemType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
