/*
 * Contract for list-backed holders: read, replace, append, remove and clear their items.
 */
package com.evririo.android.library.widget;

import java.util.List;

public interface AdapterInterface<T> {
    List<T> getItems();

    void removeItem(int position);

    void removeItem(T t);

    void setItems(List<T> urlList);

    void addAll(List<T> t);

    void add(final T t);

    void clear();
}
