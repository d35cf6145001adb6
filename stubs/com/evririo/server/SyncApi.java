// Small replacement for the app's own server (which can't be had): the sync endpoints
// /X/downloadChanges.json and /X/commitChanges.json of the replacement server.
package com.evririo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * downloadChanges answers what changed after the given timestamp, oldest first, PAGE_SIZE at a time
 * with hasMore. commitChanges stores the sent wrappers: unknown keys are new (server id and
 * timestamp given), known ones updated, and a wrapper older than the stored version is a conflict
 * answered with the stored version.
 */
final class SyncApi extends Api {

    static final int PAGE_SIZE = 100;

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
                    && (eventType == null || eventType.equals(Store.str(entity.data, "type")))) {
                changed.add(entity);
            }
        }
        changed.sort(Comparator.comparingLong(entity -> entity.timestamp));
        JsonArray list = new JsonArray();
        for (Store.Entity entity : page(changed, 0, PAGE_SIZE)) {
            list.add(entity.data.deepCopy());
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
                    conflicted.add(store.profileData(request.me()).deepCopy());
                    continue;
                }
                sent.remove(type.idField);
                created.add(store.putEntity(type, request.me(), sent).data.deepCopy());
            } else {
                Long sentTimestamp = Store.lng(sent, "timestamp");
                if (sentTimestamp == null || sentTimestamp < stored.timestamp) {
                    conflicted.add(stored.data.deepCopy());
                } else {
                    updated.add(store.putEntity(type, request.me(), sent).data.deepCopy());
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
}
