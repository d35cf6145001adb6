/*
 * Serves as the base for popups whose event data covers many contacts, holding that data as a
 * typed field. initGroupData loads the data asynchronously through ManyContactGroupService only
 * when the field is still null. Both the callback path and the already-loaded path colour the
 * points and set up the buttons, so subclasses can read group data in initActionPointsButtons.
 * onActivityCreated wires the plan-next-task view. That view opens a contact-selection dialog,
 * seeded with a copy of the group's contacts, from a runnable passed to BlurBehind.
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.faradaj.blurbehind.BlurBehind;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.events.groups.ManyContactGroupData;
import com.evririo.android.mlm.events.groups.ManyContactGroupService;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.HashSet;

public abstract class ManyContactsGroupDialogFragment<T extends ManyContactGroupData> extends BaseGroupDialogFragment {

    /**
     * Null until loaded from the database or restored by a subclass in onCreate.
     */
    protected T groupData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every subclass layout needs a plan_next_task view, since findViewById returns null for a
        // missing id and the next line would then throw.
        View planNextTask = view.findViewById(R.id.plan_next_task);
        planNextTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlanNextTaskAction();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initGroupData() {
        if (groupData == null) {
            // The result is marked @Nullable and is assigned as it is, so subclasses may receive
            // null from getGroupData.
            ManyContactGroupService.getInstance(getActivity()).selectManyContactGroupData(event, getType(), new OnSingleRowSelectCallback<T>() {
                @Override
                public void onSelect(@Nullable T result) {


                    Logger.w("------------------------------------------------------------------");
                    Logger.w("INVITATION DATA RETURN : " + result);

                    // Assigned before the button setup because subclasses read getGroupData in
                    // initActionPointsButtons.
                    groupData = result;
                    setPointsColor();
                    initActionPointsButtons();
                }
            });
        } else {
            setPointsColor();
            initActionPointsButtons();
        }
    }

    @Override
    protected T getGroupData() {
        return groupData;
    }

    public HashSet<ContactWrapper> getGroupContacts() {
        return getGroupData().getGroupContacts();
    }

    public void onPlanNextTaskAction() {
        getDialog().getWindow().setWindowAnimations(R.style.AnimationNone);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CreateEventSelectGroupDialogFragmentsImpl contactsDialog =
                        CreateEventSelectGroupDialogFragmentsImpl.newInstance(new HashSet<ContactWrapper>(getGroupContacts()));
                ActivityHelper.showFragmentDialog(contactsDialog, getActivity().getSupportFragmentManager());
            }
        };
        BlurBehind.getInstance().execute(getActivity(), runnable);
    }
}
