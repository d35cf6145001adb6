/*
 * Backs the notification settings screen. The switch and the time label read their first values
 * from a presenter built in onCreate and write each change straight back through it, so there is
 * no separate save step. Tapping the time opens a picker that starts at the stored hour and minute
 * and refreshes the label from the presenter after a new time is set. The back view is optional in
 * the layout, and tapping it finishes the hosting Activity.
 */
package com.evririo.android.mlm.settings.notifications;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.mlm.LocalNotificationsManager;
import com.evririo.android.mlm.R;

import org.joda.time.DateTime;

public class NotificationFragment extends BaseFragment implements NotificationViewInterface {

    /**
     * Null when the inflated layout has no back_action view, so its click listener is attached
     * only when the view exists.
     */
    View backAction; /* Back action view */

    Switch alarmSwitch;
    TextView localNotificationsTime;

    /**
     * Created in onCreate; onCreateView relies on it already being set, which the fragment
     * lifecycle order (onCreate before onCreateView) ensures.
     */
    private NotificationPresenterInterface presenter;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The 24-hour flag is read once here for the presenter's label formatting; the picker
        // below reads it again each time it opens.
        presenter = new NotificationPresenter(
                new LocalNotificationsManager(getApplicationContext()),
                DateFormat.is24HourFormat(getApplicationContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_notifications, container, false);

        /* Notifications Switch */
        alarmSwitch = (Switch) view.findViewById(R.id.switch_enable_notifications);
        // The initial state is set before the listener is attached, so loading the stored value
        // does not call setLocalNotificationsEnabled back into the manager.
        alarmSwitch.setChecked(presenter.isLocalNotificationsEnabled());
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setLocalNotificationsEnabled(isChecked);
            }
        });

        /* Notifications Time */
        localNotificationsTime = (TextView) view.findViewById(R.id.local_notifications_time);
        localNotificationsTime.setText(presenter.getLocalNotificationsTimeFormatted());
        localNotificationsTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored time supplies the picker's starting hour and minute.
                DateTime localNotificationsDateTime = presenter.getLocalNotificationsTime();
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        getActivity(),
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                presenter.setLocalNotificationsTime(hourOfDay, minute);
                                // The label is re-read from the presenter rather than built from
                                // hourOfDay and minute, so it shows exactly what the manager now
                                // returns.
                                localNotificationsTime.setText(presenter.getLocalNotificationsTimeFormatted());
                            }
                        },
                        localNotificationsDateTime.getHourOfDay(),
                        localNotificationsDateTime.getMinuteOfHour(),
                        DateFormat.is24HourFormat(getApplicationContext()));
                ActivityHelper.showDialog(getActivity(), timePickerDialog);
            }
        });

        /* Back action finishes the Activity */
        backAction = view.findViewById(R.id.back_action);
        if (backAction != null) {
            backAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
        }
        return view;
    }

    @Override
    public void finishActivity() {
        // Only valid while attached, because getActivity() returns null once the fragment is
        // detached.
        getActivity().finish();
    }

    public void onBackAction() {
        finishActivity();
    }
}
