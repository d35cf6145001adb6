/*
 * Base for popup dialogs that edit one group's data for an event. It reads the event from its
 * arguments and inflates the subclass layout into an AlertDialog with Done and Cancel buttons. It
 * forwards the outcome to a single registered OnGroupCardButtonClick: Done passes getGroupData(),
 * while Cancel and the back key call onCancelButtonClick. Subclasses supply the layout, view
 * binding, group data and point buttons. The hooks findViewsById and initGroupData run inside
 * onCreateDialog after eventPoints is bound, which is why recalculatePoints and setPointsColor are
 * usable from them.
 */
package com.evririo.android.mlm.events.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.GroupData;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

public abstract class BaseGroupDialogFragment extends BaseDialogFragment {


    /**
     * Bundle key under which createArguments stores the event and getEvent reads it back.
     */
    protected static final String ITEM_KEY = "itemKey";
    private OnGroupCardButtonClick callback;
    protected EventWrapper event;
    private Class type;
    protected View view;
    TypefaceTextView eventPoints;

    public static Bundle createArguments(EventWrapper event) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ITEM_KEY, event);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is read in onCreate, which runs before onCreateDialog, so subclasses can use
        // it while building their views.
        event = getEvent(this);
        type = getGroupDataTargetClass();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so the dialog and its window exist here; this sets the
        // slide-up and slide-down animation for showing and hiding.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpSlideDownDialogAnimation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView
        // below.
        view = inflater.inflate(getPopupWindowLayout(), null);
        eventPoints = (TypefaceTextView) view.findViewById(R.id.event_points);
        findViewsById(view);
        initDialog();

        // Add action buttons
        builder.setPositiveButton(getString(R.string.done), new OnDoneClickListener())
                .setNegativeButton(getString(R.string.cancel), new OnCancelClickListener());
        builder.setView(view);

        // Create the AlertDialog object and return it
        final Dialog dialog = builder.create();
        // Touches outside the dialog do not close it, so the dialog only closes through Done,
        // Cancel or the back key, each of which notifies the callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (callback != null) {
                        callback.onCancelButtonClick();
                    }
                    dialog.dismiss();
                }
                // Returns true for every key, so all key events are consumed by this listener.
                // Only the back key also notifies the callback and dismisses the dialog.
                return true;
            }
        });

        return dialog;
    }

    /**
     * A missing arguments bundle, or no entry under ITEM_KEY, makes the toString call throw
     * NullPointerException. In that case the method falls back to a new empty EventWrapper, so the
     * event field is not left null by this path.
     */
    private static EventWrapper getEvent(Fragment fragment) {
        EventWrapper event;
        try {
            Logger.i("PASSING EVENT [[ " + fragment.getArguments().getSerializable(ITEM_KEY).toString() + " ]]");
            event = (EventWrapper) fragment.getArguments().getSerializable(ITEM_KEY);
        } catch (NullPointerException e) {
            Logger.e("Argument [itemKey] is not passed to fragment.");
            event = new EventWrapper();
        }
        return event;
    }

    protected Class getType() {
        return type;
    }

    abstract int getPopupWindowLayout();

    abstract void initActionPointsButtons();

    protected void initGroupData() {
    }

    protected void findViewsById(View view) {
    }

    private void initDialog() {
        initGroupData();
    }

    protected void setPointsColor() {
        // The colour comes from the group metadata looked up by the event's local group id. It
        // needs eventPoints, which is bound only once onCreateDialog has inflated the view.
        eventPoints.setTextColor(getResources().getColor(GroupWrapper.GroupMetadata.getByGroupId(event.getLocalGroupId()).groupColorId));
    }

    abstract Class getGroupDataTargetClass();

    protected abstract GroupData getGroupData();

    private class OnDoneClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                // The callback receives the group data before the dialog is dismissed.
                callback.onPositiveButtonClick(getGroupData());
            }
            getDialog().dismiss();
        }
    }

    private class OnCancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                callback.onCancelButtonClick();
            }
            getDialog().dismiss();
        }
    }

    /**
     * Holds a single listener, and each call replaces the previous one. With none set, both
     * buttons and the back key simply dismiss the dialog.
     */
    public void setOnPositiveButtonClickListener(OnGroupCardButtonClick callback) {
        this.callback = callback;
    }

    protected void recalculatePoints() {
        // Reformats the shared points label from the group data's current action points, so it
        // must be called after every change to that data.
        eventPoints.setText(getString(R.string.event_points, getGroupData().getActionsPoints(getActivity())));
    }

}
