// Small replacement for the app's own server (which can't be had): the sync endpoints
// /X/downloadChanges.json and /X/commitChanges.json of the replacement server.
package com.evririo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * downloadChanges answers what changed after the given timestamp, oldest first, PAGE_SIZE at a time
 * with hasMore. commitChanges stores the sent wrappers: unknown keys are new (server id and
 * timestamp given), known ones updated, and a wrapper older than the stored version is a conflict
 * answered with the stored version.
 * <p>Rows point at each other by server id and by the device's local id (eventId and localEventId);
 * the app joins its tables on the local ones and stores those the server sends. A row keeps the
 * local ids the device committed with it; where one side of a reference is missing, the server
 * fills it from the row referred to: the device's local id that row was committed with, or, for a
 * row the server made itself, its server id (such rows reach an empty device in server id order,
 * and groups have the same ids on every device).
 */
final class SyncApi extends Api {

    static final int PAGE_SIZE = 100;

    /** A reference of a row to another: its fields for the local and the server id, and the type referred to (null: a group). */
    private static final class Link {
        final String localField;
        final String idField;
        final Store.Type target;

        Link(String idField, Store.Type target) {
            this.localField = localField(idField);
            this.idField = idField;
            this.target = target;
        }
    }

    /** Groups are not synced: they have the same local and server ids on every device. */
    private static final Store.Type GROUP = null;

    private static final Map<Store.Type, List<Link>> LINKS = new EnumMap<>(Store.Type.class);

    static {
        links(Store.Type.ACTIONS, new Link("eventId", Store.Type.EVENTS), new Link("groupId", GROUP),
                new Link("contactId", Store.Type.CONTACTS), new Link("selfCoachLessonId", Store.Type.SELF_COACH_LESSONS));
        links(Store.Type.SELF_COACH_LESSONS, new Link("selfCoachCategoryId", Store.Type.SELF_COACH_CATEGORIES));
        links(Store.Type.SELF_COACH_VALUES, new Link("selfCoachAnalysisId", Store.Type.SELF_COACH_ANALYSES),
                new Link("selfCoachCategoryId", Store.Type.SELF_COACH_CATEGORIES));
        links(Store.Type.BADGES, new Link("parameterId", Store.Type.BADGE_PARAMETERS));
        links(Store.Type.TRAINING_ACTIVITIES, new Link("trainingPlanId", Store.Type.TRAINING_PLANS), new Link("groupId", GROUP));
        links(Store.Type.TRAININGS, new Link("trainingPlanId", Store.Type.TRAINING_PLANS), new Link("ownerId", Store.Type.USERS));
        links(Store.Type.TRAINING_SCHEDULE, new Link("trainingId", Store.Type.TRAININGS),
                new Link("trainingActivityId", Store.Type.TRAINING_ACTIVITIES));
        links(Store.Type.EVENTS, new Link("groupId", GROUP), new Link("periodicEventId", Store.Type.EVENTS),
                new Link("selfCoachLessonId", Store.Type.SELF_COACH_LESSONS), new Link("originalEventId", Store.Type.EVENTS));
        links(Store.Type.EVENT_CONTACTS, new Link("eventId", Store.Type.EVENTS), new Link("contactId", Store.Type.CONTACTS));
        links(Store.Type.EVENT_ATTRIBUTES, new Link("eventId", Store.Type.EVENTS), new Link("groupId", GROUP));
        links(Store.Type.USER_ACTIVITIES, new Link("eventId", Store.Type.EVENTS), new Link("contactId", Store.Type.CONTACTS));
    }

    private static void links(Store.Type type, Link... links) {
        LINKS.put(type, List.of(links));
    }

    /** eventId -> localEventId */
    private static String localField(String idField) {
        return "local" + Character.toUpperCase(idField.charAt(0)) + idField.substring(1);
    }

    SyncApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        for (Store.Type type : Store.Type.values()) {
            routes.put("/" + type.path + "/downloadChanges.json", request -> downloadChanges(type, request));
            if (type.userOwned) {
                routes.put("/" + type.path + "/commitChanges.json", request -> commitChanges(type, request));
            }
        }
    }

    private JsonObject downloadChanges(Store.Type type, Request request) throws Failure {
        long timestamp = requiredLong(request, "timestamp");
        String eventType = param(request, "eventType");
        List<Store.Entity> changed = new ArrayList<>();
        for (Store.Entity entity : store.entityMap(type).values()) {
            if ((!type.userOwned || entity.owner == request.me()) && entity.timestamp > timestamp
                    && (eventType == null || eventType.equals(eventType(entity.data)))) {
                changed.add(entity);
            }
        }
        changed.sort(Comparator.comparingLong(entity -> entity.timestamp));
        JsonArray list = new JsonArray();
        for (Store.Entity entity : page(changed, 0, PAGE_SIZE)) {
            list.add(forApp(type, request.me(), entity.data));
        }
        JsonObject answer = ok();
        answer.add(type.listKey, list);
        answer.addProperty("hasMore", changed.size() > PAGE_SIZE);
        return answer;
    }

    private JsonObject commitChanges(Store.Type type, Request request) throws Failure {
        JsonElement data;
        try {
            data = JsonParser.parseString(required(request, "data"));
        } catch (RuntimeException e) {
            throw new Failure(VALIDATION_ERROR, "data is not a JSON array");
        }
        if (!data.isJsonArray()) {
            throw new Failure(VALIDATION_ERROR, "data is not a JSON array");
        }
        JsonArray created = new JsonArray();
        JsonArray updated = new JsonArray();
        JsonArray conflicted = new JsonArray();
        for (JsonElement element : data.getAsJsonArray()) {
            JsonObject sent = element.getAsJsonObject().deepCopy();
            if (type == Store.Type.USERS) {
                // account data is the server's, not part of the synced profile
                sent.remove("active");
                sent.remove("validToDate");
                sent.remove("purchaseType");
            }
            String key = Store.str(sent, "entityUniqueKey");
            Store.Entity stored = key != null ? store.findEntity(type, request.me(), key) : null;
            if (stored == null) {
                if (type == Store.Type.USERS) {
                    // a user can only change his own profile, which login has given him
                    conflicted.add(forApp(type, request.me(), store.profileData(request.me())));
                    continue;
                }
                sent.remove(type.idField);
                link(type, request.me(), sent);
                created.add(forApp(type, request.me(), store.putEntity(type, request.me(), sent).data));
            } else {
                Long sentTimestamp = Store.lng(sent, "timestamp");
                if (sentTimestamp == null || sentTimestamp < stored.timestamp) {
                    conflicted.add(forApp(type, request.me(), stored.data));
                } else {
                    link(type, request.me(), sent);
                    updated.add(forApp(type, request.me(), store.putEntity(type, request.me(), sent).data));
                }
            }
        }
        String name = Character.toUpperCase(type.listKey.charAt(0)) + type.listKey.substring(1);
        JsonObject answer = ok();
        answer.add("new" + name, created);
        answer.add("updated" + name, updated);
        answer.add("conflicted" + name, conflicted);
        return answer;
    }

    /** The app reads an event without a type as a SINGLE one. */
    private static String eventType(JsonObject event) {
        String type = Store.str(event, "type");
        return type != null ? type : "SINGLE";
    }

    /** A stored row as the app gets it: a copy with both sides of its references. */
    private JsonObject forApp(Store.Type type, long owner, JsonObject data) {
        JsonObject copy = data.deepCopy();
        link(type, owner, copy);
        return copy;
    }

    /** Fills the missing local or server id of each reference of the row from the row referred to. */
    private void link(Store.Type type, long owner, JsonObject data) {
        for (Link link : LINKS.getOrDefault(type, Collections.emptyList())) {
            Long id = Store.lng(data, link.idField);
            Long localId = Store.lng(data, link.localField);
            if (id != null && localId == null) {
                JsonObject target = link.target != null ? byId(link.target, owner, id) : null;
                data.addProperty(link.localField, target != null ? deviceId(link.target, target) : id);
            } else if (id == null && localId != null) {
                JsonObject target = link.target != null ? byDeviceId(link.target, owner, localId) : null;
                if (link.target == null || target != null) {
                    data.addProperty(link.idField, link.target == null ? localId : Store.lng(target, link.target.idField));
                }
            }
        }
    }

    /** The local id of a row on the device: the one it was committed with, else its server id. */
    private static Long deviceId(Store.Type type, JsonObject data) {
        Long localId = Store.lng(data, localField(type.idField));
        return localId != null ? localId : Store.lng(data, type.idField);
    }

    private JsonObject byId(Store.Type type, long owner, long id) {
        for (JsonObject data : rows(type, owner)) {
            if (Long.valueOf(id).equals(Store.lng(data, type.idField))) {
                return data;
            }
        }
        return null;
    }

    /** The row with that local id on the device; rows committed with local ids go first. */
    private JsonObject byDeviceId(Store.Type type, long owner, long localId) {
        JsonObject madeHere = null;
        for (JsonObject data : rows(type, owner)) {
            Long committedLocalId = Store.lng(data, localField(type.idField));
            if (committedLocalId != null && committedLocalId == localId) {
                return data;
            }
            if (committedLocalId == null && madeHere == null && Long.valueOf(localId).equals(Store.lng(data, type.idField))) {
                madeHere = data;
            }
        }
        return madeHere;
    }

    /** Every stored row of a type that the owner sees, deleted ones included. */
    private List<JsonObject> rows(Store.Type type, long owner) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Entity entity : store.entityMap(type).values()) {
            if (!type.userOwned || entity.owner == owner) {
                rows.add(entity.data);
            }
        }
        return rows;
    }
}
