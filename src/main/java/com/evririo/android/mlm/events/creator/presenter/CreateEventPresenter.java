/*
 * Runs the event editor screen: it edits one EventWrapper in place and turns each CreateEventView
 * action into a change on that event plus view updates. initialize must run first; it renders
 * title and dates, then loads linked contacts, the group's JSON attribute and the self-coach
 * lesson through asynchronous DAO callbacks that act only while view.isAdded(). The group read
 * from the event picks the attribute subtype and card, and the per-group handlers cast the stored
 * attribute to that subtype. Save, exit, completion and edit-scope choices go to
 * CreateEventPresenterState, deletes go to EventRepository, and comments and likes go through
 * tasks the view starts.
 */
package com.evririo.android.mlm.events.creator.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.evririo.android.library.app.OnAnimationEnd;
import com.evririo.android.library.database.OnDeleteCallback;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.lang.SerializationUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.events.EventAttributesDAO;
import com.evririo.android.mlm.events.EventRRule;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.events.creator.CreateEventView;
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
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.details.actions.CommentActionDialogFragment;
import com.evririo.android.mlm.friends.details.actions.CommentsInfo;
import com.evririo.android.mlm.friends.details.actions.Like;
import com.evririo.android.mlm.friends.network.AddCommentResponse;
import com.evririo.android.mlm.friends.network.GetEventCommentsAndLikesResponse;
import com.evririo.android.mlm.friends.network.LikesFriendEventResponse;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.Event;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.RemindersTO;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Every field is protected or private and set once in the constructor, except oldEvent and the
 * cached comments response, which the async callbacks and comment handlers fill in later.
 */
public class CreateEventPresenter implements CreateEventPresenterInterface {
    /**
     * Every DAO and repository callback below checks view.isAdded() before it touches the view or
     * the event, so a result that arrives after the screen has gone is dropped without effect.
     */
    protected final CreateEventView view;

    protected final TrainingSchedulesDAO trainingSchedulesDAO;
    protected final SelfCoachCategoriesDAO selfCoachCategoriesDAO;
    protected final Context context;
    /**
     * Set to false by the constructor and final, so each !restoreInstance check in initialize and
     * in the init*GroupCard methods takes its loading branch.
     */
    protected final boolean restoreInstance;
    protected final ContactsDAO contactsDao;
    protected final SelfCoachLessonsDAO lessonsDao;
    /**
     * Read once from the event at construction and never changed; it picks the attribute subtype
     * in initGroupCard and addGroupCard, the card the view shows, and through isSingleContactGroup
     * whether only one contact is allowed.
     */
    protected final GroupWrapper.GroupMetadata group;
    /**
     * Receives this presenter for back, exit, save, completion, execution-panel and edit-scope
     * actions; initInstance is called each time initialize reaches its main branch, which can be
     * twice when a single contact has to be picked first.
     */
    protected final CreateEventPresenterState presenterState;
    /**
     * The one event every handler edits in place; getEvent returns this same instance, so the
     * presenter state sees every change made here.
     */
    protected final EventWrapper event;
    protected final EventAttributesDAO eventAttributesDAO;
    protected final EventRepository eventRepository;
    /**
     * Set by createOldEvent to a clone of event after a load fills it; stays null until the first
     * such load has finished.
     */
    protected EventWrapper oldEvent;

    /**
     * When true, the completed button is hidden or not shown by addGroupCard and addContacts,
     * saving demands a recurrence rule, and a confirmed delete removes all occurrences without
     * asking which ones.
     */
    private final boolean ddddbcMode;
    /**
     * Cached from the last non-null handleCommentsResult; handleUserLike and handleDontLike redraw
     * the like panel from it, and they skip that redraw while it is still null.
     */
    private GetEventCommentsAndLikesResponse eventCommentsAndLikesResponse;

    /**
     * Stores the collaborators and derives group from the event, so the event passed in must
     * already carry its group metadata; no DAO work starts until initialize is called.
     */
    public CreateEventPresenter(CreateEventView view, CreateEventPresenterState presenterState, EventWrapper event, EventRepository eventRepository, EventAttributesDAO eventAttributesDao, ContactsDAO contactsDao, SelfCoachLessonsDAO lessonsDAO, SelfCoachCategoriesDAO selfCoachCategoriesDAO, TrainingSchedulesDAO trainingSchedulesDAO, Context context, boolean ddddbcMode) {
        this.view = view;
        this.eventRepository = eventRepository;
        this.contactsDao = contactsDao;
        this.lessonsDao = lessonsDAO;
        this.eventAttributesDAO = eventAttributesDao;
        this.selfCoachCategoriesDAO = selfCoachCategoriesDAO;
        this.event = event;
        this.context = context;
        this.ddddbcMode = ddddbcMode;
        this.group = event.getGroupMetadata();
        this.presenterState = presenterState;
        this.restoreInstance = false;
        this.trainingSchedulesDAO = trainingSchedulesDAO;

        // keep the original start of an existing periodic event
        if (event.getLocalEventId() != null && event.getLocalEventId() > 0L && event.isPeriodicType() && event.getOriginalStart() == null) {
            // Runs only for a stored event (local id non-null and above 0) of periodic type that
            // has no original start yet; an existing original start is never overwritten, and the
            // current start becomes the reference for the series.
            Logger.i("getOriginalStart == null set to start " + event.getStart());
            event.setOriginalStart(event.getStart());
        }

    }

