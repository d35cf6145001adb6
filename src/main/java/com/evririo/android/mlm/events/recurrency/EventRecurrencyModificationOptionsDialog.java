/*
 * Offers a list of choices for editing or deleting a repeating event, and reports the picked scope
 * to the fragment that hosts this dialog. A factory stores the mode in the arguments, and for edit
 * also whether the all-events entry is shown. onAttach takes the parent fragment as the Callback,
 * onCreate reads the arguments back, and onCreateDialog picks the string array for that mode. A
 * tap is routed by mode to a handler, which calls the matching Callback method for the item's
 * position and then dismisses the dialog.
 */
package com.evririo.android.mlm.events.recurrency;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.mlm.R;

public class EventRecurrencyModificationOptionsDialog extends BaseDialogFragment
{
    /**
     * The mode values are also compared in the click listener, so they must stay distinct and
     * non-negative; onCreate treats a negative mode as missing.
     */
    private static final String KEY_TYPE = "type";
    private static final int EDIT_TYPE = 0;
    private static final int DELETE_TYPE = 1;
    private static final String KEY_SHOW_ALL_EVENTS = "showAllEventsOption";

    private Callback callback;
    private int type;
    private boolean showAllEvents;

    public static EventRecurrencyModificationOptionsDialog newInstanceForEdit(boolean showAllEventsOption)
    {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, EDIT_TYPE);
        args.putBoolean(KEY_SHOW_ALL_EVENTS, showAllEventsOption);
        EventRecurrencyModificationOptionsDialog f = new EventRecurrencyModificationOptionsDialog();
        f.setArguments(args);
        return f;
    }

    /**
     * No show-all flag is stored here, so onCreate reads false for it, and the delete branch never
     * looks at it.
     */
    public static EventRecurrencyModificationOptionsDialog newInstanceForDelete()
    {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, DELETE_TYPE);
        EventRecurrencyModificationOptionsDialog f = new EventRecurrencyModificationOptionsDialog();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The dialog must be shown as a child of a fragment: a parent that does not implement
        // Callback fails this cast with ClassCastException, and a missing parent fails with the
        // exception below.
        this.callback = (Callback) getParentFragment();
        if (this.callback == null)
        {
            throw new IllegalArgumentException("Parent fragment of " + this.getClass().getSimpleName() +
                    " must implement it's callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments the mode becomes -1 and the check below throws, so only the factories
        // can build a working dialog.
        this.type = getArguments() != null ? getArguments().getInt(KEY_TYPE) : -1;
        this.showAllEvents = getArguments() == null || getArguments().getBoolean(KEY_SHOW_ALL_EVENTS);

        if (this.type < 0)
        {
            throw new RuntimeException("type less than 0");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);

        int itemsId = -1;

        switch (this.type)
        {
            case EDIT_TYPE:
            {
                if (this.showAllEvents)
                {
                    itemsId = R.array.recurrence_edit_options_with_all_option;
                }
                else
                {
                    itemsId = R.array.recurrence_edit_options;
                }


                break;
            }

            case DELETE_TYPE:
            {
                itemsId = R.array.recurrence_delete_options;
                break;
            }
        }

        if (itemsId < 0)
        {
            throw new RuntimeException("itemsId less than 0");
        }

        // which is the tapped position in the chosen array, and it is passed unchanged to the
        // handler for the current mode.
        builder.setItems(itemsId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == EDIT_TYPE)
                {
                    onEditEventRecurrencyOptionSelected(which);
                }
                else if (type == DELETE_TYPE)
                {
                    onDeleteEventRecurrencyOptionSelected(which);
                }
            }
        });
        return builder.create();
    }

    /**
     * Positions map by order: 0 is this event only, 1 is this and future events, 2 is all events.
     * Any other position calls nothing.
     */
    private void onEditEventRecurrencyOptionSelected(int which)
    {
        switch (which)
        {
            case 0:
                this.callback.onEditSingleEventOnly();
                ActivityHelper.dismissFragmentDialog(this);
                break;

            // Edit this and future events
            case 1:
                this.callback.onEditFutureEventsOnly();
                ActivityHelper.dismissFragmentDialog(this);
                break;

            // Edit all events
            case 2:
                this.callback.onEditAllEvents();
                ActivityHelper.dismissFragmentDialog(this);

            default:
                break;
        }
    }

    /**
     * Uses the same position order as the edit handler, routed to the delete callbacks.
     */
    private void onDeleteEventRecurrencyOptionSelected(int which)
    {
        switch (which)
        {
            // Delete only this event
            case 0:
                this.callback.onDeleteSingleEventOnly();
                ActivityHelper.dismissFragmentDialog(this);
                break;

            // Delete this and future events
            case 1:
                this.callback.onDeleteFutureEventsOnly();
                ActivityHelper.dismissFragmentDialog(this);
                break;

            // Delete all events
            case 2:
                this.callback.onDeleteAllEvents();
                ActivityHelper.dismissFragmentDialog(this);
            default:
                break;
        }
    }

    /**
     * Implemented by the parent fragment. At most one method is called per tap, always before the
     * dismiss through ActivityHelper.
     */
    public interface Callback
    {
        void onEditSingleEventOnly();
        void onEditFutureEventsOnly();
        void onEditAllEvents();

        void onDeleteSingleEventOnly();
        void onDeleteFutureEventsOnly();
        void onDeleteAllEvents();
    }
}
