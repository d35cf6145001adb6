/*
 * Base list adapter over a caller-supplied List: it supplies counts, items and list editing, and
 * routes getView to the abstract getItemView together with a cached LayoutInflater and the
 * application context. Subclasses supply the row views and item ids.
 */
package com.evririo.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter implements AdapterInterface<T> {
    private final Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    /**
     * Rejects a null activity or list; the list is stored by reference, so edits through the
     * adapter change the caller's list too.
     */
    public BaseAdapter(Activity activity, List<T> items) {
        if (activity == null || items == null) {
            throw new IllegalStateException("don't pass null values to BaseAdapter");
        }
        this.items = items;
        inflater = activity.getLayoutInflater();
        context = activity.getApplicationContext();
    }

    protected Context getApplicationContext() {
        return context;
    }

    /**
     * Final so every row goes through getItemView; a null view becomes an immediate
     * NullPointerException.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = getItemView(position, convertView, parent, inflater,
                context);
        if (v == null) {
            throw new NullPointerException(
                    "getItemView() cannot return null");
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The editing methods change the list without calling notifyDataSetChanged; callers refresh
     * the view themselves.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
    }

    public void add(T item) {
        this.items.add(item);
    }

    public void add(int position, T item) {
        this.items.add(position, item);
    }

    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public T getItem(int position) {
        // A negative or out-of-range position, or a null list, yields null instead of throwing.
        boolean validPosition = items != null && position >= 0 && position < items.size();
        return items != null && validPosition ? items.get(position) : null;
    }

    public T getItemById(long id) {
        T result = null;
        if (items == null || items.isEmpty()) return result;
        // Linear scan using the subclass's getItemId for each position; the first match wins, e.g.
        // ids 5, 7, 7 searched for 7 return the item at index 1.
        for (int i = 0; i < items.size(); i++) {
            long itemId = getItemId(i);
            if (itemId == id) {
                result = items.get(i);
                break;
            }
        }
        return result;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
