package com.evririo.android.mlm.notifications;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.notifications.network.GetMessagesTaskAbstract;
import com.evririo.android.mlm.notifications.network.MessageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationMessageListFragment extends BaseRefreshableListFragment implements
        EndlessAdapterInterface<Message>, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private MessageAdapter adapter;
    private GetMessagesTask task;
    private OnUnreadMessagesCountListener listener;
    private int unread = 0;

    public static NotificationMessageListFragment newInstance() {
        final Bundle args = createArguments();

        final NotificationMessageListFragment fragment = new NotificationMessageListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static Bundle createArguments() {

        final Bundle args = new Bundle();

        return args;
    }

    public void setOnUnreadMessagesCountListener(OnUnreadMessagesCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getSwipeRefreshLayout().setOnRefreshListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (adapter == null) {
            adapter = new MessageAdapter(getActivity(), new ArrayList<Message>(), this);
        }

        getListView().setOnItemClickListener(this);

        final HashMap<String, String> params = new HashMap<>();

        params.put("start", "0");
        params.put("limit", "10");

        task = new GetMessagesTask(getActivity());
        task.firstPage = true;
        task.execute(params);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void getItemsNextPage(List<Message> items) {

        final HashMap<String, String> params = new HashMap<>();

        params.put("start", String.valueOf(items.size()));
        params.put("limit", "10");

        task = new GetMessagesTask(getActivity());
        task.execute(params);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        final Message message = adapter.getItem(position);
        if (message == null) {
            return;
        }

        if (!message.isMarkedAsRead()) {
            message.setMarkedAsRead(true);
            unread--;
            if (listener != null) listener.onMessageCountChange(unread);
        }

        final Intent i = MessageActivity.newIntent(getApplicationContext(),
                message);
        startActivity(i);
    }

    @Override
    public void onRefresh() {

        final HashMap<String, String> params = new HashMap<>();

        params.put("start", "0");
        params.put("limit", "10");

        final RefreshMessagesTask task =
                new RefreshMessagesTask(getActivity());
        task.execute(params);
    }

    private class GetMessagesTask extends GetMessagesTaskAbstract {

        private boolean firstPage;

        public GetMessagesTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(MessageResponse result) {

            if (isAdded()) {

                if (result.getMessages().size() == 0) {
                    setEmptyText(getString(R.string.you_have_no_messages));
                }

                adapter.setTotalCount(result.getCountMessages());

                if (firstPage || adapter.isEmpty()) {
                    adapter.setItems(result.getMessages());
                } else {
                    adapter.addAll(result.getMessages());
                }

                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                unread = 0;
                for (Message m : result.getMessages()) {
                    if (!m.isMarkedAsRead()) {
                        unread++;
                    }
                }
                if (listener != null) {
                    listener.onMessageCountChange(unread);
                }
            }
        }

    }

    public interface OnUnreadMessagesCountListener {
        void onMessageCountChange(int count);
    }

    private class RefreshMessagesTask extends GetMessagesTaskAbstract {

        public RefreshMessagesTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(MessageResponse result) {

            if (isAdded()) {

                if (result.getMessages().size() == 0) {
                    setEmptyText(getString(R.string.you_have_no_messages));
                }

                adapter.setTotalCount(result.getCountMessages());
                adapter.setItems(result.getMessages());

                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                unread = 0;
                for (Message m : result.getMessages()) {
                    if (!m.isMarkedAsRead()) {
                        unread++;
                    }
                }
                if (listener != null) listener.onMessageCountChange(unread);
                stopPullToRefresh();
            }
        }

    }

}
