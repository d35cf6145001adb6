/*
 * Reads and writes event attributes, locally and through the server's eventAttributes endpoints.
 * downloadChanges and commitChanges send requests through the shared JsonHttpClient. The two
 * select methods run the same local query for an event's attribute row and parse its JSON value
 * into a caller-chosen BaseJsonEventAttribute subtype. One is callback-style and one returns
 * directly. All requests and queries use the application context kept by the single shared
 * instance.
 */
package com.evririo.android.mlm.events;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseEventAttributesDAO;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.EventAttribute;
import com.evririo.android.mlm.model.EventAttributeWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;

public class EventAttributesDAO extends BaseEventAttributesDAO {

    /**
     * Lazily created by getInstance. It lives for the process, so it must hold only the
     * application context.
     */
    private static EventAttributesDAO instance;

    private Context context;

    private EventAttributesDAO(Context context) {
        super(context);
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls create exactly one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized EventAttributesDAO getInstance(Context context) {
        if (instance == null) {
            instance = new EventAttributesDAO(context);
        }
        return instance;
    }

    /**
     * Sends the timestamp as a decimal string query parameter, for example 1500000000000L becomes
     * "1500000000000". Returns whatever JsonHttpClient.get builds from the response.
     */
    public DownloadChangesEventAttributesResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        return client.get("/eventAttributes/downloadChanges.json", params, DownloadChangesEventAttributesResponse.class);
    }

    /**
     * Serializes the whole list with a default Gson, which includes every non-transient field,
     * unlike the Expose-only parser used by the select methods. It is logged and posted as the
     * single form parameter "data".
     */
    public CommitChangesEventAttributesResponse commitChanges(List<EventAttributeWrapper> data) {
        String dataJson = new Gson().toJson(data);

        Logger.i("commitChanges data " + dataJson);

        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        return client.post("/eventAttributes/commitChanges.json", params, CommitChangesEventAttributesResponse.class);
    }

    @Override
    public String getTableName() {
        return "event_attributes";
    }

    /**
     * Despite the callback, the query and the parse run on the calling thread. The callback is
     * invoked before this method returns: with the parsed item, or with null when no undeleted row
     * matches the event or its JSON is malformed.
     */
    public <T extends BaseJsonEventAttribute> void selectJsonEventAttributeAsync(EventWrapper event, Class<T> clazz, OnSingleRowSelectCallback<T> callback) {
        DatabaseClient client = DatabaseClient.init(context);
        // Only fields marked with @Expose in the target class are filled; all other fields keep
        // their defaults.
        Gson gsonParser = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // Only rows not flagged deleted count, and the event is matched by its local id.
        SQLQuery query = new SQLQuery("SELECT * FROM event_attributes WHERE deleted = 0 AND local_event_id = " + event.getLocalEventId());
        EventAttribute eventAttribute = client.executeSingleRowQuery(query, EventAttribute.class);

        if (eventAttribute != null) {
            try {
                T item = gsonParser.fromJson(eventAttribute.getAttributeValue(), clazz);
                callback.onSelect(item);
            } catch (JsonSyntaxException e) {
                Logger.e("Error when parse event attribute to group class " + clazz.getSimpleName(), e);
                e.printStackTrace();
                callback.onSelect(null);
            }
        } else {
            Logger.e("Can not select json for group " + clazz.getSimpleName() + " event attribute is null");
            callback.onSelect(null);
        }
    }

    /**
     * Same lookup and parse as the callback version, but returns the value directly. The result is
     * null when no row matches or parsing fails.
     */
    public <T extends BaseJsonEventAttribute> T selectJsonEventAttribute(EventWrapper event, Class<T> clazz) {
        DatabaseClient client = DatabaseClient.init(context);
        Gson gsonParser = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        T t = null;
        SQLQuery query = new SQLQuery("SELECT * FROM event_attributes WHERE deleted = 0 AND local_event_id = " + event.getLocalEventId());
        EventAttribute eventAttribute = client.executeSingleRowQuery(query, EventAttribute.class);

        if (eventAttribute != null) {
            try {
                t = gsonParser.fromJson(eventAttribute.getAttributeValue(), clazz);
            } catch (JsonSyntaxException e) {
                Logger.e("Error when parse event attribute to group class " + clazz.getSimpleName(), e);
                e.printStackTrace();
            }
        } else {
            Logger.e("Can not select json for group " + clazz.getSimpleName() + " event attribute is null");
        }

        // Stays null unless both the row lookup and the parse succeeded.
        return t;
    }

}
