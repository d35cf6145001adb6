// Small replacement for the app's own server (which can't be had): the in-memory state of the
// replacement server in this package. Every answer the server gives is computed from this state.
package com.evririo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Users, sessions, synced entities and everything kept between users. Not thread safe by itself:
 * the server and the admin methods lock on the instance.
 */
final class Store {

    /** Synced entity types: path segment, list key of the answers, server id field, user-owned. */
    enum Type {
        USERS("users", "users", "userId", true),
        ACTIONS("actions", "actions", "actionId", true),
        CONTACTS("contacts", "contacts", "contactId", true),
        LEVELS("levels", "levels", "levelId", true),
        SELF_COACH_CATEGORIES("selfCoachCategories", "selfCoachCategories", "selfCoachCategoryId", true),
        SELF_COACH_ANALYSES("selfCoachAnalyses", "selfCoachAnalyses", "selfCoachAnalysisId", true),
        BADGE_PARAMETERS("badgeParameters", "badgeParameters", "parameterId", true),
        BADGES("badges", "badges", "badgeId", true),
        TRAINING_PLANS("trainingPlans", "trainingPlans", "trainingPlanId", false),
        TRAINING_ACTIVITIES("trainingActivities", "trainingActivities", "trainingActivityId", false),
        SELF_COACH_LESSONS("selfCoachLessons", "selfCoachLessons", "selfCoachLessonId", true),
        SELF_COACH_VALUES("selfCoachValues", "selfCoachValues", "selfCoachValueId", true),
        EVENTS("events", "events", "eventId", true),
        TRAININGS("trainings", "trainings", "trainingId", true),
        TRAINING_SCHEDULE("trainingSchedule", "trainingSchedule", "trainingScheduleId", true),
        EVENT_CONTACTS("eventContacts", "eventContacts", "eventContactId", true),
        EVENT_ATTRIBUTES("eventAttributes", "eventAttributes", "eventAttributeId", true),
        USER_ACTIVITIES("userActivities", "userActivities", "userActivityId", true);

        final String path;
        final String listKey;
        final String idField;
        final boolean userOwned;

        Type(String path, String listKey, String idField, boolean userOwned) {
            this.path = path;
            this.listKey = listKey;
            this.idField = idField;
            this.userOwned = userOwned;
        }

        static Type byPath(String path) {
            for (Type type : values()) {
                if (type.path.equals(path)) {
                    return type;
                }
            }
            return null;
        }
    }

    static final class Account {
        long userId;
        String email;
        String passwordHash;
        boolean active = true;
        String purchaseType = "FREE";
        Long validToDate;
        String recoveryToken;
        int recoveryTries;
    }

    static final class Entity {
        long owner;
        long timestamp;
        JsonObject data;
    }

    static final class Invitation {
        long invitationId;
        long senderId;
        Long receiverId;
        String email;
        Long contactId;
        String relationType;
        String state;
        long invitationDate;
    }

    static final class Comment {
        long commentId;
        long eventId;
        long userId;
        String comment;
        long createDate;
    }

    static final class Like {
        long likeId;
        long eventId;
        long userId;
        long createDate;
    }

    /** A notification or, with message set, a message sent to one user. */
    static final class Notice {
        long id;
        long toUserId;
        boolean message;
        String notificationType;
        String title;
        String text;
        Long userId;
        Long eventId;
        Long eventOwnerId;
        Long contactId;
        String params;
        boolean read;
        long date;
    }

    static final String PENDING = "PENDING";
    static final int MAX_RECOVERY_TRIES = 3;

    /** Time source for dates the server sets (invitations, comments); tests may fix it. */
    interface Clock {
        long now();
    }

    Clock clock = System::currentTimeMillis;
    private final Random random = new Random(5L);
    private long lastTimestamp;
    private final Map<String, Long> sequences = new HashMap<>();

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Type, Map<String, Entity>> entities = new HashMap<>();
    /** user -> other user -> relation type as the first user sees the other. */
    final Map<Long, Map<Long, String>> relations = new TreeMap<>();
    final Map<Long, Set<Long>> favourites = new HashMap<>();
    /** user -> team member -> the user's contact (server id) linked with the member. */
    final Map<Long, Map<Long, Long>> pins = new HashMap<>();
    final List<Invitation> invitations = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Like> likes = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<JsonObject> devices = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** open purchase nonce -> user */
    final Map<String, Long> nonces = new LinkedHashMap<>();
    /** every purchase begun: nonce, userId, productId, osName, osVersion, model, state (OPEN, CANCELED) */
    final List<JsonObject> purchases = new ArrayList<>();

