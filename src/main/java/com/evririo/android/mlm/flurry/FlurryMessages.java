/*
 * Declares the Flurry events for the messages area: three screen events that carry only the level
 * param, and two click actions that add the friend type param. Event names come from the class
 * names, for example MESSAGES_INVITATION_REQUEST_CLICKED.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryFriendTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

public class FlurryMessages {

    // screens

    public static class MessagesNotificationsScreen extends FlurryScreenEvent {
        public MessagesNotificationsScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class MessagesInvitationsScreen extends FlurryScreenEvent {
        public MessagesInvitationsScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class MessagesFavouritesScreen extends FlurryScreenEvent {
        public MessagesFavouritesScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    // actions

    public static class MessagesInvitationRequestClicked extends FlurryClickEvent {
        /**
         * Request and cancel share the same params, so only the class name distinguishes them in
         * Flurry.
         */
        public MessagesInvitationRequestClicked(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam) {
            super(levelParam, friendTypeParam);
        }
    }

    public static class MessagesInvitationCancelClicked extends FlurryClickEvent {
        public MessagesInvitationCancelClicked(FlurryLevelParam levelParam, FlurryFriendTypeParam friendTypeParam) {
            super(levelParam, friendTypeParam);
        }
    }
}
