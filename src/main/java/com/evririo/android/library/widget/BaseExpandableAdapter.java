/*
 * Base expandable-list adapter whose groups are BaseParent objects that own their children. Group
 * and child counts, items, ids and selectability are delegated to the parent at groupPosition.
 * View creation goes to two abstract methods that receive a cached LayoutInflater and the
 * application context.
 */
package com.evririo.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

public abstract class BaseExpandableAdapter<T extends BaseParent<E>, E> extends BaseExpandableListAdapter {

    protected List<T> parents;
    protected LayoutInflater inflater;
    protected final Context context;

    /**
     * Leaves parents null; a subclass must assign the protected field before the list asks for
     * groups, or getGroupCount throws NullPointerException.
     */
    public BaseExpandableAdapter(@NonNull Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Don't pass null values to BaseExpandableAdapter");
        }
        inflater = activity.getLayoutInflater();
        context = activity.getApplicationContext();
    }


    /**
     * The parents list is kept by reference, so later changes to the caller's list show up in the
     * adapter.
     */
    public BaseExpandableAdapter(@NonNull Activity activity, @NonNull List<T> parents) {
        if (activity == null || parents == null) {
            throw new IllegalArgumentException("Don't pass null values to BaseExpandableAdapter");
        }
        this.parents = parents;
        inflater = activity.getLayoutInflater();
        context = activity.getApplicationContext();
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions are not range-checked here; an invalid groupPosition throws from List.get.
        return parents.get(groupPosition).getChildrensCount();
    }

    @Override
    public T getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public E getChild(int groupPosition, int childPosition) {
        // Delegates to BaseParent.getChild, so the child type E is the parent's element type.
        return parents.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return parents.get(groupPosition).getParentId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return parents.get(groupPosition).getChildId(childPosition);
    }

    /**
     * Declaring stable ids relies on getParentId and getChildId returning the same value for the
     * same item across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Final so subclasses implement getGroupItemView instead; unlike BaseAdapter, the returned
     * view is passed through without a null check.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroupItemView(groupPosition, isExpanded, convertView, parent, inflater, context);
    }


    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent, inflater, context);
    }

    /**
     * Each parent decides which of its children can be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return parents.get(groupPosition).isChildSelectable(childPosition);
    }

    /**
     * Override method to construct your own view of parent item
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @param inflater
     * @param context
     * @return
     */
    public abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

    /**
     * Override method to construct your own view of child item
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @param inflater
     * @param context
     * @return
     */
    public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);


}
