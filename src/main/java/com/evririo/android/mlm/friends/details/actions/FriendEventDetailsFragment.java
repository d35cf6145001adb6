/*
 * Shows one friend's event: a group card, the people involved, reminder, place and note cards, an
 * optional lesson, and the event's likes and comments. Loading runs as a chain of async tasks.
 * When only a user id is known, GetUserDataTask fetches the user first. GetFriendEventTask then
 * fetches the event and geocodes a meeting place that lacks coordinates, and its result builds the
 * cards before GetFriendsCommentsAndLikesTask loads the social part. Like, unlike, add, edit and
 * delete each end by reloading comments and likes for the shared eventId, and every task's
 * onSuccess checks isAdded before touching views.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.events.widgets.ShowCommentView;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.params.FlurryActionTypeParam;
import com.evririo.android.mlm.friends.network.AddCommentResponse;
import com.evririo.android.mlm.friends.network.AddCommentTaskAbstract;
import com.evririo.android.mlm.friends.network.DontLikeFriendEventTaskAbstract;
import com.evririo.android.mlm.friends.network.FriendEventResponse;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.GetEventCommentsAndLikesResponse;
import com.evririo.android.mlm.friends.network.GetFriendCommentsAndLikesTaskAbstract;
import com.evririo.android.mlm.friends.network.GetFriendEventTaskAbstract;
import com.evririo.android.mlm.friends.network.GetUserDataResponse;
import com.evririo.android.mlm.friends.network.GetUserDataTaskAbstract;
import com.evririo.android.mlm.friends.network.LikeFriendEventTaskAbstract;
import com.evririo.android.mlm.friends.network.LikesFriendEventResponse;
import com.evririo.android.mlm.friends.widgets.AddCommentView;
import com.evririo.android.mlm.friends.widgets.FriendEventInfoView;
import com.evririo.android.mlm.friends.widgets.FriendsEventLessonView;
import com.evririo.android.mlm.friends.widgets.FriendsEventNoteView;
import com.evririo.android.mlm.friends.widgets.FriendsEventPersonView;
import com.evririo.android.mlm.friends.widgets.FriendsEventPlaceView;
import com.evririo.android.mlm.friends.widgets.FriendsEventReminderView;
import com.evririo.android.mlm.friends.widgets.FriendsGroupCardFactory;
import com.evririo.android.mlm.friends.widgets.FriendsLikesContainerView;
import com.evririo.android.mlm.friends.widgets.LikeView;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.widgets.UserInfoBar;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener. showCommentView gets it in onViewCreated. friendsLikeContainer and
 * addComment get it only after a comments response arrives, so those actions are wired only once
 * data has loaded. The comment dialog reports back through onDeleteComment and onEditComment.
 */
public class FriendEventDetailsFragment extends BaseFragment implements LikeView.OnLikeChangeListener, ShowCommentView.OnFriendEventCommentClickListener, AddCommentView.OnCommentAddActionListener, CommentActionDialogFragment.OnCommentActionListener {

    /**
     * Used both as the argument key and as the saved-state key for eventId.
     */
    public static final String EVENT_KEY = "eventKey";
    public static final String USER_KEY = "userKey";
    /**
     * createArguments stores this value through putSerializable as a boxed Long, and onCreate
     * reads it back with getLong.
     */
    public static final String USER_ID_KEY = "userIdKey";

    /**
     * Latest comments-and-likes request. Each reload replaces the reference, so onDestroyView can
     * cancel only the most recent one.
     */
    private GetFriendsCommentsAndLikesTask task;
    /**
     * Event request, kept so it can be cancelled. User-data, like and comment tasks are not stored
     * anywhere.
     */
    private GetFriendEventTask friendEventTask;

    private long eventId;
    /**
     * Left at 0 when onCreate has not read the arguments, which its restore check relies on. Set
     * to -1 when neither user key was passed. Only a value above 0 triggers the user fetch in
     * onActivityCreated.
     */
    private long friendUserId;

    /**
     * This and the view fields below are looked up in onViewCreated and stay null until then.
     */
    FriendEventInfoView friendEventInfo;

    LinearLayout contactsPanel;

    LinearLayout eventFirstCardContainer;

    LinearLayout eventSecondCardContainer;

    FriendsLikesContainerView friendsLikeContainer;

    AddCommentView addComment;

    ShowCommentView showCommentView;

    ScrollView scrollContainer;

