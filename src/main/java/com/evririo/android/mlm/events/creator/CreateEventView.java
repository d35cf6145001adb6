/*
 * Declares the view side of the event creator screen: what a screen must offer so that separate
 * logic can drive it. The methods are grouped as the top bar, the read-only title and date panel,
 * contacts, comments and likes, action cards with their buttons, per-group cards, and dialogs or
 * activities to open. Methods named start… hand work to a dialog, activity or task. Paired
 * add/remove and show/hide methods toggle a card or button, and most take an animate flag. The
 * contact methods take the same ContactWrapper, ActionPointsConfig and OnAnimationEnd types that
 * AddContactView uses.
 */
package com.evririo.android.mlm.events.creator;

import android.support.annotation.Nullable;

import com.evririo.android.library.app.OnAnimationEnd;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.EventRRule;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.events.creator.group.InvitationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.buildingdepth.BuildingDepthJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.enrolling.EnrollmentJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.followup.FollowUpJsonAttribute;
import com.evririo.android.mlm.events.creator.group.groupresentation.GroupPresentationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.nmo.NmoJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.other.OtherJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.promotingevents.PromotingEventJsonAttributes;
import com.evririo.android.mlm.events.creator.group.singlepresentation.SinglePresentationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.teamtraining.TeamTrainingJsonEventAttribute;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.details.actions.CommentActionDialogFragment;
import com.evririo.android.mlm.friends.details.actions.CommentsInfo;
import com.evririo.android.mlm.friends.details.actions.Like;
import com.evririo.android.mlm.friends.network.GetEventCommentsAndLikesResponse;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.RemindersTO;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;

public interface CreateEventView 
{
	// Types
	public enum Mode
	{
		/**
		 * Passed to setStartEndDatePanelWithTitleMode, together with whether the current user made
		 * the event.
		 */
		ADD, EXECUTION, EDIT
	}

	/**
	 * Passed to renderEventTopButtonAction; NONE is the choice besides the ADD and SAVE buttons.
	 */
	public enum TopEventAction
	{
		ADD,
		SAVE,
		NONE
	}

	public boolean isAdded();

	// ///////////////////////////////////////////////////////////////////////////
	// TOP
	// ///////////////////////////////////////////////////////////////////////////

	public void showTopBackAction();

	public void showTopExitAction();

	/**
	 * Takes both the event and an UpdateUserTO, so the dialog gets the event and the user update
	 * together.
	 */
	public void startSaveEventPointNotificationDialog(EventWrapper event, UpdateUserTO updateUser);

	/**
	 * HashSet parameters hold each contact at most once, as judged by ContactWrapper equality, and
	 * have no guaranteed order.
	 */
	public void startSelectOneContactDialog(HashSet<ContactWrapper> eventContacts);

	public void startPlanNextTaskDialog(HashSet<ContactWrapper> planNextTaskContactsList);

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// MAIN CONTAINER

	public void showMainView();

	public void hideMainView();

	// ///////////////////////////////////////////////////////////////////////////
	// EVENT READ ONLY PANEL
	// ///////////////////////////////////////////////////////////////////////////

	public void renderEventGroupLabel(GroupWrapper.GroupMetadata group);

	/**
	 * One overload takes a ready title string.
	 */
	public void renderEventDateAndTitle(String eventTitle, DateTime startDate, DateTime endDate, boolean animate);

	/**
	 * This overload takes group metadata and the contact set in place of a title string.
	 */
	public void renderEventDateAndTitle(GroupWrapper.GroupMetadata group, HashSet<ContactWrapper> contactsList, DateTime startDate, DateTime endDate, boolean animate);

	public void updateExecutionTopPanelTitleAndDate();

	public void showDeleteButton();

	public void hideDeleteButton();

	public void showDeleteConfirmDialog();

	public void showCompletedEventButton(boolean animate);

	public void hideCompletedEventButton();

	public void renderEventTopButtonAction(TopEventAction action);

	public void enableEventTitle();

	public void disableEventTitle();

	public void requestFocusOnTitlePanel();
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// EVENT TOP PANEL

	public void refreshGroupPoints(int amount);

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// EVENT ACTION PANELS
	public void setSinglePresentationSelfAnalysisButtonPoint(boolean animate);

	public void setGroupPresentationSelfAnalysisButtonPoint(boolean animate);

	// /////////////////////////////////////////////////////////////////////////////////////
	// Contacts
	// /////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Init contact view
	 * @param eventContacts
	 */
	public void initAddContactPanel(HashSet<ContactWrapper> eventContacts);

	/**
	 * Init contact view
	 * @param eventContacts
	 */
	public void initEventWithContacts(ArrayList<ContactWrapper> eventContacts);

