/*
 * Bottom panel of five mutually exclusive filter options for the contact list, backed by a current
 * ListFilterMode. init inflates the layout into this LinearLayout, starts on ALL and gives each
 * option a click handler. That handler acts only when the mode actually changes: it calls
 * setOption to update the mode and the selection flags, then tells the registered callback. The
 * mode is saved as its enum name next to the parent's state and applied again through setOption
 * when the state is restored. blockAll and enableAll switch whether the options accept clicks
 * without touching the selection.
 */
package com.evririo.android.mlm.contacts.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.ListFilterMode;

public class ContactsListMenuView extends LinearLayout {

    private OnContactMenuListSelectedCallback callback;

    private View optionAll;

    private View optionNew;

    private View optionFavourites;

    private View optionProspect;

    private View optionTodo;

    /**
     * Current filter; set to ALL in init, then changed by setOption and by state restoring.
     */
    private ListFilterMode actualFilterMode;

    public ContactsListMenuView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ContactsListMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ContactsListMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Disables clicks on all five options but keeps the current selection; enableAll reverses it.
     */
    public void blockAll() {
        optionAll.setEnabled(false);
        optionNew.setEnabled(false);
        optionFavourites.setEnabled(false);
        optionProspect.setEnabled(false);
        optionTodo.setEnabled(false);
    }

    public void enableAll() {
        optionAll.setEnabled(true);
        optionNew.setEnabled(true);
        optionFavourites.setEnabled(true);
        optionProspect.setEnabled(true);
        optionTodo.setEnabled(true);
    }

    private void init(Context context, AttributeSet attributeSet,
                      int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById lookups below find them.
        inflater.inflate(R.layout.item_custom_contact_list_bottom_menu_panel, this, true);

        optionAll = findViewById(R.id.option_all);
        optionNew = findViewById(R.id.option_new);
        optionFavourites = findViewById(R.id.option_favourites);
        optionProspect = findViewById(R.id.option_prospect);
        optionTodo = findViewById(R.id.option_todo);

        // The initial selection flag and the mode must agree; ALL is the starting state before any
        // click or restore.
        optionAll.setSelected(true);
        actualFilterMode = ListFilterMode.ALL;

        optionAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the option that is already active does nothing, so the callback fires
                // only on a real change, and always after the selection has been updated.
                if (actualFilterMode != ListFilterMode.ALL) {
                    ContactsListMenuView.this.setOption(ListFilterMode.ALL);
                    if (callback != null)
                        callback.onOptionAllSelected();
                }
            }
        });

        optionNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualFilterMode != ListFilterMode.NEW) {
                    ContactsListMenuView.this.setOption(ListFilterMode.NEW);
                    if (callback != null)
                        callback.onOptionNewSelected();
                }
            }
        });

        optionFavourites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualFilterMode != ListFilterMode.FAVOURITES) {
                    ContactsListMenuView.this.setOption(ListFilterMode.FAVOURITES);
                    if (callback != null)
                        callback.onOptionFavouritesSelected();
                }
            }
        });

        optionProspect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualFilterMode != ListFilterMode.PROSPECTS) {
                    ContactsListMenuView.this.setOption(ListFilterMode.PROSPECTS);
                    if (callback != null)
                        callback.onOptionProspectsSelected();
                }
            }
        });

        optionTodo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualFilterMode != ListFilterMode.TODO) {
                    ContactsListMenuView.this.setOption(ListFilterMode.TODO);
                    if (callback != null)
                        callback.onOptionTodoSelected();
                }
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state in a Bundle under PARENT and stores the mode by enum name under
        // ACTUAL_STATE; onRestoreInstanceState reads the same keys, so both methods must change
        // together.
        Parcelable superState = super.onSaveInstanceState();
        Bundle extras = new Bundle();
        extras.putParcelable("PARENT", superState);
        Logger.i("ACTION BAR SAVED INSTANCE STATE ACTUAL STATE : " + actualFilterMode);

        extras.putString("ACTUAL_STATE", actualFilterMode.name());

        return extras;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the parent's own state is unwrapped
        // first so that super receives only the state it produced.
        Bundle savedInstance = (Bundle) state;
        Parcelable superState = savedInstance.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        String stateName = savedInstance.getString("ACTUAL_STATE");
        ListFilterMode mode = ListFilterMode.getByName(stateName);
        this.actualFilterMode = mode;
        // setOption restores the selection flags but does not notify the callback, so listeners
        // are not told about a restored mode.
        this.setOption(mode);
    }

    public void setOnListModesChangeCallback(OnContactMenuListSelectedCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the mode last set by a click, by setOption or by a restore, starting from ALL.
     */
    public ListFilterMode getLastFilterMode() {
        return actualFilterMode;
    }

    /**
     * For each of the five modes handled, sets that mode and marks only the matching option as
     * selected, clearing the other four. It never calls the callback, so callers outside this view
     * must react to the change themselves.
     */
    public void setOption(ListFilterMode option) {
        this.actualFilterMode = option;
        switch (option) {
            case ALL:
                optionAll.setSelected(true);
                optionNew.setSelected(false);
                optionFavourites.setSelected(false);
                optionProspect.setSelected(false);
                optionTodo.setSelected(false);
                break;

            case NEW:
                optionAll.setSelected(false);
                optionNew.setSelected(true);
                optionFavourites.setSelected(false);
                optionProspect.setSelected(false);
                optionTodo.setSelected(false);
                break;

            case FAVOURITES:
                optionAll.setSelected(false);
                optionNew.setSelected(false);
                optionFavourites.setSelected(true);
                optionProspect.setSelected(false);
                optionTodo.setSelected(false);
                break;

            case PROSPECTS:
                optionAll.setSelected(false);
                optionNew.setSelected(false);
                optionFavourites.setSelected(false);
                optionProspect.setSelected(true);
                optionTodo.setSelected(false);
                break;

            case TODO:
                optionAll.setSelected(false);
                optionNew.setSelected(false);
                optionFavourites.setSelected(false);
                optionProspect.setSelected(false);
                optionTodo.setSelected(true);
                break;
        }
    }

    /**
     * Each method fires after setOption has already switched the panel to that mode.
     */
    public interface OnContactMenuListSelectedCallback {
        void onOptionAllSelected();

        void onOptionNewSelected();

        void onOptionFavouritesSelected();

        void onOptionProspectsSelected();

        void onOptionTodoSelected();
    }
}
