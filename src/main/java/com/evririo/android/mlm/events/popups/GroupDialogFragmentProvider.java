/*
 * Chooses which popup fragment to open for an event by comparing its local group id with each
 * known group in turn. Before choosing, it loads the contacts linked to the event through
 * SingleContactGroupService and stores them on the event, so they are in place before the
 * isAnyContact checks run. Six of the nine branches also require the event to have a contact;
 * BUILDING_DEPTH, GROUP_PRESENTATION and PROMOTING_EVENTS do not. When no branch matches, the
 * method returns null, and callers have to handle that.
 */
package com.evririo.android.mlm.events.popups;

import android.content.Context;

import com.evririo.android.mlm.events.groups.SingleContactGroupService;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

import java.util.ArrayList;
import java.util.HashSet;

public class GroupDialogFragmentProvider {

    public static BaseGroupDialogFragment getPopupWindow(Context context, EventWrapper event) {
        long localGroupId = event.getLocalGroupId();

        ArrayList<ContactWrapper> contacts = SingleContactGroupService.getInstance(context).selectEventLinkedContacts(event.getLocalEventId());
        // Wrapping the list in a HashSet drops duplicate contacts before they are attached to the
        // event.
        event.setEventContacts(new HashSet<>(contacts));

        // Conditions are tested top to bottom and the first match wins. For example, an INVITATION
        // event with no contacts fails the first test and, unless its id equals a later group's
        // id, falls through to null rather than getting a dialog.
        return localGroupId == GroupWrapper.GroupMetadata.INVITATION.getLocalGroupId() && event.isAnyContact() ? InvitationGroupDialogFragment.newInstance(event) :
                localGroupId == GroupWrapper.GroupMetadata.SINGLE_PRESENTATION.getLocalGroupId() && event.isAnyContact() ? SinglePresentationGroupDialogFragment.newInstance(event) :
                        localGroupId == GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId() && event.isAnyContact()? FollowUpGroupDialogFragment.newInstance(event) :
                                localGroupId == GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.getLocalGroupId() && event.isAnyContact() ? NewMemberOrientationGroupDialogFragment.newInstance(event) :
                                        localGroupId == GroupWrapper.GroupMetadata.ENROLLING.getLocalGroupId() && event.isAnyContact() ? EnrollmentGroupDialogFragment.newInstance(event) :
                                                localGroupId == GroupWrapper.GroupMetadata.BUILDING_DEPTH.getLocalGroupId()  ? BuildingDepthGroupDialogFragment.newInstance(event) :
                                                        localGroupId == GroupWrapper.GroupMetadata.GROUP_PRESENTATION.getLocalGroupId() ? GroupPresentationDialogFragment.newInstance(event) :
                                                                localGroupId == GroupWrapper.GroupMetadata.TEAM_TRAINING.getLocalGroupId() && event.isAnyContact() ? TeamTrainingGroupDialogFragment.newInstance(event) :
                                                                        localGroupId == GroupWrapper.GroupMetadata.PROMOTING_EVENTS.getLocalGroupId() ? PromotingEventsGroupDialogFragment.newInstance(event)
                                                                                : null;
    }
}