    View mainContainer;

    View progressContainer;

    LinearLayout groupLayout;

    TypefaceTextView addContadctTopLabel;

    TypefaceTextView groupName;

    UserInfoBar friendsInfoBar;

    /**
     * Filled from the arguments or from the user-data response. When it is non-null,
     * onActivityCreated skips the user request and loads the event directly.
     */
    private FriendUser friendUser;
    /**
     * Last non-null comments response. The like and unlike handlers rebuild the like container
     * from it and skip that step while it is still null.
     */
    private GetEventCommentsAndLikesResponse eventCommentsAndLikesResponse;

    /**
     * With the full user, the info bar can be filled at once and no user request is needed.
     */
    public static FriendEventDetailsFragment newInstance(long eventId, FriendUser friendUser) {
        FriendEventDetailsFragment fragment = new FriendEventDetailsFragment();
        Bundle bundle = createArguments(eventId, friendUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With only an id, onActivityCreated fetches the user before it loads the event.
     */
    public static FriendEventDetailsFragment newInstance(long eventId, long friendUserId) {
        FriendEventDetailsFragment fragment = new FriendEventDetailsFragment();
        Bundle bundle = createArguments(eventId, friendUserId);
        fragment.setArguments(bundle);
        return fragment;
    }


    public static Bundle createArguments(long eventId, FriendUser user) {
        Bundle bundle = new Bundle();
        bundle.putLong(EVENT_KEY, eventId);
        bundle.putSerializable(USER_KEY, user);
        return bundle;
    }

    public static Bundle createArguments(long eventId, long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EVENT_KEY, eventId);
        bundle.putSerializable(USER_ID_KEY, userId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so the fields survive a configuration change. The arguments
        // are read when there is no saved state or when the fields were lost with the process. On
        // a restore, only eventId is read back from the saved state, in onActivityCreated.
        setRetainInstance(true);
        if (savedInstanceState == null || (friendUser == null && friendUserId == 0L)) {
            Bundle args = getArguments();
            eventId = args.getLong(EVENT_KEY);
            // USER_KEY wins when both keys are present. friendUserId is taken from the user so the
            // restore check in onCreate sees a non-zero id.
            if (getArguments().containsKey(USER_KEY)) {
                friendUser = (FriendUser) getSerializable(USER_KEY);
                friendUserId = friendUser.getUserId();
            } else {
                // With neither key the id becomes -1, and onActivityCreated then starts no request
                // at all.
                friendUserId = getArguments().getLong(USER_ID_KEY, -1L);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is not attached here because the fragment manager attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_friends_event_details_comments_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //init all view
        friendEventInfo = (FriendEventInfoView) findViewById(R.id.friend_event_info);
        contactsPanel = (LinearLayout) findViewById(R.id.contacts_panel);
        eventFirstCardContainer = (LinearLayout) findViewById(R.id.event_first_card_container);
        eventSecondCardContainer = (LinearLayout) findViewById(R.id.event_second_card_container);
        friendsLikeContainer = (FriendsLikesContainerView) findViewById(R.id.friends_like_container);
        addComment = (AddCommentView) findViewById(R.id.add_comment);
        showCommentView = (ShowCommentView) findViewById(R.id.show_comment_view);
        // Comment clicks are wired now. The like and add-comment listeners wait for
        // handleCommentsResult.
        showCommentView.setOnFriendEventCommentClickListener(this);
        scrollContainer = (ScrollView) findViewById(R.id.scroll_container);
        mainContainer = findViewById(R.id.main_container);
        progressContainer = findViewById(R.id.progress_container);
        groupLayout = (LinearLayout) findViewById(R.id.group_layout);
        addContadctTopLabel = (TypefaceTextView) findViewById(R.id.add_contadct_top_label);
        groupName = (TypefaceTextView) findViewById(R.id.group_name);
        friendsInfoBar = (UserInfoBar) findViewById(R.id.friend_info_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores eventId after a recreation. friendUser and friendUserId come back through the
        // retained instance instead.
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getLong(EVENT_KEY);
        }
        // Picks where the load chain starts: with a user object, go straight to the event; with
        // only an id, fetch the user and let handleUserDataResponse continue.
        if (friendUser != null) {
            friendsInfoBar.fill(friendUser, true);
            getEventContent();
        } else if (friendUserId > 0L) {
            getFriendUserContent(friendUserId);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the two tracked requests are cancelled here. The user-data, like and comment tasks
        // run to completion and rely on the isAdded checks in their onSuccess.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (friendEventTask != null && friendEventTask.getStatus() != AsyncTask.Status.FINISHED) {
            friendEventTask.cancel(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong(EVENT_KEY, eventId);
        }
    }


    @Override
    public void onLikeChange(boolean like) {
        Logger.i("ON LIKE CHANGE : " + like);
        new FlurryFriends.FriendsEventLikeAction(getLevelParam(), new FlurryActionTypeParam(!like ? FlurryActionTypeParam.Value.ADDED : FlurryActionTypeParam.Value.REMOVED)).send();

        HashMap<String, String> likeParameter = new HashMap<>();
        likeParameter.put("eventId", String.valueOf(eventId));
        if (!like) {
            //if is not liked yet
            new LikeFriendEventTask(getActivity()).execute(likeParameter);
        } else {
            new DontLikeFriendEventTask(getActivity()).execute(likeParameter);
        }
    }

    @Override
    public void onUserCommentClick(Comment comment) {
        CommentActionDialogFragment f = CommentActionDialogFragment.newInstance(comment, CommentActionDialogFragment.Mode.USER);
        f.setTargetFragment(this, 12);
        ActivityHelper.showFragmentDialog(f, getActivity().getSupportFragmentManager());
    }

    /**
     * Clicks on the owner's own comments are ignored.
     */
    @Override
    public void onOwnerCommentClick(Comment comment) {
    }

    @Override
    public void onAddCommentAction(String newComment) {
        Logger.i("ON onAddCommentAction:----->");
        new FlurryFriends.FriendsEventCommentAction(getLevelParam()).send();

        // Input stays blocked until the add completes. handleAddComment clears and re-enables the
        // field, and the comments reload re-enables it when it finishes.
        addComment.block();
        HashMap<String, String> addCommentParams = new HashMap<>();
        addCommentParams.put("eventId", String.valueOf(eventId));
        addCommentParams.put("comment", newComment);
        new AddCommentTask(getActivity()).execute(addCommentParams);
    }

    private void showCommentProgress() {
    }

    private void getEventContent() {
        Logger.i("GET EVENT CONTENT  EVENT_ID " + eventId);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("eventId", String.valueOf(eventId));
        // Stored in friendEventTask so that onDestroyView can cancel it if it is still running.
        friendEventTask = new GetFriendEventTask(getActivity());
        friendEventTask.execute(parameters);
    }

    private void getFriendUserContent(long friendUserId) {
        HashMap<String, String> friendUserParams = new HashMap<>();
        friendUserParams.put("userId", String.valueOf(friendUserId));
        // Not stored, so it is never cancelled. On success it continues with getEventContent
        // through handleUserDataResponse.
        new GetUserDataTask(getActivity()).execute(friendUserParams);
    }

    /**
     * scrollDown is handed to the task, which scrolls to the bottom after finishing. Only
     * handleAddComment passes true, so a newly added comment comes into view.
     */
    private void getEventCommentsAndLikes(boolean scrollDown) {
        Logger.i("GET EVENT AND COMMENTS EVENT_ID " + eventId);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("eventId", String.valueOf(eventId));
        task = new GetFriendsCommentsAndLikesTask(getActivity(), scrollDown);
        task.execute(parameters);
    }


    private void showMainContainer() {
        progressContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per successful event load from GetFriendEventTask.onSuccess. It only appends views
     * to the containers and never clears them, then starts the comments load at the end.
     */
    private void handleFriendEventResult(FriendEventResponse friendEventResponse) {
        showMainContainer();
        Logger.w("====HANDLE FRIEND EVENT RESPONSSE :" + friendEventResponse);
        Logger.w("====HANDLE FRIEND EVENT :" + friendEventResponse.getFriendsEvent());
        Logger.w("====friendEventInfo :" + friendEventInfo);
        friendEventInfo.setInfoPanel(friendEventResponse.getFriendsEvent());
        // This is the header's groupName field. The local variable of the same name further down
        // is the label inside the group card.
        this.groupName.setText(friendEventResponse.getGroupResourceName(getApplicationContext()));
        FriendEvent friendEvent = friendEventResponse.getFriendsEvent();
        // The group metadata, looked up by group id, supplies the header label, card icon, name
        // and point colour for the rest of this method.
        GroupWrapper.GroupMetadata metadata = GroupWrapper.GroupMetadata.getByGroupId(friendEvent.getGroupId());
        addContadctTopLabel.setText(metadata.getAddContactsTopLabel(getApplicationContext()));
        //add group view
        View groupView = FriendsGroupCardFactory.getGroupViewByAttribute(metadata, friendEvent.getAttributeValue(), getApplicationContext());
        TypefaceTextView pointInfoText = (TypefaceTextView) groupView.findViewById(R.id.point_info);
        ImageView groupIcon = (ImageView) groupView.findViewById(R.id.group_icon);
        TypefaceTextView groupName = (TypefaceTextView) groupView.findViewById(R.id.group_name);
        groupName.setText(metadata.getResourceName(getApplicationContext()));
        groupIcon.setImageResource(metadata.fillImageResId);
        pointInfoText.setText(friendEvent.getActionPointsText());
        // The test uses the null-safe getter. A positive value shows a pluralised label in the
        // group colour; for example, 3 gives getQuantityString(pts, 3, 3). Zero or negative clears
        // the text.
        if (friendEvent.getActionPointsSafe() > 0L) {
            int points = friendEvent.getActionPoints().intValue();
            pointInfoText.setText(getResources().getQuantityString(R.plurals.pts, points, points));
            pointInfoText.setTextColor(getResources().getColor(metadata.groupColorId));
        } else {
            pointInfoText.setText("");
        }

        groupLayout.addView(groupView);
        //add contacts if needed
        if (friendEvent.isAnyContacts()) {
            for (ContactWrapper contactWrapper : friendEvent.getEventsContacts()) {
                FriendsEventPersonView user = new FriendsEventPersonView(getApplicationContext());
                user.setContact(contactWrapper.getOriginalPhotoUrl(getApplicationContext()), contactWrapper.getFullName());
                user.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                user.setLayoutParams(params);
                user.setGravity(Gravity.CENTER);
                contactsPanel.addView(user);
            }
        } else {
            FriendsEventPersonView user = new FriendsEventPersonView(getApplicationContext());
            contactsPanel.addView(user);
        }

        //add reminder if needed
        boolean anyFistCard = false; //use this flag to show or hide divider if not any card exist
        if (friendEvent.isAnyReminderSet()) {
            FriendsEventReminderView reminderView = new FriendsEventReminderView(getApplicationContext());
            reminderView.setReminders(friendEvent.getEvenReminderTO());
            eventFirstCardContainer.addView(reminderView);
            anyFistCard = true;
        }

        if (friendEvent.isEventPlace()) {
            FriendsEventPlaceView placeView = new FriendsEventPlaceView(getApplicationContext());
            placeView.setPlace(friendEvent.getEventPlaceTO());
            eventFirstCardContainer.addView(placeView);
            anyFistCard = true;
        }

        if (friendEvent.isNote()) {
            FriendsEventNoteView noteView = new FriendsEventNoteView(getApplicationContext());
            noteView.setNote(friendEvent.getNote());
            eventFirstCardContainer.addView(noteView);
            anyFistCard = true;
        }

        // The divider is hidden when none of the reminder, place or note cards was added.
        if (!anyFistCard) {
            getView().findViewById(R.id.first_action_divider).setVisibility(View.GONE);
        }

        //show lesson only for own self-coach lesson
        if (friendEvent.isSelfCoachLesson() && friendEvent.isMyEvent(getActivity())) {
            FriendsEventLessonView lessonView = new FriendsEventLessonView(getApplicationContext());
            lessonView.setLesson(friendEvent.getLessonTitle(), friendEvent.getLessonNote(), friendEvent.getLessonCategory());
            eventSecondCardContainer.addView(lessonView);
        }


        // Comments and likes are loaded only after the event cards exist, without scrolling.
        getEventCommentsAndLikes(false);
    }

    private void hideCommentProgress() {
    }

    /**
     * GetFriendsCommentsAndLikesTask already drops null results, but a null here still falls back
     * to the empty comments state. The listeners are set again on every response, which simply
     * replaces the earlier ones.
     */
    private void handleCommentsResult(GetEventCommentsAndLikesResponse response) {
        Logger.i("====HANDLE COMMENTS RESULT : " + response);
        if (response != null) {

            eventCommentsAndLikesResponse = response;
            friendsLikeContainer.setCommentInfo(response.getMyUserIdSafe(), response.getLikes());
            friendsLikeContainer.enableLike();
            friendsLikeContainer.setOnLikeChangeListener(this);
            addComment.setOnCommentAddActionListener(this);

            hideCommentProgress();
            if (response.isAnyComments()) {
                showCommentView.setComments(response, CommentsInfo.of(response.getMyUserIdSafe(), true));
            } else {
                showCommentView.setNoComments();
            }
        } else {
            showCommentView.setNoComments();
        }
    }

    private void handleUserDataResponse(GetUserDataResponse userDataResponse) {
        // Continues the chain only when the response carries friend user data. Otherwise no event
        // is loaded.
        if (userDataResponse != null && userDataResponse.isFriendUserData()) {
            friendUser = userDataResponse.getFrientUser();
            friendsInfoBar.fill(friendUser, true);
            getEventContent();
        }
    }

    /**
     * Updates the view at once by adding a Like with the caller's own id to the cached response.
     * The reload at the end then replaces it with server data. When no comments have loaded yet,
     * only the reload happens.
     */
    private void handleUserLike(LikesFriendEventResponse result) {
        Logger.w("=========== Handle user like  ===========");
        if (eventCommentsAndLikesResponse != null) {
            Like like = new Like();
            like.setUserId(eventCommentsAndLikesResponse.getMyUserIdSafe());
            eventCommentsAndLikesResponse.addLike(like);
            friendsLikeContainer.setCommentInfo(eventCommentsAndLikesResponse.getMyUserIdSafe(), eventCommentsAndLikesResponse.getLikes());
            friendsLikeContainer.enableLike();
            friendsLikeContainer.setLike(true);
        }
        // When the server returns the user's like count, it is stored and the achievements are
        // recalculated with the LIKE trigger.
        if (result.isLikesCount()) {
            long likeCount = result.getLikesCount();
            PropertiesManager.setUserLikesCount(likeCount, getApplicationContext());
            UpdateUserTO eventResultTO = new UpdateUserTO();
            eventResultTO.setThisWeekPointsBeforeInsertActions(-1L);
            AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.LIKE, eventResultTO, getActivity());
        }
        getEventCommentsAndLikes(false);
    }

    /**
     * Unlike the like handler, this does not remove the Like from the cached list. It only resets
     * the container from the cached likes, marks it unliked and relies on the reload for the real
     * list.
     */
    private void handleDontLike(LikesFriendEventResponse result) {
        Logger.w("=========== Handle user don't like    ===========");
        if (eventCommentsAndLikesResponse != null) {
            friendsLikeContainer.setCommentInfo(eventCommentsAndLikesResponse.getMyUserIdSafe(), eventCommentsAndLikesResponse.getLikes());
            friendsLikeContainer.enableLike();
            friendsLikeContainer.setLike(false);
        }
        getEventCommentsAndLikes(false);
    }

    private void handleAddComment(AddCommentResponse result) {
        Logger.i("HANDLE ADD COMMENT ");
        // Reloads with scrollDown true so the new comment is scrolled into view once the list has
        // refreshed.
        getEventCommentsAndLikes(true);
        addComment.clearField();
        addComment.enable();

        // A returned comment count is stored and triggers achievement recalculation with the
        // COMMENT trigger, mirroring handleUserLike.
        if (result.isCommentsCount()) {
            long commentsCount = result.getCommentsCount();
            PropertiesManager.setUserCommentsCount(commentsCount, getApplicationContext());
            UpdateUserTO eventResultTO = new UpdateUserTO();
            eventResultTO.setThisWeekPointsBeforeInsertActions(-1L);
            AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.COMMENT, eventResultTO, getActivity());
        }
    }

    @Override
    public void onDeleteComment(Comment comment) {
        Logger.i("ON DELETE COMMENT");
        getEventCommentsAndLikes(false);
    }

    @Override
    public void onEditComment() {
        Logger.i("----------ON EDIT COMMENT---");
        getEventCommentsAndLikes(false);
    }

    /**
     * Inner (non-static) task that writes straight into the fragment's views. The scrollDown flag
     * decides whether the list jumps to the bottom when the task finishes.
     */
    public class GetFriendsCommentsAndLikesTask extends GetFriendCommentsAndLikesTaskAbstract {

        private boolean scrollDown;

        public GetFriendsCommentsAndLikesTask(FragmentActivity activity, boolean scrollDown) {
            super(activity);
            this.scrollDown = scrollDown;
        }

        /**
         * Shows the comment progress and blocks new comments while the list loads. onTaskFinished
         * undoes the block.
         */
        @Override
        public void onTaskStarted() {
            super.onTaskStarted();
            showCommentView.showProgressBar();
            addComment.block();
        }

        @Override
        public void onSuccess(GetEventCommentsAndLikesResponse result) {
            // Drops results that arrive after the fragment is detached, and null results, so the
            // previous list stays on screen.
            if (isAdded()) {
                if (result != null) {
                    handleCommentsResult(result);
                }
            }
        }

        @Override
        public void onTaskFinished(GetEventCommentsAndLikesResponse result) {
            super.onTaskFinished(result);
            addComment.enable();
            if (scrollDown) {
                // Posted so the scroll runs after the new comments have been laid out. By then the
                // fragment may be gone, hence the isAdded check.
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

    }

    /**
     * Event request that also fills in missing meeting-place coordinates before the result reaches
     * onSuccess.
     */
    public class GetFriendEventTask extends GetFriendEventTaskAbstract {

        public GetFriendEventTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public FriendEventResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
            FriendEventResponse friendEventResponse = super.onBackgroundThread(params);
            if (friendEventResponse != null && friendEventResponse.getFriendsEvent() != null) {
                LatLng latLng = geocodeAddressIfNeeded(friendEventResponse);
                if (latLng != null) {
                    friendEventResponse.getFriendsEvent().setMeetingPlaceLatitude(latLng.latitude);
                    friendEventResponse.getFriendsEvent().setMeetingPlaceLongitude(latLng.longitude);
                }
            }
            return friendEventResponse;
        }

        /**
         * Returns null in four cases: the name and both coordinates are present, the name is null
         * or empty, no address matches, or the lookup throws IOException. For example, a name with
         * a null latitude is geocoded, and the first match's coordinates are returned.
         */
        public LatLng geocodeAddressIfNeeded(FriendEventResponse friendEventResponse) {
            FriendEvent event = friendEventResponse.getFriendsEvent();
            if (event.getMeetingPlaceName() != null && event.getMeetingPlaceLatitude() != null && event.getMeetingPlaceLongitude() != null) {
                //nothing to do here
            } else {
                if (event.getMeetingPlaceName() != null && !event.getMeetingPlaceName().isEmpty()) {
                    Geocoder geocoder = new Geocoder(getApplicationContext());
                    try {
                        List<Address> addresses = geocoder.getFromLocationName(event.getMeetingPlaceName(), 1); // at most one result
                        if (addresses != null && !addresses.isEmpty()) {
                            return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onSuccess(FriendEventResponse result) {
            if (isAdded()) {
                Logger.i("ON SUCCESS : " + result);
                if (result != null && result.getFriendsEvent() != null) {
                    handleFriendEventResult(result);
                } else {
                    Logger.w("Get Friends Event Success but result is null !");
                    progressContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFail(FriendEventResponse result) {
            super.onFail(result);
            progressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onException(Exception e, Response result) {
            super.onException(e, result);
            progressContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the friend's profile when only an id was given, then continues the chain through
     * handleUserDataResponse.
     */
    public class GetUserDataTask extends GetUserDataTaskAbstract {
        public GetUserDataTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(GetUserDataResponse result) {
            if (isAdded()) {
                handleUserDataResponse(result);
            }
        }

    }

    /**
     * Posts a new comment. Its success refreshes the list, clears the field and may update the
     * comment count.
     */
    public class AddCommentTask extends AddCommentTaskAbstract {

        public AddCommentTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(AddCommentResponse result) {
            if (isAdded()) {
                handleAddComment(result);
            }
        }
    }

    /**
     * Adds the user's like. handleUserLike updates the view and reloads.
     */
    public class LikeFriendEventTask extends LikeFriendEventTaskAbstract {

        public LikeFriendEventTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(LikesFriendEventResponse result) {
            if (isAdded()) {
                handleUserLike(result);
            }
        }

    }

    /**
     * Removes the user's like. handleDontLike resets the like state and reloads.
     */
    public class DontLikeFriendEventTask extends DontLikeFriendEventTaskAbstract {

        public DontLikeFriendEventTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(LikesFriendEventResponse result) {
            if (isAdded()) {
                handleDontLike(result);
            }
        }

    }
}
