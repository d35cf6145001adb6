// Small replacement for the app's own server (which can't be had): invitations, team, favourites,
// linked contacts, friends' activities and badges, comments, likes, notifications and messages of
// the replacement server.
package com.evririo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Everything kept between users. Relations are stored as each side sees the other: a DOWNLINE
 * invitation accepted makes the receiver the sender's DOWNLINE and the sender the receiver's
 * UPLINE.
 */
final class SocialApi extends Api {

    private static final List<String> RELATION_TYPES = List.of("FRIENDS", "DOWNLINE", "UPLINE");

    SocialApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("/invitations/countAll.json", this::countAll);
        routes.put("/invitations/getAllMembers.json", request -> members(request, request.me(), null));
        routes.put("/invitations/getFavoriteMembers.json", request -> members(request, request.me(), "favourites"));
        routes.put("/invitations/getTeamMembers.json", request -> members(request, request.me(), "DOWNLINE"));
        routes.put("/team/getAllMembersForUser.json", request -> membersOfUser(request, null));
        routes.put("/team/getFavoriteMembersForUser.json", request -> membersOfUser(request, "favourites"));
        routes.put("/team/getTeamMembersForUser.json", request -> membersOfUser(request, "DOWNLINE"));
        routes.put("/invitations/getMember.json", request -> memberAnswer(request, "user"));
        routes.put("/invitations/getUserData.json", request -> memberAnswer(request, "userData"));
        routes.put("/invitations/addTeamMemberToFavorites.json", this::addFavourite);
        routes.put("/invitations/removeTeamMemberFromFavorites.json", this::removeFavourite);
        routes.put("/team/removeUserFromFriends.json", this::removeUserFromFriends);
        routes.put("/team/pinContact.json", this::pinContact);
        routes.put("/team/unpinContact.json", this::unpinContact);
        routes.put("/invitations/sendInvitation.json", this::sendInvitation);
        routes.put("/invitations/searchUsers.json", this::searchUsers);
        routes.put("/invitations/getInvitations.json", this::getInvitations);
        routes.put("/invitations/acceptInvitation.json", request -> answerInvitation(request, "ACCEPTED"));
        routes.put("/invitations/rejectInvitation.json", request -> answerInvitation(request, "REJECTED"));
        routes.put("/invitations/resendInvitation.json", request -> answerInvitation(request, Store.PENDING));
        routes.put("/invitations/cancelInvitation.json", request -> answerInvitation(request, "CANCELED"));
        routes.put("/team/getUserActivities.json", this::getUserActivities);
        routes.put("/team/getFavoriteTeamMembersActivities.json", this::getFavouriteActivities);
        routes.put("/team/getBadges.json", this::getBadges);
        routes.put("/events/getFriendsEvent.json", this::getFriendsEvent);
        routes.put("/comments/getCommentsAndLikes.json", this::getCommentsAndLikes);
        routes.put("/comments/addLike.json", request -> like(request, true));
        routes.put("/comments/dontLike.json", request -> like(request, false));
        routes.put("/comments/addComment.json", this::addComment);
        routes.put("/comments/editComment.json", this::editComment);
        routes.put("/comments/deleteComment.json", this::deleteComment);
        routes.put("/notifications/getNotifications.json", request -> noticePage(request, false));
        routes.put("/notifications/markAllAsRead.json", this::markAllAsRead);
        routes.put("/messages/getMessages.json", request -> noticePage(request, true));
        routes.put("/messages/markMessageAsRead.json", this::markMessageAsRead);
    }

    // ---- team

    private JsonObject countAll(Request request) {
        int notifications = 0;
        int messages = 0;
        for (Store.Notice notice : store.notices) {
            if (notice.toUserId == request.me() && !notice.read) {
                if (notice.message) {
                    messages++;
                } else {
                    notifications++;
                }
            }
        }
        int invitations = 0;
        for (Store.Invitation invitation : store.invitations) {
            if (Store.PENDING.equals(invitation.state) && Long.valueOf(request.me()).equals(invitation.receiverId)) {
                invitations++;
            }
        }
        JsonObject answer = ok();
        answer.addProperty("countUnreadNotifications", notifications);
        answer.addProperty("countReceivedInvitations", invitations);
        answer.addProperty("countUnreadMessages", messages);
        return answer;
    }

    /** Users related to userId (all, his favourites or his downlines) as the caller sees them. */
    private JsonObject members(Request request, long userId, String filter) {
        JsonArray users = new JsonArray();
        int friends = 0;
        int downlines = 0;
        for (Map.Entry<Long, String> relation : store.relationsOf(userId).entrySet()) {
            friends += "FRIENDS".equals(relation.getValue()) ? 1 : 0;
            downlines += "DOWNLINE".equals(relation.getValue()) ? 1 : 0;
            boolean listed = filter == null || filter.equals(relation.getValue())
                    || ("favourites".equals(filter) && store.favouritesOf(userId).contains(relation.getKey()));
            if (listed && relation.getKey() != request.me()) {
                users.add(member(request.me(), relation.getKey()));
            }
        }
        JsonObject answer = ok();
        answer.add("users", users);
        answer.addProperty("friendsCount", friends);
        answer.addProperty("downlinesCount", downlines);
        return answer;
    }

    private JsonObject membersOfUser(Request request, String filter) throws Failure {
        long userId = requiredLong(request, "userId");
        checkMeOrRelated(request, userId);
        return members(request, userId, filter);
    }

    private JsonObject memberAnswer(Request request, String key) throws Failure {
        long userId = requiredLong(request, "userId");
        existingUser(userId);
        JsonObject answer = ok();
        answer.add(key, member(request.me(), userId));
        return answer;
    }

    private long relatedUser(Request request) throws Failure {
        long userId = requiredLong(request, "userId");
        existingUser(userId);
        if (store.relation(request.me(), userId) == null) {
            throw new Failure("E-005", "team member not found");
        }
        return userId;
    }

    private JsonObject addFavourite(Request request) throws Failure {
        long userId = relatedUser(request);
        if (!store.favouritesOf(request.me()).add(userId)) {
            throw new Failure("E-008", "team member is already a favourite");
        }
        return ok();
    }

    private JsonObject removeFavourite(Request request) throws Failure {
        long userId = requiredLong(request, "userId");
        if (!store.favouritesOf(request.me()).remove(userId)) {
            throw new Failure("E-005", "team member is not a favourite");
        }
        return ok();
    }

    private JsonObject removeUserFromFriends(Request request) throws Failure {
        long userId = requiredLong(request, "userId");
        if (store.relation(request.me(), userId) == null) {
            throw new Failure("E-010", "relation not found");
        }
        store.unrelate(request.me(), userId);
        return ok();
    }

    private JsonObject pinContact(Request request) throws Failure {
        long userId = relatedUser(request);
        long contactId = requiredLong(request, "contactId");
        if (store.liveById(Store.Type.CONTACTS, request.me(), contactId) == null) {
            throw new Failure(VALIDATION_ERROR, "no such contact");
        }
        Map<Long, Long> pins = store.pinsOf(request.me());
        if (pins.containsKey(userId)) {
            throw new Failure("E-012", "contact already pinned");
        }
        pins.put(userId, contactId);
        return ok();
    }

    private JsonObject unpinContact(Request request) throws Failure {
        long userId = requiredLong(request, "userId");
        if (store.pinsOf(request.me()).remove(userId) == null) {
            throw new Failure("E-013", "contact already unpinned");
        }
        return ok();
    }

    // ---- invitations

    Store.Invitation invite(long senderId, Long receiverId, String email, Long contactId, String relationType) {
        Store.Invitation invitation = new Store.Invitation();
        invitation.invitationId = store.nextId("invitation");
        invitation.senderId = senderId;
        invitation.receiverId = receiverId;
        invitation.email = email;
        invitation.contactId = contactId;
        invitation.relationType = relationType;
        invitation.state = Store.PENDING;
        invitation.invitationDate = store.clock.now();
        store.invitations.add(invitation);
        return invitation;
    }

    private JsonObject sendInvitation(Request request) throws Failure {
        String relationType = required(request, "relationType");
        if (!RELATION_TYPES.contains(relationType)) {
            throw new Failure(VALIDATION_ERROR, "unknown relation type");
        }
        Long receiverId = longParam(request, "userId");
        String email = param(request, "email");
        if (receiverId != null) {
            existingUser(receiverId);
        } else {
            required(request, "email");
            Store.Account account = store.accountByEmail(email);
            receiverId = account != null ? account.userId : null;
        }
        if (receiverId != null) {
            if (receiverId == request.me()) {
                throw new Failure(VALIDATION_ERROR, "cannot invite yourself");
            }
            if (store.relation(request.me(), receiverId) != null) {
                throw new Failure("E-009", "relation already exists");
            }
        }
        for (Store.Invitation invitation : store.invitations) {
            boolean sameUsers = receiverId != null
                    && ((invitation.senderId == request.me() && receiverId.equals(invitation.receiverId))
                    || (invitation.senderId == receiverId && Long.valueOf(request.me()).equals(invitation.receiverId)));
            boolean sameEmail = receiverId == null && invitation.senderId == request.me() && email.equalsIgnoreCase(invitation.email);
            if (Store.PENDING.equals(invitation.state) && (sameUsers || sameEmail)) {
                throw new Failure("E-003", "user already invited");
            }
        }
        invite(request.me(), receiverId, email, longParam(request, "contactId"), relationType);
        JsonObject answer = ok();
        answer.addProperty("successed", true);
        return answer;
    }

    private JsonObject searchUsers(Request request) throws Failure {
        String text = required(request, "searchText").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            JsonObject profile = store.profileData(account.userId);
            boolean visible = !profile.has("privacyVisibility") || Store.bool(profile, "privacyVisibility");
            String searched = (fullName(profile) + " " + account.email).toLowerCase();
            if (account.userId != request.me() && account.active && visible && searched.contains(text)) {
                found.add(member(request.me(), account.userId));
            }
        }
        JsonObject answer = ok();
        answer.add("users", array(page(found, request)));
        answer.addProperty("count", found.size());
        return answer;
    }

    private JsonObject invitationJson(Store.Invitation invitation, long me) {
        JsonObject json = new JsonObject();
        json.addProperty("invitationId", invitation.invitationId);
        json.addProperty("senderId", invitation.senderId);
        json.addProperty("receiverId", invitation.receiverId);
        json.addProperty("email", invitation.email);
        json.addProperty("contactId", invitation.contactId);
        json.addProperty("relationType", invitation.relationType);
        json.addProperty("state", invitation.state);
        json.addProperty("invitationDate", invitation.invitationDate);
        Long otherId = invitation.senderId == me ? invitation.receiverId : Long.valueOf(invitation.senderId);
        if (otherId != null) {
            JsonObject other = store.profileData(otherId);
            for (String field : new String[]{"firstName", "lastName", "company", "photo"}) {
                if (other.has(field)) {
                    json.add(field, other.get(field));
                }
            }
            json.addProperty("contactEmail", store.accounts.get(otherId).email);
            json.addProperty("mutualFriends", store.mutualFriends(me, otherId));
        } else {
            json.addProperty("contactEmail", invitation.email);
        }
        return json;
    }

    private JsonObject getInvitations(Request request) {
        JsonArray received = new JsonArray();
        JsonArray sent = new JsonArray();
        for (Store.Invitation invitation : store.invitations) {
            if (!Store.PENDING.equals(invitation.state)) {
                continue;
            }
            if (Long.valueOf(request.me()).equals(invitation.receiverId)) {
                received.add(invitationJson(invitation, request.me()));
            } else if (invitation.senderId == request.me()) {
                sent.add(invitationJson(invitation, request.me()));
            }
        }
        JsonObject answer = ok();
        answer.add("receivedInvitations", received);
        answer.add("sentInvitations", sent);
        return answer;
    }

    /**
     * ACCEPTED and REJECTED are the receiver's answers, CANCELED and PENDING (sent again) the
     * sender's. Accepting relates the two users.
     */
    private JsonObject answerInvitation(Request request, String newState) throws Failure {
        long invitationId = requiredLong(request, "invitationId");
        boolean bySender = "CANCELED".equals(newState) || Store.PENDING.equals(newState);
        Store.Invitation found = null;
        for (Store.Invitation invitation : store.invitations) {
            boolean mine = bySender ? invitation.senderId == request.me() : Long.valueOf(request.me()).equals(invitation.receiverId);
            if (invitation.invitationId == invitationId && mine && Store.PENDING.equals(invitation.state)) {
                found = invitation;
            }
        }
        if (found == null) {
            throw new Failure("E-001", "invitation not found");
        }
        if ("ACCEPTED".equals(newState) && store.relation(found.senderId, request.me()) != null) {
            throw new Failure("E-009", "relation already exists");
        }
        found.state = newState;
        if ("ACCEPTED".equals(newState)) {
            store.relate(found.senderId, request.me(), found.relationType);
            store.notify(found.senderId, "notificationAcceptedInvitation", request.me(), null, null);
        } else if ("REJECTED".equals(newState)) {
            store.notify(found.senderId, "notificationRejectedInvitation", request.me(), null, null);
        } else if (Store.PENDING.equals(newState)) {
            found.invitationDate = store.clock.now();
        }
        JsonObject answer = ok();
        answer.addProperty("accepted", "ACCEPTED".equals(newState));
        return answer;
    }

    // ---- activities and badges

    /** Completed, not deleted events of a user, newest first. */
    private List<JsonObject> activities(long userId) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : store.live(Store.Type.EVENTS, userId)) {
            if (Store.bool(event, "completed")) {
                events.add(event);
            }
        }
        events.sort(Comparator.comparing((JsonObject event) -> Store.lng(event, "start"), Comparator.nullsLast(Comparator.reverseOrder()))
                .thenComparing(event -> Store.lng(event, "eventId"), Comparator.reverseOrder()));
        return events;
    }

    private static JsonObject activityJson(JsonObject event) {
        JsonObject activity = new JsonObject();
        activity.add("eventId", event.get("eventId"));
        Long groupId = Store.lng(event, "localGroupId") != null ? Store.lng(event, "localGroupId") : Store.lng(event, "groupId");
        activity.addProperty("groupId", groupId);
        activity.add("title", event.get("title"));
        activity.add("start", event.get("start"));
        return activity;
    }

    private JsonObject getUserActivities(Request request) throws Failure {
        long userId = requiredLong(request, "userId");
        checkMeOrRelated(request, userId);
        List<JsonObject> events = activities(userId);
        JsonArray page = new JsonArray();
        for (JsonObject event : page(events, request)) {
            page.add(activityJson(event));
        }
        JsonObject answer = ok();
        answer.add("events", page);
        answer.addProperty("count", events.size());
        return answer;
    }

    private JsonObject getFavouriteActivities(Request request) throws Failure {
        List<JsonObject> all = new ArrayList<>();
        for (Long userId : store.favouritesOf(request.me())) {
            for (JsonObject event : activities(userId)) {
                JsonObject activity = activityJson(event);
                activity.addProperty("userId", userId);
                addPerson(activity, userId);
                all.add(activity);
            }
        }
        all.sort(Comparator.comparing((JsonObject activity) -> Store.lng(activity, "start"), Comparator.nullsLast(Comparator.reverseOrder())));
        JsonObject answer = ok();
        answer.add("events", array(page(all, request)));
        answer.addProperty("count", all.size());
        return answer;
    }

    private JsonObject getBadges(Request request) throws Failure {
        long userId = requiredLong(request, "userId");
        checkMeOrRelated(request, userId);
        List<JsonObject> badges = new ArrayList<>();
        for (JsonObject badge : store.live(Store.Type.BADGES, userId)) {
            JsonObject info = badge.deepCopy();
            JsonObject parameter = store.liveById(Store.Type.BADGE_PARAMETERS, userId, Store.lng(badge, "parameterId"));
            Long value = Store.lng(parameter, "parameterValue");
            info.addProperty("parameterValue", value != null ? value.intValue() : 0);
            badges.add(info);
        }
        badges.sort(Comparator.comparing((JsonObject badge) -> Store.lng(badge, "sortOrder"), Comparator.nullsLast(Comparator.naturalOrder())));
        JsonObject answer = ok();
        answer.add("badges", array(badges));
        return answer;
    }

    // ---- events, comments, likes

    /** The event with that server id, if it is the caller's or a related user's; its owner in ownerId. */
    private JsonObject visibleEvent(Request request, long eventId) throws Failure {
        Long owner = store.ownerOf(Store.Type.EVENTS, eventId);
        if (owner == null) {
            throw new Failure(VALIDATION_ERROR, "no such event");
        }
        checkMeOrRelated(request, owner);
        JsonObject event = store.liveById(Store.Type.EVENTS, owner, eventId).deepCopy();
        event.addProperty("ownerId", owner);
        return event;
    }

    private JsonObject getFriendsEvent(Request request) throws Failure {
        JsonObject event = visibleEvent(request, requiredLong(request, "eventId"));
        long owner = Store.lng(event, "ownerId");
        JsonArray contacts = new JsonArray();
        for (JsonObject eventContact : store.live(Store.Type.EVENT_CONTACTS, owner)) {
            if (sameRow(eventContact, "eventId", event, "eventId", "localEventId")) {
                for (JsonObject contact : store.live(Store.Type.CONTACTS, owner)) {
                    if (sameRow(eventContact, "contactId", contact, "contactId", "localContactId")) {
                        contacts.add(contact);
                    }
                }
            }
        }
        event.add("eventsContacts", contacts);
        for (JsonObject attribute : store.live(Store.Type.EVENT_ATTRIBUTES, owner)) {
            if (sameRow(attribute, "eventId", event, "eventId", "localEventId")) {
                event.add("attributeValue", attribute.get("attributeValue"));
            }
        }
        long points = 0;
        for (JsonObject action : store.live(Store.Type.ACTIONS, owner)) {
            if (sameRow(action, "eventId", event, "eventId", "localEventId")) {
                Long newPoints = Store.lng(action, "newPoints");
                points += newPoints != null ? newPoints : 0;
            }
        }
        event.addProperty("actionPoints", points);
        for (JsonObject lesson : store.live(Store.Type.SELF_COACH_LESSONS, owner)) {
            if (sameRow(event, "selfCoachLessonId", lesson, "selfCoachLessonId", "localSelfCoachLessonId")) {
                event.add("lessonTitle", lesson.get("title"));
                event.add("lessonNote", lesson.get("action"));
                for (JsonObject category : store.live(Store.Type.SELF_COACH_CATEGORIES, owner)) {
                    if (sameRow(lesson, "selfCoachCategoryId", category, "selfCoachCategoryId", "localSelfCoachCategoryId")) {
                        event.add("lessonCategory", category.get("name"));
                    }
                }
            }
        }
        JsonObject answer = ok();
        answer.add("friendsEvent", event);
        answer.addProperty("myUserId", request.me());
        return answer;
    }

    List<JsonObject> commentsOf(long eventId) {
        List<JsonObject> result = new ArrayList<>();
        for (Store.Comment comment : store.comments) {
            if (comment.eventId == eventId) {
                JsonObject json = new JsonObject();
                json.addProperty("commentId", comment.commentId);
                json.addProperty("eventId", comment.eventId);
                json.addProperty("userId", comment.userId);
                json.addProperty("comment", comment.comment);
                json.addProperty("createDate", comment.createDate);
                addPerson(json, comment.userId);
                result.add(json);
            }
        }
        return result;
    }

    private JsonObject getCommentsAndLikes(Request request) throws Failure {
        long eventId = requiredLong(request, "eventId");
        visibleEvent(request, eventId);
        JsonArray likes = new JsonArray();
        for (Store.Like like : store.likes) {
            if (like.eventId == eventId) {
                JsonObject json = new JsonObject();
                json.addProperty("likeId", like.likeId);
                json.addProperty("eventId", like.eventId);
                json.addProperty("userId", like.userId);
                json.addProperty("createDate", like.createDate);
                addPerson(json, like.userId);
                likes.add(json);
            }
        }
        JsonObject answer = ok();
        answer.add("likes", likes);
        answer.add("comments", array(commentsOf(eventId)));
        answer.addProperty("myUserId", request.me());
        return answer;
    }

    private JsonObject like(Request request, boolean like) throws Failure {
        long eventId = requiredLong(request, "eventId");
        long owner = Store.lng(visibleEvent(request, eventId), "ownerId");
        boolean liked = store.likes.removeIf(existing -> existing.eventId == eventId && existing.userId == request.me());
        if (like) {
            Store.Like newLike = new Store.Like();
            newLike.likeId = store.nextId("like");
            newLike.eventId = eventId;
            newLike.userId = request.me();
            newLike.createDate = store.clock.now();
            store.likes.add(newLike);
            if (!liked && owner != request.me()) {
                store.notify(owner, "notificationAddedLike", request.me(), eventId, owner);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("likesCount", store.likes.stream().filter(existing -> existing.eventId == eventId).count());
        return answer;
    }

    private JsonObject addComment(Request request) throws Failure {
        long eventId = requiredLong(request, "eventId");
        long owner = Store.lng(visibleEvent(request, eventId), "ownerId");
        Store.Comment comment = new Store.Comment();
        comment.commentId = store.nextId("comment");
        comment.eventId = eventId;
        comment.userId = request.me();
        comment.comment = required(request, "comment");
        comment.createDate = store.clock.now();
        store.comments.add(comment);
        if (owner != request.me()) {
            store.notify(owner, "notificationAddedComment", request.me(), eventId, owner);
        }
        JsonObject answer = ok();
        answer.addProperty("commentsCount", store.comments.stream().filter(existing -> existing.eventId == eventId).count());
        answer.addProperty("commentId", comment.commentId);
        return answer;
    }

    private Store.Comment comment(Request request) throws Failure {
        long commentId = requiredLong(request, "commentId");
        for (Store.Comment comment : store.comments) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        throw new Failure(VALIDATION_ERROR, "no such comment");
    }

    private JsonObject editComment(Request request) throws Failure {
        Store.Comment comment = comment(request);
        if (comment.userId != request.me()) {
            throw new Failure(ACCESS_DENIED, "not your comment");
        }
        comment.comment = required(request, "comment");
        return ok();
    }

    private JsonObject deleteComment(Request request) throws Failure {
        Store.Comment comment = comment(request);
        Long owner = store.ownerOf(Store.Type.EVENTS, comment.eventId);
        if (comment.userId != request.me() && !Long.valueOf(request.me()).equals(owner)) {
            throw new Failure(ACCESS_DENIED, "not your comment");
        }
        store.comments.remove(comment);
        return ok();
    }

    // ---- notifications and messages

    /** Notifications or messages of a user as the app reads them, newest first. */
    List<JsonObject> notices(long userId, boolean messages) {
        List<Store.Notice> mine = new ArrayList<>();
        for (Store.Notice notice : store.notices) {
            if (notice.toUserId == userId && notice.message == messages) {
                mine.add(notice);
            }
        }
        mine.sort(Comparator.comparingLong((Store.Notice notice) -> notice.date).thenComparingLong(notice -> notice.id).reversed());
        List<JsonObject> result = new ArrayList<>();
        for (Store.Notice notice : mine) {
            JsonObject json = new JsonObject();
            json.addProperty("notificationId", notice.id);
            json.addProperty("notificationType", notice.notificationType);
            json.addProperty("title", notice.title);
            json.addProperty("message", notice.text);
            json.addProperty("userId", notice.userId);
            json.addProperty("eventId", notice.eventId);
            if (notice.eventOwnerId != null) {
                json.addProperty("eventOwnerId", notice.eventOwnerId);
                json.addProperty("eventOwner", notice.eventOwnerId == userId);
            }
            json.addProperty("contactId", notice.contactId);
            json.addProperty("params", notice.params);
            json.addProperty("markedAsRead", notice.read);
            json.addProperty("sendDate", notice.date);
            addPerson(json, notice.userId);
            result.add(json);
        }
        return result;
    }

    private JsonObject noticePage(Request request, boolean messages) throws Failure {
        List<JsonObject> all = notices(request.me(), messages);
        JsonObject answer = ok();
        answer.add(messages ? "messages" : "notifications", array(page(all, request)));
        answer.addProperty(messages ? "countMessages" : "countNotifications", all.size());
        return answer;
    }

    private JsonObject markAllAsRead(Request request) {
        for (Store.Notice notice : store.notices) {
            if (notice.toUserId == request.me() && !notice.message) {
                notice.read = true;
            }
        }
        return ok();
    }

    private JsonObject markMessageAsRead(Request request) throws Failure {
        long messageId = requiredLong(request, "messageId");
        for (Store.Notice notice : store.notices) {
            if (notice.id == messageId && notice.message && notice.toUserId == request.me()) {
                notice.read = true;
                return ok();
            }
        }
        throw new Failure(VALIDATION_ERROR, "no such message");
    }
}