    /**
     * Builds the whole screen for the current event in a fixed order: contact check, title and
     * dates, action buttons, presenter-state init, contacts with the group card, then the note,
     * reminder, location, recurrence and lesson cards. Much of it completes later in callbacks, so
     * the screen fills in step by step.
     */
    @Override
    public void initialize() {
        // A group that allows one contact but holds several cannot be edited as is, so the main
        // view is hidden and the user picks one; onInitSelectOnePerson then reduces the set and
        // calls initialize again.
        if (isSingleContactGroup() && event.getEventContactsSize() > 1) {
            view.hideMainView();
            view.startSelectOneContactDialog(event.getEventContacts());
        } else {
            view.renderEventGroupLabel(group);
            view.disableEventTitle();
            // Loads all contacts for the title field in the background; the title stays disabled
            // until that load returns.
            initContacts();

            // A missing start or end gives both a fresh value rounded to a quarter hour, keeping
            // the date of an existing start; see calculateEventStartEndDateTime.
            if (event.getStart() == null || event.getEnd() == null) {
                calculateEventStartEndDateTime(event);
            }

            // A blank or whitespace-only title makes the view build the heading from the group and
            // the contacts; any other title is shown as typed.
            if ((event.getTitle() == null || event.getTitle().trim().isEmpty())) {
                view.renderEventDateAndTitle(event.getGroupMetadata(), event.getEventContacts(), event.getStartDateTime(), event.getEndDateTime(), event.isAllDay());
            } else {
                view.renderEventDateAndTitle(event.getTitle(), event.getStartDateTime(), event.getEndDateTime(), event.isAllDay());
            }

            if (ddddbcMode) {
                view.hideCompletedEventButton();
            }

            // Only a new OTHER event (no local id) offers the recurrence button; every other case
            // shows the training button instead.
            if (group == GroupWrapper.GroupMetadata.OTHER && event.getLocalEventId() == null) {
                view.showRecurrenceActionButton();
            } else {
                view.showTrainingActionButton(false);
            }

            presenterState.initInstance(this);
            view.setVisibleEmailSmsContactPanel(false);
            // The contact loading branch runs when the event holds no contacts, except for
            // PROMOTING_EVENTS, which always goes straight to the group card with whatever
            // contacts it has.
            if (!event.isAnyContact() && group != GroupWrapper.GroupMetadata.PROMOTING_EVENTS) {
                // A stored event gets its linked contacts from the database; a new event starts
                // with an empty set and gets no group card until a contact is added.
                if (event.getLocalEventId() != null && !restoreInstance) {
                    contactsDao.selectEventLinkedContactsAsync(event.getLocalEventId(), new OnListSelectCallback<ContactWrapper>() {
                        @Override
                        public void onSelect(@Nullable ArrayList<ContactWrapper> result) {
                            if (view.isAdded()) {
                                if (result != null) {
                                    // The set is rebuilt from the list, so duplicates by
                                    // ContactWrapper equality collapse; the completed button is
                                    // shown only when the query returned a list.
                                    event.setEventContacts(new HashSet<>(result));
                                    view.showCompletedEventButton(event.isCompleted());
                                } else {
                                    event.setEventContacts(new HashSet<ContactWrapper>());
                                }
                                // For a single-contact group the add button is hidden only once a
                                // contact exists, and the send-to-all panel never shows; other
                                // groups show that panel from two contacts up.
                                if (isSingleContactGroup()) {
                                    if (event.isAnyContact()) {
                                        view.hideAddContactButton();
                                    }
                                    // hide send to all btn for single contact
                                    view.setVisibleEmailSmsContactPanel(false);
                                } else {
                                    if (event.getEventContactsSize() > 1) {
                                        view.setVisibleEmailSmsContactPanel(true);
                                    } else {
                                        view.setVisibleEmailSmsContactPanel(false);
                                    }
                                }

                                view.initAddContactPanel(event.getEventContacts());
                                // The group card is built only after the contacts are in the
                                // event, because each init*GroupCard method checks
                                // event.isAnyContact() to decide between the card and removing the
                                // action panels.
                                initGroupCard(false);
                            }
                        }
                    });
                } else {
                    event.setEventContacts(new HashSet<ContactWrapper>());
                }
            } else {
                // Contacts are already in memory here, so the card is built at once with no
                // database round trip; single-contact groups also get their action panels here.
                view.showCompletedEventButton(event.isCompleted());
                if (isSingleContactGroup()) {
                    view.hideAddContactButton();
                    // add action panels for single contact
                    view.addActionsPanelsAndButtons(false);
                } else {
                    if (event.getEventContactsSize() > 1) {
                        view.setVisibleEmailSmsContactPanel(true);
                    } else {
                        view.setVisibleEmailSmsContactPanel(false);
                    }
                }

                view.initAddContactPanel(event.getEventContacts());
                initGroupCard(false);
            }

            Logger.i("is Note " + event.isNote() + ", note : " + event.getNote());
            // Each optional card (note, reminder, location, recurrence) is added without animation
            // when the event already holds its value, and its matching add button is hidden so the
            // user cannot add it twice.
            if (event.isNote()) {
                view.addNoteActionCard(event.getNote(), false);
                view.hideNoteActionButton(false);
            }

            if (event.isAnyReminderSet()) {
                view.addReminderActionCard(event.getEvenReminderTO(), false);
                view.hideReminderActionButton(false);
            }

            if (event.isEventPlace()) {
                view.addLocationActionCard(event.getEventPlaceTO(), false);
                view.hideLocationActionButton(false);
            }

            if (event.getRrule() != null) {
                // The stored rrule string is turned back into an EventRRule for the card;
                // onSetRecurrenceEventValue does the reverse when the user picks a new rule.
                view.addRecurrenceActionCard(EventRRule.getRecurrencyForRrule(event.getRrule()), false);
                view.hideRecurrenceActionButton();
            }

            // Three cases: a lesson object already on the event, only a stored lesson id, or
            // neither. Only the first two can show the lesson card, and the first only when the
            // lesson has a title or action.
            if (event.getSelfCoachLesson() != null) {
                Logger.i("-----Self init  coach 1 " + event.getSelfCoachLesson());
                if (event.getSelfCoachLesson().isTitleOrAction()) {
                    view.addLessonActionCard(false);
                    view.hideLessonActionButton(false);
                    // The category spinner stays disabled until initSelfCoachCategoriesAndLesson
                    // has loaded the categories and enables it again.
                    view.disableSelfCoachLessonCategoriesSpinner();
                    initSelfCoachCategoriesAndLesson(event.getSelfCoachLesson());
                }
            } else if (event.getLocalSelfCoachLessonId() != null) {
                Logger.i("-----Self init coach 2");
                view.addLessonActionCard(false);
                view.hideLessonActionButton(false);
                view.disableSelfCoachLessonCategoriesSpinner();
                // The lookup includes deleted lessons, so an event linked to a lesson that was
                // later deleted still shows it; a null result leaves the event without a lesson
                // object.
                lessonsDao.selectLessonWithDeletedByLessonIdAsync(event.getLocalSelfCoachLessonId(), new OnSingleRowSelectCallback<SelfCoachLessonWrapper>() {
                    @Override
                    public void onSelect(@Nullable SelfCoachLessonWrapper result) {
                        if (view.isAdded() && result != null) {
                            event.setSelfCoachLesson(result);
                            initSelfCoachCategoriesAndLesson(result);
                            // The snapshot is retaken once the lesson is attached, so oldEvent
                            // also carries it.
                            createOldEvent();
                        }
                    }
                });
            } else {
                Logger.i("-----Self coach init 3");
                // With no lesson at all, a blank lesson in the default category is attached
                // without showing a card, so the lesson handlers later have an object to write
                // into; if no default category comes back, the event keeps no lesson.
                selfCoachCategoriesDAO.selectDefaultCategoryAsync(new OnSingleRowSelectCallback<SelfCoachCategoryWrapper>() {
                    @Override
                    public void onSelect(@Nullable SelfCoachCategoryWrapper result) {
                        if (view.isAdded() && result != null) {
                            SelfCoachLessonWrapper selfCoachLesson = new SelfCoachLessonWrapper();
                            selfCoachLesson.setCreationDate(System.currentTimeMillis());
                            selfCoachLesson.setLocalSelfCoachCategoryId(result.getLocalSelfCoachCategoryId());
                            selfCoachLesson.setTimerOn(false);
                            selfCoachLesson.setCompleted(false);
                            event.setSelfCoachLesson(selfCoachLesson);
                            createOldEvent();
                        }
                    }
                });
            }
        }

    }

    /**
     * Answer to the select-one dialog opened by initialize: the set is reduced to the chosen
     * contact, so the second initialize call finds one contact and takes the normal path.
     */
    @Override
    public void onInitSelectOnePerson(ContactWrapper contact) {
        view.showMainView();
        event.getEventContacts().clear();
        event.getEventContacts().add(contact);
        initialize();
    }


    @Override
    public void onPlanNextTaskButtonClick() {
        view.startPlanNextTaskDialog(event.getEventContacts());
    }

    @Override
    public void onBackButtonClick() {
        presenterState.onBackActionClick(this, ddddbcMode);
    }

    /**
     * Dispatches on group to the matching init method; a group outside these ten cases builds no
     * card. Each init method reuses an attribute already on the event or loads it from the
     * database.
     */
    private void initGroupCard(boolean animate) {
        Logger.e("-->init group card : " + group.name());
        switch (group) {
            case INVITATION:
                initInvitationGroupCard(animate);
                break;
            case SINGLE_PRESENTATION:
                initSinglePresentationGroupCard(animate);
                break;
            case GROUP_PRESENTATION:
                initGroupPresentationGroupCard(animate);
                break;
            case FOLLOW_UP:
                initFollowUpGroupCard(animate);
                break;
            case ENROLLING:
                initEnrollingGroupCard(animate);
                break;
            case NEW_MEMBER_ORIENTATION:
                initNmoGroupCard(animate);
                break;
            case TEAM_TRAINING:
                initTeamTrainingGroupCard(animate);
                break;
            case PROMOTING_EVENTS:
                initPromotingEvents(animate);
                break;
            case BUILDING_DEPTH:
                initBuildingDepthEvents(animate);
                break;
            case OTHER:
                initOtherEvents(animate);
                break;
        }
    }

