/*
 * Adds the network side and a few queries to the user_activities data access. downloadChanges
 * fetches server changes since a timestamp, and commitChanges uploads local rows as a JSON array;
 * the caller stores the results with the base class's methods. insert stores a locally created
 * activity as dirty, and selectWithEvents loads one contact's activities with their events
 * attached. A single instance is shared per process through getInstance.
 */
package com.evririo.android.mlm.ipresso;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.ipresso.model.CommitChangesUserActivitiesResponse;
import com.evririo.android.mlm.ipresso.model.DownloadChangesUserActivitiesResponse;
import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserActivitiesDAO extends BaseUserActivitiesDAO {

    private static UserActivitiesDAO instance;

    /**
     * Holds the application context, while the base class keeps the context passed in. Both come
     * from the first getInstance call.
     */
    private Context context = null;

    private UserActivitiesDAO(Context context){
        super(context);
        this.context = context.getApplicationContext();
    }

    public static synchronized UserActivitiesDAO getInstance(Context context){
        if(instance == null){
            instance = new UserActivitiesDAO(context);
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return "user_activities";
    }

    public DownloadChangesUserActivitiesResponse downloadChanges(long timestamp){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        DownloadChangesUserActivitiesResponse response = httpClient.get("/userActivities/downloadChanges.json", params, DownloadChangesUserActivitiesResponse.class);

        // Entries are logged only when the request succeeded and the logger's level value is
        // exactly 5.
        if(response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
            for (UserActivityWrapper entity : response.getUserActivities()) {
                Logger.i("DownloadChangesUserActivitiesResponse " + entity.getLocalEventId() + " " + entity.getName());
            }
        }

        return response;
    }

    public CommitChangesUserActivitiesResponse commitChanges(List<UserActivityWrapper> data){
        Gson gson = new Gson();
        // The whole list is sent as one JSON string in the "data" form field.
        String dataJson = gson.toJson(data);
        Logger.i("commitChanges data " + dataJson);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", dataJson);

        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        CommitChangesUserActivitiesResponse response = httpClient.post("/userActivities/commitChanges.json", params, CommitChangesUserActivitiesResponse.class);

        if(response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
            for (UserActivityWrapper entity : response.getNewUserActivities()) {
                Logger.i("CommitChangesUserActivitiesResponse new " + entity.getLocalEventId() + " " + entity.getName());
            }

            for (UserActivityWrapper entity : response.getUpdatedUserActivities()) {
                Logger.i("CommitChangesUserActivitiesResponse updated " + entity.getLocalEventId() + " " + entity.getName());
            }

            for (UserActivityWrapper entity : response.getConflictedUserActivities()) {
                Logger.i("CommitChangesUserActivitiesResponse conflicted " + entity.getLocalEventId() + " " + entity.getName());
            }
        }
        return response;
    }

    public synchronized void insert(UserActivityWrapper entity) {

        // The unique key is created before the parameters are bound, because later server updates
        // match rows by this key.
        entity.createEntityUniqueKeyIfNull(context);

        SQLQuery insertQuery = new SQLQuery(INSERT_QUERY);

        insertQuery.resetParams();
        insertQuery.setParamsFromObject(entity);

        DatabaseClient dc = DatabaseClient.init(context);

        try{
            dc.beginTransaction();
            dc.execute(insertQuery);
            dc.commitTransaction();
        }catch (Exception e){
            dc.rollbackTransaction();
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public ArrayList<UserActivityWrapper> selectWithEvents(Long localContactId){
        DatabaseClient dc = DatabaseClient.init(context);
        EventsDAO eventsDAO = EventsDAO.getInstance(context);

        // Returns only this contact's rows that are not deleted and whose source is IPRESSO.
        SQLQuery query = new SQLQuery("SELECT * FROM user_activities " +" WHERE local_contact_id=" + localContactId + " AND deleted=0 AND source='IPRESSO'");

        ArrayList<UserActivityWrapper> userActivities = dc.executeQuery(query, UserActivityWrapper.class);
        // Each activity with a local event id costs one extra event lookup, so the work grows with
        // the number of rows. A null event id leaves the event unset.
        for(UserActivityWrapper userActivity : userActivities) {
            if(userActivity.getLocalEventId() != null) {
                EventWrapper event = eventsDAO.getByPrimaryKey(userActivity.getLocalEventId());
                userActivity.setEvent(event);
            }
        }
        return userActivities;
    }
}
