/*
 * Talks to the server's eventContacts endpoints. downloadChanges fetches changes since a timestamp
 * into DownloadChangesEventContactsResponse, and commitChanges posts local changes as one JSON
 * parameter. It is a lazily created shared instance holding the application context.
 */
package com.evririo.android.mlm.events;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseEventContactsDAO;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class EventContactsDAO extends BaseEventContactsDAO {

    /**
     * Created once by getInstance and then reused with the context of the first call.
     */
    private static EventContactsDAO instance;

    private Context context;

    private EventContactsDAO(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public static synchronized EventContactsDAO getInstance(Context context) {
        if (instance == null) {
            instance = new EventContactsDAO(context);
        }
        return instance;
    }

    /**
     * The timestamp is sent as its decimal string in the "timestamp" parameter of a GET.
     */
    public DownloadChangesEventContactsResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        return client.get("/eventContacts/downloadChanges.json", params, DownloadChangesEventContactsResponse.class);
    }

    /**
     * The whole list is converted with a default Gson and logged, then posted as the single "data"
     * parameter.
     */
    public CommitChangesEventContactsResponse commitChanges(List<EventContactWrapper> data) {
        String dataJson = new Gson().toJson(data);

        Logger.i("commitChanges data " + dataJson);

        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        return client.post("/eventContacts/commitChanges.json", params, CommitChangesEventContactsResponse.class);
    }

    @Override
    public String getTableName() {
        return "event_contacts";
    }

}
