/*
 * Base for popups that belong to one contact of an event, holding typed group data for that
 * contact. initGroupData loads the data asynchronously through SingleContactGroupService, unless a
 * subclass already restored it. In both cases it then calls setPointsColor and the subclass's
 * initActionPointsButtons. It also wires the plan_next_task view to open an event-creation group
 * picker for the same contact.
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
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.events.groups.SingleContactGroupService;
import com.evririo.android.mlm.model.ContactWrapper;

public abstract class SingleContactGroupDialogFragment<T extends SingleContactGroupData> extends BaseGroupDialogFragment {

    /**
     * Filled either by a subclass's onCreate from saved state or by the async select callback;
     * subclasses read it through getGroupData.
     */
    protected T groupData;

    @Override
    protected void initGroupData() {
        // A non-null value means the state was restored, so no database select happens and the
        // buttons are set up at once.
        if (groupData == null) {
            SingleContactGroupService singleContactService = SingleContactGroupService
                    .getInstance(getActivity());
            // The select is asynchronous, so button setup happens inside the callback, after
            // groupData is assigned. Setting up earlier would read a field that is not yet set.
            singleContactService.selectSingleContactGroupDataAsync(event, getType(),
                    new OnSingleRowSelectCallback<T>() {
                        @Override
                        public void onSelect(@Nullable final T invitation) {
                            Logger.w("------------------------------------------------------------------");
                            Logger.w("INVITATION DATA RETURN : " + invitation);
                            groupData = invitation;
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

    /**
     * Reads through the group data, so it works only after initGroupData has filled groupData.
     */
    public ContactWrapper getGroupContact() {
        return getGroupData().getGroupContact();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every subclass layout must contain plan_next_task, because the listener is attached
        // without a null check.
        view.findViewById(R.id.plan_next_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlanNextTaskAction();
            }
        });
    }

    public void onPlanNextTaskAction() {
        getDialog().getWindow().setWindowAnimations(R.style.AnimationNone);
        // For a deleted contact the tap does nothing beyond switching off the window animation.
        if (!getGroupContact().isDeleted()) {
            Runnable selectMenuRunnable = new Runnable() {
                @Override
                public void run() {
                    CreateEventSelectGroupDialogFragmentsImpl fragment =
                            CreateEventSelectGroupDialogFragmentsImpl
                                    .newInstance(getGroupContact());
                    ActivityHelper
                            .showFragmentDialog(fragment, getActivity().getSupportFragmentManager());
                }
            };
            // The picker dialog is shown from the runnable handed to BlurBehind.execute, not
            // directly from this method.
            BlurBehind.getInstance().execute(getActivity(), selectMenuRunnable);
        }
    }

}