	/**
	 * Add new contact to contact panel
	 * @param contact
	 * @param contactPoints
	 */
	public void addContact(ContactWrapper contact, @Nullable ActionPointsConfig contactPoints);

	/**
	 * Add new contacts to contact panel
	 * @param contacts
	 * @param contactPoints
	 */
	public void addContacts(Collection<ContactWrapper> contacts, ActionPointsConfig contactPoints);
	
	/**
	 * Takes the server response together with a CommentsInfo; setNoComments is the call for an
	 * event with no comments.
	 */
	public void setComments(GetEventCommentsAndLikesResponse commentsItems, CommentsInfo commentsInfo);

	public void setNoComments();

	public void enableLikePanel()
	;
	public void enableAddCommentField();

	/**
	 * Request parameters are passed as a string-to-string map. The flag chooses whether a loading
	 * indicator is shown during the request.
	 */
	public void startGetFriendsCommentsAndLikesTask(HashMap<String, String> urlParameters, boolean showLoadingIndicator);

	public void startAddCommentTask(HashMap<String, String> params);

	public void blockAddCommentPanel();

	/**
	 * The like and don't-like tasks take parameter maps in the same form as the comment tasks.
	 */
	public void startLikeTask(HashMap<String, String> params);

	public void startDontLikeTask(HashMap<String, String> params);

	/**
	 * The event id is passed next to the likes list, so the panel is tied to a specific event.
	 */
	public void setLikeInfoPanel(long eventId, List<Like> likesList);

	public void clearAddCommentField();

	public void checkBadgeNote();

	public void checkBadgeGPS();

	/**
	 * Takes a result code that the implementation reports when it closes.
	 */
	public void dismiss(int resultCode);

	public void startLocationSelectActivity(EventPlaceTO selectedPlace);

	public void startNavigateToLocationActivity(EventPlaceTO selectedPlace);

	public void startReminderSelectActivity(EventWrapper event);

	public void updateReminderActionCard(RemindersTO remindersTO);

	/**
	 * Recurrence, reminder and location each have separate add and update calls: add creates the
	 * card, while update refreshes a card that already exists.
	 */
	public void addReminderActionCard(RemindersTO remindersTO, boolean animate);

	public void hideReminderActionButton(boolean animate);

	public void showReminderActionButton(boolean animate);

	public void addNoteActionCard(String note, boolean animate);

	public void showLocationActionButton(boolean animate);

	public void showLessonActionButton(boolean animate);

	public void addLessonActionCard(boolean animate);

	public void addLocationActionCard(EventPlaceTO selectedEventPlace, boolean animate);

	public void updateLocationActionCard(EventPlaceTO selectedPlace);

	public void removeLocationActionCard(boolean animate);

	public void addTrainingActionCard(boolean animate, GroupWrapper.GroupMetadata metadata);

	public void removeReminderActionCard(boolean animate);

	public void removeGroupCard(boolean animate);

	public void hideLocationActionButton(boolean animate);

	public void removeNoteActionCard(boolean animate);

	public void hideLessonActionButton(boolean animate);

	public void removeLessonActionCard(boolean animate);

	public void hideTrainingActionButton(boolean animate);

	public void showNoteActionButton(boolean animate);

	public void hideNoteActionButton(boolean animate);

	public void showTrainingActionButton(boolean animate);

	public void updateRecurrenceActionCard(EventRRule rrule);

	public void addRecurrenceActionCard(EventRRule rrule, boolean animate);

	public void removeRecurrenceActionCard(boolean animate);

	/**
	 * Unlike the other action buttons, the recurrence button's show and hide take no animate flag.
	 */
	public void hideRecurrenceActionButton();

	public void showRecurrenceActionButton();

	/**
	 * This group card takes only the new-event flag; its attributes arrive separately through
	 * initInvitationGroupCard.
	 */
	public void addInvitationGroupCard(boolean isNewEvent);

	/**
	 * Every other group card takes its own typed attributes object plus whether the event is new.
	 */
	public void addEnrollingGroupCard(EnrollmentJsonEventAttribute attributes, boolean isNewEvent);

	public void addPromotingEventGroupCard(PromotingEventJsonAttributes attributes, boolean isNewEvent);

	public void addBuildingDepthGroupCard(BuildingDepthJsonEventAttribute attributes, boolean isNewEvent);

	public void addSinglePresentationCard(SinglePresentationJsonEventAttribute attributes, boolean isNewEvent);

	public void addGroupPresentationCard(GroupPresentationJsonEventAttribute attributes, boolean isNewEvent);

	public void addNmoGroupCard(NmoJsonEventAttribute attributes, boolean isNewEvent);

	public void addFollowUpCard(FollowUpJsonAttribute attributes, boolean isNewEvent);

