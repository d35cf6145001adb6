/*
 * Loads a group's data for an event from the local database. A row from event_attributes holds the
 * group as JSON, which is parsed into the requested ManyContactGroupData subclass. The contacts
 * linked through event_contacts are then attached to it, fetched through ContactsDAO.
 * selectManyContactGroupData runs the same load on an AsyncTask and hands the result to a callback
 * on the UI thread. A single process-wide instance is shared through getInstance.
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
import java.util.HashSet;
import java.util.List;

public class ManyContactGroupService<T extends ManyContactGroupData> {

    private final Context context;
    /**
     * Raw-typed singleton shared by every caller whatever T they use. The generic parameter only
     * matters for the callback typing of selectManyContactGroupData.
     */
    private static ManyContactGroupService instance;

    /**
     * Keeps only the application context, so the singleton does not hold on to the Activity it was
     * first created from.
     */
    private ManyContactGroupService(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. Later calls ignore
     * their context argument.
     */
    public static synchronized ManyContactGroupService getInstance(final Context context) {
        if (instance == null) {
            instance = new ManyContactGroupService(context);
        }
        return instance;
    }

    /**
     * Runs selectManyContactData on the shared thread pool rather than the serial AsyncTask
     * executor. onPostExecute then delivers the result, which may be null, on the main thread. A
     * null callback just discards the result.
     */
    public void selectManyContactGroupData(
            final EventWrapper event,
            final Class<T> type,
            final OnSingleRowSelectCallback<T> callback) {
        new AsyncTask<Void, Void, T>() {

            @Override
            protected T doInBackground(Void... params) {
                return selectManyContactData(event, type);
            }

            @Override
            protected void onPostExecute(T result) {
                if (callback != null) {
                    callback.onSelect(result);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs blocking database reads, so call it off the main thread. It returns null in three
     * cases: no non-deleted attribute row, a null attribute value, or JSON that fails to parse.
     * Otherwise the parsed object is returned with its event id set and its contact set replaced
     * by the linked contacts. That replacement set is empty when none are linked.
     */
    public <T extends ManyContactGroupData> T selectManyContactData(
            final EventWrapper event,
            final Class<T> clazz) {
        final DatabaseClient client = DatabaseClient.init(context);
        final SQLQuery query = new SQLQuery("SELECT * FROM event_attributes WHERE deleted = 0 AND local_event_id = " + event.getLocalEventId());
        EventAttribute groupAttribute = client.executeSingleRowQuery(query, EventAttribute.class);
        T item = null;
        if (groupAttribute != null && groupAttribute.getAttributeValue() != null) {
            // With this setting Gson reads only fields marked @Expose, so subclass fields without
            // the annotation stay at their defaults.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            try {
                item = gson.fromJson(groupAttribute.getAttributeValue(), clazz);
                Logger.w("Item after parse : " + item);
                if (item != null) {
                    item.setLocalEventId(event.getLocalEventId());
                    ArrayList<ContactWrapper> contacts = selectEventLinkedContacts(event.getLocalEventId());
                    Logger.d("-->RETURN CONTACTS : " + contacts);
                    // Always installs a fresh set, even when no contacts are linked. Whatever
                    // contacts the JSON held are therefore discarded, and the set the caller gets
                    // is never null.
                    if (contacts != null && !contacts.isEmpty()) {
                        item.setGroupContacts(new HashSet<>(contacts));
                    } else {
                        item.setGroupContacts(new HashSet<ContactWrapper>());
                    }
                }
            } catch (JsonSyntaxException e) {
                // A syntax error is logged and turned into a null result, so callers cannot tell
                // it apart from a missing attribute.
                Logger.e("Error when parse event attribute to group class " + clazz.getSimpleName(), e);
                e.printStackTrace();
                item = null;
            }
        } else {
            Logger.e("Can not select json for group " + clazz.getSimpleName() + " attribute is null");
        }
        return item;
    }

    /**
     * Gathers the local contact ids of every non-deleted event_contacts row for the event. It then
     * resolves those ids to full contacts in a single ContactsDAO call. Synchronized on the shared
     * instance, so concurrent calls run one at a time.
     */
    public synchronized ArrayList<ContactWrapper> selectEventLinkedContacts(final long localEventId) {
        final DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM event_contacts WHERE deleted = 0 AND local_event_id = " + localEventId);
        List<EventContactWrapper> eventContacts = client.executeQuery(query, EventContactWrapper.class);
        List<Long> eventContactsIds = new ArrayList<>();
        for (EventContactWrapper eventContact : eventContacts) {
            eventContactsIds.add(eventContact.getLocalContactId());
        }

        return ContactsDAO.getInstance(context).selectAllContactsByIds(eventContactsIds);
    }
}
