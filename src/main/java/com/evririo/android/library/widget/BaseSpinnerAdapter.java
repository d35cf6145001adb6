/*
 * ArrayAdapter base for spinners of Serializable items, routing both the closed view and the
 * drop-down rows to abstract methods that receive a cached LayoutInflater and the application
 * context.
 */
package com.evririo.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.Serializable;
import java.util.List;

public abstract class BaseSpinnerAdapter<T extends Serializable> extends ArrayAdapter<T> {
    private final Context context;
    private final LayoutInflater inflater;

    public BaseSpinnerAdapter(Activity activity, int baseitemLayout, List<T> items) {
        // The ArrayAdapter is built on the application context, not the activity; a null activity
        // fails here with NullPointerException.
        super(activity.getApplicationContext(), baseitemLayout, items);
        // getCollapsedItemLayout runs during construction, before the subclass's own fields are
        // initialised, so it should return a value that doesn't depend on them.
        setDropDownViewResource(getCollapsedItemLayout());
        inflater = activity.getLayoutInflater();
        context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public abstract int getCollapsedItemLayout();

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemDropdownView(position, convertView, parent, inflater, context);
    }

    /**
     * A null view from getItemView is reported at once, while getDropDownView passes its result
     * through unchecked.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = getItemView(position, convertView, parent, inflater, context);
        if (v == null) {
            throw new NullPointerException("getItemView() cannot return null");
        }

        return v;
    }

    public abstract View getItemDropdownView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

    public abstract View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

}