    long nextId(String kind) {
        long id = sequences.getOrDefault(kind, 0L) + 1;
        sequences.put(kind, id);
        return id;
    }

    /** Unique, increasing sync timestamps over all entity types. */
    long nextTimestamp() {
        return ++lastTimestamp;
    }

    String newRecoveryToken() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newSessionId() {
        return "S" + nextId("session") + "-" + Integer.toHexString(random.nextInt());
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the app sends as password for a login and a clear password. */
    static String passwordHash(String login, String password) {
        return sha1(login + sha1(password));
    }

    // ---- users

    Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    Account createAccount(String email, String passwordHash, String firstName, String lastName) {
        Account account = new Account();
        account.userId = nextId("user");
        account.email = email;
        account.passwordHash = passwordHash;
        accounts.put(account.userId, account);

        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("email", email);
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("level", 0);
        user.addProperty("points", 0);
        user.addProperty("dirtyPhoto", false);
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday"}) {
            user.addProperty("working" + day, true);
        }
        user.addProperty("workingSaturday", false);
        user.addProperty("workingSunday", false);
        // defaults of the app's users table
        String[][] privacy = {{"Leadership", "1", "1", "1"}, {"ListFriends", "1", "1", "0"}, {"Contact", "1", "1", "0"},
                {"Statistics", "1", "0", "0"}, {"Badges", "1", "1", "1"}, {"ActivityHistory", "1", "0", "0"}};
        for (String[] p : privacy) {
            user.addProperty("privacy" + p[0] + "Upline", p[1].equals("1"));
            user.addProperty("privacy" + p[0] + "Downline", p[2].equals("1"));
            user.addProperty("privacy" + p[0] + "Friend", p[3].equals("1"));
        }
        user.addProperty("privacyVisibility", true);
        putEntity(Type.USERS, account.userId, user);

        // invitations sent by e-mail before the user registered now reach the user
        for (Invitation invitation : invitations) {
            if (invitation.receiverId == null && email.equalsIgnoreCase(invitation.email)) {
                invitation.receiverId = account.userId;
            }
        }
        return account;
    }

    Entity profile(long userId) {
        for (Entity entity : entityMap(Type.USERS).values()) {
            if (entity.owner == userId) {
                return entity;
            }
        }
        return null;
    }

    JsonObject profileData(long userId) {
        Entity entity = profile(userId);
        return entity != null ? entity.data : new JsonObject();
    }

    // ---- entities