	public void addTeamTrainingGroupCard(TeamTrainingJsonEventAttribute attributes, boolean isNewEvent);

	public void addOtherGroupCard(OtherJsonEventAttribute attributes, boolean isNewEvent);

	/**
	 * Receives the full category list along with the chosen lesson, so the lesson card can offer
	 * every category.
	 */
	public void initSelfCoachLessonCard(ArrayList<SelfCoachCategoryWrapper> selfCoachCategories, SelfCoachLessonWrapper selectedLesson);

	public void initInvitationGroupCard(InvitationJsonEventAttribute attributes);

	public void resetTitleAndDateTimePanel(EventWrapper event);

	public void showGroupPresentationQuestionnaireButtion();

	public void hideGroupPresentationQuestionnaireButtion();

	/**
	 * A final on an interface parameter does not bind implementations; they may declare the
	 * parameter with or without it.
	 */
	public void startSinglePresentationQuestionaireDialog(final Questionnaire questionnaire);

	public void startGroupPresentationQuestionaireDialog(final Questionnaire questionnaire);

	public void hideSecondStartEndDatePanel();

	public void showSecondStartEndDatePanel();

	/**
	 * Recurrence is passed here as a rule string, while the recurrence cards receive a parsed
	 * EventRRule.
	 */
	public void startRecurrenceSelectActivity(String rrule);

	public void showRecurrenceIsMandatoryDialog();

	public void showGoogleCalendarPanel(GoogleCalendarUtils.GCalendar mainGCalendar);

	public void disableSelfCoachLessonCategoriesSpinner();

	public void enableSelfCoachLessonCategoriesSpinner();

	public void hideGoogleCalendarPanel();

	/**
	 * Combines a Mode value with whether the current user made the event.
	 */
	public void setStartEndDatePanelWithTitleMode(Mode mode, boolean isCurrentUserMadeEvent);

	public void showEventRecurrencyDeleteModificationOptionDialog();

	/**
	 * The flag chooses whether the "all" choice is offered.
	 */
	public void showEventRecurencyModificationEditOptionDialog(boolean showAllOption);

	/**
	 * Enrollment buttons and the enroll dialog both work from the same EnrollmentJson.
	 */
	public void setShowEnrollmentButtons(EnrollmentJson enrollment);

	public void startEnrollmentEnrollPersonDialog(EnrollmentJson enrollment);

	public void removeTrainingActionCard(boolean animate);

	public void showContactDetailsDialog(ContactWrapper contact);

	/**
	 * Refresh existing contact in group
	 * @param modifiedContact
	 */
	public void refreshContactData(ContactWrapper modifiedContact);

	/**
	 * Remove contact view from view Group
	 * @param contact
	 * @param callback
	 */
	public void removeContactData(ContactWrapper contact, OnAnimationEnd callback);

	/**
	 * Remove contact views from view Group
	 * @param contacts
	 * @param callback
	 */
	public void removeContactsData(Collection<ContactWrapper> contacts, OnAnimationEnd callback);

	/**
	 * Show plus button in contacts group
	 */
	public void showAddContactButton();

	/**
	 * Hide + button
	 */
	public void hideAddContactButton();

	void addActionsPanelsAndButtons(boolean animate);

	void removeActionsPanelsAndButtons(boolean animate);

	/**
	 * A single boolean chooses which contact panel is shown: email when true.
	 */
	void setVisibleEmailSmsContactPanel(boolean isEmail);

	void onPremiumNeeded();

	/**
	 * The mail call takes a title as well as the contact set, while the SMS call takes only the
	 * contacts.
	 */
	void startSendMailToAllContact(HashSet<ContactWrapper> contacts, String title);

	void startSendSmsToAllContact(HashSet<ContactWrapper> contacts);

	/**
	 * Takes an OnAnimationEnd, the same callback type the contact removal methods use.
	 */
	void showCommentsAndLikesPanel(OnAnimationEnd animationEnd);

	void startRouteToLocationActivity(EventPlaceTO selectedPlace);

	void startSelectSingleContactActivity();

	void showExternalCalendarSelectDialog();

	/**
	 * Takes the main Google calendar value, as showGoogleCalendarPanel does.
	 */
	void showGcalendarSelectDialog(GoogleCalendarUtils.GCalendar mainGCalendar);

	void showNoPermissionToModifyEventDialog(String message);

	/**
	 * Takes the contacts already on the event.
	 */
	void startSelectManyContactActivity(HashSet<ContactWrapper> contacts);

	/**
	 * Receives the comment together with a Mode value from CommentActionDialogFragment.
	 */
	void startCommentDialog(Comment comment, CommentActionDialogFragment.Mode mode);

}
