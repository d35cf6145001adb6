/*
 * Shows two check boxes that act as an either-or choice between the 24-hour and 12-hour clock, and
 * writes the choice through the presenter on every click. The presenter is built in onCreate, and
 * its stored flag seeds is24Format. onCreateView then uses that field to set both boxes before any
 * listener is attached. Clicks save the value, while the checked-change listeners only keep the
 * other box in the opposite state.
 */
package com.evririo.android.mlm.settings.timeformat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.mlm.R;

public class TimeFormatFragment extends BaseFragment implements TimeFormatViewInterface {

    /**
     * Read once in onCreate; clicks update the stored setting, not this field.
     */
    private boolean is24Format;

    private TimeFormatPresenterInterface presenter;

    private CheckBox hour24CheckBox;

    private CheckBox hour12CheckBox;

    private View backAction;

    public static TimeFormatFragment newInstance() {
        Bundle args = new Bundle();
        TimeFormatFragment fragment = new TimeFormatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TimeFormatPresenter(getActivity(), this);
        is24Format = presenter.is24HourEnabled();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_time_format, container, false);

        hour24CheckBox = (CheckBox) view.findViewById(R.id.check_box_hours_24);
        hour12CheckBox = (CheckBox) view.findViewById(R.id.check_box_hours_12);

        // Initial states are set before listeners are registered, so no change callback or save
        // runs during setup.
        hour24CheckBox.setChecked(is24Format);
        hour24CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check box click has already toggled the box, and re-checking it stops a second
                // tap from leaving both boxes empty. Example: with 24-hour checked, a tap unchecks
                // it, this line re-checks it, and the presenter is told true again.
                hour24CheckBox.setChecked(true);
                presenter.set24HourEnabled(hour24CheckBox.isChecked());
            }
        });
        hour24CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the pair opposite. Checking 24-hour unchecks 12-hour, and the 12-hour
                // callback then sets this box to the value it already has, so no further change
                // fires.
                hour12CheckBox.setChecked(!isChecked);
            }
        });

        hour12CheckBox.setChecked(!is24Format);
        hour12CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hour12CheckBox.setChecked(true);
                // Saves the negation because this box means 12-hour: a checked 12-hour box stores
                // false for 24-hour.
                presenter.set24HourEnabled(!hour12CheckBox.isChecked());
            }
        });
        hour12CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hour24CheckBox.setChecked(!isChecked);
            }
        });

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
        getActivity().finish();
    }

    public void onBackAction() {
        finishActivity();
    }
}
