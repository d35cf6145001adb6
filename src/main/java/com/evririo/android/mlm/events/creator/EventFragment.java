/*
 * Implements the view side of an event create and edit screen: it renders what a
 * CreateEventPresenter tells it to and forwards every click, text change and dialog answer back to
 * that presenter. The presenter is built once in onActivityCreated from the saved or argument
 * event, with a state object chosen by resolvePresenterState, and the fragment retains itself so
 * the same presenter survives activity recreation. Screens started for a result report back
 * through onActivityResult, which unpacks the extra and hands it to a matching presenter method.
 * Cards are added into FrameLayout placeholders and later fetched as child 0 of those
 * placeholders. Calendar lookups and comment and like tasks run asynchronously and reach the
 * presenter only while the fragment is still added.
 */
package com.evririo.android.mlm.events.creator;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.OnAnimationEnd;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.DirectionsMapActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.events.EventAttributesDAO;
import com.evririo.android.mlm.events.EventRRule;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.events.contacts.GetManyContactsActivity;
import com.evririo.android.mlm.events.contacts.GetSingleContactsActivity;
import com.evririo.android.mlm.events.creator.cards.LessonActionCard;
import com.evririo.android.mlm.events.creator.cards.LocationActionCard;
import com.evririo.android.mlm.events.creator.cards.NoteActionCard;
import com.evririo.android.mlm.events.creator.cards.RecurrenceActionCard;
import com.evririo.android.mlm.events.creator.cards.ReminderActionCard;
import com.evririo.android.mlm.events.creator.cards.TrainingCard;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.creator.group.InvitationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.buildingdepth.BuildingDepthGroupCard;
import com.evririo.android.mlm.events.creator.group.buildingdepth.BuildingDepthJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.enrolling.EnrollmentGroupCard;
import com.evririo.android.mlm.events.creator.group.enrolling.EnrollmentJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.followup.FollowUpGroupCard;
import com.evririo.android.mlm.events.creator.group.followup.FollowUpJsonAttribute;
import com.evririo.android.mlm.events.creator.group.groupresentation.GroupPresentationGroupCard;
import com.evririo.android.mlm.events.creator.group.groupresentation.GroupPresentationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.invitation.InvitationGroupCard;
import com.evririo.android.mlm.events.creator.group.nmo.NmoGroupCard;
import com.evririo.android.mlm.events.creator.group.nmo.NmoJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.other.OtherGroupCard;
import com.evririo.android.mlm.events.creator.group.other.OtherJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.promotingevents.PromotingEventGroupCard;
import com.evririo.android.mlm.events.creator.group.promotingevents.PromotingEventJsonAttributes;
import com.evririo.android.mlm.events.creator.group.singlepresentation.SinglePresentationGroupCard;
import com.evririo.android.mlm.events.creator.group.singlepresentation.SinglePresentationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.teamtraining.TeamTrainingGroupCard;
import com.evririo.android.mlm.events.creator.group.teamtraining.TeamTrainingJsonEventAttribute;
import com.evririo.android.mlm.events.creator.presenter.AddEventPresenterState;
import com.evririo.android.mlm.events.creator.presenter.CreateEventPresenter;
import com.evririo.android.mlm.events.creator.presenter.CreateEventPresenterInterface;
import com.evririo.android.mlm.events.creator.presenter.CreateEventPresenterState;
import com.evririo.android.mlm.events.creator.presenter.EditEventPresenterState;
import com.evririo.android.mlm.events.creator.presenter.SynchronizedEditEventPresenterState;
import com.evririo.android.mlm.events.groups.ContactDetailsDialogFragment;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.QuestionnaireActivity;
import com.evririo.android.mlm.events.groups.SelectOneContactDialogFragment;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentActivity;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.events.location.CreateEventPlaceActivity;
import com.evririo.android.mlm.events.recurrency.EventRecurrencyModificationOptionsDialog;
import com.evririo.android.mlm.events.recurrency.RecurrenceActivity;
import com.evririo.android.mlm.events.reminder.CreateEventReminderActivity;
import com.evririo.android.mlm.events.sync.GoogleCalendarsSelectListDialogFragment;
import com.evririo.android.mlm.events.widgets.ActionButtonView;
import com.evririo.android.mlm.events.widgets.MultiContactsAutocompleteTextView;
import com.evririo.android.mlm.events.widgets.OnStartEndDatePanelListener;
import com.evririo.android.mlm.events.widgets.SaveAddEventButton;
import com.evririo.android.mlm.events.widgets.SecondStartEndDatePanelView;
import com.evririo.android.mlm.events.widgets.ShowCommentView;
import com.evririo.android.mlm.events.widgets.StartEndDatePanelView;
import com.evririo.android.mlm.events.widgets.StartEndDateTimeWithTitleLayout;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryActionTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.details.actions.CommentActionDialogFragment;
import com.evririo.android.mlm.friends.details.actions.CommentsInfo;
import com.evririo.android.mlm.friends.details.actions.Like;
import com.evririo.android.mlm.friends.network.AddCommentResponse;
import com.evririo.android.mlm.friends.network.AddCommentTaskAbstract;
import com.evririo.android.mlm.friends.network.DontLikeFriendEventTaskAbstract;
import com.evririo.android.mlm.friends.network.GetEventCommentsAndLikesResponse;
import com.evririo.android.mlm.friends.network.GetFriendCommentsAndLikesTaskAbstract;
import com.evririo.android.mlm.friends.network.LikeFriendEventTaskAbstract;
import com.evririo.android.mlm.friends.network.LikesFriendEventResponse;
import com.evririo.android.mlm.friends.widgets.AddCommentView;
import com.evririo.android.mlm.friends.widgets.FriendsLikesContainerView;
import com.evririo.android.mlm.friends.widgets.LikeView;
import com.evririo.android.mlm.model.BadgesCode;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.DefinedReminder;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.RemindersTO;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.selfcoach.EventSelfCoachActivity;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.evririo.android.mlm.settings.SettingsDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.google.android.gms.maps.model.LatLng;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Acts as the CreateEventView the presenter drives and as the listener for each card, dialog and
 * widget on the screen. Nearly every listener method only forwards its arguments to the presenter,
 * so behaviour changes belong in the presenter and this class mostly adds, finds and removes
 * views.
 */
