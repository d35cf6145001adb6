/*
 * Loads group data stored as a JSON event attribute and attaches one linked contact to it, through
 * a process-wide singleton that keeps only the application context. The async method runs the
 * lookup on the shared thread pool and hands the result to the callback on the main thread. The
 * lookup reads the event's non-deleted attribute row, parses it with Gson, then calls
 * selectEventLinkedContacts to load the contacts linked to the event and keeps the first one. Any
 * missing row, missing value or JSON syntax error yields null instead of partial data.
 */
package com.evririo.android.mlm.events.groups;

import android.content.Context;
import android.os.AsyncTask;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventAttribute;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class SingleContactGroupService<T extends SingleContactGroupData> {

    private final Context context;

    private static SingleContactGroupService instance;

    private SingleContactGroupService(Context context) {
        // Holding the application context instead of the caller's keeps the singleton from
        // retaining an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized SingleContactGroupService getInstance(Context context) {
        if (instance == null) {
            instance = new SingleContactGroupService(context);
        }
        return instance;
    }

    public void selectSingleContactGroupDataAsync(final EventWrapper event,
                                                  final Class<T> clazz,
                                                  final OnSingleRowSelectCallback<T> callback) {

        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return selectSingleContactData(event, clazz);
            }

            @Override
            protected void onPostExecute(T t) {
                // A null callback is allowed; the query still runs and its result is discarded.
                if (callback != null) {
                    callback.onSelect(t);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This method declares its own T, independent of the class parameter, so any
     * SingleContactGroupData subclass can be requested.
     */
    public <T extends SingleContactGroupData> T selectSingleContactData(EventWrapper event, Class<T> clazz) {
        T result = null;
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery singleContactQuery = new SQLQuery("SELECT * FROM event_attributes WHERE deleted = 0 AND local_event_id = " + event.getLocalEventId());
        EventAttribute eventAttribute = databaseClient.executeSingleRowQuery(singleContactQuery, EventAttribute.class);
        if (eventAttribute != null && eventAttribute.getAttributeValue() != null) {
            // Only fields marked with Gson's Expose annotation are read from the JSON.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            try {
                result = gson.fromJson(eventAttribute.getAttributeValue(), clazz);
                Logger.w("Item after parse : " + result);
                if (result != null) {
                    result.setLocalEventId(event.getLocalEventId());
                    ArrayList<ContactWrapper> contacts = selectEventLinkedContacts(event.getLocalEventId());
                    Logger.d("-->RETURN CONTACTS : " + contacts);
                    if (contacts != null && !contacts.isEmpty()) {
                        // group with only one linked contact, we linked this group only with single contact
                        if (contacts.size() > 1) {
                            Logger.w("Event by id : " + event.getLocalEventId() + " have got many contact, but group " + result.getGroupName() + " can have got only one contact.");
                        }
                        // The first contact in the list returned by ContactsDAO becomes the group
                        // contact; any others are ignored apart from the warning.
                        result.setGroupContact(contacts.get(0));
                    }
                }
            } catch (JsonSyntaxException e) {
                Logger.e("Error when parse event attribute to group class " + clazz.getSimpleName(), e);
                e.printStackTrace();
                result = null;
            }
        } else {
            Logger.e("Can not select json for group " + clazz.getSimpleName() + " attribute is null");
        }
        return result;
    }

    /**
     * Synchronized on the singleton, so concurrent calls run one at a time.
     */
    public synchronized ArrayList<ContactWrapper> selectEventLinkedContacts(long localEventId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM event_contacts WHERE local_event_id = " + localEventId + " and deleted = 0");
        List<EventContactWrapper> eventContacts = databaseClient.executeQuery(query, EventContactWrapper.class);

        List<Long> eventContactsIds = new ArrayList<>();
        // Collects the local contact id of each non-deleted link row; an event without links
        // yields an empty id list for the DAO lookup.
        for (EventContactWrapper eventContact : eventContacts) {
            eventContactsIds.add(eventContact.getLocalContactId());
        }
        return ContactsDAO.getInstance(context).selectAllContactsByIds(eventContactsIds);
    }


}