    /**
     * Used when the first contact is added to an event that had none: it shows the action panels
     * and puts a brand new, empty attribute of the group's subtype on the event, replacing
     * whatever was stored before. Unlike initGroupCard it never reads the database.
     */
    private void addGroupCard(boolean animate) {
        Logger.e("==== Add group card=========");
        if (!ddddbcMode) {
            view.showCompletedEventButton(event.isCompleted());
        }
        view.addActionsPanelsAndButtons(animate);
        switch (group) {
            case INVITATION:
                addInvitationGroupCard(new InvitationJsonEventAttribute(), animate);
                break;
            case SINGLE_PRESENTATION:
                addSinglePresentationGroupCard(new SinglePresentationJsonEventAttribute(), animate);
                break;
            case GROUP_PRESENTATION:
                addGroupPresentationGroupCard(new GroupPresentationJsonEventAttribute(), animate);
                break;
            case FOLLOW_UP:
                addFollowUpGroupCard(new FollowUpJsonAttribute(), animate);
                break;
            case ENROLLING:
                addEnrollingGroupCard(new EnrollmentJsonEventAttribute(), animate);
                break;
            case NEW_MEMBER_ORIENTATION:
                addNmoGroupcard(new NmoJsonEventAttribute(), animate);
                break;
            case TEAM_TRAINING:
                addTeamTrainingGroupcard(new TeamTrainingJsonEventAttribute(), animate);
                break;
            case PROMOTING_EVENTS:
                addPromotingEventGroupCard(new PromotingEventJsonAttributes(), animate);
                break;
            case BUILDING_DEPTH:
                addBuildingDepthEventGroupCard(new BuildingDepthJsonEventAttribute(), animate);
                break;
            case OTHER:
                addOtherGroupCard(new OtherJsonEventAttribute(), animate);
                break;
        }

    }

