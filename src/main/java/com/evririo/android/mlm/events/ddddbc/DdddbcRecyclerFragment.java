/*
 * Shows a list of events from a presenter in a RecyclerView and sends clicks back to that
 * presenter. The presenter in turn calls the view-interface methods here to show details, open
 * event creation or leave the screen. A required Mode argument, set through newInstance, decides
 * the screen's role. In SETTINGS it acts as a settings page with a back control; in CONFIG_WIZARD
 * it is a wizard step with a next button. The presenter is registered with its event bus between
 * onStart and onStop and asked for content on each start; showContent builds the adapter on the
 * first delivery and later only swaps its items.
 */
package com.evririo.android.mlm.events.ddddbc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.widget.RecyclerDividerItemDecoration;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.FinishConfigActivity;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

import java.util.ArrayList;

public class DdddbcRecyclerFragment extends BaseFragment implements DdddbcViewInterface {

    /**
     * Argument key under which newInstance stores the Mode and onCreate reads it back.
     */
    private static final String MODE = "mode";

    Button next;
    View back;
    View empty;
    RecyclerView recyclerView;

    private DdddbcPresenterInterface presenter;
    private DdddbcRecyclerAdapter adapter;
    /**
     * Read once from the arguments; it drives button visibility in onCreateView and the
     * destination in goToNextScreen.
     */
    private Mode mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the presenter and adapter fields across configuration
        // changes, and is only requested when the fragment is not nested in another fragment.
        setRetainInstance(getParentFragment() == null);

        // With retention, onCreate can run again on the same instance, so an existing presenter is
        // kept instead of a second one being built.
        if (presenter == null) {
            EventsDAO dao = EventsDAO.getInstance(getApplicationContext());
            presenter = new DdddbcPresenter(this, dao);
        }

        // A missing Mode fails here at creation, so the switches in onCreateView and
        // goToNextScreen never receive null.
        mode = (Mode) getSerializable(MODE);
        if (mode == null) {
            throw new RuntimeException("Expected argument " + MODE + " is missing in " + getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ddddbc_recycler, container, false);

        next = (Button) view.findViewById(R.id.next);
        back = view.findViewById(R.id.back_action);
        empty = view.findViewById(R.id.empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });
        view.findViewById(R.id.plan_new_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddNewEventClick();
            }
        });

        // SETTINGS hides next and shows back; CONFIG_WIZARD does the reverse.
        switch (mode) {
            case SETTINGS:
                next.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                break;
            case CONFIG_WIZARD:
                next.setVisibility(View.VISIBLE);
                back.setVisibility(View.GONE);
                break;
        }

        Drawable divider = getResources().getDrawable(R.drawable.item_ddddbc_recycler_view_divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDividerItemDecoration(divider, false, false));
        // A retained adapter outlives the old view and is reattached to the new RecyclerView; on
        // first creation it is null and showContent attaches it later.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Back and next both end in ddddbcSetupFinished on the presenter; the per-mode difference lies
     * in goToNextScreen.
     */
    void onBackActionClick() {
        presenter.ddddbcSetupFinished();
    }

    void onNextClick() {
        presenter.ddddbcSetupFinished();
    }

    void onAddNewEventClick() {
        presenter.addNewEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.registerOttoBus();
        // Content is requested on every start, so coming back from the event editor reloads the
        // list.
        presenter.getContent();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregisterOttoBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showContent(ArrayList<EventWrapper> items) {
        // Results that arrive after the fragment is detached are dropped, since its views and
        // context are no longer usable.
        if (!isAdded()) return;

        if (adapter == null) {
            // Calendars are read only when the adapter is first built; later item updates keep
            // that same calendar list.
            ArrayList<GoogleCalendarUtils.GCalendar> calendars = GoogleCalendarUtils.getCalendarsFromGoogleCalendar(getApplicationContext(), false);
            adapter = new DdddbcRecyclerAdapter(items, calendars, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // With 0 items the button reads skip and the empty view shows; with 3 items it reads next
        // and the empty view is hidden.
        next.setText(items.size() == 0 ? R.string.skip : R.string.next);
        empty.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEventDetails(int position) {
        // The position indexes the adapter's current items, so it must come from the same adapter.
        EventWrapper item = adapter.getItem(position);
        Intent i = CreateEventActivity.newIntent(item,true, FlurryEventSourceParam.Value.DDDDBC, getActivity());
        startActivity(i);
    }

    @Override
    public void goToNextScreen() {
        // In settings mode only the host activity closes; in wizard mode it closes and the
        // finishing configuration screen starts.
        switch (mode) {
            case SETTINGS:
                getActivity().finish();
                break;
            case CONFIG_WIZARD:
                getActivity().finish();
                startActivity(FinishConfigActivity.prepareIntent(getApplicationContext()));
                break;
        }
    }

    @Override
    public void addNewEvent() {
        // The new event is created with the id of the group found by the OTHER group name, so the
        // editor starts with that group.
        long groupOtherId = GroupDAO.getGroupIdByGroupName(GroupWrapper.GroupMetadata.OTHER, getApplicationContext());
        EventWrapper eventWithOtherGroup = EventWrapper.newInstance(groupOtherId);

        Intent intent = CreateEventActivity.newIntent(eventWithOtherGroup, true, FlurryEventSourceParam.Value.DDDDBC, getApplicationContext());
        startActivityForResult(intent, 122);
    }

    /**
     * Factory that puts the required Mode into the arguments; creating the fragment without it
     * makes onCreate throw.
     */
    public static DdddbcRecyclerFragment newInstance(Mode mode) {
        Bundle args = new Bundle();
        args.putSerializable(MODE, mode);
        DdddbcRecyclerFragment fragment = new DdddbcRecyclerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public enum Mode {
        SETTINGS,
        CONFIG_WIZARD
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // Analytics screen event tagged with the user level read from stored properties.
        return new FlurrySettings.SettingsDddbcScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity())));
    }
}