public class EventFragment extends BaseFragment implements CreateEventView,
        BaseGroupCard.OnPlanNextTaskListener,
        EventRecurrencyModificationOptionsDialog.Callback,
        StartEndDateTimeWithTitleLayout.OnEventDateTimeSelectCallback,
        NoteActionCard.OnNoteActionCardListener,
        ReminderActionCard.OnReminderActionCardListener,
        LocationActionCard.OnLocationActionCardListener,
        LessonActionCard.OnLessonActionListener,
        ContactDetailsDialogFragment.OnSelectedDialogListener,
        AddContactView.OnAddContactViewListener,
        TrainingCard.OnTrainingActionCardListener,
        GoogleCalendarsSelectListDialogFragment.OnGoogleCalendarSelectListener,
        OnStartEndDatePanelListener,
        InvitationGroupCard.OnInvitationGroupCardListener,
        SinglePresentationGroupCard.OnSinglePresentationCardListener,
        GroupPresentationGroupCard.OnGroupPresentationCardListener,
        FollowUpGroupCard.OnFollowUpGroupCardListener,
        EnrollmentGroupCard.OnEnrollmentGroupCardListener,
        NmoGroupCard.OnNmoGroupCardListener,
        TeamTrainingGroupCard.OnTeamTrainingGroupCardListener,
        PromotingEventGroupCard.OnPromotingEventGroupCardListener,
        BuildingDepthGroupCard.OnBuildingDepthGroupCardListener,
        LikeView.OnLikeChangeListener,
        ShowCommentView.OnFriendEventCommentClickListener,
        AddCommentView.OnCommentAddActionListener,
        CommentActionDialogFragment.OnCommentActionListener,
        RecurrenceActionCard.OnRecurrenceActionCardListener {
    /////// CONSTS ////////
    public static final int REQUEST_CODE_EVENTS_CHANGES = 122;
    private static final String NEW_INTENT_MODE = "newIntentMode";
    // Holds the same string that onActivityCreated reads and onSaveInstanceState writes as a
    // literal, so changing one of them alone would stop the presenter state from being restored.
    private static final String PRESENTER_STATE = "presenterState";
    // Each screen started for a result gets its own code so onActivityResult can tell the results
    // apart; the codes must stay distinct from each other and from the other request codes used in
    // this class.
    private static final int REQUEST_CODE_REMINDER = 112;
    private static final int REQUEST_CODE_PLACE = 113;
    private static final int REQUEST_CODE_ACTIVITY_SELECT_CONTACT = 114;
    private static final int REQUEST_CODE_ACTIVITY_SELECT_MANY_CONTACT = 115;
    private static final int REQUEST_CODE_CONTACT_DETAILS = 116;
    private static final int REQUEST_CODE_SINGLE_PRESENTATION_QUESTIONNAIRE = 117;
    private static final int REQUEST_CODE_GROUP_QUESTIONNAIRE = 118;
    private static final int REQUEST_CODE_ENROLLMENT = 119;
    private static final int REQUEST_CODE_RECURRENCE = 120;
    /////// FIELDS ////////
    SaveAddEventButton cvAddAndSaveAction;
    // Action buttons that the presenter shows and hides through showButton and hideButton as the
    // matching cards are removed or added.
    ActionButtonView reminderActionButton;
    ActionButtonView locationActionButton;
    ActionButtonView noteActionButton;
    ActionButtonView lessonActionButton;
    ActionButtonView recurrenceActionButton;
    ActionButtonView trainingLessonButton;
    // Plain views bound in onViewCreated; their visibility is switched by the show and hide
    // methods the presenter calls.
    View deleteEvent;
    View exitAction;
    View backAction;
    View completedEventButton;
    ScrollView scrollContainer;
    RoundedImageView externalCalendarColor;
    TypefaceTextView externalCalendarName;
    LinearLayout externalCalendarSelect;
    // Receives the comments and likes panel inflated in showCommentsAndLikesPanel; it stays empty
    // until then.
    LinearLayout createEventCommentsAndLikesPlaceholder;
    LinearLayout secondActionsPanel;
    LinearLayout firstActionsPanel;
    ////// CONTAINERS ////////
    AddContactView addContactView;
    // Found lazily by the ensure methods on first use rather than in onViewCreated, and set back
    // to null in onDestroyView so that a recreated view is looked up again.
    SecondStartEndDatePanelView secondStartEndDatePanel;
    StartEndDateTimeWithTitleLayout startEndDateWithTitlePanel;
    // These placeholders are also resolved lazily and cleared in onDestroyView; methods that use
    // them must call the matching ensure method first.
    FrameLayout reminderActionPlaceholder;
    FrameLayout recurrenceActionPlaceholder;
    FrameLayout locationActionPlaceholder;
    FrameLayout noteActionPlaceholder;
    // Unlike the placeholders above, the lesson, training and group placeholders are bound eagerly
    // in onViewCreated, so the card methods that use them call no ensure method.
    FrameLayout lessonActionPlaceholder;
    FrameLayout trainingActionPlaceholder;
    FrameLayout groupPlaceholder;
    // True from onActivityCreated until the first onResume, so the resume that directly follows
    // creation skips reloading contacts.
    private boolean onResumeFirstPass;
    // Created once and kept across view recreation because the fragment instance is retained;
    // every user action is routed through it.
    private CreateEventPresenterInterface presenter;
    // The event read from the arguments in onCreate; only the analytics screen event uses it,
    // while the presenter works on its own event.
    private EventWrapper event;
    // Read from the arguments and passed to the presenter; here it decides whether the recurrence
    // button pulses and whether the calendar panel can appear.
    private boolean ddddbcMode;
    // The comment, likes and add-comment views stay null until showCommentsAndLikesPanel inflates
    // them, so the methods that use them depend on that panel having been shown.
    private ShowCommentView showCommentView;
    private FriendsLikesContainerView friendsLikeContainer;
    private AddCommentView addComment;
    // Holds the running infinite recurrence pulse so that a second call or onDestroyView can
    // cancel it.
    private ValueAnimator recurrenceColorAnimation;

    // Builds the fragment with its arguments bundle; the presenter is only created later, in
    // onActivityCreated.
    public static EventFragment newInstance(EventWrapper event, boolean ddddbcMode) {
        EventFragment f = new EventFragment();

        Bundle args = createArguments(event, ddddbcMode);
        f.setArguments(args);

        return f;
    }

    // The keys written here are read in onCreate and in resolveEventState, so they must match
    // exactly. The event must be Serializable to fit into the bundle.
    public static Bundle createArguments(EventWrapper event, boolean ddddbcMode) {
        Bundle arguments = new Bundle();

        arguments.putSerializable("eventKey", event);
        arguments.putBoolean("ddddbcModeKey", ddddbcMode);

        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter, event and flags in memory when the activity
        // is recreated, while the view hierarchy is still destroyed and rebuilt.
        setRetainInstance(true);
        ddddbcMode = getArguments().getBoolean("ddddbcModeKey");
        event = (EventWrapper) getArguments().getSerializable("eventKey");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_create_event_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the always-present views again each time a view is created, which keeps these
        // fields pointing at the current hierarchy after a retained instance gets a new view.
        cvAddAndSaveAction = (SaveAddEventButton) findViewById(R.id.cv_add_and_save_action);
        reminderActionButton = (ActionButtonView) findViewById(R.id.reminder_action_button);
        locationActionButton = (ActionButtonView) findViewById(R.id.location_action_button);
        noteActionButton = (ActionButtonView) findViewById(R.id.note_action_button);
        lessonActionButton = (ActionButtonView) findViewById(R.id.lesson_action_button);
        recurrenceActionButton = (ActionButtonView) findViewById(R.id.recurrence_action_button);
        trainingLessonButton = (ActionButtonView) findViewById(R.id.training_action_button);
        lessonActionPlaceholder = (FrameLayout) findViewById(R.id.lesson_action_placeholder);
        trainingActionPlaceholder = (FrameLayout) findViewById(R.id.training_action_placeholder);
        groupPlaceholder = (FrameLayout) findViewById(R.id.group_placeholder);
        deleteEvent = findViewById(R.id.delete_event_button);
        exitAction = findViewById(R.id.exit_action);
        backAction = findViewById(R.id.back_action);
        completedEventButton = findViewById(R.id.completed_event);
        scrollContainer = (ScrollView) findViewById(R.id.scroll_container);
        externalCalendarSelect = (LinearLayout) findViewById(R.id.external_calendar_select);
        externalCalendarName = (TypefaceTextView) findViewById(R.id.external_calendar_name);
        externalCalendarColor = (RoundedImageView) findViewById(R.id.external_calendar_color);

        createEventCommentsAndLikesPlaceholder = (LinearLayout) findViewById(R.id.create_event_comments_and_likes_placeholder);

        firstActionsPanel = (LinearLayout) findViewById(R.id.first_actions_panel);
        secondActionsPanel = (LinearLayout) findViewById(R.id.second_actions_panel);

        // When the self-coach resource flag is off, the lesson button starts hidden, and
        // showLessonActionButton checks the same flag, so the presenter cannot bring it back.
        if (!getResources().getBoolean(R.bool.self_coach_enabled)) {
            lessonActionButton.setVisibility(View.GONE);
        }

        // Each click listener only calls a fragment method, and those methods move focus to the
        // root view before they call the presenter.
        deleteEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteEventAction();
            }
        });
        exitAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitAction();
            }
        });
        reminderActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReminderActionButtonClick();
            }
        });
        locationActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationActionClick();
            }
        });
        noteActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoteActionClick();
            }
        });
        lessonActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLessonButtonClick();
            }
        });
        trainingLessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrainigButtonClick();
            }
        });
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        completedEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompletedEventButtonClick();
            }
        });
        cvAddAndSaveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveAddEventTopButtonClick();
            }
        });

        recurrenceActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddEventRepeatingAction();
            }
        });
        externalCalendarSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExternalCalendarSelectClick();
            }
        });

    }

    /**
     * Ensure recurrency action placeholder are instantiated !
     */
    private void ensureRecurrenceActionPlaceholder() {
        // Looks the placeholder up only while the cached field is null; onDestroyView resets the
        // field, so the first call after a view rebuild finds the new view.
        if (recurrenceActionPlaceholder == null) {
            recurrenceActionPlaceholder = (FrameLayout) findViewById(R.id.recurrence_action_placeholder);
        }
    }

    /**
     * Ensure reminder action placeholder are instantiated !
     */
    private void ensureReminderActionPlaceholder() {
        if (reminderActionPlaceholder == null) {
            reminderActionPlaceholder = (FrameLayout) findViewById(R.id.reminder_action_placeholder);
        }
    }

    /**
     * Ensure location action placeholder are instantiated !
     */
    private void ensureLocationActionPlaceholderView() {
        if (locationActionPlaceholder == null) {
            locationActionPlaceholder = (FrameLayout) findViewById(R.id.location_action_placeholder);
        }
    }

    private void ensureNoteActionPlaceholderView() {
        if (noteActionPlaceholder == null) {
            noteActionPlaceholder = (FrameLayout) findViewById(R.id.note_action_placeholder);
        }
    }

    private void ensureAddContactView() {
        if (addContactView == null) {
            addContactView = (AddContactView) findViewById(R.id.add_contact_view);
        }
    }

    private void ensureSecondStartEndDatePanel() {
        if (secondStartEndDatePanel == null) {
            secondStartEndDatePanel = (SecondStartEndDatePanelView) findViewById(R.id.second_start_end_date_panel);
        }
    }

    // The title and date panel is used by many render methods and by onResume, each of which calls
    // this first so the field is not null.
    private void ensureStartEndDateWithTitlePanelView() {
        if (startEndDateWithTitlePanel == null) {
            startEndDateWithTitlePanel = (StartEndDateTimeWithTitleLayout) findViewById(R.id.start_end_date_with_title_panel);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before the presenter initializes, so the onResume that follows this call leaves
        // contacts alone.
        onResumeFirstPass = true;

        Logger.d(">>>>>>>>> ON ACTIVITY CREATE <<<<<<<<<<<");
        // On a retained instance the presenter already exists and only initialize runs again,
        // which lets it re-render into the new view.
        if (presenter == null) {

            // After a process restore the saved event is used; otherwise the argument event is
            // taken, with default reminders filled in by resolveEventState.
            EventWrapper event = (EventWrapper) (savedInstanceState != null ?
                    savedInstanceState.getSerializable("eventKey") : resolveEventState());
            // A saved state object wins; otherwise one is chosen from the event. The casts rely on
            // onSaveInstanceState having stored these exact types under these keys.
            CreateEventPresenterState state = (CreateEventPresenterState) (savedInstanceState != null ? savedInstanceState.getSerializable("presenterState") : resolvePresenterState(event));

            // Starts the asynchronous calendar lookup before the presenter is built; its callback
            // later writes the chosen calendar into the same event object that the presenter
            // receives.
            initGoogleCalendar(event);
            EventRepository eventRepository = EventRepository.getInstance(getApplicationContext());
            EventAttributesDAO eventAttributeDao = EventAttributesDAO.getInstance(getApplicationContext());
            ContactsDAO contactsDao = ContactsDAO.getInstance(getApplicationContext());
            SelfCoachLessonsDAO lessonDao = SelfCoachLessonsDAO.getInstance(getApplicationContext());
            SelfCoachCategoriesDAO categoriesDao = SelfCoachCategoriesDAO.getInstance(getApplicationContext());
            TrainingSchedulesDAO trainingSchedulesDAO = TrainingSchedulesDAO.getInstance(getApplicationContext());

            // The presenter receives this fragment as its view, the data access singletons built
            // from the application context, the activity, and the mode flag.
            presenter = new CreateEventPresenter(this, state, event, eventRepository, eventAttributeDao, contactsDao, lessonDao, categoriesDao, trainingSchedulesDAO, getActivity(), ddddbcMode);
        }
        // Runs after every activity creation, including when an existing presenter is reused, so
        // the presenter can render into the new view.
        presenter.initialize();
    }


    @Override
    public void onResume() {
        super.onResume();

        // On later resumes, for example after returning from a picker screen, contacts are
        // reloaded only when the title field exists and reports fake contacts mode.
        if (!onResumeFirstPass) {


            MultiContactsAutocompleteTextView multiContactsAutocompleteTextView = null;
            if (startEndDateWithTitlePanel != null) {
                multiContactsAutocompleteTextView = startEndDateWithTitlePanel.getMultiContactsAutocompleteTextView();
            }

            if (multiContactsAutocompleteTextView != null && multiContactsAutocompleteTextView.isFakeContactsMode()) {
                presenter.initContacts();
            }
        }
        // Cleared on every resume, so only the first resume after onActivityCreated is skipped.
        onResumeFirstPass = false;
    }

    private CreateEventPresenterState resolvePresenterState(EventWrapper event) {
        // A null local id means a new event, so the add state is used. A synchronized and
        // completed event gets the synchronized edit state, and any other stored event gets the
        // plain edit state. For example, a stored event that is synchronized but not completed is
        // opened in EditEventPresenterState.
        return (event.getLocalEventId() == null) ? new AddEventPresenterState() : ((event.isEventSynchronized() && event.isCompleted()) ? new SynchronizedEditEventPresenterState() : new EditEventPresenterState());
    }

    private void initGoogleCalendar(final EventWrapper event) {

        // The callback may arrive after the user has left, which is why it first checks isAdded.
        // The list may be null, and each helper below handles that.
        GoogleCalendarUtils.getCalendarsToSyncAsync(getActivity(), false, new OnListSelectCallback<GoogleCalendarUtils.GCalendar>() {
            @Override
            public void onSelect(@Nullable ArrayList<GoogleCalendarUtils.GCalendar> gCalendars) {
                // Stops here when the fragment is detached, so no calendar is written into the
                // event and the panel is not touched.
                if (!isAdded()) return;

                GoogleCalendarUtils.GCalendar gCalendar;
                // A null external flag makes the code try the default calendar from the
                // preferences first, then the app's own calendar, then a locally built fake one.
                if (event.isExternal() == null) {

                    gCalendar = getDefaultCalendar(gCalendars);

                    if (gCalendar == null) {
                        gCalendar = getRealOrFakeMlmCalendar();
                    }
                }
                //EMPTY calendar id == MLM
                else if (event.isExternal() && (event.getCalendar() == null || event.getCalendar().equals(""))) {
                    // An external event with a null or empty calendar string is assigned the app's
                    // own calendar or the fake one.
                    Logger.i("2) -----");
                    gCalendar = getRealOrFakeMlmCalendar();
                } else {
                    // Any other event looks up its calendar id in the fetched list;
                    // getEventCalendar returns null when the id is missing or cannot be parsed.
                    Logger.i("1) -----");
                    gCalendar = getEventCalendar(event, gCalendars);
                }

                Logger.i("CHECK IS NULL : " + (gCalendar == null));
                // Whatever branch ran, a calendar is always assigned, so the later calls to
                // getName and getColor never see a null.
                if (gCalendar == null) {
                    gCalendar = getFakeMlmCalendar();
                }

                Logger.i("SET CALENDAR Name : [" + gCalendar.getName() + "] , calendar id : [" + gCalendar.getCalendarId() + "]");
                // Writes the chosen calendar into the event object shared with the presenter, so
                // the presenter sees the same calendar.
                event.setGCalendar(gCalendar);

                // The calendar chooser is shown only for single events in the OTHER group that are
                // not split from an original event and only outside ddddbcMode.
                if (event.getGroupMetadata() == GroupWrapper.GroupMetadata.OTHER && event.isSingleType() && event.getLocalOriginalEventId() == null && !ddddbcMode) {

                    showGoogleCalendarPanel(event.getGCalendar());
                }

            }
        });
    }

    // The fake calendar comes from GoogleCalendarUtils and is used when no real calendar can be
    // resolved.
    private GoogleCalendarUtils.GCalendar getFakeMlmCalendar() {
        return GoogleCalendarUtils.createFakeMlmCalendar(getApplicationContext());
    }

    // Returns the fetched calendar whose id equals the default calendar id stored in the
    // preferences. It returns null when no default is stored, when the list is null, or when no
    // entry matches.
    private GoogleCalendarUtils.GCalendar getDefaultCalendar(List<GoogleCalendarUtils.GCalendar> calendarsInfo) {
        Long calendarsId = PropertiesManager.getDefaultCalendarExternalId(getApplicationContext());

        if (calendarsId != null) {
            if (calendarsInfo == null) {
                return null;
            }
            for (GoogleCalendarUtils.GCalendar calendarInfo : calendarsInfo) {
                if (calendarInfo.getCalendarId() == calendarsId.longValue()) {
                    return calendarInfo;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    // Prefers the app's own Google calendar and falls back to the fake one when that lookup
    // returns null.
    private GoogleCalendarUtils.GCalendar getRealOrFakeMlmCalendar() {
        GoogleCalendarUtils.GCalendar calendarMlm = GoogleCalendarUtils.getGoogleMlmCalendar(getApplicationContext());

        if (calendarMlm == null) {
            calendarMlm = getFakeMlmCalendar();
        }
        return calendarMlm;
    }

    // Matches the event's calendar id, or the default id, against the fetched list by comparing
    // the primitive long values. It returns null when no id resolves or no entry matches.
    private GoogleCalendarUtils.GCalendar getEventCalendar(EventWrapper event, List<GoogleCalendarUtils.GCalendar> calendarsInfo) {
        Long calendarsId = getExternalCalendarId(event);

        if (calendarsId != null) {

            for (GoogleCalendarUtils.GCalendar calendarInfo : calendarsInfo) {
                if (calendarInfo.getCalendarId() == calendarsId.longValue()) {
                    return calendarInfo;
                }
            }

        } else return null;
        return null;
    }

    @Nullable
    private Long getExternalCalendarId(EventWrapper event) {
        Long calendarsId;
        // A non-null calendar string is parsed as a long id; text that does not parse is logged
        // and treated as no id. A null string falls back to the default calendar id from the
        // preferences, which may also be null.
        if (event.getCalendar() != null) {
            try {
                calendarsId = Long.parseLong(event.getCalendar());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                calendarsId = null;
            }
        } else {
            calendarsId = PropertiesManager.getDefaultCalendarExternalId(getApplicationContext());
        }
        return calendarsId;
    }

    // Used only when there is no saved state. It reads the argument event again rather than using
    // the field.
    private EventWrapper resolveEventState() {
        EventWrapper event = (EventWrapper) getArguments().getSerializable("eventKey");

        Logger.i("--- #INIT REMINDERS EVENT IS ANY REMINDERS : " + event.isAnyReminderSet() + "---");
        // An event with no reminders gets the default reminders from the settings before the
        // presenter ever sees it; an event with any reminder keeps its own.
        if (!event.isAnyReminderSet()) {
            Collection<DefinedReminder> defaultReminders = SettingsDAO.getInstance(getApplicationContext()).getDefaultReminders();
            Logger.i("INIT DEFAULT SETTINGS REMINDER : " + defaultReminders.size());
            event.setFromReminders(defaultReminders);
        }

        return event;
    }

    // Results are acted on only when they come back with RESULT_OK; a cancelled picker leaves the
    // presenter untouched.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(">>>>>>>>> ON ACTIVITY RESULT <<<<<<<<<<<");

        // Each flag compares the request code with one constant, and the else-if chain below then
        // picks exactly one branch.
        boolean resultOk = Activity.RESULT_OK == resultCode,
                reminderRequest = REQUEST_CODE_REMINDER == requestCode,
                placeRequest = REQUEST_CODE_PLACE == requestCode,
                addContactRequest = REQUEST_CODE_ACTIVITY_SELECT_CONTACT == requestCode,
                addManyContactRequest = REQUEST_CODE_ACTIVITY_SELECT_MANY_CONTACT == requestCode,
                contactDetailsRequest = REQUEST_CODE_CONTACT_DETAILS == requestCode,
                singlePresentationQuestionnarire = REQUEST_CODE_SINGLE_PRESENTATION_QUESTIONNAIRE == requestCode,
                groupPresentationQuestionnarire = REQUEST_CODE_GROUP_QUESTIONNAIRE == requestCode,
                requestEnrollment = REQUEST_CODE_ENROLLMENT == requestCode,
                recurrency = REQUEST_CODE_RECURRENCE == requestCode;

        Logger.i("//// ON ACTIVITY RESUTL RESULT OK : " + resultOk + ", requestCode : " + requestCode);


        if (resultOk) {
            // Most branches also require the expected extra to be present before reading it, so a
            // result without data is ignored.
            if (reminderRequest && intentHasExtraData(data, "eventReminderTO")) {
                RemindersTO reminders = (RemindersTO) data.getSerializableExtra("eventReminderTO");

                presenter.onReminderSelectedAction(reminders);
            } else if (placeRequest && intentHasExtraData(data, "eventLocationTO")) {
                EventPlaceTO newPlace = (EventPlaceTO) data.getSerializableExtra("eventLocationTO");

                presenter.onLocationSelectedAction(newPlace);
            } else if (addContactRequest) {
                ContactWrapper contact = (ContactWrapper) data.getSerializableExtra("getContactKey");

                presenter.onAddContact(contact);
            } else if (addManyContactRequest && intentHasExtraData(data, "linkedContacts")) {
                HashSet<ContactWrapper> contacts = (HashSet<ContactWrapper>) data.getSerializableExtra("linkedContacts");

                presenter.onAddManyContact(contacts);
            } else if (contactDetailsRequest) {

            } else if (singlePresentationQuestionnarire) {

                // This branch reads the questionnaire without checking for the extra first, so a
                // missing extra arrives at the presenter as null.
                Questionnaire questionnaireJson = (Questionnaire) data.getSerializableExtra("onePersonQuestionnaire");

                presenter.onSinglePresentationQuestionaireFilled(questionnaireJson);
            } else if (groupPresentationQuestionnarire && intentHasExtraData(data, "onePersonQuestionnaire")) {

                Questionnaire questionnaireValue = (Questionnaire) data.getSerializableExtra("onePersonQuestionnaire");

                presenter.onGroupPresentationQuestionaireFilled(questionnaireValue);

            } else if (requestEnrollment && intentHasExtraData(data, "onePersonRegistration")) {
                EnrollmentJson enrollmentJson = (EnrollmentJson) data.getSerializableExtra("onePersonRegistration");

                presenter.onGroupEnrollmentEnrollFilled(enrollmentJson);
            } else if (recurrency && intentHasExtraData(data, "recurrenceKey")) {
                // The recurrence screen returns a rule string; EventRRule.getRecurrencyForRrule
                // turns it into an object, once for the log line and once for the presenter.
                String recurrenceValue  = data.getStringExtra("recurrenceKey");

                Logger.w("recurrence " + EventRRule.getRecurrencyForRrule(recurrenceValue).getRrule());

                 presenter.onSetRecurrenceEventValue(EventRRule.getRecurrencyForRrule(recurrenceValue));
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("eventKey", presenter.getEvent());
        outState.putSerializable("presenterState", presenter.getPresenterState());
    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever, so it is cancelled here to stop it updating a view that is
        // going away.
        super.onDestroyView();
        if (recurrenceColorAnimation != null) {
            recurrenceColorAnimation.cancel();
            recurrenceColorAnimation = null;
        }
        // Clears the lazily cached views so the ensure methods find the views of the next
        // hierarchy instead of reusing stale ones.
        recurrenceActionPlaceholder = null;
        reminderActionPlaceholder = null;
        locationActionPlaceholder = null;
        noteActionPlaceholder = null;
        addContactView = null;
        secondStartEndDatePanel = null;
        startEndDateWithTitlePanel = null;
    }

    @Override
    public void dismiss(int resultCode) {
        Logger.e("#### DISMISS EVENT FRAGMENT [" + resultCode + "] ---->");
        if (resultCode == Activity.RESULT_OK) {
            PropertiesManager.setRefreshWeekAndMonthDots(getApplicationContext());
        }

        getActivity().finish();
    }


    @Override
    public void showGoogleCalendarPanel(GoogleCalendarUtils.GCalendar gCalendar) {
        externalCalendarSelect.setVisibility(View.VISIBLE);
        externalCalendarName.setText(gCalendar.getName());
        externalCalendarColor.setImageDrawable(new ColorDrawable(gCalendar.getColor()));
    }

    @Override
    public void hideGoogleCalendarPanel() {
        externalCalendarSelect.setVisibility(View.GONE);
    }

    /////// ACTION CARDS ////////
    @Override
    public void showRecurrenceActionButton() {
        // The padding is removed whatever the mode; the white oval border and the pulse are added
        // only in ddddbcMode.
        recurrenceActionButton.setVisibility(View.VISIBLE);
        recurrenceActionButton.getImageView().setPadding(0, 0, 0, 0);

        if (ddddbcMode) {
            recurrenceActionButton.getImageView().setOval(true);
            recurrenceActionButton.getImageView().mutateBackground(true);
            recurrenceActionButton.getImageView().setBorderColor(Color.WHITE);
            recurrenceActionButton.getImageView().setBorderWidth((float) PixelUtil.dpToPx(2, getApplicationContext()));

            // The pulse runs between two colour resources through ArgbEvaluator, blending each
            // channel instead of jumping between the two values.
            Integer colorFrom = getResources().getColor(R.color.mlm_blue_normal);
            Integer colorTo = getResources().getColor(R.color.mlm_blue_normal_alpha_128);

            // Cancels any earlier pulse first so that repeated calls never leave two animators
            // fighting over the same background.
            if (recurrenceColorAnimation != null) {
                recurrenceColorAnimation.cancel();
            }
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            recurrenceColorAnimation = colorAnimation;
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {

                    // Each frame sets a new ColorDrawable; if the button or its image view is
                    // gone, the animator cancels itself instead of failing.
                    if (recurrenceActionButton != null && recurrenceActionButton.getImageView() != null) {
                        recurrenceActionButton.getImageView().setBackground(new ColorDrawable((Integer) animator.getAnimatedValue()));
                    } else {
                        animator.cancel();
                    }
                }

            });
            // REVERSE with INFINITE repeats makes the colour go from one resource to the other in
            // 1000 ms and back again, until something cancels it.
            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
            colorAnimation.setDuration(1000);
            colorAnimation.start();
        }
    }

    @Override
    public void hideRecurrenceActionButton() {
        recurrenceActionButton.setVisibility(View.GONE);
    }

    @Override
    public void removeActionsPanelsAndButtons(boolean animation) {
    }

    @Override
    public void addActionsPanelsAndButtons(boolean animation) {
    }

    ///// GROUPS ////////////

    @Override
    public void addInvitationGroupCard(boolean animate) {
        // The card is only attached here; its data and listener arrive later through
        // initInvitationGroupCard.
        Logger.i("=====###add invitation group card");
        InvitationGroupCard invitationGroupCard = new InvitationGroupCard(getApplicationContext());

        invitationGroupCard.addView(groupPlaceholder, animate);
    }

    @Override
    public void initInvitationGroupCard(InvitationJsonEventAttribute result) {
        Logger.i("++++++Init invitation group card : " + result + "+++++");
        // Assumes the invitation card added earlier is child 0 of the group placeholder; calling
        // this before addInvitationGroupCard would leave it with no card to set up.
        InvitationGroupCard groupCard = (InvitationGroupCard) groupPlaceholder.getChildAt(0);

        Logger.i("++++++Group card is null ; " + (groupCard == null) + "+++++");
        groupCard.initView(result);
        groupCard.setOnInvitationGroupCardListener(this);
    }

    @Override
    public void addSinglePresentationCard(SinglePresentationJsonEventAttribute singlePresentationJsonEventAttribute, boolean animate) {
        SinglePresentationGroupCard card = new SinglePresentationGroupCard(getApplicationContext());

        card.addView(groupPlaceholder, animate);
        card.initView(singlePresentationJsonEventAttribute);
        card.setOnSinglePresentationCardListener(this);
    }

    @Override
    public void startSinglePresentationQuestionaireDialog(Questionnaire questionnaire) {
        // The questionnaire screen's result comes back through onActivityResult under this code
        // and reaches onSinglePresentationQuestionaireFilled.
        Intent i = QuestionnaireActivity.newIntent(questionnaire, getActivity());
        startActivityForResult(i, REQUEST_CODE_SINGLE_PRESENTATION_QUESTIONNAIRE);
    }

    @Override
    public void setSinglePresentationSelfAnalysisButtonPoint(boolean point) {
        // Like the other setters that read child 0 of the group placeholder, this cast expects the
        // card of this group to be the one currently attached.
        SinglePresentationGroupCard card = (SinglePresentationGroupCard) groupPlaceholder.getChildAt(0);

        card.setSelfAnalysisPoint(point);
    }

    @Override
    public void startGroupPresentationQuestionaireDialog(Questionnaire questionnaire) {
        Intent i = QuestionnaireActivity.newIntent(questionnaire, getActivity());
        startActivityForResult(i, REQUEST_CODE_GROUP_QUESTIONNAIRE);
    }

    @Override
    public void setGroupPresentationSelfAnalysisButtonPoint(boolean points) {
        GroupPresentationGroupCard card = (GroupPresentationGroupCard) groupPlaceholder.getChildAt(0);

        card.setSelfAnalysisPoint(points);
    }

    @Override
    public void addGroupPresentationCard(GroupPresentationJsonEventAttribute groupPresentationJsonEventAttribute, boolean animate) {

        // Adds the card only when the placeholder is empty, so repeated calls leave exactly one
        // group presentation card in place.
        if (groupPlaceholder.getChildCount() == 0) {
            GroupPresentationGroupCard card = new GroupPresentationGroupCard(getApplicationContext());

            card.addView(groupPlaceholder, animate);
            card.setOnGroupPresentationCardListener(this);
            card.initView(getActivity(), groupPresentationJsonEventAttribute);
        }
    }

    @Override
    public void showGroupPresentationQuestionnaireButtion() {
        // Reads child 0 of the group placeholder, so it works only after addGroupPresentationCard
        // has attached the card.
        GroupPresentationGroupCard card = (GroupPresentationGroupCard) groupPlaceholder.getChildAt(0);
        card.showSelfAnalysis();
    }

    @Override
    public void hideGroupPresentationQuestionnaireButtion() {
        GroupPresentationGroupCard card = (GroupPresentationGroupCard) groupPlaceholder.getChildAt(0);
        card.hideSelfAnalysis();
    }

    @Override
    public void addFollowUpCard(FollowUpJsonAttribute followUpJsonAttribute, boolean animate) {
        // Attaches the follow-up card, fills it from the attribute and then registers this
        // fragment for its button callbacks.
        FollowUpGroupCard card = new FollowUpGroupCard(getApplicationContext());

        card.addView(groupPlaceholder, animate);
        card.initView(followUpJsonAttribute);
        card.setOnFollowUpGroupCardListener(this);
    }

    @Override
    public void addEnrollingGroupCard(EnrollmentJsonEventAttribute enrollmentJsonEventAttribute, boolean animate) {
        EnrollmentGroupCard card = new EnrollmentGroupCard(getApplicationContext());

        card.addView(groupPlaceholder, animate);
        card.initView(enrollmentJsonEventAttribute);
        card.setOnEnrollmentGroupCardListener(this);
    }

    @Override
    public void startEnrollmentEnrollPersonDialog(EnrollmentJson enrollment) {
        Intent i = EnrollmentActivity.newIntent(enrollment, getActivity());
        startActivityForResult(i, REQUEST_CODE_ENROLLMENT);
    }


    @Override
    public void setShowEnrollmentButtons(EnrollmentJson enrollmentJson) {
        // Passes the enrollment to the attached enrollment card, which is expected to be child 0
        // of the group placeholder.
        EnrollmentGroupCard card = (EnrollmentGroupCard) groupPlaceholder.getChildAt(0);
        card.setEnrollment(enrollmentJson);
    }

    @Override
    public void addNmoGroupCard(NmoJsonEventAttribute nmoJsonEventAttribute, boolean animate) {
        NmoGroupCard card = new NmoGroupCard(getApplicationContext());

        card.addView(groupPlaceholder, animate);
        card.initView(nmoJsonEventAttribute);
        card.setOnNmoGroupCardListener(this);
    }

    @Override
    public void addTeamTrainingGroupCard(TeamTrainingJsonEventAttribute teamTrainingJsonEventAttribute, boolean animate) {
        TeamTrainingGroupCard card = new TeamTrainingGroupCard(getApplicationContext());

        card.addView(groupPlaceholder, animate);
        card.initView(teamTrainingJsonEventAttribute);
        card.setOnTeamTrainingGroupCardListener(this);
    }

    @Override
    public void addPromotingEventGroupCard(PromotingEventJsonAttributes prootingEvnetJsonAttribute, boolean animate) {

        // The same empty-placeholder check as the group presentation card keeps this card from
        // being added twice.
        if (groupPlaceholder.getChildCount() == 0) {
            PromotingEventGroupCard card = new PromotingEventGroupCard(getApplicationContext());

            card.addView(groupPlaceholder, animate);
            card.initView(prootingEvnetJsonAttribute);
            card.setOnPromotingEventGroupCardListener(this);
        }
    }

    @Override
    public void addBuildingDepthGroupCard(BuildingDepthJsonEventAttribute buildingDepthJsonEventAttribute, boolean animate) {

        // Adds the building depth card only into an empty placeholder.
        if (groupPlaceholder.getChildCount() == 0) {
            BuildingDepthGroupCard card = new BuildingDepthGroupCard(getApplicationContext());

            card.addView(groupPlaceholder, animate);
            card.initView(buildingDepthJsonEventAttribute);
            card.setOnBuildingDepthGroupCardListener(this);
        }

    }

    @Override
    public void resetTitleAndDateTimePanel(EventWrapper eventWrapper) {

        // Resets the panel from the event's title, start, end and all-day values, which come from
        // the event wrapper passed in.
        ensureStartEndDateWithTitlePanelView();
        startEndDateWithTitlePanel.resetTitleAndDateTimePanel(eventWrapper.getTitle(), eventWrapper.getStartDateTime(), eventWrapper.getEndDateTime(), eventWrapper.isAllDay());
    }

    @Override
    public void requestFocusOnTitlePanel() {
        ensureStartEndDateWithTitlePanelView();
        startEndDateWithTitlePanel.requestTitleFocus();
    }

    @Override
    public void addOtherGroupCard(OtherJsonEventAttribute otherJsonEventAttribute, boolean animate) {
        // The attribute parameter is not used here; the card is attached and only its
        // plan-next-task listener is wired.
        OtherGroupCard card = new OtherGroupCard(getApplicationContext());

        card.addView(groupPlaceholder, animate);
        card.setOnPlanNextTaskListener(this);
    }

    @Override
    public void startRecurrenceSelectActivity(String recurrence) {
        // The current rule string is passed to the recurrence screen, and the new one returns
        // under REQUEST_CODE_RECURRENCE.
        Intent i = RecurrenceActivity.newIntent(recurrence, getApplicationContext());
        startActivityForResult(i, REQUEST_CODE_RECURRENCE);
        Logger.i("-->ON ADD EVENT REPEATING ACTION<--");
    }

    @Override
    public void showGcalendarSelectDialog(GoogleCalendarUtils.GCalendar gCalendar) {
        // The message is filled with the calendar's name; the OK button has no listener, so it
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getActivity().getString(R.string.create_event_you_cant_modify_events_from_cal, gCalendar.getName()));
        builder.setPositiveButton(R.string.alert_button_ok, null);
        ActivityHelper.showDialog(getActivity(), builder.create());

    }

    @Override
    public void showExternalCalendarSelectDialog() {
        // Shown through the child fragment manager; the chosen calendar comes back through
        // onGoogleCalendarSelect.
        GoogleCalendarsSelectListDialogFragment f = GoogleCalendarsSelectListDialogFragment.newInstance();
        ActivityHelper.showFragmentDialog(f, getChildFragmentManager());
    }

    @Override
    public void hideMainView() {
        // Hides the whole fragment view; showMainView later fades it back in.
        getView().setVisibility(View.GONE);
    }

    @Override
    public void showMainView() {
        // Sets alpha to 0 before making the view visible, so the 500 ms fade to 1 starts fully
        // transparent.
        getView().setAlpha(0);
        getView().setVisibility(View.VISIBLE);
        getView().animate().alpha(1).setDuration(500).start();
    }

    // Casts child 0 of the group placeholder to BaseGroupCard, so it needs some group card to be
    // attached before it is called.
    @Override
    public void refreshGroupPoints(int groupPoints) {
        ((BaseGroupCard) groupPlaceholder.getChildAt(0)).refreshPoints(groupPoints);
    }

    @Override
    public void disableEventTitle() {
        ensureStartEndDateWithTitlePanelView();
        // The title is entered in the contacts autocomplete field, so enabling or disabling that
        // field locks or unlocks the title.
        startEndDateWithTitlePanel.getMultiContactsAutocompleteTextView().setEnabled(false);
    }

    @Override
    public void enableEventTitle() {
        ensureStartEndDateWithTitlePanelView();
        startEndDateWithTitlePanel.getMultiContactsAutocompleteTextView().setEnabled(true);
    }

    @Override
    public void addNoteActionCard(String note, boolean animate) {
        ensureNoteActionPlaceholderView();

        // The card is built with the current note text and attached to the lazily resolved
        // placeholder.
        NoteActionCard noteActionCard = new NoteActionCard(note, getActivity());
        noteActionCard.addView(noteActionPlaceholder, animate);

        // The note field gets focus only when animate is true.
        if (animate) {
            noteActionCard.requestNoteFieldFocus();
        }

        noteActionCard.setOnNoteActionCardListener(this);
    }

    @Override
    public void checkBadgeNote() {
        // Asks the achievement service to check the note badge for the current activity.
        AchievementService.getInstance(getApplicationContext()).checkBadge(getActivity(), BadgesCode.FBI_AGENT);
    }

    @Override
    public void removeNoteActionCard(boolean animate) {
        ensureNoteActionPlaceholderView();

        // Removal reads child 0, so it expects a note card added earlier. The listener is detached
        // after removal so the card makes no more calls to the presenter.
        NoteActionCard noteActionCard = (NoteActionCard) noteActionPlaceholder.getChildAt(0);
        noteActionCard.removeFromParentView(noteActionPlaceholder, animate);

        noteActionCard.setOnNoteActionCardListener(null);
    }

    @Override
    public void hideNoteActionButton(boolean animate) {
        noteActionButton.hideButton(animate);
    }

    @Override
    public void showNoteActionButton(boolean animate) {
        noteActionButton.showButton(animate);
    }

    ////// REMINDER ACTION ////////
    @Override
    public void startReminderSelectActivity(EventWrapper event) {
        // Maps the event's group name to an analytics group value that is passed along to the
        // reminder screen.
        FlurryEventGroupParam.Value groupValue = FlurryEventGroupParam.getValueFromGroupMetadata(event.getGroupName(getApplicationContext()));
        Intent intent = CreateEventReminderActivity.newIntent(event.getEvenReminderTO(), groupValue, getActivity());
        startActivityForResult(intent, REQUEST_CODE_REMINDER);
    }

    @Override
    public void hideReminderActionButton(boolean animated) {
        reminderActionButton.hideButton(animated);
    }

    @Override
    public void addReminderActionCard(RemindersTO reminders, boolean animate) {
        ensureReminderActionPlaceholder();

        // Builds the reminder card from the current reminders and registers this fragment as the
        // card's listener.
        ReminderActionCard reminderActionCard = new ReminderActionCard(getActivity(), reminders);
        reminderActionCard.addView(reminderActionPlaceholder, animate);
        reminderActionCard.setOnReminderActionCardListener(this);
    }

    @Override
    public void removeReminderActionCard(boolean animate) {
        ensureReminderActionPlaceholder();

        // Removes child 0 with or without animation, then detaches its listener, like the other
        // remove methods.
        ReminderActionCard reminderActionCard = (ReminderActionCard) reminderActionPlaceholder.getChildAt(0);
        reminderActionCard.removeFromParentView(reminderActionPlaceholder, animate);

        reminderActionCard.setOnReminderActionCardListener(null);
    }

    @Override
    public void showReminderActionButton(boolean animate) {
        reminderActionButton.showButton(animate);
    }

    @Override
    public void updateReminderActionCard(RemindersTO reminders) {
        // Unlike the add and remove methods this one calls no ensure method, so it relies on an
        // earlier call having resolved reminderActionPlaceholder.
        ReminderActionCard reminderActionCard = (ReminderActionCard) reminderActionPlaceholder.getChildAt(0);

        reminderActionCard.setReminders(reminders);
    }

    //////// LOCATION ACTIONS METHODS

    @Override
    public void addLocationActionCard(EventPlaceTO eventPlace, boolean animate) {
        ensureLocationActionPlaceholderView();

        // The location card is built from the place object and attached to the lazily resolved
        // placeholder.
        LocationActionCard locationActionCard = new LocationActionCard(getActivity(), eventPlace);
        locationActionCard.addView(locationActionPlaceholder, animate);

        locationActionCard.setOnLocationActionCardListener(this);
    }

    @Override
    public void updateLocationActionCard(EventPlaceTO newPlace) {
        ensureLocationActionPlaceholderView();

        // Updates the existing card in place instead of rebuilding it, keeping child 0 as the same
        // view.
        LocationActionCard locationActionCard = (LocationActionCard) locationActionPlaceholder.getChildAt(0);
        locationActionCard.setLocation(newPlace);
    }

    @Override
    public void removeLocationActionCard(boolean animate) {
        ensureLocationActionPlaceholderView();

        LocationActionCard locationActionCard = (LocationActionCard) locationActionPlaceholder.getChildAt(0);
        locationActionCard.removeFromParentView(locationActionPlaceholder, animate);

        locationActionCard.setOnLocationActionCardListener(null);
    }

    @Override
    public void showLocationActionButton(boolean animate) {
        locationActionButton.showButton(animate);
    }

    @Override
    public void startNavigateToLocationActivity(EventPlaceTO eventPlace) {
        try {
            // Builds a view intent from the place's latitude and longitude, joined by a comma, and
            // lets the system choose the app that opens it.
            String url = "http://maps.google.com/maps?daddr=" + eventPlace.getMeetingPlaceLatitude() + "," + eventPlace.getMeetingPlaceLongitude() + "&dirflg=d";

            Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(navigation);
        } catch (Exception e) {
            Logger.e("Error when try  navigate to place : " + eventPlace.getMeetingPlaceName());
            e.printStackTrace();
        }
    }

    @Override
    public void startRouteToLocationActivity(EventPlaceTO eventPlace) {
        try {
            // Opens the in-app directions map with the destination point plus the place's name and
            // address; exceptions are logged.
            LatLng endLatLng = new LatLng(eventPlace.getMeetingPlaceLatitude(), eventPlace.getMeetingPlaceLongitude());
            Intent i = DirectionsMapActivity.newIntent(endLatLng, eventPlace.getMeetingPlaceName(), eventPlace.getMeetingPlaceAddress(), getActivity());
            getActivity().startActivity(i);
        } catch (Exception e) {
            Logger.e("Place action card - Exception while try to get route ", e);
            e.printStackTrace();
        }
    }

    @Override
    public void startLocationSelectActivity(EventPlaceTO eventPlace) {
        // Takes the group name from the presenter's event rather than from the place argument to
        // build the analytics value for the place screen.
        FlurryEventGroupParam.Value groupValue = FlurryEventGroupParam.getValueFromGroupMetadata(((EventWrapper) presenter.getEvent()).getGroupName(getApplicationContext()));
        Intent i = CreateEventPlaceActivity.newIntent(eventPlace, groupValue, getActivity());

        startActivityForResult(i, REQUEST_CODE_PLACE);
    }

    @Override
    public void hideLocationActionButton(boolean animation) {
        locationActionButton.hideButton(animation);
    }

    //////// SELF COACH LESSON ACTION
    @Override
    public void addLessonActionCard(boolean animate) {
        // Uses the eagerly bound lesson placeholder; the lesson field gets focus only when animate
        // is true.
        LessonActionCard lessonActionCard = new LessonActionCard(getActivity());
        lessonActionCard.addView(lessonActionPlaceholder, animate);
        if (animate) {
            lessonActionCard.setLessonFieldFocus();
        }
        lessonActionCard.setOnLessonActionListener(this);
    }

    @Override
    public void initSelfCoachLessonCard(ArrayList<SelfCoachCategoryWrapper> result, SelfCoachLessonWrapper lesson) {
        Logger.i("==Init self coach lesson card==");
        // Hands the categories and the current lesson to the lesson card, which must already be
        // child 0 of its placeholder.
        LessonActionCard lessonActionCard = (LessonActionCard) lessonActionPlaceholder.getChildAt(0);
        lessonActionCard.setLessonCategories(result, lesson, getActivity());
    }

    @Override
    public void hideLessonActionButton(boolean animate) {
        lessonActionButton.hideButton(animate);
    }

    @Override
    public void removeLessonActionCard(boolean animate) {
        // Removes the lesson card, then detaches its listener.
        LessonActionCard lessonActionCard = (LessonActionCard) lessonActionPlaceholder.getChildAt(0);
        lessonActionCard.removeFromParentView(lessonActionPlaceholder, animate);
        lessonActionCard.setOnLessonActionListener(null);
    }

    @Override
    public void showLessonActionButton(boolean animate) {
        // Checks the self-coach resource flag again so the presenter cannot show a button that
        // onViewCreated hid.
        if (getResources().getBoolean(R.bool.self_coach_enabled)) {
            lessonActionButton.showButton(animate);
        }
    }

    @Override
    public void enableSelfCoachLessonCategoriesSpinner() {
        // Enables or disables the category selector on the lesson card that is already attached.
        LessonActionCard lessonActionCard = (LessonActionCard) lessonActionPlaceholder.getChildAt(0);
        lessonActionCard.enableCategorySelector();
    }

    @Override
    public void disableSelfCoachLessonCategoriesSpinner() {
        LessonActionCard lessonActionCard = (LessonActionCard) lessonActionPlaceholder.getChildAt(0);
        lessonActionCard.disableCategorySelector();
    }


    @Override
    public void onReminderActionCardClicked() {
        presenter.onReminderActionCardClicked();
    }


    //////// RENDER METHODS /////////

    @Override
    public void renderEventTopButtonAction(CreateEventView.TopEventAction topAction) {
        // The single top button changes mode between adding and saving according to the value the
        // presenter passes.
        cvAddAndSaveAction.changeMode(topAction);
    }

    @Override
    public void renderEventGroupLabel(GroupWrapper.GroupMetadata group) {
        ensureAddContactView();

        // The group title is looked up on each call; the add-contact label text also comes from
        // the group metadata.
        TextView groupTitle = (TextView) findViewById(R.id.group_title);

        groupTitle.setText(group.getResourceName(getApplicationContext()));
        addContactView.setTopContactInfoLabel(group.getAddContactsTopLabel(getApplicationContext()));
    }

    @Override
    public void setStartEndDatePanelWithTitleMode(CreateEventView.Mode mode, boolean animation) {
        // Forwards the panel mode and the animation flag to the title and date layout.
        ensureStartEndDateWithTitlePanelView();
        startEndDateWithTitlePanel.setMode(mode, animation);
    }

    @Override
    public void showSecondStartEndDatePanel() {
        // Visibility changes on the second date panel, which is found lazily first.
        ensureSecondStartEndDatePanel();
        secondStartEndDatePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSecondStartEndDatePanel() {
        ensureSecondStartEndDatePanel();
        secondStartEndDatePanel.setVisibility(View.GONE);
    }

    @Override
    public void renderEventDateAndTitle(String title, DateTime startDateTime, DateTime endDateTime, boolean isAllDay) {
        ensureStartEndDateWithTitlePanelView();
        ensureSecondStartEndDatePanel();

        // This overload passes false as the last flag, while the contacts overload below passes
        // true; both then register this fragment on both panels.
        startEndDateWithTitlePanel.setInfoPanel(title, startDateTime, endDateTime, isAllDay, false);
        secondStartEndDatePanel.setStartEndDateTime(startDateTime, endDateTime, isAllDay);

        startEndDateWithTitlePanel.setOnCarouselSettingsCallback(this);
        secondStartEndDatePanel.setOnStartEndDatePanelCallback(this);
    }

    @Override
    public void renderEventDateAndTitle(GroupWrapper.GroupMetadata groupMetadata, HashSet<ContactWrapper> contacts, DateTime startDateTime, DateTime endDateTime, boolean isAllDay) {
        // Builds a label from the group's welcome text followed by each contact's full name and ",
        // ". With contacts Ann and Bob it becomes "<welcome>Ann, Bob, ", and deleting the
        // character at length minus 2 removes the final comma, leaving "<welcome>Ann, Bob " with a
        // trailing space. HashSet order decides the order of the names.
        StringBuilder sb = new StringBuilder();
        sb.append(groupMetadata.getWelcomeInfoResourceName(getApplicationContext()));

        if (contacts != null && !contacts.isEmpty()) {
            for (ContactWrapper contact : contacts) {
                sb.append(contact.getFullName()).append(", ");
            }
            sb.deleteCharAt(sb.length() - 2);
        }

        ensureStartEndDateWithTitlePanelView();
        ensureSecondStartEndDatePanel();
        startEndDateWithTitlePanel.setInfoPanel(sb.toString(), startDateTime, endDateTime, isAllDay, true);
        secondStartEndDatePanel.setStartEndDateTime(startDateTime, endDateTime, isAllDay);

        startEndDateWithTitlePanel.setOnCarouselSettingsCallback(this);
        secondStartEndDatePanel.setOnStartEndDatePanelCallback(this);
    }

    @Override
    public void hideAddContactButton() {
        // Each contact-panel method first resolves addContactView, because it is cached lazily and
        // cleared in onDestroyView.
        ensureAddContactView();
        addContactView.hideAddContactButton();
    }

    @Override
    public void showAddContactButton() {
        ensureAddContactView();
        addContactView.showAddContactButton();
    }

    @Override
    public void refreshContactData(ContactWrapper modifiedContact) {
        ensureAddContactView();
        addContactView.refreshContactView(modifiedContact);
    }

    @Override
    public void removeContactData(ContactWrapper contactWrapper, OnAnimationEnd callback) {
        ensureAddContactView();
        addContactView.removeContactView(contactWrapper, callback);
    }

    @Override
    public void removeContactsData(Collection<ContactWrapper> contactWrapper, OnAnimationEnd callback) {
        ensureAddContactView();
        addContactView.removeContactsView(contactWrapper, callback);
    }

    @Override
    public void startSendMailToAllContact(HashSet<ContactWrapper> eventContacts, String title) {
        try {
            // The message/rfc822 type limits the chooser to mail apps; NEW_TASK is set as a flag
            // on the intent.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);

            // Only non-null, non-empty addresses are kept, so contacts without email are skipped
            // quietly.
            ArrayList<String> emails = new ArrayList<String>();

            for (ContactWrapper contact : eventContacts) {
                if (contact.getEmail() != null && !contact.getEmail().equals("")) {
                    emails.add(contact.getEmail());
                }
            }
            // The sized array lets toArray fill it directly; with no usable addresses the mail app
            // opens with no recipients.
            String[] result = new String[emails.size()];

            intent.putExtra(Intent.EXTRA_EMAIL, emails.toArray(result));

            // When no activity can handle the chooser, the ActivityNotFoundException is logged
            // instead of crashing.
            startActivity(Intent.createChooser(intent, "Send email using"));
        } catch (ActivityNotFoundException e) {
            Logger.e("Can not send email activity not found ", e);
            e.printStackTrace();
        }
    }

    @Override
    public void startSendSmsToAllContact(HashSet<ContactWrapper> eventContacts) {
        // Joins every non-empty phone number with ";" after each one. For example, "123" and "456"
        // give "123;456;", and the substring drops the last ";" to give "123;456".
        StringBuilder numbersBuilder = new StringBuilder();

        for (ContactWrapper contact : eventContacts) {
            if (contact.getPhone() != null && !contact.getPhone().equals("")) {
                numbersBuilder.append(contact.getPhone());
                numbersBuilder.append(";");
            }
        }
        // With no usable numbers the builder is empty, and no SMS intent is started.
        if (numbersBuilder.length() > 0) {
            String numbers = numbersBuilder.substring(0, numbersBuilder.length() - 1);
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
            startActivity(intent);
        }
    }

    @Override
    public void startSelectOneContactDialog(HashSet<ContactWrapper> eventContacts) {

        // The dialog gets a list copy of the contact set, so its order follows the set's
        // iteration.
        SelectOneContactDialogFragment df = SelectOneContactDialogFragment.newInstance(new ArrayList<ContactWrapper>(eventContacts));

        df.setListener(new SelectOneContactDialogFragment.OnSelectedPersonListener() {
            @Override
            public void onSelectPerson(ContactWrapper contact) {
                presenter.onInitSelectOnePerson(contact);
            }

            @Override
            public void onDismissSelectContactDialog() {
                // Dismissing the picker without choosing finishes the whole activity, not just the
                // dialog.
                getActivity().finish();
            }
        });
        ActivityHelper.showFragmentDialog(df, getActivity().getSupportFragmentManager());
    }

    @Override
    public void startPlanNextTaskDialog(final HashSet<ContactWrapper> eventContacts) {
        Logger.i("---Start Plan next task dialog--");
        // The dialog is built inside a runnable that BlurBehind runs with the activity, so it
        // opens after the library's execute step. It gets its own copy of the contacts.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CreateEventSelectGroupDialogFragmentsImpl f = CreateEventSelectGroupDialogFragmentsImpl.newInstance(new HashSet<ContactWrapper>(eventContacts));

                ActivityHelper.showFragmentDialog(f, getActivity().getSupportFragmentManager());
            }
        };
        BlurBehind.getInstance().execute(getActivity(), runnable);
    }

    ////// TRAINING

    @Override
    public void addTrainingActionCard(boolean animate, GroupWrapper.GroupMetadata group) {
        // Adds the training card, scrolls to its placeholder and registers the listener; an
        // analytics event records that the card was opened.
        TrainingCard noteActionCard = new TrainingCard(getActivity(), group);
        noteActionCard.addView(trainingActionPlaceholder, animate);
        scrollToFocus();
        noteActionCard.setOnTrainingActionCardListener(this);
        new FlurryOffice.OfficeEventTrainingCardOpened(getLevelParam(), new FlurryEventGroupParam(group)).send();
    }

    public void scrollToFocus() {
        // Posting defers the scroll until after layout, when the placeholder's top position
        // reflects the newly added card.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.smoothScrollTo(0, trainingActionPlaceholder.getTop());
            }
        });

    }

    @Override
    public void hideTrainingActionButton(boolean animate) {
        trainingLessonButton.hideButton(animate);
    }

    @Override
    public void showTrainingActionButton(boolean animate) {
        trainingLessonButton.showButton(animate);
    }

    @Override
    public void removeTrainingActionCard(boolean animate) {
        // Removes the training card that must be child 0 of the eagerly bound placeholder, then
        // detaches its listener.
        TrainingCard noteActionCard = (TrainingCard) trainingActionPlaceholder.getChildAt(0);
        noteActionCard.removeFromParentView(trainingActionPlaceholder, animate);

        noteActionCard.setOnTrainingActionCardListener(null);
    }

    ///// Points Events / Achievement Points Notifications

    @Override
    public void startSaveEventPointNotificationDialog(EventWrapper event, UpdateUserTO element) {
        // AchievementInfoProvider recalculates points from the event and the user update, then
        // shows the notification.
        AchievementInfoProvider.recalculatePointsAndShowNotification(event, element, getActivity());
    }


    @Override
    public void startSelectSingleContactActivity() {
        // The picked contact returns under REQUEST_CODE_ACTIVITY_SELECT_CONTACT in the
        // getContactKey extra.
        Intent i = GetSingleContactsActivity.newIntent(getActivity());
        startActivityForResult(i, REQUEST_CODE_ACTIVITY_SELECT_CONTACT);
    }

    @Override
    public void startSelectManyContactActivity(HashSet<ContactWrapper> alreadySelectedContacts) {
        // Passes a copy of the current selection; the new set comes back as linkedContacts and
        // reaches onAddManyContact.
        Intent i = GetManyContactsActivity.newIntent(new HashSet<ContactWrapper>(alreadySelectedContacts), getActivity());
        startActivityForResult(i, REQUEST_CODE_ACTIVITY_SELECT_MANY_CONTACT);
    }

    @Override
    public void addContact(ContactWrapper addedContact, ActionPointsConfig addContactActionPoints) {
        ensureAddContactView();
        addContactView.addContact(addedContact, addContactActionPoints);
    }

    @Override
    public void initAddContactPanel(HashSet<ContactWrapper> eventContacts) {
        ensureAddContactView();
        addContactView.initWithContacts(eventContacts);
    }

    @Override
    public void showContactDetailsDialog(ContactWrapper contact) {
        ContactDetailsDialogFragment df = ContactDetailsDialogFragment.newInstance(contact);
        // The dialog targets this fragment with the contact details code, so its selection
        // callbacks come back to this fragment.
        df.setTargetFragment(this, REQUEST_CODE_CONTACT_DETAILS);
        ActivityHelper.showFragmentDialog(df, getActivity().getSupportFragmentManager());
    }

    @Override
    public void onAddContactToTitle(ContactWrapper addedContact) {
        // Contact panel and title callbacks pass the contact straight to the presenter without
        // touching the views.
        presenter.onAddContactFromTitle(addedContact);
    }

    @Override
    public void onDeletedSelectedContact(ContactWrapper contactWrapper) {
        presenter.onDeletedSelectedContact(contactWrapper);
    }

    @Override
    public void onModifiedSelectedContact(ContactWrapper modifiedContact) {
        presenter.onModifiedSelectedContact(modifiedContact);
    }

    @Override
    public void setVisibleEmailSmsContactPanel(boolean show) {
        ensureAddContactView();
        addContactView.showContactSmsEmailPanel(show);
    }

    @Override
    public void initEventWithContacts(ArrayList<ContactWrapper> contacts) {
        // Loads the event's contacts into the title autocomplete field, then registers this
        // fragment on the add-contact panel.
        ensureStartEndDateWithTitlePanelView();
        startEndDateWithTitlePanel.getMultiContactsAutocompleteTextView().setContacts(contacts);

        ensureAddContactView();
        addContactView.setOnAddContactViewListener(this);
    }

    @Override
    public void showDeleteButton() {
        deleteEvent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteButton() {
        deleteEvent.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteConfirmDialog() {
        // Only the Yes button reaches the presenter's confirmed delete; No only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getString(R.string.alert_delete_text))
                .setNegativeButton(R.string.alert_button_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.alert_button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.onDeleteConfirmedAction();
                    }
                })
                .show();
    }

    @Override
    public void showNoPermissionToModifyEventDialog(String calendarInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        // The OK button finishes the activity, so an event the user may not modify cannot be
        // edited further.
        builder.setNeutralButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        String info = getResources().getString(R.string.create_event_you_cant_modify_events_from_cal, calendarInfo);

        builder.setMessage(info);

        ActivityHelper.showDialog(getActivity(), builder.create());
    }

    @Override
    public void showEventRecurrencyDeleteModificationOptionDialog() {
        // Shown through the child fragment manager; the choice comes back through the onDelete
        // callbacks below.
        EventRecurrencyModificationOptionsDialog dialog = EventRecurrencyModificationOptionsDialog.newInstanceForDelete();

        ActivityHelper.showFragmentDialog(dialog, getChildFragmentManager());
    }

    @Override
    public void showEventRecurencyModificationEditOptionDialog(boolean changingDateOfEvent) {
        // The edit variant receives the negated changingDateOfEvent flag; the choice returns
        // through the onEdit callbacks.
        EventRecurrencyModificationOptionsDialog dialog = EventRecurrencyModificationOptionsDialog.newInstanceForEdit(!changingDateOfEvent);

        ActivityHelper.showFragmentDialog(dialog, getChildFragmentManager());
    }

    @Override
    public void onEditSingleEventOnly() {
        presenter.onEditSingleEventOnly();
    }

    @Override
    public void onEditFutureEventsOnly() {
        presenter.onEditFutureEventsOnly();
    }

    @Override
    public void onEditAllEvents() {
        presenter.onEditAllEvents();
    }

    @Override
    public void onDeleteSingleEventOnly() {
        presenter.onDeleteSingleEventOnly();
    }

    @Override
    public void onDeleteFutureEventsOnly() {
        presenter.onDeleteFutureEventsOnly();
    }

    @Override
    public void onDeleteAllEvents() {
        presenter.onDeleteAllEvents();
    }

    // Date panel callbacks carry the panel's choices to the presenter; the new start and end times
    // arrive as a pair.
    @Override
    public void onExecutionPanelClick() {
        presenter.onExecutionPanelClickAction();
    }

    @Override
    public void onAllDaySelect() {
        presenter.onAllDaySelect();
    }

    @Override
    public void onCustomDataTimeSelect() {
        presenter.onCustomDateTimeSelect();
    }

    @Override
    public void onStartAndEndDateTimeChange(DateTime newStartDateTime, DateTime newEndDateTime) {
        presenter.onStartEndDateTimeChane(newStartDateTime, newEndDateTime);
    }

    @Override
    public void onCloseNoteActionCard() {
        presenter.onCloseNoteActionCard();
    }

    @Override
    public void onChangeNoteActionCardText(String note) {
        presenter.onChangeNoteActionCardText(note);
    }

    @Override
    public void showTopExitAction() {
        backAction.setVisibility(View.GONE);
        exitAction.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTopBackAction() {
        backAction.setVisibility(View.VISIBLE);
        exitAction.setVisibility(View.GONE);
    }

    @Override
    public void updateExecutionTopPanelTitleAndDate() {
        ensureStartEndDateWithTitlePanelView();
        startEndDateWithTitlePanel.updateExecutionPanel();
    }

    @Override
    public void removeGroupCard(boolean animate) {
        Logger.i("::::: remove group card =======");
        // Removes whichever group card is child 0, cast to the common BaseGroupCard type.
        BaseGroupCard groupCard = (BaseGroupCard) groupPlaceholder.getChildAt(0);
        groupCard.removeFromParentView(groupPlaceholder, animate);
    }

    @Override
    public void addContacts(Collection<ContactWrapper> contacts, ActionPointsConfig addContactActionPoints) {
        ensureAddContactView();
        addContactView.setContacts(contacts, addContactActionPoints);
    }

    @Override
    public void showCommentsAndLikesPanel(final OnAnimationEnd callback) {

        // Inflates the panel with no parent, binds its three views to the fields and registers
        // this fragment for likes, comment clicks and new comments.
        View commentView = getLayoutInflater(null).inflate(R.layout.item_custom_comments_panel_view, null);

        friendsLikeContainer = (FriendsLikesContainerView) commentView.findViewById(R.id.friends_like_container);
        showCommentView = (ShowCommentView) commentView.findViewById(R.id.show_comment_view);
        addComment = (AddCommentView) commentView.findViewById(R.id.add_comment);

        friendsLikeContainer.setOnLikeChangeListener(this);
        showCommentView.setOnFriendEventCommentClickListener(this);
        addComment.setOnCommentAddActionListener(this);

        createEventCommentsAndLikesPlaceholder.addView(commentView);

        // The panel becomes visible after 1200 ms; if the fragment is detached by then, nothing is
        // shown and the callback is not run.
        createEventCommentsAndLikesPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isAdded() && createEventCommentsAndLikesPlaceholder != null) {
                    createEventCommentsAndLikesPlaceholder.setVisibility(View.VISIBLE);

                    callback.onAnimationEnd();
                }
            }
        }, 1200);
    }

    // Each top-level click handler moves focus to the root view before the presenter acts, taking
    // it away from whichever field held it.
    public void onDeleteEventAction() {
        getView().requestFocus();
        presenter.onDeleteEventAction();
    }

    public void onExitAction() {
        getView().requestFocus();
        presenter.onExitAction();
    }

    public void onReminderActionButtonClick() {
        Logger.i("on reminder action button click");
        getView().requestFocus();
        presenter.onReminderActionButtonClick();
    }

    public void onLocationActionClick() {
        getView().requestFocus();
        presenter.onLocationActionClick();
    }

    public void onNoteActionClick() {
        getView().requestFocus();
        presenter.onNoteActionClick();
    }

    // The lesson button starts the self-coach screen directly, without the presenter and without a
    // result.
    public void onLessonButtonClick() {
        getView().requestFocus();
        Intent i = EventSelfCoachActivity.prepareIntent(getActivity());
        startActivity(i);
    }

    public void onTrainigButtonClick() {
        getView().requestFocus();
        presenter.onTrainingButtonClick();
    }

    public void onBackAction() {
        getView().requestFocus();
        presenter.onBackButtonClick();
    }

    public void onCompletedEventButtonClick() {
        getView().requestFocus();
        presenter.onCompletedEventButtonClick();
    }

    // Reads the current title and dates straight from the panel widgets and passes them to the
    // presenter with the save or add click.
    public void onSaveAddEventTopButtonClick() {
        getView().requestFocus();
        ensureStartEndDateWithTitlePanelView();

        StartEndDatePanelView startEndDatePanelView = startEndDateWithTitlePanel.getStartEndDatePanelView();
        MultiContactsAutocompleteTextView multiContactsAutocompleteTextView = startEndDateWithTitlePanel.getMultiContactsAutocompleteTextView();

        // The title defaults to an empty string when the text field or its text is null.
        String title = "";

        if (multiContactsAutocompleteTextView != null
                && multiContactsAutocompleteTextView.getText() != null) {

            title = multiContactsAutocompleteTextView.getText().toString();
        }

        presenter.onSaveAddEventTopButtonClick(title, startEndDatePanelView.getStartDateTime(),
                startEndDatePanelView.getEndDateTime(), startEndDatePanelView.isAllDay());

    }

    @Override
    public void showRecurrenceIsMandatoryDialog() {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(R.string.recurrence_is_mandatory_dialog_message);
        builder.setNeutralButton(R.string.alert_button_ok, null);

        AlertDialog dialog = builder.create();

        ActivityHelper.showDialog(getActivity(), dialog);
    }

    @Override
    public void checkBadgeGPS() {
        AchievementService.getInstance(getActivity()).checkBadge(getActivity(), BadgesCode.GPS);
    }

    @Override
    public void onPremiumNeeded() {
        // Opens the premium encouragement screen, tagged as locked content.
        PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
    }


    // The recurrence button and the recurrence card's change callback both call
    // onAddRecurrenceAction.
    public void onAddEventRepeatingAction() {
        getView().requestFocus();
        presenter.onAddRecurrenceAction();
    }

    public void onExternalCalendarSelectClick() {
        getView().requestFocus();

        // Goes straight to the presenter once the don't-show-again preference is set; otherwise
        // the warning dialog appears first and forwards the click itself.
        if (PropertiesManager.isDontShowAgainCalendarWarning(getApplicationContext())) {
            Logger.i("DON'T SHOW WARNING");
            presenter.onExternalCalendarSelectClick();
        } else {
            showSimpleWarningAlertDialog(getString(R.string.select_calendar_warning_message), getActivity());
        }
    }

    // Title, location and lesson card callbacks forward to the presenter; only the click-type
    // callbacks move focus first.
    @Override
    public void onEventTitleChangeText(String eventTitle) {
        presenter.onEventTitleChangeText(eventTitle);
    }

    @Override
    public void onCloseLocationActionCard() {
        getView().requestFocus();
        presenter.onCloseLocationActionCard();
    }

    @Override
    public void onNavigateToLocationButtonClick() {
        getView().requestFocus();
        presenter.onNavigateToLocationButtonClick();
    }

    @Override
    public void onRouteToLocationButtonClick() {
        getView().requestFocus();
        presenter.onRouteToLocationButtonClick();
    }

    @Override
    public void onLocationMapImageClick() {
        getView().requestFocus();
        presenter.onLocationMapImageClick();
    }

    @Override
    public void onCloseLessonActionCard() {
        getView().requestFocus();
        presenter.onCloseLessonActionCard();
    }

    @Override
    public void onLessonTitleTextChange(String text) {
        presenter.onLessonTitleTextChange(text);
    }

    @Override
    public void onLessonActionTextChange(String text) {
        presenter.onLessonActionTextChange(text);
    }

    @Override
    public void onLessonCategoryChange(long lessonCategoryId) {
        presenter.onLessonCategoryChange(lessonCategoryId);
    }

    // Group card button callbacks pass the new selected state of each button to the presenter,
    // which owns the attribute values.
    @Override
    public void onCallReceiverButtonClick(boolean selected) {
        getView().requestFocus();
        presenter.onCallReceiverButtonClick(selected);
    }

    @Override
    public void onSuccessfulInvitationButtonClick(boolean selected) {
        getView().requestFocus();
        presenter.onSuccessfulInvitationButtonClick(selected);
    }

    @Override
    public void onContactClick(long id) {
        getView().requestFocus();
        presenter.onContactClick(id);
    }

    @Override
    public void onAddNewContactClick() {
        getView().requestFocus();
        presenter.onAddNewContactClick();
    }

    @Override
    public void onSmsToAllContactClick() {
        getView().requestFocus();
        presenter.onSmsToAllContactClick();
    }

    @Override
    public void onMailToAllContactClick() {
        getView().requestFocus();
        presenter.onMailToAllContactClick();
    }

    @Override
    public void onPlanNextTaskButtonClick() {
        getView().requestFocus();
        presenter.onPlanNextTaskButtonClick();
    }

    @Override
    public void onCloseTrainingCard() {
        presenter.onCloseTrainingButtonClick();
    }

    @Override
    public void onSinglePresentationSelfAnalysisButtonClick() {
        presenter.onSinglePresentationSelfAnalysisButtonClick();
    }

    @Override
    public void onGroupPresentationSelfAnalysisButtonClick() {
        presenter.onGroupPresentationSelfAnalysisButtonClick();
    }

    @Override
    public void onGroupPresentationConducePresentationButtonClick(boolean selected) {
        presenter.onGroupPresentationConducePresentationButtonClick(selected);
    }

    @Override
    public void onGroupPresentationTypeSelected(Type type) {
        presenter.onGroupPresentationTypeSelected(type);
    }

    @Override
    public void onFollowUpCallReceivedButtonClick(boolean selected) {
        presenter.onFollowUpCallReceivedButtonClick(selected);
    }

    @Override
    public void onFollowUpArrangeNextExposureButtonClick(boolean selected) {
        presenter.onFollowUpArrangeNextExposureButtonClick(selected);
    }

    @Override
    public void onEnrollmentEnrollButtonClick() {
        presenter.onEnrollmentEnrollButtonClick();
    }

    @Override
    public void onNmoDetermineWhyButtonClick(boolean selected) {
        presenter.onNmoDetermineWhyButtonClick(selected);
    }

    @Override
    public void onNmoMakeCommitmentButtonClick(boolean selected) {
        presenter.onNmoMakeCommitmentButtonClick(selected);
    }

    @Override
    public void onNmoBusinessBuildingToolsButtonClick(boolean selected) {
        presenter.onNmoBusinessBuildingToolsButtonClick(selected);
    }

    @Override
    public void onNmoBuildingBelifButtonClick(boolean selected) {
        presenter.onNmoBuildingBelifButtonClick(selected);
    }

    @Override
    public void onNmoSupportBuildingListButtonClick(boolean selected) {
        presenter.onNmoSupportBuildingListButtonClick(selected);
    }

    @Override
    public void onNmoSupportInviteCandidateButtonClick(boolean selected) {
        presenter.onNmoSupportInviteCandidateButtonClick(selected);
    }

    @Override
    public void onNmoFirstExposureButtonClick(boolean selected) {
        presenter.onNmoFirstExposureButtonClick(selected);
    }

    @Override
    public void onTeamTrainingConductTrainingButtonClick(boolean selected) {
        presenter.onTeamTrainingConductTrainingButtonClick(selected);
    }

    @Override
    public void onTeamTrainingPersonalSupportButtonClick(boolean selected) {
        presenter.onTeamTrainingPersonalSupportButtonClick(selected);
    }

    @Override
    public void onPromoteEventPromoteButtonClick(boolean selected) {
        presenter.onPromoteEventPromoteButtonClick(selected);
    }

    @Override
    public void onPromoteEventSocialButtonClick(boolean selected) {
        presenter.onPromoteEventSocialButtonClick(selected);
    }

    @Override
    public void onBuildingDepthSupportButtonClick(boolean selected) {
        presenter.onBuildingDepthSupportButtonClick(selected);
    }


    @Override
    public void onGoogleCalendarSelect(GoogleCalendarUtils.GCalendar gCalendar) {
        presenter.onGoogleCalendarSelect(gCalendar);
    }

    @Override
    public void startGetFriendsCommentsAndLikesTask(HashMap<String, String> params, boolean scrollDown) {
        new GetFriendsCommentsAndLikesTask(getActivity(), scrollDown).execute(params);
    }

    @Override
    public void onLikeChange(boolean like) {
        // Sends an analytics event whose action type is chosen from the like flag, then passes the
        // flag to the presenter.
        new FlurryFriends.FriendsEventLikeAction(getLevelParam(), new FlurryActionTypeParam(!like ? FlurryActionTypeParam.Value.ADDED : FlurryActionTypeParam.Value.REMOVED)).send();
        presenter.onLikeChange(like);
    }

    @Override
    public void startLikeTask(HashMap<String, String> likeParameter) {
        new LikeFriendEventTask(getActivity()).execute(likeParameter);
    }

    @Override
    public void startDontLikeTask(HashMap<String, String> likeParameter) {
        new DontLikeFriendEventTask(getActivity()).execute(likeParameter);
    }

    @Override
    public void startAddCommentTask(HashMap<String, String> addCommentParams) {
        new AddCommentTask(getActivity()).execute(addCommentParams);
    }

    @Override
    public void onUserCommentClick(Comment comment) {
        presenter.onUserCommentClick(comment);

    }

    @Override
    public void onOwnerCommentClick(Comment comment) {
        presenter.onOwnerCommentClick(comment);

    }

    @Override
    public void startCommentDialog(Comment comment, CommentActionDialogFragment.Mode mode) {
        CommentActionDialogFragment f = CommentActionDialogFragment.newInstance(comment, mode);
        f.setTargetFragment(this, 233);
        ActivityHelper.showFragmentDialog(f, getActivity().getSupportFragmentManager());
    }

    @Override
    public void setLikeInfoPanel(long myUserIdSafe, List<Like> likes) {
        friendsLikeContainer.setCommentInfo(myUserIdSafe, likes);
    }

    @Override
    public void enableLikePanel() {
        friendsLikeContainer.enableLike();
        friendsLikeContainer.setOnLikeChangeListener(this);
    }

    @Override
    public void hideCompletedEventButton() {
        completedEventButton.setVisibility(View.GONE);
    }

    @Override
    public void showCompletedEventButton(boolean completed) {
        completedEventButton.setSelected(completed);
        completedEventButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableAddCommentField() {
        addComment.enable();
        addComment.setOnCommentAddActionListener(this);
    }

    @Override
    public void clearAddCommentField() {
        addComment.clearField();
    }

    @Override
    public void setComments(GetEventCommentsAndLikesResponse response, CommentsInfo of) {
        showCommentView.setComments(response, CommentsInfo.of(response.getMyUserIdSafe(), true));
    }

    @Override
    public void setNoComments() {
        showCommentView.setNoComments();
    }

    @Override
    public void blockAddCommentPanel() {
        addComment.block();
    }

    @Override
    public void addRecurrenceActionCard(EventRRule recurrence, boolean animate) {
        // Builds the recurrence card from the rule and attaches it to the lazily resolved
        // placeholder with this fragment as listener.
        ensureRecurrenceActionPlaceholder();

        RecurrenceActionCard recurrenceActionCard = new RecurrenceActionCard(recurrence, getActivity());
        recurrenceActionCard.addView(recurrenceActionPlaceholder, animate);

        recurrenceActionCard.setOnRecurrenceActionCardListener(this);
    }

    @Override
    public void updateRecurrenceActionCard(EventRRule recurrence) {
        // Updates the existing recurrence card, which is child 0, with the new rule.
        ensureRecurrenceActionPlaceholder();

        RecurrenceActionCard reminderActionCard = (RecurrenceActionCard) recurrenceActionPlaceholder.getChildAt(0);

        reminderActionCard.setRecurrence(recurrence);
    }

    @Override
    public void removeRecurrenceActionCard(boolean animate) {

    }

    @Override
    public void onAddCommentAction(String newComment) {
        new FlurryFriends.FriendsEventCommentAction(getLevelParam()).send();
        presenter.onAddCommentAction(newComment);
    }

    @Override
    public void onDeleteComment(Comment comment) {
        presenter.onDeleteComment(comment);
    }

    @Override
    public void onEditComment() {
        Logger.i("=====================onEdit comment !!!");
        presenter.onEditComment();
    }

    @Override
    public void onChangeRecurrence() {
        presenter.onAddRecurrenceAction();
    }

    /// TASKS

    public class AddCommentTask extends AddCommentTaskAbstract {

        public AddCommentTask(FragmentActivity activity) {
            super(activity);
        }

        /**
         * As an inner class the task reaches the fragment's presenter; the isAdded check drops
         * results that arrive after the fragment is detached.
         */
        @Override
        public void onSuccess(AddCommentResponse result) {
            if (isAdded()) {
                presenter.handleAddComment(result);
            }
        }
    }

    // Sends the unlike request and passes the response to handleDontLike only while the fragment
    // is added.
    public class DontLikeFriendEventTask extends DontLikeFriendEventTaskAbstract {

        public DontLikeFriendEventTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(LikesFriendEventResponse result) {
            if (isAdded()) {
                presenter.handleDontLike(result);
            }
        }
    }

    // Sends the like request and passes the response to handleUserLike only while the fragment is
    // added.
    public class LikeFriendEventTask extends LikeFriendEventTaskAbstract {

        public LikeFriendEventTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(LikesFriendEventResponse result) {
            if (isAdded()) {
                presenter.handleUserLike(result);
            }
        }
    }

    // Loads comments and likes, locks the comment input while loading and unlocks it when the task
    // ends either way.
    public class GetFriendsCommentsAndLikesTask extends GetFriendCommentsAndLikesTaskAbstract {

        private boolean scrollDown;

        public GetFriendsCommentsAndLikesTask(FragmentActivity activity, boolean scrollDown) {
            super(activity);

            this.scrollDown = scrollDown;
        }

        @Override
        public void onTaskStarted() {
            super.onTaskStarted();
            showCommentView.showProgressBar();
            addComment.block();
        }

        @Override
        public void onSuccess(GetEventCommentsAndLikesResponse result) {
            if (isAdded()) {
                presenter.handleCommentsResult(result);
            }
        }

        @Override
        public void onTaskFinished(GetEventCommentsAndLikesResponse result) {
            super.onTaskFinished(result);
            addComment.enable();

            if (scrollDown) {
                scrollContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && scrollContainer != null) {
                            scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                });
            }
        }

        @Override
        public void onException(Exception e, Response result) {
            super.onException(e, result);
            showCommentView.hideProgressBar();
            addComment.enable();
        }
    }


    ///// OTHERS //////

    /**
     * Alert dialog with message with checkBox.
     * If you check checkBox the choice is saved
     * and this alert is not shown again
     */
    private void showSimpleWarningAlertDialog(String message, final Activity activity) {
        // Builds a warning dialog with a checkbox row; only the OK button has a listener, so
        // dismissing the dialog any other way does not reach the presenter.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        View dontShowView = LayoutInflater.from(activity).inflate(R.layout.checkbox, null);

        // Looks up the platform's holo light checkbox drawable by name at run time; getIdentifier
        // returns 0 when no drawable has that name.
        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        final CheckBox checkBox = (CheckBox) dontShowView.findViewById(R.id.check_box);
        checkBox.setButtonDrawable(id);

        alert.setView(dontShowView);
        alert.setMessage(message);
        alert.setPositiveButton(activity.getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The preference is written only when the box is ticked; in both cases OK goes on
                // to the presenter's calendar selection.
                if (checkBox.isChecked()) {
                    PropertiesManager.setDontShowAgainCalendarWarning(activity, checkBox.isChecked());
                }
                presenter.onExternalCalendarSelectClick();
            }
        });
        AlertDialog alertDialog = alert.create();
        ActivityHelper.showDialog(activity, alertDialog);
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        FlurryEventSourceParam flurryEventSourceParam = null;
        if (getActivity() instanceof CreateEventActivity) {
            flurryEventSourceParam = ((CreateEventActivity) getActivity()).getSourceParam();
        }
        FlurryLevelParam flurryLevelParam = getLevelParam();
        FlurryEventGroupParam flurryEventGroupParam = new FlurryEventGroupParam(event.getGroupName(getApplicationContext()));
        FlurryScreenEvent flurryScreenEvent;
        // A null local id reports the new event screen; any other event reports the event details
        // screen.
        if (event.getLocalEventId() == null) {
            flurryScreenEvent = new FlurryOffice.OfficeNewEventScreen(flurryLevelParam, flurryEventGroupParam, flurryEventSourceParam);
        } else {
            flurryScreenEvent = new FlurryOffice.OfficeEventDetailsScreen(flurryLevelParam, flurryEventGroupParam, flurryEventSourceParam);
        }
        return flurryScreenEvent;
    }
}
