/*
 * Shows a dialog that lists calendars loaded in the background and passes the tapped one to the
 * parent fragment. onAttach takes the parent fragment as the listener, and onCreateDialog builds
 * an AlertDialog around an adapter that starts empty. onActivityCreated then starts the async
 * load, and handleResult fills that same adapter once the list arrives, putting a placeholder MLM
 * calendar at the top when the list does not already start with it. The click handler and
 * handleResult share the adapter field, so the adapter has to exist before a result can be shown.
 */
package com.evririo.android.mlm.events.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.google.GoogleCalendarUtils.GCalendar;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleCalendarsSelectListDialogFragment extends BaseDialogFragment {

    private GoogleCalendarsAdapter adapter;
    private OnGoogleCalendarSelectListener listener;

    public GoogleCalendarsSelectListDialogFragment() {
    }

    public static GoogleCalendarsSelectListDialogFragment newInstance() {
        return new GoogleCalendarsSelectListDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the parent does not implement the interface. A
        // fragment with no parent fragment gives null here and reaches the throw below.
        listener = (OnGoogleCalendarSelectListener) getParentFragment();
        if (listener == null)
            throw new IllegalArgumentException("parent fragment should implement callback");
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        // The adapter starts with an empty list and stays empty until handleResult calls setItems.
        // The field is kept so the click handler reads from whatever list is shown at that moment.
        adapter = new GoogleCalendarsAdapter(getActivity(), new java.util.ArrayList<GCalendar>());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, resolved against the adapter's current
                // items, so it includes the placeholder at index 0 when one was added.
                GCalendar calendar = adapter.getItem(which);
                listener.onGoogleCalendarSelect(calendar);
                // The listener is notified before the dialog is dismissed, so the parent has the
                // selection by the time the dialog goes away.
                ActivityHelper.dismissFragmentDialog(GoogleCalendarsSelectListDialogFragment.this);
            }
        });

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is set here and not in onCreateDialog because getDialog() only returns the built
        // dialog after onCreateDialog has run.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpSlideDownDialogAnimation;

        // The result arrives later through the callback and may be null, which handleResult
        // ignores.
        GoogleCalendarUtils.getCalendarsToSyncAsync(getActivity(), true, new OnListSelectCallback<GCalendar>() {

            @Override
            public void onSelect(@Nullable ArrayList<GCalendar> result) {
                handleResult(result);
            }
        });
    }

    private void handleResult(java.util.ArrayList<GCalendar> result) {

        // A null result, a fragment no longer added (getString needs an attached context), or an
        // adapter not yet created each skip the update entirely.
        if (result != null && isAdded() && adapter != null) {

            String mlmCalendarName = getString(R.string.mlm_calendar_name);

            // Only index 0 is checked. For example, [Work, Home] becomes [MLM placeholder, Work,
            // Home], an empty list becomes [MLM placeholder], and a list already starting with the
            // MLM name is left as is.
            if (result.size() == 0 || !result.get(0).getName().equals(mlmCalendarName)) {
                //we add fake calendar
                GCalendar fakeMlmCalendar = GoogleCalendarUtils.createFakeMlmCalendar(getActivity());
                // This inserts into the list passed to the callback, so that list object is
                // changed in place.
                result.add(0, fakeMlmCalendar);
            }

            adapter.setItems(result);
            // setItems alone does not redraw the list; notifyDataSetChanged makes the dialog's
            // list view rebind its rows.
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnGoogleCalendarSelectListener {
        void onGoogleCalendarSelect(GCalendar calendar);
    }

    private static class GoogleCalendarsAdapter extends BaseAdapter<GCalendar> {

        public GoogleCalendarsAdapter(Activity activity, List<GCalendar> items) {
            super(activity, items);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent,
                                LayoutInflater inflater, Context context) {

            // A recycled row already holds the inflated layout, so inflating only when convertView
            // is null reuses views while scrolling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_google_calendars_select,
                        parent, false);
            }

            ImageView externalCalendarColor = (ImageView)
                    convertView.findViewById(R.id.external_calendar_color);

            TextView externalCalendarName = (TextView)
                    convertView.findViewById(R.id.external_calendar_name);

            GCalendar item = getItem(position);

            // Each row's colour swatch is a plain ColorDrawable filled with the calendar's colour
            // value.
            externalCalendarColor.setImageDrawable(new ColorDrawable(item.getColor()));
            externalCalendarName.setText(item.getName());


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever setItems changes the list
            // order.
            return position;
        }
    }
}
