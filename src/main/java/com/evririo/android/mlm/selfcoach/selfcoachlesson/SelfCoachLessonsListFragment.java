/*
 * Lists one category's lessons in a swipeable list and passes user actions to a presenter, which
 * answers through the view interface methods here. Loading starts in onStart while no adapter
 * exists; the result is then sorted and bound, or an empty message is shown. The list's distance
 * callbacks drive each row holder's strike, overlay and tick. A finished swipe removes the row and
 * asks the presenter to flip its completion state, and onCompletedStateChanged puts the lesson
 * back with a slide-in, then starts an achievement check. Tapping a row or the new action opens
 * the lesson editor for a result.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.achievements.NewAchievementActivity;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySelfCoach;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonSourceParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonsCategoryParam;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.profile.NotificationTO;
import com.evririo.android.mlm.profile.OnNotificationCallback;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.evririo.android.mlm.selfcoach.createselfcoachlesson.CreateSelfCoachLessonActivity;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelfCoachLessonsListFragment extends BaseListFragment implements SelfCoachLessonsViewInterface,
        EnhancedListView.OnShouldSwipeCallback,
        EnhancedListView.OnDismissCallback,
        EnhancedListView.OnDistanceSwipeListener,
        AdapterView.OnItemClickListener {

    /**
     * Created in onCreate, so it exists before any view or lifecycle callback below uses it.
     */
    private SelfCoachLessonsPresenter presenter;

    public static final String LOCAL_SELF_COACH_CATEGORY_ID = "localSelfCoachCategoryId";
    /**
     * Used by onOpenNewActionClick and onItemClick. Their results are passed on unchanged to the
     * presenter in onActivityResult.
     */
    public static final int REQUEST_CODE_CREATE_LESSON = 1;
    public static final int REQUEST_CODE_EDIT_LESSON = 2;

    private Long localSelfCoachCategoryId;

    /**
     * Stays null until a non-empty load result or the first added lesson creates it. onStart uses
     * that to choose between sorting and loading.
     */
    private SelfCoachLessonsAdapter adapter;
    private EnhancedListView listView;

    /**
     * The category id travels in the arguments bundle so that onCreate can read it back.
     */
    public static SelfCoachLessonsListFragment newInstance(long localSelfCoachCategoryId) {
        SelfCoachLessonsListFragment fragment = new SelfCoachLessonsListFragment();
        fragment.setArguments(createArguments(localSelfCoachCategoryId));
        return fragment;
    }

    public static Bundle createArguments(long localSelfCoachCategoryId) {
        Bundle args = new Bundle();

        args.putLong(LOCAL_SELF_COACH_CATEGORY_ID, localSelfCoachCategoryId);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent.
        localSelfCoachCategoryId = getArguments().getLong(LOCAL_SELF_COACH_CATEGORY_ID);

        presenter = new SelfCoachLessonsPresenter(this, localSelfCoachCategoryId, SelfCoachLessonsDAO.getInstance(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_coach_lesson_list_new, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });

        findViewById(R.id.open_new_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenNewActionClick();
            }
        });

        // This runs before onStart, so listView is already set when a load result binds the
        // adapter.
        initListView();
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySelfCoach.SelfCoachLessonsListScreen(
                new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext())),
                new FlurrySelfCoachLessonsCategoryParam(getCategoryValue()));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop means presenter events arrive only while
        // the fragment is started.
        presenter.registerOttoBus();

        // An existing adapter means the lessons are already held, so they are only sorted again
        // rather than reloaded.
        if (adapter != null) {
            adapter.sort();
        } else {
            presenter.getSelfCoachLessons();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.unregisterOttoBus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i("onActivityResult received");

        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHandleResult(ArrayList<SelfCoachLessonWrapper> result) {
        // The result can arrive after the fragment has left its activity, when its views are gone.
        if(isAdded()) {
            // Only a non-null empty list shows the empty message; any other result is sorted and
            // bound.
            if (result != null && result.size() <= 0) {
                setEmptyText();
            } else {
                hideProgressBar();
                Collections.sort(result, SelfCoachLessonComparator.SELF_COACH_LESSON_COMPARATOR);
                setListAdapter(result);
                // The list is given the adapter again on every load, whether the adapter is new or
                // refilled.
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onCompletedStateChanged(final SelfCoachLessonWrapper lesson, final UpdateUserTO result) {

        // Both the position and the child index are worked out before the insert, so the child
        // index points at the slot the lesson is about to fill.
        int position = calculateInsertPosition(lesson);

        int realChildPosition = getRealChildPosition(position);

        adapter.add(position, lesson);
        adapter.notifyDataSetChanged();

        insertAnimation(realChildPosition);

        // The achievement check starts 400 ms later, after the 300 ms slide-in. Its callback opens
        // the achievement screen when a notification comes back.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AchievementService.getInstance(getActivity()).recalculatePointsAndCheckNotificationAsync(result, BadgeTriggerMetadata.LESSON, callback);
            }
        }, 400);
    }

    @Override
    public void onNewLessonAdded(SelfCoachLessonWrapper lesson) {
        // An empty first load leaves no adapter, so the first lesson added creates it and binds it
        // to the list.
        ensureAdapter();
        ensureListView();

        adapter.addNewLesson(lesson);
        adapter.notifyDataSetChanged();

        hideEmptyText();
    }

    @Override
    public boolean onLessonEdited(SelfCoachLessonWrapper selfCoachWrapper) {
        // Returns false when no row has the lesson's local id. Redrawing is left to
        // notifyAdapterDataSetChanged.
        return adapter.replaceItem(selfCoachWrapper);
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLessonDeleted(Long localSelfCoachLessonId) {
        adapter.removeItemByLocalSelfCoachId(localSelfCoachLessonId);

        // Once the last lesson is gone, the empty message is shown again.
        if (adapter.getItems().size() <= 0) {
            setEmptyText();
        }
    }

    @Override
    public boolean onShouldSwipe(EnhancedListView listView, int position) {
        // Every row may be swiped.
        return true;
    }

    @Override
    public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
        // The item is read before it is removed, because removal shifts later positions. Null is
        // returned, so no Undoable is offered; onCompletedStateChanged is where a lesson is put
        // back into the list.
        SelfCoachLessonWrapper item = adapter.getItem(position);
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        presenter.changeLessonCompletedState(item);
        return null;
    }

    @Override
    public void onHalfDistanceSwipe(int position, boolean overHalf) {
        // The adapter position is turned into a visible child index to reach the row's ViewHolder
        // through its tag. The completion state passed is the one the lesson had before the swipe.
        int realChildPosition = getRealChildPosition(position);

        SelfCoachLessonsAdapter.ViewHolder holder = (SelfCoachLessonsAdapter.ViewHolder) getListView().getChildAt(realChildPosition).getTag();

        SelfCoachLessonWrapper item = adapter.getItem(position);

        holder.setCompletedTick(item.isCompleted(), overHalf);
    }

    @Override
    public void onSwipeOffsetChange(int position, float offset) {

        int realChildPosition = getRealChildPosition(position);

        SelfCoachLessonsAdapter.ViewHolder holder = (SelfCoachLessonsAdapter.ViewHolder) getListView().getChildAt(realChildPosition).getTag();

        SelfCoachLessonWrapper item = adapter.getItem(position);

        // Each offset step redraws the strike and overlay for the lesson's current completion
        // state.
        holder.animateView(item.isCompleted(), offset);
    }

    @Override
    public void onCancelSwipe(int position) {
        // When a released swipe does not dismiss the row, the row's settled overlay and strike are
        // restored.
        int realChildPosition = getRealChildPosition(position);

        SelfCoachLessonsAdapter.ViewHolder holder = (SelfCoachLessonsAdapter.ViewHolder) getListView().getChildAt(realChildPosition).getTag();

        SelfCoachLessonWrapper lesson = adapter.getItem(position);

        holder.reset(lesson.isCompleted());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelfCoachLessonWrapper lesson = adapter.getItem(position);

        Intent i = CreateSelfCoachLessonActivity.newIntent(lesson, getActivity(), FlurrySelfCoachLessonSourceParam.Value.SELF_COACH_MODULE);
        // Editing uses startActivityForResult, so the outcome reaches the presenter through
        // onActivityResult.
        startActivityForResult(i, REQUEST_CODE_EDIT_LESSON);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new SelfCoachLessonsAdapter(getActivity(), new ArrayList<SelfCoachLessonWrapper>());
        }
    }

    private void ensureListView() {
        // Binds the adapter only when the list has none, so a list that is already bound is not
        // reset.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
    }

    private void setListAdapter(ArrayList<SelfCoachLessonWrapper> items) {
        // A new adapter gets its own copy of the items; an existing one is refilled and redrawn.
        if (adapter == null) {
            adapter = new SelfCoachLessonsAdapter(getActivity(), new ArrayList<>(items));
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    private synchronized int calculateInsertPosition(SelfCoachLessonWrapper lesson) {
        // Returns the first index whose lesson the new one comes before by isBefore, or the list
        // size to append. With four rows and isBefore first true at index 2, the result is 2; if
        // it is never true, the result is 4.
        int position = adapter.getItems().size();
        Logger.i("First init position: " + position);

        List<SelfCoachLessonWrapper> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            SelfCoachLessonWrapper l = items.get(i);
            if (lesson.isBefore(l)) {
                Logger.i("Returned position: " + position);
                return position = i;
            }
        }

        return position;
    }

    private FlurrySelfCoachLessonsCategoryParam.Value getCategoryValue() {
        FlurrySelfCoachLessonsCategoryParam.Value value = null;
        // Category ids 1 to 8 map to analytics values; any other id gives null.
        switch (localSelfCoachCategoryId.intValue()) {
            case 1:
                value = FlurrySelfCoachLessonsCategoryParam.Value.FRIENDS;
                break;
            case 2:
                value = FlurrySelfCoachLessonsCategoryParam.Value.HEALTH;
                break;
            case 3:
                value = FlurrySelfCoachLessonsCategoryParam.Value.WORK;
                break;
            case 4:
                value = FlurrySelfCoachLessonsCategoryParam.Value.FINANCE;
                break;
            case 5:
                value = FlurrySelfCoachLessonsCategoryParam.Value.JOY;
                break;
            case 6:
                value = FlurrySelfCoachLessonsCategoryParam.Value.HOBBY;
                break;
            case 7:
                value = FlurrySelfCoachLessonsCategoryParam.Value.PERSONAL_GROWTH;
                break;
            case 8:
                value = FlurrySelfCoachLessonsCategoryParam.Value.SPIRITUALITY;
                break;
        }
        return value;
    }

    public void setEmptyText() {
        // Showing the empty message also hides the progress indicator, because loading is over.
        getView().findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void hideEmptyText() {
        getView().findViewById(R.id.empty_text).setVisibility(View.GONE);
    }

    private int getRealChildPosition(int position) {
        // Subtracting the header count turns the first visible list position into an adapter
        // position. With first visible 10 and one header, child 0 is adapter row 9, so adapter row
        // 12 is child 3.
        final int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(); // This is the same as child #0

        return position - firstPosition;
    }

    private void insertAnimation(int position) {
        final View insertView = listView.getChildAt(position);

        // getChildAt gives null when the index is not on screen, and then no animation runs.
        if (insertView != null) {

            // The row starts one width to the right and slides back into place over 300 ms.
            insertView.setTranslationX(insertView.getWidth());

            insertView.animate()
                    .setDuration(300)
                    .translationX(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    private void hideProgressBar() {
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void initListView() {
        // Converts 8 dp to pixels; at density 2.0 that is 16 px.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // The divider is transparent, so rows are separated only by space.
        getListView().setDivider(new ColorDrawable(0x00000000));
        getListView().setDividerHeight(dividerHeight);
        getListView().setDrawSelectorOnTop(true);

        listView = (EnhancedListView) getListView();

        // Swipes go only toward the end edge. This fragment serves as the list's swipe permission,
        // dismiss and distance listener, so the callbacks above receive every swipe.
        listView.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        listView.setShouldSwipeCallback(this);
        listView.setDismissCallback(this);
        listView.setSwipingLayout(R.id.swipe_layout);
        listView.setHalfDistanceSwipeListener(this);
        listView.enableSwipeToDismiss();

        listView.setOnItemClickListener(this);
    }

    public void onBackActionClick() {
        getActivity().finish();
    }

    public void onOpenNewActionClick() {
        Intent i = CreateSelfCoachLessonActivity.newIntent(localSelfCoachCategoryId.longValue(), getActivity(), FlurrySelfCoachLessonSourceParam.Value.SELF_COACH_MODULE);
        startActivityForResult(i, REQUEST_CODE_CREATE_LESSON);
    }

    OnNotificationCallback callback = new OnNotificationCallback() {
        @Override
        public void onNotification(NotificationTO notificationTO) {
            // A notification may arrive after the fragment is detached; the isAdded check keeps
            // the achievement screen from starting then.
            if(SelfCoachLessonsListFragment.this.isAdded()) {
                Intent i = NewAchievementActivity.newIntent(getActivity(), notificationTO);
                startActivity(i);
            }
        }
    };
}
