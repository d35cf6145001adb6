/*
 * Shows received and then sent invitations in a refreshable list, reports the received count to a
 * listener, and sends accept, ignore, request and cancel actions for single invitations. Loads run
 * through InvitationsTask, which starts when the activity is created, on swipe refresh, from
 * refreshList and after every successful action, and each load replaces the adapter's rows.
 * Actions go through InvitationRequestsTask with the invitation id as the only parameter and
 * change no rows themselves, so the list changes only when the follow-up load returns. The task
 * field holds the latest load started by onActivityCreated, onRefresh or refreshList, so that
 * onDestroyView can cancel it.
 */
package com.evririo.android.mlm.notifications;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryMessages;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.friends.RequestType;
import com.evririo.android.mlm.model.InvitationWrapper;
import com.evririo.android.mlm.notifications.network.InvitationRequestsTaskAbstract;
import com.evririo.android.mlm.notifications.network.InvitationsResponse;
import com.evririo.android.mlm.notifications.network.InvitationsTaskAbstract;
import com.evririo.android.mlm.notifications.network.RequestInvitationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsInvitationsFragment extends BaseRefreshableListFragment implements InvitationsAdapter.OnInvitationActionListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created once per instance in onViewCreated and reattached to each new list view, so rows
     * already loaded stay when the view is rebuilt.
     */
    private InvitationsAdapter adapter;

    /**
     * Rebuilt as a new list on each successful load, and null until the first one.
     */
    private List<InvitationWrapper> invitationList;

    /**
     * Set only through setOnNewInvitationsCountListener. While it is null, counts are not
     * reported.
     */
    private OnNewInvitationsCountListener listener;

    private InvitationsTask task;



    public interface OnNewInvitationsCountListener {
        void onInvitationsCountChange(int count);
    }

    public static NotificationsInvitationsFragment newInstance() {
        return new NotificationsInvitationsFragment();
    }

    public void setOnNewInvitationsCountListener(OnNewInvitationsCountListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invites_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(adapter == null) {
            adapter = new InvitationsAdapter(getActivity(), this, new ArrayList<InvitationWrapper>());
        }
        setListAdapter(adapter);
        getSwipeRefreshLayout().setOnRefreshListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load that has already finished is left alone, and a pending or running one is
        // cancelled with interruption. Loads started after an action are not held in this field,
        // so they are not cancelled here.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here because the task is built with the activity, which exists by this
        // point.
        task = new InvitationsTask(getActivity());
        task.execute();
    }

    /**
     * Accept invitation from single person (Do not change state, until respond received)
     * @param invitationId - invitation id
     */
    @Override
    public void onAccept(Long invitationId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as decimal text. A null id would become the text "null" through
        // String.valueOf.
        params.put("invitationId", String.valueOf(invitationId));

        new InvitationRequestsTask(getActivity(), RequestType.ACCEPT).execute(params);
    }

    /**
     * Ignore invitation from single person (Do not change state, until respond received)
     * @param invitationId - invitation id
     */
    @Override
    public void onIgnore(Long invitationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("invitationId", String.valueOf(invitationId));

        new InvitationRequestsTask(getActivity(), RequestType.IGNORE).execute(params);
    }

    /**
     * Request invitation (Do not change state, until respond received)
     * @param invitationId - invitation id
     */
    @Override
    public void onRequest(Long invitationId, String relationType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("invitationId", String.valueOf(invitationId));

        // The server request is sent before the analytics event, which maps relationType to a
        // friend type and adds the level parameter.
        new InvitationRequestsTask(getActivity(), RequestType.REQUEST).execute(params);

        // flurry
        new FlurryMessages.MessagesInvitationRequestClicked(getLevelParam(), new FlurryFriendTypeParam(FlurryFriendTypeParam.getTypeValue(relationType))).send();
    }

    @Override
    public void onCancel(Long invitationId, String relationType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("invitationId", String.valueOf(invitationId));

        new InvitationRequestsTask(getActivity(), RequestType.CANCEL).execute(params);

        // flurry
        new FlurryMessages.MessagesInvitationCancelClicked(getLevelParam(), new FlurryFriendTypeParam(FlurryFriendTypeParam.getTypeValue(relationType))).send();
    }

    @Override
    public void onRefresh() {
        // The field then refers to this load, and onDestroyView can cancel only that one.
        task = new InvitationsTask(getActivity());
        task.execute();
    }

    private class InvitationsTask extends InvitationsTaskAbstract {

        public InvitationsTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(InvitationsResponse result) {
            // Results that arrive after the fragment has left its activity are dropped before
            // getString or the adapter is used.
            if(!NotificationsInvitationsFragment.this.isAdded()) {
                return;
            }
            // Received invitations come first, then sent ones. For example, 2 received and 3 sent
            // give 5 rows, with the 2 received at the top.
            invitationList = new ArrayList<>();
            for(InvitationWrapper i : result.getReceivedInvitations()) {
                invitationList.add(i);
            }

            for(InvitationWrapper i : result.getSentInvitations()) {
                invitationList.add(i);
            }
            // The empty text is set only when nothing came back, and it is not cleared by a later
            // non-empty load.
            if(invitationList.size() == 0){
                setEmptyText(getString(R.string.you_have_no_invitations));
            }
            adapter.clear();
            adapter.setItems(invitationList);
            adapter.notifyDataSetChanged();
            if(listener != null) {
                // Only received invitations count toward the badge, so in the 2 + 3 example the
                // listener gets 2.
                listener.onInvitationsCountChange(result.getReceivedInvitations().size());
            }
            stopPullToRefresh();
        }
    }

    private class InvitationRequestsTask extends InvitationRequestsTaskAbstract {

        /**
         * Kept so onSuccess can tell which action finished, because only REQUEST shows the resent
         * dialog.
         */
        private RequestType type;

        public InvitationRequestsTask(FragmentActivity activity, RequestType type) {
            super(activity, type);
            this.type = type;
        }

        @Override
        public void onSuccess(RequestInvitationResponse result) {
            Logger.i("Request status: " + result.isAccepted());
            // The result is logged before the attachment check, so it is recorded even after the
            // fragment has gone.
            if(!NotificationsInvitationsFragment.this.isAdded()) {
                return;
            }
            if(type == RequestType.REQUEST) {
                // The dialog is built and shown only while the fragment is added.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setMessage(R.string.request_resent)
                        .setPositiveButton(R.string.alert_button_ok, null)
                        .create();
                if(NotificationsInvitationsFragment.this.isAdded()) {
                    dialog.show();
                }
            }
            // Every successful action reloads the list from the server, which is how accepted,
            // ignored or cancelled rows change on screen. This load is not stored in task.
            new InvitationsTask(getActivity()).execute();
        }
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // The user's level is read from stored properties each time the screen event is built.
        return new FlurryMessages.MessagesInvitationsScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext())));
    }

    public void refreshList() {
        // Called by NotificationsFragment after InviteActivity returns RESULT_OK, so the list is
        // fetched again once an invite is sent.
        task = new InvitationsTask(getActivity());
        task.execute();
    }
}
