// Small replacement for the app's own server (which can't be had): common part of the endpoint
// groups of the replacement server in this package.
package com.evririo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An endpoint group: its routes, request and answer helpers and the JSON of users as other users
 * see them.
 */
abstract class Api {

    static final class Upload {
        String fileName;
        byte[] bytes;
    }

    /** One call: the path below the context, its parameters, uploaded files and session user. */
    static final class Request {
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        Long userId;
        String newSessionId;

        long me() {
            return userId;
        }
    }

    /** Ends a call with an error code for the app. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Failure(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    interface Endpoint {
        JsonObject handle(Request request) throws Failure;
    }

    static final String VALIDATION_ERROR = "1005";
    static final String ACCESS_DENIED = "1001";

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(Map<String, Endpoint> routes);

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        return answer;
    }

    static JsonObject error(String code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorDesc", description != null ? description : "");
        return answer;
    }

    static String param(Request request, String name) {
        String value = request.params.get(name);
        return value != null && !value.isEmpty() ? value : null;
    }

    static String required(Request request, String name) throws Failure {
        String value = param(request, name);
        if (value == null) {
            throw new Failure(VALIDATION_ERROR, name + " is missing");
        }
        return value;
    }

    static Long longParam(Request request, String name) throws Failure {
        String value = param(request, name);
        try {
            return value != null ? Long.valueOf(value) : null;
        } catch (NumberFormatException e) {
            throw new Failure(VALIDATION_ERROR, name + " is not a number");
        }
    }

    static long requiredLong(Request request, String name) throws Failure {
        required(request, name);
        return longParam(request, name);
    }

    static int intParam(Request request, String name, int defaultValue) throws Failure {
        Long value = longParam(request, name);
        return value != null ? value.intValue() : defaultValue;
    }

    static JsonArray array(Collection<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    /** Items start to start + limit of a list, for the paged lists of the app. */
    static <T> List<T> page(List<T> items, int start, int limit) {
        int from = Math.max(0, Math.min(start, items.size()));
        int to = limit < 0 ? items.size() : Math.min(items.size(), from + limit);
        return items.subList(from, to);
    }

    /** The page of a list that the request asks for with its start and limit parameters. */
    static <T> List<T> page(List<T> items, Request request) throws Failure {
        return page(items, intParam(request, "start", 0), intParam(request, "limit", -1));
    }

    /**
     * Whether a row points at the target: by the server id when it has one, else by the id the
     * device gave both (localField).
     */
    static boolean sameRow(JsonObject row, String idField, JsonObject target, String targetIdField, String localField) {
        Long id = Store.lng(row, idField);
        Long localId = Store.lng(row, localField);
        return (id != null && id.equals(Store.lng(target, targetIdField)))
                || (id == null && localId != null && localId.equals(Store.lng(target, localField)));
    }

    Store.Account existingUser(long userId) throws Failure {
        Store.Account account = store.accounts.get(userId);
        if (account == null) {
            throw new Failure("E-004", "user not found");
        }
        return account;
    }

    /** The user himself or a user related to him (friend, upline, downline). */
    void checkMeOrRelated(Request request, long userId) throws Failure {
        existingUser(userId);
        if (userId != request.me() && store.relation(request.me(), userId) == null) {
            throw new Failure("E-005", "team member not found");
        }
    }

    /** Names and photo of a user, as put on comments, likes and notifications. */
    void addPerson(JsonObject target, Long userId) {
        if (userId == null) {
            return;
        }
        JsonObject profile = store.profileData(userId);
        for (String field : new String[]{"firstName", "lastName", "email", "photo"}) {
            if (profile.has(field)) {
                target.add(field, profile.get(field));
            }
        }
        target.addProperty("fullName", fullName(profile));
    }

    static String fullName(JsonObject profile) {
        String first = Store.str(profile, "firstName");
        String last = Store.str(profile, "lastName");
        return ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
    }

    /**
     * A user as the viewer sees him (the app's FriendUser): his profile plus the relation, the
     * favourite flag, the viewer's contact linked with him and his level data.
     */
    JsonObject member(long viewerId, long userId) {
        Store.Account account = store.accounts.get(userId);
        JsonObject member = store.profileData(userId).deepCopy();
        member.remove("localUserId");
        member.remove("dirty");
        member.addProperty("active", account == null || account.active);
        member.addProperty("fullUsername", fullName(member));
        String relation = store.relation(viewerId, userId);
        member.addProperty("relationType", relation != null ? relation : "OTHER");
        member.addProperty("favourite", store.favouritesOf(viewerId).contains(userId));
        boolean invited = false;
        for (Store.Invitation invitation : store.invitations) {
            invited |= Store.PENDING.equals(invitation.state) && invitation.senderId == viewerId
                    && Long.valueOf(userId).equals(invitation.receiverId);
        }
        member.addProperty("invited", invited);
        Long contactId = store.pinsOf(viewerId).get(userId);
        if (contactId != null) {
            member.addProperty("contactId", contactId);
            JsonObject contact = store.liveById(Store.Type.CONTACTS, viewerId, contactId);
            if (contact != null && contact.has("note")) {
                member.add("note", contact.get("note"));
            }
        }
        Long level = Store.lng(member, "level");
        for (JsonObject levelData : store.live(Store.Type.LEVELS, userId)) {
            if (!"MAIN".equals(Store.str(levelData, "levelType")) || level == null) {
                continue;
            }
            Long levelNo = Store.lng(levelData, "levelNo");
            if (level.equals(levelNo)) {
                member.add("rankCode", levelData.get("rankCode"));
            } else if (levelNo != null && levelNo == level + 1 && levelData.has("points")) {
                member.add("nextLevelPoints", levelData.get("points"));
            }
        }
        return member;
    }
}
