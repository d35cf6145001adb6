/*
 * Lists the user actions and server results that the create-event screen passes to its presenter,
 * grouped by source. The groups are top buttons with delete and edit scope choices, title, dates
 * and recurrence, contacts with likes and comments, note, lesson, training, location, reminders,
 * calendar choice, NMO, promotion, group and single presentation, enrollment and next-task
 * planning. getPresenterState returns the current CreateEventPresenterState, which decides what
 * exit, back, completion and save do. getEvent hands out the event being built as a Serializable.
 */
package com.evririo.android.mlm.events.creator.presenter;

import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.mlm.events.EventRRule;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.network.AddCommentResponse;
import com.evririo.android.mlm.friends.network.GetEventCommentsAndLikesResponse;
import com.evririo.android.mlm.friends.network.LikesFriendEventResponse;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.evririo.android.mlm.model.RemindersTO;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.DateTime;

/**
 * Interface for super presenter represents event
 */
public interface CreateEventPresenterInterface {

    // --------------------------------------------------------------------------------------------
    // SUB PRESENTERS

    void initialize();


    /**
     * The returned state is where add mode differs from other modes. AddEventPresenterState, for
     * instance, closes the screen with RESULT_CANCELED on exit and saves the event on the top
     * button.
     */
    CreateEventPresenterState getPresenterState();

    // --------------------------------------------------------------------------------------------
    // COMMON EVENT BUTTONS ACTIONS

    void onExecutionPanelClickAction();

    void onDeleteEventAction();

    void onCompletedEventButtonClick();

    /**
     * AddEventPresenterState's handler of the same name ignores these four values and saves the
     * event as the presenter holds it.
     */
    void onSaveAddEventTopButtonClick(String title, DateTime startDateTime, DateTime endDateTime, boolean allDay);

    /**
     * AddEventPresenterState's back handler takes an extra boolean and, like its exit handler,
     * dismisses the screen with RESULT_CANCELED.
     */
    void onBackButtonClick();

    void onExitAction();

    void onDeleteSingleEventOnly();

    void onDeleteFutureEventsOnly();

    void onDeleteAllEvents();

    /**
     * CreateEventPresenterState has matching hooks, onEditSingleEventOnly, onEditFutureEventsOnly
     * and onEditAllEvents, which do nothing unless a state overrides them.
     */
    void onEditSingleEventOnly();

    void onEditFutureEventsOnly();

    void onEditAllEvents();

    void onDeleteConfirmedAction();
    // --------------------------------------------------------------------------------------------
    // TITLE
    void onEventTitleChangeText(String title);

    // --------------------------------------------------------------------------------------------
    // DATE PANEL

    void onSetRecurrenceEventValue(EventRRule eventRRule);

    void onStartEndDateTimeChane(DateTime startDateTime, DateTime endDateTime);

    void onCustomDateTimeSelect();

    void onAllDaySelect();

    void onAddRecurrenceAction();

    // --------------------------------------------------------------------------------------------
    // CONTACT PANEL

    void initContacts();

    void onAddContact(ContactWrapper contact);

    void onLikeChange(boolean isLiked);

    void onAddCommentAction(String commentText);

    void onChangeNoteActionCardText(String text);

    void onAddNewContactClick();

    void onContactClick(long contactId);

    void onDeletedSelectedContact(ContactWrapper contact);

    void onModifiedSelectedContact(ContactWrapper contact);

    void onInitSelectOnePerson(ContactWrapper contact);

    void onAddContactFromTitle(ContactWrapper contact);

    void onAddManyContact(Collection<ContactWrapper> selectedContacts);

    void onUserCommentClick(Comment comment);

    void onEditComment();

    void onOwnerCommentClick(Comment comment);

    void onDeleteComment(Comment comment);

    void onMailToAllContactClick();

    void onSmsToAllContactClick();

    /**
     * handleUserLike through handleAddComment take server responses for likes and comments rather
     * than events from the view.
     */
    void handleUserLike(LikesFriendEventResponse userLikesResponse);

    void handleDontLike(LikesFriendEventResponse dontLikesResponse);

    void handleCommentsResult(GetEventCommentsAndLikesResponse commentsAndLikesResponse);