    /**
     * Pattern shared by most init*GroupCard methods: an attribute already on the event is cast to
     * the group's subtype and used directly; otherwise it is loaded, with a new empty one when
     * nothing is stored. Either way the card appears only when contacts exist, and a snapshot is
     * taken.
     */
    private void initInvitationGroupCard(boolean animate) {
        Logger.i("==init invitation group card==");
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            // The cast throws ClassCastException if the event holds an attribute of another
            // group's subtype, so the attribute must always match group.
            InvitationJsonEventAttribute attribute = (InvitationJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addInvitationGroupCard(attribute, animate);
            }
        } else if (!restoreInstance) {
            // The DAO looks the attribute up for this event and deserialises it as the given
            // class; the result reaches onSelect, which may run after initialize has returned.
            eventAttributesDAO.selectJsonEventAttributeAsync(event, InvitationJsonEventAttribute.class, new OnSingleRowSelectCallback<InvitationJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable InvitationJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            // No stored row means the event never saved any group data, so an
                            // empty attribute stands in and the card starts with nothing selected.
                            result = new InvitationJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addInvitationGroupCard(result, animate);
                        }
                        // The snapshot comes after the attribute is set, so oldEvent includes the
                        // loaded or default attribute.
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Each completed load calls this again, so oldEvent reflects whichever of the attribute and
     * lesson loads have finished by then.
     */
    private void createOldEvent() {
        oldEvent = SerializationUtils.clone(event);
    }

    /**
     * Same flow as initInvitationGroupCard, using SinglePresentationJsonEventAttribute.
     */
    private void initSinglePresentationGroupCard(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            SinglePresentationJsonEventAttribute attribute = (SinglePresentationJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addSinglePresentationGroupCard(attribute, animate);
            }
        } else if (!restoreInstance) {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, SinglePresentationJsonEventAttribute.class, new OnSingleRowSelectCallback<SinglePresentationJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable SinglePresentationJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new SinglePresentationJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addSinglePresentationGroupCard(result, animate);
                        }
                        createOldEvent();
                    }
                }
            });
        }
    }


    /**
     * Differs from the shared pattern when nothing is on the event: the load has no
     * restoreInstance check, and its callback always adds the action panels, the completed button
     * and the card even without contacts, so a group presentation shows its card with an empty
     * contact list.
     */
    private void initGroupPresentationGroupCard(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            GroupPresentationJsonEventAttribute attribute = (GroupPresentationJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addGroupPresentationGroupCard(attribute, animate);
            }
        } else {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, GroupPresentationJsonEventAttribute.class, new OnSingleRowSelectCallback<GroupPresentationJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable GroupPresentationJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new GroupPresentationJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        view.addActionsPanelsAndButtons(false);
                        view.showCompletedEventButton(event.isCompleted());
                        addGroupPresentationGroupCard(result, animate);
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Same flow as initInvitationGroupCard, using FollowUpJsonAttribute.
     */
    private void initFollowUpGroupCard(boolean animate) {

        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            FollowUpJsonAttribute attribute = (FollowUpJsonAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addFollowUpGroupCard(attribute, animate);
            }
        } else if (!restoreInstance) {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, FollowUpJsonAttribute.class, new OnSingleRowSelectCallback<FollowUpJsonAttribute>() {
                @Override
                public void onSelect(@Nullable FollowUpJsonAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new FollowUpJsonAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addFollowUpGroupCard(result, animate);
                        }
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Same flow as initInvitationGroupCard, using EnrollmentJsonEventAttribute.
     */
    private void initEnrollingGroupCard(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            EnrollmentJsonEventAttribute attribute = (EnrollmentJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addEnrollingGroupCard(attribute, animate);
            }

        } else if (!restoreInstance) {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, EnrollmentJsonEventAttribute.class, new OnSingleRowSelectCallback<EnrollmentJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable EnrollmentJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new EnrollmentJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addEnrollingGroupCard(result, animate);
                        }
                        createOldEvent();
                    }
                }
            });
        }

    }

    /**
     * Same flow as initInvitationGroupCard, using NmoJsonEventAttribute.
     */
    private void initNmoGroupCard(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addNmoGroupcard(attribute, animate);
            }
        } else if (!restoreInstance) {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, NmoJsonEventAttribute.class, new OnSingleRowSelectCallback<NmoJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable NmoJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new NmoJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addNmoGroupcard(result, animate);
                        }
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Same flow as initInvitationGroupCard, using TeamTrainingJsonEventAttribute.
     */
    private void initTeamTrainingGroupCard(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            TeamTrainingJsonEventAttribute attribute = (TeamTrainingJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addTeamTrainingGroupcard(attribute, animate);
            }
        } else if (!restoreInstance) {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, TeamTrainingJsonEventAttribute.class, new OnSingleRowSelectCallback<TeamTrainingJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable TeamTrainingJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new TeamTrainingJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addTeamTrainingGroupcard(result, animate);
                        }
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Same contact-independent loading as initGroupPresentationGroupCard: after a load the card
     * and action panels always appear, matching initialize, which never waits for contacts in this
     * group.
     */
    private void initPromotingEvents(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            PromotingEventJsonAttributes attribute = (PromotingEventJsonAttributes) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addPromotingEventGroupCard(attribute, animate);
            }
        } else {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, PromotingEventJsonAttributes.class, new OnSingleRowSelectCallback<PromotingEventJsonAttributes>() {
                @Override
                public void onSelect(@Nullable PromotingEventJsonAttributes result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new PromotingEventJsonAttributes();
                        }
                        event.setEventJsonAttribute(result);
                        view.addActionsPanelsAndButtons(false);
                        view.showCompletedEventButton(event.isCompleted());
                        addPromotingEventGroupCard(result, animate);
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Same contact-independent loading as initGroupPresentationGroupCard, for
     * BuildingDepthJsonEventAttribute.
     */
    private void initBuildingDepthEvents(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            BuildingDepthJsonEventAttribute attribute = (BuildingDepthJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                // hide action panels when there are no contacts
                view.removeActionsPanelsAndButtons(false);
            } else {
                addBuildingDepthEventGroupCard(attribute, animate);
            }
        } else {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, BuildingDepthJsonEventAttribute.class, new OnSingleRowSelectCallback<BuildingDepthJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable BuildingDepthJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new BuildingDepthJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        view.addActionsPanelsAndButtons(false);
                        view.showCompletedEventButton(event.isCompleted());
                        addBuildingDepthEventGroupCard(result, animate);
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * Same flow as initInvitationGroupCard, using OtherJsonEventAttribute.
     */
    private void initOtherEvents(boolean animate) {
        if (event.getEventJsonAttribute() != null) {
            createOldEvent();
            OtherJsonEventAttribute attribute = (OtherJsonEventAttribute) event.getEventJsonAttribute();
            event.setEventJsonAttribute(attribute);
            if (!event.isAnyContact()) {
                view.removeActionsPanelsAndButtons(false);
            } else {
                addOtherGroupCard(attribute, animate);
            }
        } else if (!restoreInstance) {
            eventAttributesDAO.selectJsonEventAttributeAsync(event, OtherJsonEventAttribute.class, new OnSingleRowSelectCallback<OtherJsonEventAttribute>() {
                @Override
                public void onSelect(@Nullable OtherJsonEventAttribute result) {
                    if (view.isAdded()) {
                        if (result == null) {
                            result = new OtherJsonEventAttribute();
                        }
                        event.setEventJsonAttribute(result);
                        if (!event.isAnyContact()) {
                            view.removeActionsPanelsAndButtons(false);
                        } else {
                            addOtherGroupCard(result, animate);
                        }
                        Logger.i("jdoe cloning");
                        createOldEvent();
                    }
                }
            });
        }
    }

    /**
     * The invitation card is added first and then bound to the attribute in a separate view call;
     * the other add*GroupCard methods pass the attribute while adding. Each of them stores the
     * attribute on the event before the points refresh, which reads it from the event.
     */
    private void addInvitationGroupCard(InvitationJsonEventAttribute invitationJsonEventAttribute, boolean animate) {
        view.addInvitationGroupCard(animate);
        event.setEventJsonAttribute(invitationJsonEventAttribute);
        view.initInvitationGroupCard(invitationJsonEventAttribute);
        refreshGroupCardPoints();
    }

    /**
     * Same add-then-refresh sequence as addInvitationGroupCard, with the attribute passed straight
     * to the view.
     */
    private void addSinglePresentationGroupCard(SinglePresentationJsonEventAttribute singlePresentationJsonEventAttribute, boolean animate) {
        view.addSinglePresentationCard(singlePresentationJsonEventAttribute, animate);
        event.setEventJsonAttribute(singlePresentationJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addGroupPresentationGroupCard(GroupPresentationJsonEventAttribute groupPresentationJsonEventAttribute, boolean animate) {
        view.addGroupPresentationCard(groupPresentationJsonEventAttribute, animate);
        event.setEventJsonAttribute(groupPresentationJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addFollowUpGroupCard(FollowUpJsonAttribute followUpJsonAttribute, boolean animate) {
        view.addFollowUpCard(followUpJsonAttribute, animate);
        event.setEventJsonAttribute(followUpJsonAttribute);
        refreshGroupCardPoints();
    }

    private void addEnrollingGroupCard(EnrollmentJsonEventAttribute enrollmentJsonEventAttribute, boolean animate) {
        view.addEnrollingGroupCard(enrollmentJsonEventAttribute, animate);
        event.setEventJsonAttribute(enrollmentJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addNmoGroupcard(NmoJsonEventAttribute nmoJsonEventAttribute, boolean animate) {
        view.addNmoGroupCard(nmoJsonEventAttribute, animate);
        event.setEventJsonAttribute(nmoJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addTeamTrainingGroupcard(TeamTrainingJsonEventAttribute teamTrainingJsonEventAttribute, boolean animate) {
        view.addTeamTrainingGroupCard(teamTrainingJsonEventAttribute, animate);
        event.setEventJsonAttribute(teamTrainingJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addPromotingEventGroupCard(PromotingEventJsonAttributes teamTrainingJsonEventAttribute, boolean animate) {
        view.addPromotingEventGroupCard(teamTrainingJsonEventAttribute, animate);
        event.setEventJsonAttribute(teamTrainingJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addBuildingDepthEventGroupCard(BuildingDepthJsonEventAttribute buildingDepthJsonEventAttribute, boolean animate) {
        view.addBuildingDepthGroupCard(buildingDepthJsonEventAttribute, animate);
        event.setEventJsonAttribute(buildingDepthJsonEventAttribute);
        refreshGroupCardPoints();
    }

    private void addOtherGroupCard(OtherJsonEventAttribute otherJsonEventAttribute, boolean animate) {
        view.addOtherGroupCard(otherJsonEventAttribute, animate);
        event.setEventJsonAttribute(otherJsonEventAttribute);
        refreshGroupCardPoints();
    }


    /**
     * This and the other per-group toggle handlers below flip one flag on the event's attribute
     * and recompute the card points; each cast assumes the event belongs to the matching group, so
     * the view must only wire these buttons on that group's card.
     */
    @Override
    public void onCallReceiverButtonClick(boolean selected) {
        Logger.i("onCall receiver button click");
        InvitationJsonEventAttribute invitationAttribute = (InvitationJsonEventAttribute) event.getEventJsonAttribute();
        invitationAttribute.setCallReceived(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onSuccessfulInvitationButtonClick(boolean selected) {
        InvitationJsonEventAttribute invitationAttribute = (InvitationJsonEventAttribute) event.getEventJsonAttribute();
        invitationAttribute.setSuccessfulInvitation(selected);
        refreshGroupCardPoints();
    }

    /**
     * The questionnaire dialog opens only when PaymentHelper reports the premium feature unlocked;
     * otherwise the view is told premium is needed and the attribute stays untouched.
     */
    @Override
    public void onSinglePresentationSelfAnalysisButtonClick() {
        if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
            SinglePresentationJsonEventAttribute attrs = (SinglePresentationJsonEventAttribute) event.getEventJsonAttribute();
            view.startSinglePresentationQuestionaireDialog(attrs.getQuestionnaire());
        } else {
            view.onPremiumNeeded();
        }
    }

    @Override
    public void onSinglePresentationQuestionaireFilled(Questionnaire questionnaireJson) {
        SinglePresentationJsonEventAttribute attrs = (SinglePresentationJsonEventAttribute) event.getEventJsonAttribute();
        attrs.setQuestionnaire(questionnaireJson);
        view.setSinglePresentationSelfAnalysisButtonPoint(true);
        refreshGroupCardPoints();
    }

    @Override
    public void onGroupPresentationQuestionaireFilled(Questionnaire questionnaireJson) {
        GroupPresentationJsonEventAttribute attrs = (GroupPresentationJsonEventAttribute) event.getEventJsonAttribute();
        attrs.setQuestionnaire(questionnaireJson);
        view.setGroupPresentationSelfAnalysisButtonPoint(true);
        refreshGroupCardPoints();
    }

    @Override
    public void onGroupPresentationSelfAnalysisButtonClick() {
        GroupPresentationJsonEventAttribute attrs = (GroupPresentationJsonEventAttribute) event.getEventJsonAttribute();
        view.startGroupPresentationQuestionaireDialog(attrs.getQuestionnaire());
    }

    /**
     * Turning the presentation off also clears its questionnaire and hides the questionnaire
     * button, so points from the self-analysis cannot remain once the presentation is unchecked.
     */
    @Override
    public void onGroupPresentationConducePresentationButtonClick(boolean selected) {
        Logger.i("=====onGroupPresentationConducePresentationButtonClick selected ; " + selected);
        GroupPresentationJsonEventAttribute attrs = (GroupPresentationJsonEventAttribute) event.getEventJsonAttribute();
        attrs.setConductPresentation(selected);
        if (selected) {
            view.showGroupPresentationQuestionnaireButtion();
        } else {
            view.hideGroupPresentationQuestionnaireButtion();
            attrs.clearQuestionnaire();
        }

        refreshGroupCardPoints();
    }

    /**
     * Only records the chosen presentation type; unlike the toggles it does not refresh the
     * points.
     */
    @Override
    public void onGroupPresentationTypeSelected(Type type) {
        GroupPresentationJsonEventAttribute attrs = (GroupPresentationJsonEventAttribute) event.getEventJsonAttribute();
        attrs.setType(type);
    }

    @Override
    public void onFollowUpCallReceivedButtonClick(boolean selected) {
        FollowUpJsonAttribute attrs = (FollowUpJsonAttribute) event.getEventJsonAttribute();
        attrs.setCallReceived(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onFollowUpArrangeNextExposureButtonClick(boolean selected) {
        FollowUpJsonAttribute attrs = (FollowUpJsonAttribute) event.getEventJsonAttribute();
        attrs.setSuccessfulExposure(selected);
        refreshGroupCardPoints();
    }

    /**
     * Opens the enrollment dialog pre-filled with the current enrollment; its answer comes back
     * through onGroupEnrollmentEnrollFilled.
     */
    @Override
    public void onEnrollmentEnrollButtonClick() {
        EnrollmentJsonEventAttribute attrs = (EnrollmentJsonEventAttribute) event.getEventJsonAttribute();
        view.startEnrollmentEnrollPersonDialog(attrs.getEnrollment());
    }

    /**
     * The view derives which enrollment buttons to show from the returned data before the points
     * are recomputed.
     */
    @Override
    public void onGroupEnrollmentEnrollFilled(EnrollmentJson enrollmentJson) {
        EnrollmentJsonEventAttribute attrs = (EnrollmentJsonEventAttribute) event.getEventJsonAttribute();
        attrs.setEnrollment(enrollmentJson);
        view.setShowEnrollmentButtons(enrollmentJson);
        refreshGroupCardPoints();
    }

    /**
     * Each NMO handler sets one independent flag; the points shown depend on the whole attribute,
     * not on the order the flags were set.
     */
    @Override
    public void onNmoDetermineWhyButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setDetermineWhy(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onNmoMakeCommitmentButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setGoalsAndCommitments(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onNmoBusinessBuildingToolsButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setBusinessBuildingTools(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onNmoBuildingBelifButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setBuildingBelief(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onNmoSupportBuildingListButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setSupportBuildingList(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onNmoSupportInviteCandidateButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setSupportInvitingCandidate(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onNmoFirstExposureButtonClick(boolean selected) {
        NmoJsonEventAttribute attribute = (NmoJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setFirstExposure(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onTeamTrainingPersonalSupportButtonClick(boolean selected) {
        TeamTrainingJsonEventAttribute attribute = (TeamTrainingJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setPersonalSupport(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onTeamTrainingConductTrainingButtonClick(boolean selected) {
        TeamTrainingJsonEventAttribute attribute = (TeamTrainingJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setConductTraining(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onPromoteEventPromoteButtonClick(boolean selected) {
        PromotingEventJsonAttributes attribute = (PromotingEventJsonAttributes) event.getEventJsonAttribute();
        attribute.setPromote(selected);
        refreshGroupCardPoints();
    }

    @Override
    public void onPromoteEventSocialButtonClick(boolean selected) {
        PromotingEventJsonAttributes attribute = (PromotingEventJsonAttributes) event.getEventJsonAttribute();
        attribute.setSocialMedia(selected);
        refreshGroupCardPoints();
    }

    /**
     * The building-depth support button writes the used-product flag of the attribute.
     */
    @Override
    public void onBuildingDepthSupportButtonClick(boolean selected) {
        BuildingDepthJsonEventAttribute attribute = (BuildingDepthJsonEventAttribute) event.getEventJsonAttribute();
        attribute.setUsedProduct(selected);
        refreshGroupCardPoints();
    }

    /**
     * Opens the recurrence picker with the current rule (possibly null); the choice comes back
     * through onSetRecurrenceEventValue.
     */
    @Override
    public void onAddRecurrenceAction() {
        view.startRecurrenceSelectActivity(event.getRrule());
    }

    /**
     * A non-null rule hides the recurrence button and the external calendar panel; the card is
     * added or updated depending on whether a rule existed before, which is why event.getRrule()
     * is read before it is overwritten below.
     */
    @Override
    public void onSetRecurrenceEventValue(EventRRule recurrenceValue) {
        if (recurrenceValue != null) {
            view.hideRecurrenceActionButton();
            view.hideGoogleCalendarPanel();
            if (event.getRrule() == null) {
                view.addRecurrenceActionCard(recurrenceValue, true);
            } else {
                view.updateRecurrenceActionCard(recurrenceValue);
            }
        }
        // Every call, including a null rule, drops the calendar and Google calendar choice and
        // sets the type from the rule: a rule gives PERIODIC, null gives SINGLE. A null rule
        // leaves an existing recurrence card as it is.
        String rrule = recurrenceValue != null ? recurrenceValue.getRrule() : null;
        event.setRrule(rrule);
        event.setCalendar(null);
        event.setGCalendar(null);
        event.setType(rrule != null ? "PERIODIC" : "SINGLE");

    }

    /**
     * An event bound to a Google calendar that cannot be modified gets a dialog about that
     * calendar instead of the general picker.
     */
    @Override
    public void onExternalCalendarSelectClick() {
        if (event.getGCalendar() != null && !event.getGCalendar().isCanModify()) {
            view.showGcalendarSelectDialog(event.getGCalendar());
        } else {
            view.showExternalCalendarSelectDialog();
        }
    }

    /**
     * The calendar id is kept on the event as a decimal string only when it is above zero, for
     * example 7 becomes "7"; zero or a negative id stores null while the Google calendar object is
     * still kept.
     */
    @Override
    public void onGoogleCalendarSelect(GoogleCalendarUtils.GCalendar gCalendar) {
        view.showGoogleCalendarPanel(gCalendar);
        event.setGCalendar(gCalendar);
        if (gCalendar.getCalendarId() > 0) {
            event.setCalendar(Long.toString(gCalendar.getCalendarId()));
        } else {
            event.setCalendar(null);
        }
    }

    /**
     * A non-null response is cached for later like updates and enables the like panel and comment
     * field; a null response only shows the empty comments state and leaves the cache unchanged.
     */
    @Override
    public void handleCommentsResult(GetEventCommentsAndLikesResponse response) {
        if (response != null) {
            this.eventCommentsAndLikesResponse = response;
            view.setLikeInfoPanel(response.getMyUserIdSafe(), response.getLikes());
            view.enableLikePanel();
            view.enableAddCommentField();
            if (response.isAnyComments()) {
                view.setComments(response, CommentsInfo.of(response.getMyUserIdSafe(), true));
            } else {
                view.setNoComments();
            }
        } else {
            view.setNoComments();
        }

    }

    /**
     * Adds a Like with the user's own id to the cached response, so the panel reflects it at once,
     * then refetches comments and likes for this event id.
     */
    @Override
    public void handleUserLike(LikesFriendEventResponse result) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("eventId", String.valueOf(event.getEventId()));
        if (eventCommentsAndLikesResponse != null) {
            Like like = new Like();
            like.setUserId(eventCommentsAndLikesResponse.getMyUserIdSafe());
            eventCommentsAndLikesResponse.addLike(like);
            view.setLikeInfoPanel(eventCommentsAndLikesResponse.getMyUserIdSafe(), eventCommentsAndLikesResponse.getLikes());
            view.enableLikePanel();
        }
        view.startGetFriendsCommentsAndLikesTask(parameters, false);
    }

    /**
     * Redraws the like panel from the cached response without changing it, then refetches so the
     * server state replaces it.
     */
    @Override
    public void handleDontLike(LikesFriendEventResponse result) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("eventId", String.valueOf(event.getEventId()));
        if (eventCommentsAndLikesResponse != null) {
            view.setLikeInfoPanel(eventCommentsAndLikesResponse.getMyUserIdSafe(), eventCommentsAndLikesResponse.getLikes());
            view.enableLikePanel();
        }
        view.startGetFriendsCommentsAndLikesTask(parameters, false);
    }

    /**
     * After a successful add, comments are reloaded and the field is cleared and unlocked; a null
     * result leaves the field blocked by onAddCommentAction.
     */
    @Override
    public void handleAddComment(AddCommentResponse result) {
        if (result != null) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("eventId", String.valueOf(event.getEventId()));
            view.startGetFriendsCommentsAndLikesTask(parameters, true);
            view.clearAddCommentField();
            view.enableAddCommentField();
        }
    }

    /**
     * A false value starts the like task and true starts the unlike task, both keyed by the event
     * id.
     */
    @Override
    public void onLikeChange(boolean like) {
        HashMap<String, String> likeParameter = new HashMap<>();
        likeParameter.put("eventId", String.valueOf(event.getEventId()));
        if (!like) {
            view.startLikeTask(likeParameter);
        } else {
            view.startDontLikeTask(likeParameter);
        }
    }

    @Override
    public void onOwnerCommentClick(Comment comment) {
        view.startCommentDialog(comment, CommentActionDialogFragment.Mode.OWNER);
    }

    @Override
    public void onUserCommentClick(Comment comment) {
        view.startCommentDialog(comment, CommentActionDialogFragment.Mode.USER);
    }

    /**
     * The comment panel is blocked before the task starts so the same text cannot be sent twice
     * while the request runs.
     */
    @Override
    public void onAddCommentAction(String newComment) {
        view.blockAddCommentPanel();
        HashMap<String, String> addCommentParams = new HashMap<>();
        addCommentParams.put("eventId", String.valueOf(event.getEventId()));
        addCommentParams.put("comment", newComment);
        view.startAddCommentTask(addCommentParams);

    }

    /**
     * Deleting and editing only refetch the list; the change itself is made elsewhere before these
     * are called.
     */
    @Override
    public void onDeleteComment(Comment comment) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("eventId", String.valueOf(event.getEventId()));
        view.startGetFriendsCommentsAndLikesTask(parameters, false);
    }

    @Override
    public void onEditComment() {
        Logger.i("==on edit fragment");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("eventId", String.valueOf(event.getEventId()));
        view.startGetFriendsCommentsAndLikesTask(parameters, false);
    }

    /**
     * Builds a start from today's clock time on the date of the existing start (or today), rounded
     * to the nearest quarter hour, and an end ten minutes later.
     */
    private void calculateEventStartEndDateTime(EventWrapper event) {
        Logger.i("calculate event start end date time");
        DateTime startDate = DateTime.now();
        if (event.getStart() != null) {
            startDate = new DateTime(event.getStart());
        }
        // Time of day comes from the current clock with seconds and millis zeroed; only month, day
        // and year are copied from startDate.
        DateTime dateTime = new DateTime().withSecondOfMinute(0).withMillisOfSecond(0).withMonthOfYear(startDate.getMonthOfYear()).withDayOfMonth(startDate.getDayOfMonth()).withYear(startDate.getYear());
        DateTime hour = dateTime.hourOfDay().roundFloorCopy();
        // Milliseconds past the full hour, for example 10:37 gives 2,220,000 ms.
        long millisSinceHour = new Duration(hour, dateTime).getMillis();

        // look for closest 15 multiplicity to the date time
        int roundedMinutes = ((int) Math.round(millisSinceHour / 60000.0d / 15.0d)) * 15;

        // Trace: 2,220,000 ms is 37 minutes, 37 / 15 = 2.47, rounds to 2, times 15 gives 30, so
        // start 10:30 and end 10:40. At 10:53, 53 / 15 = 3.53 rounds to 4, giving 60 minutes, so
        // 11:00 to 11:10.
        DateTime roundedStartDateTime = hour.plusMinutes(roundedMinutes);
        event.setStart(roundedStartDateTime.getMillis());
        event.setEnd(roundedStartDateTime.plusMinutes(10).getMillis());
    }


    /**
     * Enables the title field once the load returns, even when it brings no list; the contact list
     * is passed to the view only when it is non-null.
     */
    @Override
    public void initContacts() {
        contactsDao.selectContactsAsync(new OnListSelectCallback<ContactWrapper>() {
            @Override
            public void onSelect(@Nullable ArrayList<ContactWrapper> result) {
                if (view.isAdded()) {
                    view.enableEventTitle();
                    if (result != null) {
                        view.initEventWithContacts(result);
                    }
                }
            }
        });
    }

    /**
     * Loads the default categories and fills the lesson card with them and the given lesson; the
     * spinner, disabled by the caller, is re-enabled only when a list arrives.
     */
    private void initSelfCoachCategoriesAndLesson(final SelfCoachLessonWrapper lesson) {
        Logger.i("Init self coach categories and lesson : " + lesson);
        selfCoachCategoriesDAO.selectDefaultCategoriesAsync(new OnListSelectCallback<SelfCoachCategoryWrapper>() {
            @Override
            public void onSelect(@Nullable ArrayList<SelfCoachCategoryWrapper> result) {
                if (view.isAdded()) {
                    if (result != null) {
                        view.initSelfCoachLessonCard(result, lesson);
                        view.enableSelfCoachLessonCategoriesSpinner();
                    }
                }
            }
        });
    }


    /**
     * Compares the clicked id with each contact's non-null local id and opens the details dialog
     * for each match.
     */
    @Override
    public void onContactClick(long contactId) {
        Logger.i("on contact click id ");
        for (ContactWrapper contact : event.getEventContacts()) {
            if (contact.getLocalContactId() != null && contactId == contact.getLocalContactId()) {
                view.showContactDetailsDialog(contact);
            }
        }
    }

    /**
     * Single-contact groups open the one-contact picker; other groups open the multi picker seeded
     * with the current contacts, whose result comes back through onAddManyContact.
     */
    @Override
    public void onAddNewContactClick() {
        Logger.i("on add new contacts click");
        if (isSingleContactGroup()) {
            view.startSelectSingleContactActivity();
        } else {
            view.startSelectManyContactActivity(event.getEventContacts());
        }
    }

    /**
     * Adds a contact chosen from the title field. Multi-contact groups skip one whose non-null
     * local id is already present; single-contact groups hide the add button and accept the
     * contact only if none exists yet.
     */
    @Override
    public void onAddContactFromTitle(ContactWrapper addedContact) {
        Logger.i("##on add contacts from title " + (event.getEventJsonAttribute() == null) + "--");

        if (event.getEventContacts() == null) {
            event.setEventContacts(new HashSet<ContactWrapper>());
        }

        // Duplicates are found by local contact id rather than set equality; a contact without a
        // local id never matches, so it is always appended.
        if (!isSingleContactGroup()) {
            boolean isContactAlreadyAdded = false;
            for (ContactWrapper contact : event.getEventContacts()) {
                if (contact.getLocalContactId() != null && addedContact.getLocalContactId() != null && contact.getLocalContactId().equals(addedContact.getLocalContactId())) {
                    isContactAlreadyAdded = true;
                    break;
                }
            }
            if (!isContactAlreadyAdded) {
                event.getEventContacts().add(addedContact);
                // The first contact triggers addGroupCard, which puts a fresh attribute on the
                // event; this has to happen before the action points are read from that attribute.
                if (event.getEventContactsSize() == 1) {
                    addGroupCard(true);
                }
                ActionPointsConfig addContactActionPoints = event.getEventJsonAttribute().getAddContactActionPoint();
                view.addContact(addedContact, addContactActionPoints);
                if (event.getEventContactsSize() > 1) {
                    view.setVisibleEmailSmsContactPanel(true);
                } else {
                    view.setVisibleEmailSmsContactPanel(false);
                }
            }
        } else {
            view.hideAddContactButton();
            view.setVisibleEmailSmsContactPanel(false);
            if (event.getEventContactsSize() == 0) {
                event.getEventContacts().add(addedContact);
                addGroupCard(true);
                ActionPointsConfig addContactActionPoints = event.getEventJsonAttribute().getAddContactActionPoint();
                view.addContact(addedContact, addContactActionPoints);
            }
        }

        // Called on every path, so the event must carry an attribute here even when the contact
        // was a duplicate or rejected.
        view.refreshGroupPoints(event.getEventJsonAttribute().getGroupPoints(event.getEventContactsSize()));
    }

    /**
     * Adds the contact to the set; only when that makes it the sole contact is the group card
     * created and the contact drawn, so a second contact on a single-contact group changes only
     * the points.
     */
    @Override
    public void onAddContact(ContactWrapper contact) {
        Logger.i("--Presenter onAddSingleContact event.getEventContactsSize() : " + event.getEventContactsSize() + "--");
        view.hideAddContactButton();
        Logger.i("--After Presenter onAddSingleContact event.getEventContactsSize() : " + event.getEventContactsSize() + "--");
        if (event.getEventContacts() == null) {
            event.setEventContacts(new HashSet<ContactWrapper>());
        }

        event.getEventContacts().add(contact);
        if (event.getEventContactsSize() == 1) {
            addGroupCard(true);
            ActionPointsConfig addContactActionPoints = event.getEventJsonAttribute().getAddContactActionPoint();
            view.addContact(contact, addContactActionPoints);
        }

        view.refreshGroupPoints(event.getEventJsonAttribute().getGroupPoints(event.getEventContactsSize()));
    }

    /**
     * Makes the event's contacts equal the picked collection. Example: current {A, B}, picked {B,
     * C}: contactToRemove is {A}, the set becomes {B}, contactToAdd is {C}, and the set ends as
     * {B, C}. Set operations rely on ContactWrapper equality.
     */
    @Override
    public void onAddManyContact(final Collection<ContactWrapper> contacts) {
        Logger.i("onAddManyContact - size : " + contacts.size());
        // An event with no contacts yet gets its group card and a fresh attribute before the
        // reconcile, so addContacts below can read the action points.
        if (event.getEventContactsSize() == 0) {
            addGroupCard(true);
        }
        final HashSet<ContactWrapper> contactToRemove = new HashSet<>(event.getEventContacts());
        contactToRemove.removeAll(contacts);

        // remove contact
        event.getEventContacts().removeAll(contactToRemove);
        // add only new contacts
        final HashSet<ContactWrapper> contactToAdd = new HashSet<>(contacts);
        contactToAdd.removeAll(event.getEventContacts());
        event.getEventContacts().addAll(contactToAdd);

        // New contacts are drawn only after the removal animation ends, so the view does not add
        // rows while others are still leaving; with nothing to remove they are drawn at once.
        if (!contactToRemove.isEmpty()) {
            view.removeContactsData(contactToRemove, new OnAnimationEnd() {
                @Override
                public void onAnimationEnd() {
                    addContacts(contactToAdd);
                }
            });
        } else {
            addContacts(contactToAdd);
        }
        // Runs right away, before any removal animation finishes, using the already reconciled
        // contact count.
        view.refreshGroupPoints(event.getEventJsonAttribute().getGroupPoints(event.getEventContactsSize()));
    }

    /**
     * Finishes a reconcile: draws the added contacts, then updates the panels from the final
     * count. Zero removes the card, panels and completed button and clears the attribute; two or
     * more show the send-to-all panel; exactly one hides it.
     */
    private void addContacts(Collection<ContactWrapper> contactWrappers) {
        if (!contactWrappers.isEmpty()) {
            ActionPointsConfig addContactActionPoints = event.getEventJsonAttribute().getAddContactActionPoint();
            view.addContacts(contactWrappers, addContactActionPoints);
        }
        if (event.getEventContactsSize() == 0) {
            // remove group card and event attrbiutes
            view.removeGroupCard(true);
            view.hideCompletedEventButton();
            view.removeActionsPanelsAndButtons(true);
            event.getEventJsonAttribute().clearJsonAttributes();
        } else if (event.getEventContactsSize() > 1) {
            view.setVisibleEmailSmsContactPanel(true);
            if (!ddddbcMode) {
                view.showCompletedEventButton(event.isCompleted());
            }
            refreshGroupCardPoints();
        } else {
            view.setVisibleEmailSmsContactPanel(false);
            if (!ddddbcMode) {
                view.showCompletedEventButton(event.isCompleted());
            }
            refreshGroupCardPoints();
        }
    }

    /**
     * The equal entry is removed first because HashSet.add keeps an existing equal element, so
     * without the removal the old instance would stay in the set.
     */
    @Override
    public void onModifiedSelectedContact(ContactWrapper modifiedContact) {
        event.getEventContacts().remove(modifiedContact);
        event.getEventContacts().add(modifiedContact);
        view.refreshContactData(modifiedContact);
    }

    /**
     * The contact leaves the set at once, while the panels are updated after the removal
     * animation; the points refresh at the end runs before that animation ends, so it sees the new
     * count while the attribute is not yet cleared.
     */
    @Override
    public void onDeletedSelectedContact(final ContactWrapper contactWrapper) {
        boolean remove = event.getEventContacts().remove(contactWrapper);
        Logger.w("REMOVE CONTACT RESULT : [" + remove + "] event is any contact : " + (event.isAnyContact()));
        view.removeContactData(contactWrapper, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                // With no contacts left the attribute is cleared; group presentation, building
                // depth and promoting events keep their card, matching their init methods, while
                // other groups drop it.
                if (!event.isAnyContact()) {
                    // clear event attributes
                    event.getEventJsonAttribute().clearJsonAttributes();
                    if (group != GroupWrapper.GroupMetadata.GROUP_PRESENTATION && group != GroupWrapper.GroupMetadata.BUILDING_DEPTH && group != GroupWrapper.GroupMetadata.PROMOTING_EVENTS) {
                        view.removeGroupCard(true);
                    }
                    view.removeActionsPanelsAndButtons(true);
                    view.hideCompletedEventButton();
                } else if (!ddddbcMode) {
                    view.showCompletedEventButton(event.isCompleted());
                }
                Logger.i("====event json attrs : " + (event.getEventJsonAttribute() == null));

                if (isSingleContactGroup()) {
                    view.showAddContactButton();
                } else {
                    if (event.getEventContactsSize() > 1) {
                        view.setVisibleEmailSmsContactPanel(true);
                    } else {
                        view.setVisibleEmailSmsContactPanel(false);
                    }
                }
            }
        });
        view.refreshGroupPoints(event.getEventJsonAttribute().getGroupPoints(event.getEventContactsSize()));
    }

    @Override
    public void onMailToAllContactClick() {
        view.startSendMailToAllContact(event.getEventContacts(), event.getTitle());
    }

    @Override
    public void onSmsToAllContactClick() {
        view.startSendSmsToAllContact(event.getEventContacts());
    }

    /**
     * A read-only Google calendar blocks the delete with a dialog naming that calendar; otherwise
     * the user is asked to confirm.
     */
    @Override
    public void onDeleteEventAction() {
        if (event.getGCalendar() != null && !event.getGCalendar().isCanModify()) {
            view.showNoPermissionToModifyEventDialog(event.getGCalendar().getName());
        } else {
            view.showDeleteConfirmDialog();
        }
    }

    /**
     * In ddddbcMode every occurrence is deleted without asking; otherwise a recurring event asks
     * which occurrences to delete, and any other event is deleted alone.
     */
    @Override
    public void onDeleteConfirmedAction() {
        if (event.isRecurrenceEvent() && !ddddbcMode) {
            view.showEventRecurrencyDeleteModificationOptionDialog();
        } else {
            if (ddddbcMode) {
                onDeleteAllEvents();
            } else {
                deleteSingleEvent();
            }
        }
    }

    @Override
    public void onExitAction() {
        Logger.i("onExitAction");
        presenterState.onExitAction(this);
    }

    /**
     * The recurrence option set on the event tells the repository which occurrences to delete;
     * once it reports back the screen closes with RESULT_OK if it is still attached.
     */
    private void deleteSingleEvent() {
        event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.SINGLE_EVENT);
        eventRepository.deleteEventAsync(event, new OnDeleteCallback() {
            @Override
            public void onDelete(boolean result) {
                if (view.isAdded()) {
                    view.dismiss(Activity.RESULT_OK);
                }
            }
        });
    }

    /**
     * The three edit-scope answers are passed on unchanged to the presenter state, which applies
     * them.
     */
    @Override
    public void onEditSingleEventOnly() {
        presenterState.onEditSingleEventOnly(this);
    }

    @Override
    public void onEditAllEvents() {
        presenterState.onEditAllEvents(this);
    }

    @Override
    public void onEditFutureEventsOnly() {
        presenterState.onEditFutureEventsOnly(this);
    }

    /**
     * Same flow as deleteSingleEvent, with every occurrence of the series selected.
     */
    @Override
    public void onDeleteAllEvents() {
        event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.ALL_EVENTS);
        eventRepository.deleteEventAsync(event, new OnDeleteCallback() {
            @Override
            public void onDelete(boolean result) {
                if (view.isAdded()) {
                    view.dismiss(Activity.RESULT_OK);
                }
            }
        });
    }

    /**
     * Same flow as deleteSingleEvent, with this and later occurrences selected.
     */
    @Override
    public void onDeleteFutureEventsOnly() {
        event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.FUTURE_EVENTS);
        eventRepository.deleteEventAsync(event, new OnDeleteCallback() {
            @Override
            public void onDelete(boolean result) {
                if (view.isAdded()) {
                    view.dismiss(Activity.RESULT_OK);
                }
            }
        });
    }

    @Override
    public void onDeleteSingleEventOnly() {
        deleteSingleEvent();
    }

    /**
     * Only the all-day flag changes here; start and end stay as they are until
     * onStartEndDateTimeChane sets them.
     */
    @Override
    public void onAllDaySelect() {
        event.setAllDay(true);
    }

    @Override
    public void onCustomDateTimeSelect() {
        event.setAllDay(false);
    }

    /**
     * Stores both times as epoch milliseconds; no order check between start and end is made here.
     */
    @Override
    public void onStartEndDateTimeChane(DateTime newStartDateTime, DateTime newEndDateTime) {
        Logger.i(">>>ON start end date time change start : " + newStartDateTime.toString("yyyy:MM:dd HH:mm:ss") + " ,end : " + newEndDateTime.toString("yyyy:MM:dd HH:mm:ss"));
        event.setStart(newStartDateTime.getMillis());
        event.setEnd(newEndDateTime.getMillis());
    }

    @Override
    public void onExecutionPanelClickAction() {
        Logger.i(">>on execution panel click action");
        presenterState.onExecutionPanelClick(this);
    }

    @Override
    public void onReminderActionButtonClick() {
        view.startReminderSelectActivity(event);
    }

    /**
     * Whether a reminder existed before is read before clearing, because it decides between
     * updating and adding the card, or between removing it and doing nothing when none remain.
     */
    @Override
    public void onReminderSelectedAction(RemindersTO reminders) {
        boolean beforeAnyReminderExist = event.isAnyReminderSet();
        event.clearAllReminders();
        event.setFromEventReminderTO(reminders);
        if (reminders.isAnyReminderSet()) {
            view.hideReminderActionButton(false);
            if (beforeAnyReminderExist) {
                view.updateReminderActionCard(reminders);
            } else {
                view.addReminderActionCard(reminders, true);
            }
        } else {
            if (beforeAnyReminderExist) {
                view.removeReminderActionCard(true);
                view.showReminderActionButton(true);
            }
        }
    }

    @Override
    public void onReminderActionCardClicked() {
        view.startReminderSelectActivity(event);
    }

    /**
     * Only opens an empty note card; the event's note changes when the text is edited through
     * onChangeNoteActionCardText.
     */
    @Override
    public void onNoteActionClick() {
        view.addNoteActionCard("", true);
        view.hideNoteActionButton(true);
        view.checkBadgeNote();
    }

    @Override
    public void onChangeNoteActionCardText(String note) {
        event.setNote(note);
    }

    /**
     * Setting the note to null, not empty text, is what removes it from the event.
     */
    @Override
    public void onCloseNoteActionCard() {
        event.setNote(null);
        view.removeNoteActionCard(true);
        view.showNoteActionButton(true);
    }

    @Override
    public void onLocationActionClick() {
        view.startLocationSelectActivity(event.getEventPlaceTO());
    }

    /**
     * Clears the meeting place on the event before removing the card, so a later save carries no
     * location.
     */
    @Override
    public void onCloseLocationActionCard() {
        event.clearMeetingPlace();
        view.removeLocationActionCard(true);
        view.showLocationActionButton(true);
    }

    @Override
    public void onCloseTrainingButtonClick() {
        view.removeTrainingActionCard(true);
        view.showTrainingActionButton(true);
    }

    /**
     * Completion uses the same read-only Google calendar check as delete before passing the click
     * to the presenter state.
     */
    @Override
    public void onCompletedEventButtonClick() {
        if (event.getGCalendar() != null && !event.getGCalendar().isCanModify()) {
            view.showNoPermissionToModifyEventDialog(event.getGCalendar().getName());
        } else {
            presenterState.onCompletedEventButtonClick(this);
        }
    }

    @Override
    public void onEventTitleChangeText(String eventTitle) {
        event.setTitle(eventTitle);
    }

    /**
     * In ddddbcMode an event without a recurrence rule cannot be saved; the mandatory-recurrence
     * dialog is shown instead and nothing is passed on.
     */
    @Override
    public void onSaveAddEventTopButtonClick(String text, DateTime startDateTime, DateTime endDateTime, boolean allDay) {
        Logger.i("onSaveAddeventTopButtonclick");
        if (ddddbcMode && event.getRrule() == null) {
            view.showRecurrenceIsMandatoryDialog();
        } else {
            presenterState.onSaveAddEventTopButtonClick(this, text, startDateTime, endDateTime, allDay);
        }
    }

    @Override
    public void onNavigateToLocationButtonClick() {
        view.startNavigateToLocationActivity(event.getEventPlaceTO());
    }

    @Override
    public void onRouteToLocationButtonClick() {
        view.startRouteToLocationActivity(event.getEventPlaceTO());
    }

    @Override
    public void onLocationMapImageClick() {
        view.startLocationSelectActivity(event.getEventPlaceTO());
    }

    /**
     * Same before-and-after decision as onReminderSelectedAction; a null place clears the
     * location, and the GPS badge is checked only when a location card is added for the first
     * time.
     */
    @Override
    public void onLocationSelectedAction(EventPlaceTO newPlace) {
        boolean beforeLocationsIsSet = event.isEventPlace();
        event.clearMeetingPlace();
        event.setFromEventPlaceTO(newPlace);
        if (newPlace != null) {
            view.hideLocationActionButton(true);
            if (beforeLocationsIsSet) {
                view.updateLocationActionCard(newPlace);
            } else {
                view.addLocationActionCard(newPlace, true);
                view.checkBadgeGPS();
            }
        } else {
            if (beforeLocationsIsSet) {
                view.removeLocationActionCard(true);
                view.showLocationActionButton(true);
            }
        }
    }


    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public CreateEventPresenterState getPresenterState() {
        return presenterState;
    }

    /**
     * Premium-gated like the single-presentation self-analysis; the card opens for the lesson
     * already on the event, which the lesson branches of initialize set up.
     */
    @Override
    public void onLessonButtonClick() {
        if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
            view.addLessonActionCard(true);
            view.hideLessonActionButton(true);
            view.disableSelfCoachLessonCategoriesSpinner();
            initSelfCoachCategoriesAndLesson(event.getSelfCoachLesson());
        } else {
            view.onPremiumNeeded();
        }
    }

    /**
     * The training card receives the group so the view can pick what it shows for it.
     */
    @Override
    public void onTrainingButtonClick() {
        view.addTrainingActionCard(true, group);
        view.hideTrainingActionButton(true);
    }

    /**
     * The lesson is replaced by an empty object rather than null, since the title, action and
     * category handlers below write straight into event.getSelfCoachLesson().
     */
    @Override
    public void onCloseLessonActionCard() {
        event.setSelfCoachLesson(new SelfCoachLessonWrapper());
        view.removeLessonActionCard(true);
        view.showLessonActionButton(true);
    }

    /**
     * These three handlers assume a lesson object is on the event; initialize and
     * onCloseLessonActionCard are what put one there.
     */
    @Override
    public void onLessonTitleTextChange(String text) {
        event.getSelfCoachLesson().setTitle(text);
    }

    @Override
    public void onLessonActionTextChange(String text) {
        event.getSelfCoachLesson().setAction(text);
    }

    @Override
    public void onLessonCategoryChange(long lessonCategoryId) {
        Logger.i("onLessonCategory change");
        event.getSelfCoachLesson().setLocalSelfCoachCategoryId(lessonCategoryId);
    }

    /**
     * Delegates to the group metadata; the answer is fixed for the presenter's lifetime because
     * group never changes.
     */
    private boolean isSingleContactGroup() {
        return this.group.isSingleContactGroup();
    }

    /**
     * Recomputes the card points from the current attribute and contact count, so the event must
     * already carry an attribute when any toggle or add method calls this.
     */
    private void refreshGroupCardPoints() {
        view.refreshGroupPoints(event.getEventJsonAttribute().getGroupPoints(event.getEventContactsSize()));
    }
}
