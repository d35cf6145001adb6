/*
 * Declares the Flurry events for the friends area as static nested classes. Screen views extend
 * FlurryScreenEvent; actions extend FlurryClickEvent and so are never timed. Each constructor only
 * passes its params up, and FlurryBaseEvent turns them into a name-keyed map and derives the event
 * name from the class name.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryActionTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryFriendTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryInviteSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

/**
 * Namespace only, with no state or methods of its own.
 */
public class FlurryFriends {

    // screens

    public static class FriendsAllScreen extends FlurryScreenEvent {
        public FriendsAllScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class FriendsObservedScreen extends FlurryScreenEvent {
        public FriendsObservedScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class FriendsTeamScreen extends FlurryScreenEvent {
        public FriendsTeamScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    /**
     * The five friend detail screens share one signature (level, friend type and details source
     * params) and differ only in event name, such as FRIENDS_FRIEND_DETAILS_SCREEN versus
     * FRIENDS_FRIEND_STATS_SCREEN.
     */
    public static class FriendsFriendDetailsScreen extends FlurryScreenEvent {
        public FriendsFriendDetailsScreen(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam, FlurryFriendDetailsSourceParam friendDetailsSourceParam) {
            super(levelParam, friendTypeParam, friendDetailsSourceParam);
        }
    }

    public static class FriendsFriendFriendsListScreen extends FlurryScreenEvent {
        public FriendsFriendFriendsListScreen(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam, FlurryFriendDetailsSourceParam friendDetailsSourceParam) {
            super(levelParam, friendTypeParam, friendDetailsSourceParam);
        }
    }

    public static class FriendsFriendActivitiesScreen extends FlurryScreenEvent {
        public FriendsFriendActivitiesScreen(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam, FlurryFriendDetailsSourceParam friendDetailsSourceParam) {
            super(levelParam, friendTypeParam, friendDetailsSourceParam);
        }
    }

    public static class FriendsFriendStatsScreen extends FlurryScreenEvent {
        public FriendsFriendStatsScreen(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam, FlurryFriendDetailsSourceParam friendDetailsSourceParam) {
            super(levelParam, friendTypeParam, friendDetailsSourceParam);
        }
    }

    public static class FriendsFriendBadgesScreen extends FlurryScreenEvent {
        public FriendsFriendBadgesScreen(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam, FlurryFriendDetailsSourceParam friendDetailsSourceParam) {
            super(levelParam, friendTypeParam, friendDetailsSourceParam);
        }
    }

    /**
     * Both invite screens record the invite source, while the matching invite actions below record
     * the friend type instead.
     */
    public static class FriendsInviteToFriendsScreen extends FlurryScreenEvent {
        public FriendsInviteToFriendsScreen(FlurryLevelParam levelParam, FlurryInviteSourceParam inviteSourceParam) {
            super(levelParam, inviteSourceParam);
        }
    }

    public static class FriendsInviteToAppScreen extends FlurryScreenEvent {
        public FriendsInviteToAppScreen(FlurryLevelParam levelParam, FlurryInviteSourceParam inviteSourceParam) {
            super(levelParam, inviteSourceParam);
        }
    }

    // actions

    public static class FriendsObserveAction extends FlurryClickEvent {
        /**
         * Like FriendsEventLikeAction, it takes an action type param, so one event name covers
         * every value of that type.
         */
        public FriendsObserveAction(FlurryLevelParam levelParam, FlurryActionTypeParam actionTypeParam) {
            super(levelParam, actionTypeParam);
        }
    }

    /**
     * Sent with the level param only, as FRIENDS_EVENT_COMMENT_ACTION.
     */
    public static class FriendsEventCommentAction extends FlurryClickEvent {
        public FriendsEventCommentAction(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class FriendsEventLikeAction extends FlurryClickEvent {
        public FriendsEventLikeAction(FlurryLevelParam levelParam, FlurryActionTypeParam actionTypeParam) {
            super(levelParam, actionTypeParam);
        }
    }

    /**
     * The two invite actions take identical params but are separate classes, so
     * FRIENDS_INVITE_TO_APP_ACTION and FRIENDS_INVITE_TO_FRIENDS_ACTION are reported as distinct
     * events.
     */
    public static class FriendsInviteToAppAction extends FlurryClickEvent {
        public FriendsInviteToAppAction(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam) {
            super(levelParam, friendTypeParam);
        }
    }

    public static class FriendsInviteToFriendsAction extends FlurryClickEvent {
        public FriendsInviteToFriendsAction(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam) {
            super(levelParam, friendTypeParam);
        }
    }
}