    void handleAddComment(AddCommentResponse addCommentResponse);

    // --------------------------------------------------------------------------------------------
    // NOTE ACTION CARD

    void onNoteActionClick();

    void onCloseNoteActionCard();

    // --------------------------------------------------------------------------------------------
    // LESSON PANEL

    void onLessonButtonClick();

    void onCloseLessonActionCard();

    void onLessonTitleTextChange(String lessonTitle);

    void onLessonActionTextChange(String lessonText);

    void onLessonCategoryChange(long categoryId);

    // --------------------------------------------------------------------------------------------
    // TRAINING

    void onTrainingButtonClick();

    void onCloseTrainingButtonClick();

    void onFollowUpCallReceivedButtonClick(boolean isCallReceived);

    void onFollowUpArrangeNextExposureButtonClick(boolean isMakeNextDate);

    void onCallReceiverButtonClick(boolean isSuccess);

    void onSuccessfulInvitationButtonClick(boolean isSuccess);

    /**
     * Takes the same flag that TeamTrainingGroupCard sends: true when its conduct training button
     * has just switched to the points state, and false when it has switched back.
     */
    void onTeamTrainingConductTrainingButtonClick(boolean isPoints);

    /**
     * Counterpart for the card's second button, held in its participateInTraining field. isPoints
     * has the same meaning as for conduct training.
     */
    void onTeamTrainingPersonalSupportButtonClick(boolean isPoints);

    // --------------------------------------------------------------------------------------------
    // LOCATION

    void onLocationSelectedAction(EventPlaceTO eventPlaceTO);

    void onLocationActionClick();

    void onLocationMapImageClick();

    void onNavigateToLocationButtonClick();

    void onRouteToLocationButtonClick();

    void onCloseLocationActionCard();

    // --------------------------------------------------------------------------------------------
    // REMINDER

    void onReminderSelectedAction(RemindersTO reminders);

    void onReminderActionButtonClick();

    void onReminderActionCardClicked();

    // --------------------------------------------------------------------------------------------
    // GOOGLE CALENDAR

    void onGoogleCalendarSelect(GoogleCalendarUtils.GCalendar value);

    void onExternalCalendarSelectClick();

    // --------------------------------------------------------------------------------------------
    // NMO

    void onNmoDetermineWhyButtonClick(boolean isTick);

    void onNmoMakeCommitmentButtonClick(boolean isTick);

    void onNmoBuildingBelifButtonClick(boolean isTick);

    void onNmoBusinessBuildingToolsButtonClick(boolean isTick);

    void onNmoFirstExposureButtonClick(boolean isTick);

    void onNmoSupportInviteCandidateButtonClick(boolean isTick);

    void onNmoSupportBuildingListButtonClick(boolean isTick);

    // --------------------------------------------------------------------------------------------
    // PROMOTE EVENTS

    void onPromoteEventPromoteButtonClick(boolean isTick);

    void onPromoteEventSocialButtonClick(boolean isTick);

    // --------------------------------------------------------------------------------------------
    // GROUP PRESENTATION EVENTS

    void onGroupPresentationTypeSelected(Type type);

    void onGroupPresentationConducePresentationButtonClick(boolean isPoints);

    void onGroupPresentationQuestionaireFilled(Questionnaire questionnaire);

    void onGroupPresentationSelfAnalysisButtonClick();

    // --------------------------------------------------------------------------------------------
    // SINGLE PRESENTATION EVENTS

    void onSinglePresentationQuestionaireFilled(Questionnaire questionnaire);

    void onSinglePresentationSelfAnalysisButtonClick();

    // --------------------------------------------------------------------------------------------
    // GROUP ENROLLMENT EVENTS

    void onGroupEnrollmentEnrollFilled(EnrollmentJson enrollmentTO);

    void onEnrollmentEnrollButtonClick();

    // --------------------------------------------------------------------------------------------
    // GROUP PLAN NEXT TASKS

    void onPlanNextTaskButtonClick();

    // --------------------------------------------------------------------------------------------
    // TEAM TRAINING CARD EVENTS

    void onBuildingDepthSupportButtonClick(boolean isPoints);

    // --------------------------------------------------------------------------------------------
    // PREPARING MODEL

    Serializable getEvent();
}