    Map<String, Entity> entityMap(Type type) {
        return entities.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    private static String mapKey(Type type, long owner, String entityUniqueKey) {
        return (type.userOwned ? owner : 0) + "|" + entityUniqueKey;
    }

    Entity findEntity(Type type, long owner, String entityUniqueKey) {
        return entityMap(type).get(mapKey(type, owner, entityUniqueKey));
    }

    /**
     * Stores data as a new version: a new timestamp, the server id kept or assigned, a key made up
     * when there is none. Returns the stored entity.
     */
    Entity putEntity(Type type, long owner, JsonObject data) {
        String key = str(data, "entityUniqueKey");
        if (key == null || key.isEmpty()) {
            key = "srv-" + type.path + "-" + nextId("key");
            data.addProperty("entityUniqueKey", key);
        }
        Entity entity = findEntity(type, owner, key);
        if (entity == null) {
            entity = new Entity();
            entity.owner = type.userOwned ? owner : 0;
            entityMap(type).put(mapKey(type, owner, key), entity);
            if (!data.has(type.idField) || data.get(type.idField).isJsonNull()) {
                data.addProperty(type.idField, type == Type.USERS ? owner : nextId(type.path));
            }
        } else {
            data.add(type.idField, entity.data.get(type.idField));
        }
        entity.timestamp = nextTimestamp();
        data.addProperty("timestamp", entity.timestamp);
        data.addProperty("dirty", false);
        if (!data.has("deleted")) {
            data.addProperty("deleted", false);
        }
        entity.data = data;
        return entity;
    }

    /** Not deleted entities of a user (or all of a global type), in the order they were created. */
    List<JsonObject> live(Type type, long owner) {
        List<JsonObject> result = new ArrayList<>();
        for (Entity entity : entityMap(type).values()) {
            if ((!type.userOwned || entity.owner == owner) && !bool(entity.data, "deleted")) {
                result.add(entity.data);
            }
        }
        return result;
    }

    JsonObject liveById(Type type, long owner, Long id) {
        if (id == null) {
            return null;
        }
        for (JsonObject data : live(type, owner)) {
            if (id.equals(lng(data, type.idField))) {
                return data;
            }
        }
        return null;
    }

    /** Owner of the not deleted entity with that server id, or null. */
    Long ownerOf(Type type, long id) {
        for (Entity entity : entityMap(type).values()) {
            if (Long.valueOf(id).equals(lng(entity.data, type.idField)) && !bool(entity.data, "deleted")) {
                return entity.owner;
            }
        }
        return null;
    }

    // ---- team

    String relation(long userId, long otherId) {
        Map<Long, String> map = relations.get(userId);
        return map != null ? map.get(otherId) : null;
    }

    /** Relation as the sender sees the receiver; the receiver sees the opposite one. */
    void relate(long userId, long otherId, String relationType) {
        relations.computeIfAbsent(userId, k -> new TreeMap<>()).put(otherId, relationType);
        relations.computeIfAbsent(otherId, k -> new TreeMap<>()).put(userId, opposite(relationType));
    }

    void unrelate(long userId, long otherId) {
        for (long[] pair : new long[][]{{userId, otherId}, {otherId, userId}}) {
            Map<Long, String> map = relations.get(pair[0]);
            if (map != null) {
                map.remove(pair[1]);
            }
            favouritesOf(pair[0]).remove(pair[1]);
            pinsOf(pair[0]).remove(pair[1]);
        }
    }

    static String opposite(String relationType) {
        if ("DOWNLINE".equals(relationType)) {
            return "UPLINE";
        }
        if ("UPLINE".equals(relationType)) {
            return "DOWNLINE";
        }
        return relationType;
    }

    Map<Long, String> relationsOf(long userId) {
        return relations.getOrDefault(userId, new TreeMap<>());
    }

    Set<Long> favouritesOf(long userId) {
        return favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** The contacts (server ids) a user linked with team members, by the member's user id. */
    Map<Long, Long> pinsOf(long userId) {
        return pins.computeIfAbsent(userId, k -> new HashMap<>());
    }

    /** Direct and indirect downlines of a user, nearest first. */
    List<Long> team(long userId) {
        List<Long> team = new ArrayList<>();
        for (int i = -1; i < team.size(); i++) {
            long leader = i < 0 ? userId : team.get(i);
            for (Map.Entry<Long, String> relation : relationsOf(leader).entrySet()) {
                if ("DOWNLINE".equals(relation.getValue()) && relation.getKey() != userId && !team.contains(relation.getKey())) {
                    team.add(relation.getKey());
                }
            }
        }
        return team;
    }

    int mutualFriends(long userId, long otherId) {
        int count = 0;
        for (Long related : relationsOf(userId).keySet()) {
            if (relationsOf(otherId).containsKey(related)) {
                count++;
            }
        }
        return count;
    }

    Notice notify(long toUserId, String notificationType, Long fromUserId, Long eventId, Long eventOwnerId) {
        Notice notice = new Notice();
        notice.id = nextId("notice");
        notice.toUserId = toUserId;
        notice.notificationType = notificationType;
        notice.userId = fromUserId;
        notice.eventId = eventId;
        notice.eventOwnerId = eventOwnerId;
        notice.date = clock.now();
        notices.add(notice);
        return notice;
    }

    // ---- JSON field access

    static String str(JsonObject object, String name) {
        JsonElement element = object != null ? object.get(name) : null;
        return element != null && !element.isJsonNull() ? element.getAsString() : null;
    }

    static Long lng(JsonObject object, String name) {
        JsonElement element = object != null ? object.get(name) : null;
        return element != null && !element.isJsonNull() ? element.getAsLong() : null;
    }

    static boolean bool(JsonObject object, String name) {
        JsonElement element = object != null ? object.get(name) : null;
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt() != 0;
        }
        return element.getAsBoolean();
    }
}
