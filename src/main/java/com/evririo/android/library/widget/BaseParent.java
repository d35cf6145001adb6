/*
 * Group node for BaseExpandableAdapter: holds a list of children, exposes it through
 * AdapterInterface, and leaves the group id, child ids and child selectability to subclasses.
 */
package com.evririo.android.library.widget;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseParent<T> implements AdapterInterface<T> {

    protected List<T> childrens;

    public BaseParent() {
        childrens = new ArrayList<>();
    }

    /**
     * Rejects null; the list is stored by reference rather than copied.
     */
    public BaseParent(@NonNull List<T> childrens) {
        if (childrens == null) {
            throw new IllegalArgumentException("Childrens can not be null");
        }
        this.childrens = childrens;
    }

    public abstract long getParentId();

    public abstract long getChildId(int childPosition);

    public abstract boolean isChildSelectable(int childPosition);

    /**
     * Read by BaseExpandableAdapter for counts and children; positions passed to getChild are not
     * range-checked.
     */
    public int getChildrensCount() {
        return childrens.size();
    }

    public T getChild(int position) {
        return childrens.get(position);
    }

    @Override
    public List<T> getItems() {
        return childrens;
    }

    @Override
    public void removeItem(int position) {
        childrens.remove(position);
    }

    @Override
    public void removeItem(T t) {
        childrens.remove(t);
    }

    /**
     * Replaces the list without the null check the constructor applies.
     */
    @Override
    public void setItems(List<T> urlList) {
        childrens = urlList;
    }

    @Override
    public void addAll(List<T> t) {
        childrens.addAll(t);
    }

    @Override
    public void add(T t) {
        childrens.add(t);
    }

    @Override
    public void clear() {
        childrens.clear();
    }
}
