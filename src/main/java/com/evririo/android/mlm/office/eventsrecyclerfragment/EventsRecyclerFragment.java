/*
 * Shows one day's calendar events and training schedules, loaded on a background task, and lets
 * the user swipe events: a right swipe toggles an event's completed flag, sometimes through a
 * group dialog, and a left swipe offers to move it to a later date. The day comes from the
 * arguments set in newInstance and becomes currentDateTime in onActivityCreated, which refreshData
 * and the pull gestures rely on. Otto bus events link it to the rest of the office screen: pulls
 * post day changes, completions and moves post refresh events, and while started it listens for
 * list refreshes and item clicks. The fields currentItem, currentItemPosition and popupWindow
 * carry a swiped item through dialogs and delayed runnables until it is put back or the list
 * reloads.
 */
package com.evririo.android.mlm.office.eventsrecyclerfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnUpdateObjectCallback;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.DateTimePickerDialog;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.events.groups.GroupData;
import com.evririo.android.mlm.events.popups.BaseGroupDialogFragment;
import com.evririo.android.mlm.events.popups.GroupDialogFragmentProvider;
import com.evririo.android.mlm.events.popups.OnGroupCardButtonClick;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.params.FlurryCalendarParam;
import com.evririo.android.mlm.flurry.params.FlurryCompletedByParam;
import com.evririo.android.mlm.flurry.params.FlurryContactsCountParam;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryLocationAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryNoteAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryRecurringEventParam;
import com.evririo.android.mlm.flurry.params.FlurryReminderAddedParam;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.office.CalendarEventTrainingItem;
import com.evririo.android.mlm.office.CalendarPagerViewState;
import com.evririo.android.mlm.office.eventsrecyclerfragment.animators.SlideInRightAnimator;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeCompletedCount;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeFragmentDay;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeItemClick;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeRefreshList;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeRefreshSummaryPoints;
import com.evririo.android.mlm.office.eventsrecyclerfragment.widgets.SwipeableRecyclerViewTouchListener;
import com.evririo.android.mlm.office.officefragment.OfficeFragment;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.traininginfo.TrainingLessonActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class EventsRecyclerFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String YEAR = "year";
    private static final String MONTH_OF_YEAR = "monthOfYear";
    private static final String DAY_OF_MONTH = "dayOfMonth";

    /**
     * Indices of the move dialog's choices, in the same order as the items array in
     * createMoveOnDialog, because the dialog reports the clicked index and onDateSelected and
     * eventMoveOn branch on it.
     */
    private static final int MOVE_TOMORROW = 0;
    private static final int MOVE_DAY_AFTER_TOMORROW = 1;
    private static final int MOVE_FOR_A_NEXT_WEEK = 2;
    private static final int MOVE_CUSTOM_DATE = 3;

    /**
     * True while a right-swipe completion is pending, from the swipe until the dialog answer or
     * the delayed toggle; onResume skips refreshData while it is set, so the list is not reloaded
     * while the swiped item is out of the adapter.
     */
    private boolean popupWindow = false;
    /**
     * Read once in onCreate and handed to the custom date-time picker.
     */
    private boolean is24Hour = false;

    /**
     * Choice last clicked in the move dialog; it starts at 0 (MOVE_TOMORROW), which matches the
     * item the dialog preselects.
     */
    private int moveOnPosition = 0;

    /**
     * Holds the latest load task; each call to refreshData replaces it, and every task that
     * finishes passes its list to onSelectFinished.
     */
    private AsyncTask<Void, Void, ArrayList<CalendarEventTrainingItem>> task;
    private PullToRefreshRecyclerView officeRecyclerView;
    private EventsRecyclerAdapter adapter;
    /**
     * Start of the shown day; loads cover from here to one day later, and pull gestures post the
     * day before or after it.
     */
    private DateTime currentDateTime;

    private SlideInRightAnimator animator;
    private SwipeableRecyclerViewTouchListener swipeTouchListener;
    /**
     * Item taken out of the adapter by the last swipe; dialogs and cancel paths use it to put the
     * item back or to change its event.
     */
    private CalendarEventTrainingItem currentItem;
    private TypefaceTextView eventEmptyListLabel;

    private View eventLoadingProgressView;
    /**
     * Date parts from the arguments, passed straight to Joda DateTime in onActivityCreated, so
     * monthOfYear must be 1 to 12.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    /**
     * Adapter position the swiped item had, used by cancel and back-key paths to reinsert it
     * exactly where it was.
     */
    private int currentItemPosition;

    /**
     * Stores the date in the arguments Bundle rather than in fields, so it is still there when the
     * system recreates the fragment and onCreate reads it again.
     */
    public static EventsRecyclerFragment newInstance(int year, int monthOfYear, int dayOfMonth) {
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH_OF_YEAR, monthOfYear);
        args.putInt(DAY_OF_MONTH, dayOfMonth);

        EventsRecyclerFragment f = new EventsRecyclerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the @Subscribe methods below receive
        // OfficeRefreshList and OfficeItemClick only while this fragment is started.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // While a swipe-right completion is pending the reload is skipped; otherwise every resume
        // reloads the day.
        if (!popupWindow) {
            refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does; getArguments() would be null for an
        // instance built any other way.
        year = getArguments().getInt(YEAR);
        monthOfYear = getArguments().getInt(MONTH_OF_YEAR);
        dayOfMonth = getArguments().getInt(DAY_OF_MONTH);
        is24Hour = PropertiesManager.is24HourEnabled(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_recycler_view, container, false);
        officeRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.office_recycler_view);
        eventEmptyListLabel = (TypefaceTextView) view.findViewById(R.id.event_empty_list);
        eventLoadingProgressView = view.findViewById(R.id.event_loading_progress);
        // Vertical list; setHasFixedSize(false) because row count changes with every load and
        // swipe.
        officeRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        officeRecyclerView.getRefreshableView().setHasFixedSize(false);
        // BOTH enables pulls at the top and bottom; neither reloads this list, they post a day
        // change instead.
        officeRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        officeRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling down asks for the previous day with Direction.UP; currentDateTime must
                // already be set by onActivityCreated.
                OttoBusProvider.getInstance().post(new OfficeChangeFragmentDay(currentDateTime.minusDays(1), OfficeFragment.Direction.UP));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling up asks for the next day with Direction.DOWN.
                OttoBusProvider.getInstance().post(new OfficeChangeFragmentDay(currentDateTime.plusDays(1), OfficeFragment.Direction.DOWN));
            }
        });
        // Inserted rows slide in over 300 ms while removals take only 50 ms, so a swiped row
        // disappears almost at once.
        animator = new SlideInRightAnimator();
        animator.setAddDuration(300);
        animator.setRemoveDuration(50);
        officeRecyclerView.getRefreshableView().setItemAnimator(animator);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Joda months are 1-based, so the stored monthOfYear is used as is; withTimeAtStartOfDay
        // moves the value to the first instant of that day in the default zone.
        currentDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay();
    }

    /**
     * Refresh data in RecyclerView.
     */
    public void refreshData() {
        // Skipped when the fragment is not attached, because a bus event or resume can arrive then
        // and the result could not be shown.
        if (isAdded()) {
            Logger.i("refreshing data in events list " + currentDateTime.getDayOfMonth() + "-" + currentDateTime.getMonthOfYear() + "-" + currentDateTime.getYear());
            // The query window is exactly one day: from the shown day's start to the next day's
            // start.
            final DateTime endDateTime = currentDateTime.plusDays(1);
            task = new AsyncTask<Void, Void, ArrayList<CalendarEventTrainingItem>>() {
                @Override
                protected ArrayList<CalendarEventTrainingItem> doInBackground(Void... params) {
                    ArrayList<CalendarEventTrainingItem> result = new ArrayList<>();
                    // With no application context the result stays empty, which onSelectFinished
                    // shows as the empty-list label.
                    if (getApplicationContext() != null) {
                        EventsDAO dao = EventsDAO.getInstance(getApplicationContext());
                        TrainingSchedulesDAO trainingDao = TrainingSchedulesDAO.getInstance(getApplicationContext());
                        ArrayList<EventWrapper> eventWrappers = dao.selectEventsByDate(currentDateTime.getMillis(), endDateTime.getMillis(), true);
                        ArrayList<TrainingScheduleWrapper> scheduleWrappers = trainingDao.selectSchedulesByDate(currentDateTime.getMillis(), endDateTime.getMillis());
                        // Builds the list in three passes: unfinished trainings first, then every
                        // event, then completed trainings that are not exercises, so completed
                        // exercises are left out. Example: schedules [A completed lesson, B open,
                        // C completed exercise] and event [E] give B, E, A.
                        for (TrainingScheduleWrapper s : scheduleWrappers) {
                            if (!s.isCompleted()) {
                                result.add(new CalendarEventTrainingItem(null, s));
                            }
                        }
                        for (EventWrapper e : eventWrappers) {
                            result.add(new CalendarEventTrainingItem(e, null));
                        }
                        for (TrainingScheduleWrapper s : scheduleWrappers) {
                            if (s.isCompleted() && !s.isExercise()) {
                                result.add(new CalendarEventTrainingItem(null, s));
                            }
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(ArrayList<CalendarEventTrainingItem> result) {
                    onSelectFinished(result);
                }
            };
            // Runs on the thread pool executor so this load does not wait behind other AsyncTasks
            // on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on the main thread from onPostExecute; the isAdded check covers a task that finishes
     * after the fragment was detached.
     */
    private void onSelectFinished(ArrayList<CalendarEventTrainingItem> result) {
        if (result != null && isAdded()) {
            // In both branches the progress view is hidden; only the empty label depends on the
            // result size.
            if (result.isEmpty()) {
                eventEmptyListLabel.setVisibility(View.VISIBLE);
                eventLoadingProgressView.setVisibility(View.GONE);
            } else {
                eventLoadingProgressView.setVisibility(View.GONE);
                eventEmptyListLabel.setVisibility(View.GONE);
            }
            // The adapter is created on the first load only; later loads replace its items so the
            // RecyclerView keeps the same adapter.
            if (adapter == null) {
                adapter = new EventsRecyclerAdapter(result, getActivity());
                officeRecyclerView.getRefreshableView().setAdapter(adapter);
            } else {
                adapter.setItems(result);
            }

            // Publishes the adapter's completed-items text after every load so subscribers stay in
            // step with the list.
            OttoBusProvider.getInstance().post(new OfficeChangeCompletedCount(adapter.getItemsCompletedText()));


            // The swipe listener is rebuilt after every load and the old one removed first, so
            // exactly one listener is attached and it refers to the current adapter.
            if (swipeTouchListener != null) {
                officeRecyclerView.getRefreshableView().removeOnItemTouchListener(swipeTouchListener);
            }
            swipeTouchListener = initSwipeableRecyclerViewTouchListener(officeRecyclerView.getRefreshableView());
            officeRecyclerView.getRefreshableView().addOnItemTouchListener(swipeTouchListener);
        }
    }

    /**
     * Answers the group dialog opened by a right swipe. That dialog is registered only for events
     * not yet completed, so the positive button's toggle marks the event completed; the item goes
     * back at the position the adapter computes for it, is saved with the group data after 300 ms,
     * and a completion analytics event is sent. Cancel restores the item at its old swipe position
     * without changing it.
     */
    OnGroupCardButtonClick groupCardButtonClick = new OnGroupCardButtonClick() {
        @Override
        public void onPositiveButtonClick(GroupData groupData) {
            currentItem.getEvent().setCompleted(!currentItem.getEvent().isCompleted());
            int position = adapter.getItemPosition(currentItem);
            adapter.addItem(position, currentItem);
            updateItem(currentItem.getEvent(), groupData);
            sendCompletedEventFlurryEvent(currentItem.getEvent());
            popupWindow = false;
        }

        @Override
        public void onCancelButtonClick() {
            adapter.addItem(currentItemPosition, currentItem);
            popupWindow = false;
        }
    };

    /**
     * Builds one completion analytics event from the event's calendar kind, the level from
     * getLevelParam, the group metadata, the completion method (always SWIPE here), and flags for
     * note, place, reminder, lesson, recurrence and the contact count.
     */
    private void sendCompletedEventFlurryEvent(EventWrapper event) {
        final boolean systemCalendar = adapter.isSystemCalendar(event);
        final FlurryCalendarParam.Value value = systemCalendar ? FlurryCalendarParam.Value.SYSTEM_CALENDAR : FlurryCalendarParam.Value.EXTERNAL_CALENDAR;
        FlurryCalendarParam calendarParam = new FlurryCalendarParam(value);
        FlurryLevelParam levelParam = getLevelParam();
        GroupWrapper.GroupMetadata groupMetadata = event.getGroupMetadata();
        FlurryEventGroupParam param = new FlurryEventGroupParam(groupMetadata);
        FlurryCompletedByParam.Value value1 = FlurryCompletedByParam.Value.SWIPE;
        FlurryCompletedByParam param1 = new FlurryCompletedByParam(value1);
        boolean note = event.isNote();
        FlurryNoteAddedParam param2 = new FlurryNoteAddedParam(note);
        boolean eventPlace = event.isEventPlace();
        FlurryLocationAddedParam param3 = new FlurryLocationAddedParam(eventPlace);
        boolean anyReminderSet = event.isAnyReminderSet();
        FlurryReminderAddedParam param4 = new FlurryReminderAddedParam(anyReminderSet);
        boolean selfCoachLesson = event.isSelfCoachLesson();
        FlurryLessonAddedParam param5 = new FlurryLessonAddedParam(selfCoachLesson);
        boolean recurrenceEvent = event.isRecurrenceEvent();
        FlurryRecurringEventParam param6 = new FlurryRecurringEventParam(recurrenceEvent);
        int eventContactsSize = event.getEventContactsSize();
        FlurryContactsCountParam param7 = new FlurryContactsCountParam(eventContactsSize);
        FlurryOffice.OfficeEventCompleted eventCompleted = new FlurryOffice.OfficeEventCompleted(levelParam, param, param1, calendarParam, param2, param3, param4, param5, param6, param7);
        eventCompleted.send();
    }

    /**
     * Creates the swipe handler bound to the current adapter; it is passed the adapter as well as
     * the callbacks below.
     */
    private SwipeableRecyclerViewTouchListener initSwipeableRecyclerViewTouchListener(RecyclerView officeRecyclerView) {
        return new SwipeableRecyclerViewTouchListener(officeRecyclerView,
                new SwipeableRecyclerViewTouchListener.SwipeListener() {
                    @Override
                    public boolean canSwipe(int position) {
                        // Only event rows can be swiped, never training rows; negative positions
                        // such as RecyclerView.NO_POSITION (-1) are refused before the adapter is
                        // asked.
                        return position >= 0 && adapter.getItem(position).isEvent();
                    }

                    @Override
                    public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // For each dismissed position: remember the item and its place, remove it,
                        // then either put it back at once with a read-only notice when its Google
                        // calendar forbids changes, or ask where to move it. A null calendar
                        // counts as modifiable.
                        for (int position : reverseSortedPositions) {
                            currentItemPosition = position;
                            currentItem = adapter.getItem(position);
                            GoogleCalendarUtils.GCalendar calendar = adapter.getGCalendarForPosition(position);
                            adapter.removeItem(position);
                            if (calendar != null && !calendar.isCanModify()) {
                                showNoPermissionToModifyDialog(calendar.getName());
                                adapter.addItem(position, currentItem);
                            } else {
                                createMoveOnDialog();
                            }
                        }
                    }

                    @Override
                    public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // popupWindow is raised first so a resume during the dialog or delay does
                        // not reload the list under the removed item.
                        for (int position : reverseSortedPositions) {
                            popupWindow = true;
                            currentItem = adapter.getItem(position);
                            currentItemPosition = position;
                            GoogleCalendarUtils.GCalendar calendar = adapter.getGCalendarForPosition(position);
                            adapter.removeItem(position);
                            if (calendar != null && !calendar.isCanModify()) {
                                showNoPermissionToModifyDialog(calendar.getName());
                                adapter.addItem(position, currentItem);
                                popupWindow = false;
                                // After a read-only notice the loop stops, so later dismissed
                                // positions in the same swipe are not handled.
                                break;
                            }
                            // A group-specific dialog is used only when the provider returns one
                            // and the event is still open; un-completing an event, or an event
                            // with no dialog, takes the delayed toggle below.
                            BaseGroupDialogFragment dialogFragment = GroupDialogFragmentProvider.getPopupWindow(getApplicationContext(), currentItem.getEvent());
                            if (dialogFragment != null && !currentItem.getEvent().isCompleted()) {
                                dialogFragment.setTargetFragment(EventsRecyclerFragment.this, 5464);
                                dialogFragment.setOnPositiveButtonClickListener(groupCardButtonClick);
                                // Shown by this fragment's own manager: a target fragment must
                                // belong to the manager that shows the dialog.
                                ActivityHelper.showFragmentDialog(dialogFragment, getFragmentManager());
                            } else {
                                // The Handler belongs to the main thread, so both runnables touch
                                // the adapter there. Timeline: toggle and reinsert after 300 ms,
                                // save after another 300 ms inside updateItem, and a full
                                // notifyDataSetChanged 600 ms after the reinsert, 900 ms after the
                                // swipe.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentItem.getEvent().setCompleted(!currentItem.getEvent().isCompleted());
                                        int position = adapter.getItemPosition(currentItem);
                                        adapter.addItem(position, currentItem);
                                        popupWindow = false;
                                        updateItem(currentItem.getEvent());
                                        // Analytics are sent only when the toggle produced a
                                        // completed event, not when it reopened one.
                                        if (currentItem.getEvent().isCompleted()) {
                                            sendCompletedEventFlurryEvent(currentItem.getEvent());
                                        }
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }, 600);
                                    }
                                }, 300);
                            }
                        }
                    }
                },
                adapter);
    }

    /**
     * Waits 300 ms before saving and drops the save if the fragment was detached meanwhile; this
     * overload saves along with the group dialog data.
     */
    private void updateItem(final EventWrapper item, final GroupData groupData) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateItemWithActions(item, groupData);
                }
            }
        }, 300);
    }

    private void updateItemWithActions(final EventWrapper item, GroupData groupData) {
        // The repository call takes the completed state from the event, which the caller has
        // already toggled; its callback recalculates achievement points and posts refreshes for
        // the summary points and the completed count.
        EventRepository.getInstance(getActivity()).updateEventCompletedFlagAsyncWithActions(item, item.isCompleted(), groupData, new OnUpdateObjectCallback<UpdateUserTO>() {
            @Override
            public void onUpdate(UpdateUserTO result) {
                AchievementInfoProvider.recalculatePointsAndShowNotification(item, result, getActivity());
                OttoBusProvider.getInstance().post(new OfficeRefreshSummaryPoints());
                OttoBusProvider.getInstance().post(new OfficeChangeCompletedCount(adapter.getItemsCompletedText()));
            }
        });
    }


    /**
     * Same 300 ms delay and attach check as the overload above, for saves that come without group
     * data.
     */
    private void updateItem(final EventWrapper item) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateItemWithoutActions(item);
                }
            }
        }, 300);
    }


    private void updateItemWithoutActions(final EventWrapper item) {
        // Records the original start of a recurring event before the completed flag is saved.
        setOriginalStart(item);
        EventRepository.getInstance(getActivity()).updateEventCompletedFlagAsync(item, item.isCompleted(), new OnUpdateObjectCallback<UpdateUserTO>() {
            @Override
            public void onUpdate(UpdateUserTO result) {
                AchievementInfoProvider.recalculatePointsAndShowNotification(item, result, getActivity());
                OttoBusProvider.getInstance().post(new OfficeRefreshSummaryPoints());
                OttoBusProvider.getInstance().post(new OfficeChangeCompletedCount(adapter.getItemsCompletedText()));
            }
        });
    }

    /**
     * Modal notice with one OK button that only closes it; the message includes the calendar name.
     * The caller puts the item back itself.
     */
    private void showNoPermissionToModifyDialog(String calendarName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);
        builder.setNeutralButton(R.string.alert_button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setMessage(getResources().getString(R.string.create_event_you_cant_modify_events_from_cal, calendarName));
        ActivityHelper.showDialog(getActivity(), builder.create());
    }

    /**
     * The items array order must match the MOVE_* constants. The dialog cannot be cancelled by
     * touching outside it, so the user must pick Move, Cancel or Back; Cancel and Back put the
     * item back, while Move relies on the OfficeRefreshList posted by updateOfficeData to reload
     * the list.
     */
    private void createMoveOnDialog() {
        final CharSequence[] items = {
                getResources().getText(R.string.tomorrow),
                getResources().getText(R.string.day_after_tomorrow),
                getResources().getText(R.string.for_a_next_week),
                getResources().getText(R.string.custom_date)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);

        // Index 0 is preselected, matching the initial value of moveOnPosition.
        builder.setTitle(R.string.create_event_move).setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {
                    moveOnPosition = item;
                    }
                });

        builder.setPositiveButton(R.string.create_event_move,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDateSelected(moveOnPosition);
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel restores the swiped item unchanged at its old position.
                        adapter.addItem(currentItemPosition, currentItem);
                    }
                });

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    adapter.addItem(currentItemPosition, currentItem);
                    dialog.dismiss();
                }
                // Returns true for every key, so the dialog's default key handling never runs and
                // Back acts only through the branch above.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * The custom choice opens the date-time picker; every other index shifts the event straight
     * away.
     */
    private void onDateSelected(int which) {
        if (which == MOVE_CUSTOM_DATE) {
            createCustomDateDialog();
        } else {
            eventMoveOn(which, currentItem.getEvent());
        }
    }

    /**
     * The event keeps its length when moved: difference is end minus start, and the new end is the
     * new start plus it. Example: 10:00 to 11:30 gives 5,400,000 ms, so a new start of 14:00 gives
     * an end of 15:30.
     */
    private void createCustomDateDialog() {
        final EventWrapper event = currentItem.getEvent();
        DateTime startTime = event.getStartDateTime();
        DateTime endTime = event.getEndDateTime();
        final long difference = endTime.getMillis() - startTime.getMillis();
        int year = startTime.getYear();
        // Android date pickers count months from 0, so 1 is subtracted here and added back in
        // onDateTimeSet.
        int month = startTime.getMonthOfYear() - 1;
        int day = startTime.getDayOfMonth();
        int hour = startTime.getHourOfDay();
        int minute = startTime.getMinuteOfHour();

        final DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(getActivity(), 3, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                // Runs before the start changes, so a recurring event keeps its first start as the
                // original.
                setOriginalStart(event);
                DateTime newEventStartDateTime = new DateTime(year, monthOfYear + 1, dayOfMonth, hour, minute);
                event.setStart(newEventStartDateTime.getMillis());
                event.setEnd(newEventStartDateTime.getMillis() + difference);
                // Saves in the same order as the fixed moves: local database, then Google
                // Calendar, then analytics, then the bus refresh.
                EventsDAO.getInstance(getApplicationContext()).updateEventDate(event);
                //Update GoogleCalendar
                GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, getApplicationContext());
                new FlurryOffice.OfficeEventMoved(getLevelParam(), new FlurryEventGroupParam(event.getGroupMetadata())).send();
                updateOfficeData();
            }
        }, year, month, day, hour, minute, true, is24Hour);
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back puts the item back in the list and closes the picker; as in the move
                // dialog, every key is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    adapter.addItem(currentItemPosition, currentItem);
                    datePickerDialog.dismiss();
                }
                return true;
            }
        });
        datePickerDialog.show();
    }


    /**
     * Only for stored local events (id above 0) that are periodic and have no original start yet;
     * it copies the current start so the first change keeps the starting point, and later calls
     * leave it as it is.
     */
    private void setOriginalStart(EventWrapper item) {
        if (item.getLocalEventId() != null && item.getLocalEventId() > 0 && item.isPeriodicType() && item.getOriginalStart() == null) {
            Logger.i("getOriginalStart == null set to start " + item.getStart());
            item.setOriginalStart(item.getStart());
        }
    }

    /**
     * Each fixed move shifts start and end by the same amount, so the duration stays the same;
     * Joda plusDays and plusWeeks keep the local clock time.
     */
    private void eventMoveOn(int moveMode, EventWrapper event) {
        switch (moveMode) {
            // One day later, keeping the same clock time.
            case MOVE_TOMORROW:
                setOriginalStart(event);
                Logger.i("eventMoveOn: EVENT MOVED TO TOMORROW");
                event.setStart(event.getStartDateTime().plusDays(1).getMillis());
                event.setEnd(event.getEndDateTime().plusDays(1).getMillis());
                EventsDAO.getInstance(getApplicationContext()).updateEventDate(event);
                //Update GoogleCalendar
                GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, getApplicationContext());
                new FlurryOffice.OfficeEventMoved(getLevelParam(), new FlurryEventGroupParam(event.getGroupMetadata())).send();
                updateOfficeData();
                break;
            // Two days later, keeping the same clock time.
            case MOVE_DAY_AFTER_TOMORROW:
                setOriginalStart(event);
                Logger.i("eventMoveOn: EVENT MOVED TO DAY AFTER TOMORROW");
                event.setStart(event.getStartDateTime().plusDays(2).getMillis());
                event.setEnd(event.getEndDateTime().plusDays(2).getMillis());
                EventsDAO.getInstance(getApplicationContext()).updateEventDate(event);
                //Update GoogleCalendar
                GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, getApplicationContext());
                new FlurryOffice.OfficeEventMoved(getLevelParam(), new FlurryEventGroupParam(event.getGroupMetadata())).send();
                updateOfficeData();
                break;
            // Seven days later, the same weekday and clock time.
            case MOVE_FOR_A_NEXT_WEEK:
                setOriginalStart(event);
                Logger.i("eventMoveOn: EVENT MOVED TO NEXT WEEK");
                event.setStart(event.getStartDateTime().plusWeeks(1).getMillis());
                event.setEnd(event.getEndDateTime().plusWeeks(1).getMillis());
                EventsDAO.getInstance(getApplicationContext()).updateEventDate(event);
                //Update GoogleCalendar
                GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, getApplicationContext());
                new FlurryOffice.OfficeEventMoved(getLevelParam(), new FlurryEventGroupParam(event.getGroupMetadata())).send();
                updateOfficeData();
                break;
            // Opens the date-time picker instead of shifting by a fixed amount.
            case MOVE_CUSTOM_DATE:
                Logger.i("eventMoveOn: EVENT MOVED TO CUSTOM DATE");
                createCustomDateDialog();
                break;
        }
    }

    @Subscribe
    public void onListRefreshed(OfficeRefreshList ev) {
        refreshData();
    }

    @Subscribe
    public void onItemClicked(OfficeItemClick ev) {
        if (getUserVisibleHint()) {
            CalendarEventTrainingItem item = adapter.getItem(ev.getPosition());
            if (item.isEvent()) {
                startEditEventActivity(item.getEvent());
            } else {
                TrainingScheduleWrapper training = item.getTraining();
                // Lesson and exercise are checked separately, so a training that is both opens the
                // lesson and also starts an event.
                if (training.isLesson()) {
                    Intent i = TrainingLessonActivity.prepareIntent(getActivity(), training);
                    startActivity(i);
                }
                if (training.isExercise()) {
                    createEventFromExercise(item);
                }
            }
        }
    }

    /**
     * Opens the event editor with the existing event; the analytics source comes from the calendar
     * pager's current view state.
     */
    private void startEditEventActivity(EventWrapper event) {
        Logger.i("Calendar Day event list fragment  Before send event [" + event +"]");
        FlurryEventSourceParam.Value eventSource = FlurryEventSourceParam.getValueFromCalendarPagerViewState(CalendarPagerViewState.getInstance().getState());
        Intent i = CreateEventActivity.newIntent(event, false, eventSource, getActivity());
        startActivity(i);
    }

    /**
     * Creates a new event in the training's group that starts at the start of the shown day,
     * linked to the schedule by its local id, and opens it in the editor.
     */
    private void createEventFromExercise(CalendarEventTrainingItem item) {
        DateTime startEventDate = currentDateTime;
        final EventWrapper eventWrapper = EventWrapper.newInstance(item.getTraining().getGroupId());
        eventWrapper.setStart(startEventDate.getMillis());
        eventWrapper.setLocalScheduleId(item.getTraining().getLocalTrainingScheduleId());
        Intent i = CreateEventActivity.newIntent(eventWrapper, false, FlurryEventSourceParam.Value.OTHER_EVENT, getActivity());
        startActivity(i);
    }

    /**
     * The list refresh reaches this fragment's own onListRefreshed while it is started, so a moved
     * event leaves this day's list; the second event refreshes the summary points.
     */
    private void updateOfficeData() {
        OttoBusProvider.getInstance().post(new OfficeRefreshList());
        OttoBusProvider.getInstance().post(new OfficeRefreshSummaryPoints());
    }

}
