/*
 * Keeps a local contacts table in step with the user's edits and with a server, and records the
 * gamification actions tied to some edits. Local writes set dirty = 1, and downloadChanges results
 * are merged back by updateWithDataFromServer with dirty = 0; commitChanges sends a contact list
 * to the server, and rows flagged dirty_photo are listed for uploadPhoto. Deletes are soft: rows
 * get deleted = 1, and most reads filter on deleted = 0. Each ...Async method runs its synchronous
 * twin on AsyncTask's thread pool and passes the result to a callback from onPostExecute, on the
 * main thread. One instance per process is held in a static field.
 */
package com.evririo.android.mlm.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnInsertObjectCallback;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnUpdateObjectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.basedaos.BaseContactsDAO;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Skills;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseContactsDAO, which supplies getByEntityUniqueKey for the server merge; this class
 * supplies the table through getTableName. Nearly every public method is synchronized on this
 * single instance, so reads and writes from different threads run one at a time.
 */
public class ContactsDAO extends BaseContactsDAO {
    /**
     * Used both directly and through getTableName, which returns this same constant, so either
     * form names the same table in the SQL below.
     */
    public final static String TABLE_NAME = "contacts";

    /**
     * Always the application context, taken in the constructor, so the long-lived singleton does
     * not keep the caller's Activity or Service alive.
     */
    private Context context;

    /**
     * Created lazily by getInstance and never cleared, so it lives for the whole process.
     */
    private static ContactsDAO instance;

    private ContactsDAO(Context context) {
        super(context);

        // The base class receives the caller's context as given; only this field is narrowed to
        // the application context.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling first at the same moment cannot build two instances.
     * Once the instance exists the context argument is ignored.
     */
    public synchronized static ContactsDAO getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDAO(context);
        }

        return instance;
    }

    // Doubles single quotes so a value can be embedded in a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Asks the server for contact changes since the given timestamp with a GET and returns the
     * typed response unchanged; nothing is written to the database here, which is the job of
     * updateWithDataFromServer.
     */
    public DownloadChangesContactsResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp travels as a decimal string, for example 1500 becomes "1500".
        params.put("timestamp", Long.valueOf(timestamp).toString());

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        DownloadChangesContactsResponse response = client.get("/contacts/downloadChanges.json", params, DownloadChangesContactsResponse.class);

        // The per-contact log lines are written only when the call succeeded and the logger's
        // level has int value 5; at any other level the loop is skipped.
        if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
            for (ContactWrapper contact : response.getContacts()) {
                Logger.i("DownloadChangesContactsResponse " + contact.getFullName());
            }
        }

        return response;
    }

    /**
     * Serializes the whole list to one JSON string with Gson and posts it as the single form field
     * "data". The response splits the server's answer into new, updated and conflicted contacts,
     * each list logged under the same condition as in downloadChanges.
     */
    public CommitChangesContactsResponse commitChanges(List<ContactWrapper> data) {
        String dataJson = new Gson().toJson(data);
        // This line is written at info level whatever the log level, unlike the per-contact lines
        // below.
        Logger.i("commitChanges data " + dataJson);


        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        CommitChangesContactsResponse response = client.post("/contacts/commitChanges.json", params, CommitChangesContactsResponse.class);

        if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
            for (ContactWrapper contact : response.getNewContacts()) {
                Logger.i("CommitChangesContactsResponse newContacts " + contact.getFullName());
            }
            for (ContactWrapper contact : response.getUpdatedContacts()) {
                Logger.i("CommitChangesContactsResponse updatedContacts " + contact.getFullName());
            }
            for (ContactWrapper contact : response.getConflictedContacts()) {
                Logger.i("CommitChangesContactsResponse conflictedContacts " + contact.getFullName());
            }
        }

        return response;
    }

    /**
     * Lists rows waiting for a photo upload. Rows without a server contact_id are left out because
     * uploadPhoto identifies the contact by that id. Soft-deleted rows are not filtered, and
     * unlike selectContacts the query result is returned without replacing a null by an empty
     * list.
     */
    public List<ContactWrapper> getContactsPhotosDirtyList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM " + TABLE_NAME + " WHERE dirty_photo = 1 AND contact_id IS NOT NULL");
        return client.executeQuery(query, ContactWrapper.class);
    }

    /**
     * Sends the photo file as a multipart upload under the field name "file", with the server
     * contact id as the "contactId" parameter.
     */
    public Response uploadPhoto(long contactId, File photo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contactId", Long.valueOf(contactId).toString());

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        return client.uploadFile("/contacts/uploadPhoto.json", params, photo, "file", null, Response.class);
    }

    /**
     * Writes every editable column of one row, matched by local_contact_id, and marks it dirty = 1
     * so the next commit includes it. contact_id, entity_unique_key and timestamp are left
     * unchanged. Failures are printed and rolled back but not reported to the caller.
     */
    public synchronized void update(ContactWrapper entity) {
        DatabaseClient client = DatabaseClient.init(context);

        // Values are bound by name: each [:name] placeholder is filled by setParamsFromObject from
        // the matching property of the entity.
        SQLQuery update = new SQLQuery("UPDATE " + getTableName() + " SET " +
                "first_name = [:firstName], " +
                "last_name = [:lastName], " +
                "phone = [:phone], " +
                "external_contact_id = [:externalContactId], " +
                "email = [:email], " +
                "address = [:address], " +
                "profession = [:profession], " +
                "note = [:note], " +
                "photo = [:photo], " +
                "dirty_photo = [:dirtyPhoto], " +
                "favourite = [:favourite], " +
                "acquaintance = [:acquaintance], " +
                "communication_ablilities = [:communicationAblilities], " +
                "entrepreneurship = [:entrepreneurship], " +
                "perservance = [:perservance], " +
                "diligence = [:diligence], " +
                "company_name = [:companyName], " +
                "version = [:version], " +
                "deleted = [:deleted], " +
                "dirty = 1 " +
                "WHERE local_contact_id = [:localContactId]");

        try {
            client.beginTransaction();

            // Clears any earlier bindings before the entity's values are read into the
            // placeholders.
            update.resetParams();
            update.setParamsFromObject(entity);
            client.execute(update);

            // Commit happens only if the update ran without throwing; on any exception control
            // jumps to the rollback below.
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // The rollback has its own try so a failure there is only printed and the method
                // still returns normally.
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Counts every row, soft-deleted ones included, so a table holding only deleted contacts still
     * answers true. A null count is treated as zero.
     */
    public synchronized boolean hasAnyContacts() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("select count(*) from " + TABLE_NAME);
        Integer count = client.executeCount(query);
        return (count != null && count > 0);
    }

    @Override
    public synchronized void updateWithDataFromServer(List<ContactWrapper> entities) {
        DatabaseClient client = DatabaseClient.init(context);

        try {
            client.beginTransaction();

            for (ContactWrapper entity : entities) {
                // The entity_unique_key is the first match because it is the key this table and
                // the server records share; an entity with no local row yet returns null here.
                ContactWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());

                // Rows written from server data get dirty = 0 so they are not sent back in the
                // next commit. This statement also writes the server's contact_id.
                SQLQuery update = new SQLQuery("UPDATE " + getTableName() + " SET " +
                        "contact_id = [:contactId], " +
                        "first_name = [:firstName], " +
                        "last_name = [:lastName], " +
                        "phone = [:phone], " +
                        "external_contact_id = [:externalContactId], " +
                        "email = [:email], " +
                        "address = [:address], " +
                        "profession = [:profession], " +
                        "note = [:note], " +
                        "photo = [:photo], " +
                        "dirty_photo = [:dirtyPhoto], " +
                        "favourite = [:favourite], " +
                        "acquaintance = [:acquaintance], " +
                        "communication_ablilities = [:communicationAblilities], " +
                        "entrepreneurship = [:entrepreneurship], " +
                        "perservance = [:perservance], " +
                        "diligence = [:diligence], " +
                        "company_name = [:companyName], " +
                        "version = [:version], " +
                        "timestamp = [:timestamp], " +
                        "deleted = [:deleted], " +
                        "dirty = 0 " +
                        "WHERE entity_unique_key = [:entityUniqueKey]");

                // Fallback for a row whose entity_unique_key differs from the server record's but
                // whose external_contact_id matches. selectContactByExternalId skips soft-deleted
                // rows, so a deleted row with that id is not found and the record is inserted as
                // new.
                if (entityFromDb == null && entity.getExternalContactId() != null) {
                    entityFromDb = selectContactByExternalId(entity.getExternalContactId());

                    if (entityFromDb != null) {
                        // UPDATE CONTACT ENTITY UNIQUE KEY
                        update = new SQLQuery("UPDATE " + getTableName() + " SET " +
                                "contact_id = [:contactId], " +
                                "first_name = [:firstName], " +
                                "last_name = [:lastName], " +
                                "phone = [:phone], " +
                                "external_contact_id = [:externalContactId], " +
                                "email = [:email], " +
                                "address = [:address], " +
                                "profession = [:profession], " +
                                "note = [:note], " +
                                "photo = [:photo], " +
                                "dirty_photo = [:dirtyPhoto], " +
                                "favourite = [:favourite], " +
                                "acquaintance = [:acquaintance], " +
                                "communication_ablilities = [:communicationAblilities], " +
                                "entrepreneurship = [:entrepreneurship], " +
                                "perservance = [:perservance], " +
                                "diligence = [:diligence], " +
                                "company_name = [:companyName], " +
                                "version = [:version], " +
                                "timestamp = [:timestamp], " +
                                "deleted = [:deleted], " +
                                "entity_unique_key = [:entityUniqueKey],  " +
                                "dirty = 0 " +
                                "WHERE external_contact_id = [:externalContactId]");


                    }
                }

                // Reached when neither key matched. The new row starts with dirty = 0 because its
                // data already comes from the server.
                if (entityFromDb == null) {
                    SQLQuery insert = new SQLQuery("INSERT INTO " + getTableName() + " ( " +
                            "contact_id, " +
                            "first_name, " +
                            "last_name, " +
                            "phone, " +
                            "external_contact_id, " +
                            "email, " +
                            "address, " +
                            "profession, " +
                            "note, " +
                            "photo, " +
                            "dirty_photo, " +
                            "favourite, " +
                            "acquaintance, " +
                            "communication_ablilities, " +
                            "entrepreneurship, " +
                            "perservance, " +
                            "diligence, " +
                            "company_name, " +
                            "version, " +
                            "entity_unique_key, " +
                            "timestamp, " +
                            "deleted, " +
                            "dirty) " +
                            "VALUES (" +
                            "[:contactId], " +
                            "[:firstName], " +
                            "[:lastName], " +
                            "[:phone], " +
                            "[:externalContactId], " +
                            "[:email], " +
                            "[:address], " +
                            "[:profession], " +
                            "[:note], " +
                            "[:photo], " +
                            "[:dirtyPhoto], " +
                            "[:favourite], " +
                            "[:acquaintance], " +
                            "[:communicationAblilities], " +
                            "[:entrepreneurship], " +
                            "[:perservance], " +
                            "[:diligence], " +
                            "[:companyName], " +
                            "[:version], " +
                            "[:entityUniqueKey], " +
                            "[:timestamp], " +
                            "[:deleted], " +
                            "0)");

                    insert.resetParams();
                    insert.setParamsFromObject(entity);
                    client.execute(insert);

                    // The new local id is stored on the wrapper so the caller's list holds usable
                    // local ids after the merge.
                    entity.setLocalContactId(client.getLastInsertId(TABLE_NAME));

                } else {
                    // A local photo still waiting for upload wins over the server's. The stored
                    // path and the dirty flag are copied onto the incoming entity, so the update
                    // keeps them and the photo is still listed by getContactsPhotosDirtyList.
                    if (entityFromDb.isDirtyPhoto()) {
                        entity.setPhoto(entityFromDb.getPhoto());
                        entity.setDirtyPhoto(true);
                    }

                    // The same update object is bound once per record. Each loop iteration builds
                    // a fresh SQLQuery, so values from the previous record cannot leak in.
                    update.resetParams();
                    update.setParamsFromObject(entity);
                    client.execute(update);
                }
            }

            // One commit after the loop, so either every record of the batch is written or none
            // is.
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();

            try {
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The synchronized lock is held only while the task is created and queued. The query itself
     * runs later on a pool thread and locks again inside selectContacts. The callback receives the
     * list on the main thread.
     */
    public synchronized void selectContactsAsync(final OnListSelectCallback<ContactWrapper> callback) {
        new AsyncTask<Void, Void, ArrayList<ContactWrapper>>() {
            @Override
            protected ArrayList<ContactWrapper> doInBackground(Void... params) {
                return selectContacts();
            }

            @Override
            protected void onPostExecute(ArrayList<ContactWrapper> result) {
                if (callback != null) {
                    callback.onSelect(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns non-deleted contacts sorted by first_name with the LOCALIZED collation, which orders
     * by the device locale rather than by raw character codes. A null query result becomes an
     * empty list, so callers can iterate without a null check.
     */
    public synchronized ArrayList<ContactWrapper> selectContacts() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM  " + ContactsDAO.TABLE_NAME + " WHERE deleted = 0 ORDER BY first_name COLLATE LOCALIZED");
        ArrayList<ContactWrapper> result = client.executeQuery(query, ContactWrapper.class);
        return result == null ? new ArrayList<ContactWrapper>() : result;
    }

    /**
     * Same pattern as selectContactsAsync; the order string is captured and passed to the
     * synchronous query on the pool thread.
     */
    public synchronized void selectContactsByTemperatureAsync(final String order, final OnListSelectCallback<ContactWrapper> callback) {
        new AsyncTask<Void, Void, ArrayList<ContactWrapper>>() {
            @Override
            protected ArrayList<ContactWrapper> doInBackground(Void... params) {
                return selectContactsByTemperature(order);
            }

            @Override
            protected void onPostExecute(ArrayList<ContactWrapper> result) {
                if (callback != null) {
                    callback.onSelect(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sorts non-deleted contacts by acquaintance, with the direction taken from order after
     * upper-casing, so "desc" becomes "DESC". order must not be null because toUpperCase is called
     * on it.
     */
    public synchronized ArrayList<ContactWrapper> selectContactsByTemperature(final String order) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM " + ContactsDAO.TABLE_NAME + " " +
                " WHERE deleted = 0 " +
                "ORDER BY acquaintance COLLATE LOCALIZED " + order.toUpperCase());
        ArrayList<ContactWrapper> result = client.executeQuery(query, ContactWrapper.class);
        return result == null ? new ArrayList<ContactWrapper>() : result;
    }


    /**
     * Finds non-deleted rows with a server contact_id that match the friend by any one of three
     * tests: email equal ignoring case; first and last name equal after lower-casing and dropping
     * spaces; or the same last nine phone characters. Because AND binds tighter than OR, the
     * non-blank phone test belongs to the phone alternative only, while the outer parentheses make
     * deleted = 0 and contact_id IS NOT NULL apply to all three.
     */
    public ArrayList<ContactWrapper> selectMatchedContacts(FriendUser user) {
        DatabaseClient client = DatabaseClient.init(context);

        // Name example: a friend "Ann" / "Lee" becomes 'ann lee', then 'annlee'; a local row "Ann"
        // + "Lee" also gives 'annlee', so it matches. Phone example: a local "(012) 345-6789" is
        // stripped of ), (, - and spaces to "0123456789", and its last nine characters "123456789"
        // are compared with the last nine of the friend's phone, which is not stripped. escapeSql
        // doubles quotes, so O'Neil becomes O''Neil inside the literal.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                "(lower(email) = lower('" + escapeSql(user.getEmail()) + "') " +
                "OR (replace(lower(first_name || last_name), ' ', '') = replace(lower('" + escapeSql(user.getFirstName()) + " ' || '" + escapeSql(user.getLastName()) + "'), ' ', '') AND replace(lower(first_name) || lower(last_name), ' ', '') <> '') " +
                "OR substr(replace(replace(replace(replace(phone, ')', '') , '(', '') , '-', '') , ' ', ''), -9, 9) = substr('" + escapeSql(user.getPhone()) + "', -9, 9) AND replace(phone, ' ', '') <> '') AND deleted = 0 AND contact_id IS NOT NULL";

        // The SQL already holds the friend's values as literals, so no parameters are bound on
        // this query.
        SQLQuery query = new SQLQuery(sql);
        ArrayList<ContactWrapper> result = client.executeQuery(query, ContactWrapper.class);
        return result == null ? new ArrayList<ContactWrapper>() : result;
    }

    /**
     * Chooses one of three write paths for the acquaintance value. Null or at most 0.09 rising
     * above 0.09 sets the value and adds an action; any new value at or below 0.09 sets the value
     * and removes the action; otherwise only the value is written. Traces: null to 0.5 adds the
     * action, 0.05 to 0.5 adds it, 0.5 to 0.05 removes it, 0.5 to 0.7 only writes, 0.05 to 0.03
     * removes it.
     */
    public synchronized void setContactTemperatureAsync(final ContactWrapper contact, final double newValue, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("%SET CONTACT TEMPERATURE CONTACT : [" + contact.getFullName() + "] ,value: [" + newValue + "] contact has acquaintance : [" + contact.getAcquaintance() + "]");

        // The null test comes first, so the ...Safe getter is reached only when a value exists.
        if (contact.getAcquaintance() == null || (contact.getAcquaintanceSafe() <= 0.09 && newValue > 0.09)) {
            if (newValue > 0.09) {
                setSkillAndActionAsync(contact, newValue, Skills.ACQUAINTANCE, callback);
            } else {
                deleteSkillAndActionAsync(contact, newValue, Skills.ACQUAINTANCE, callback);
            }
        } else {
            if (newValue <= 0.09) {
                deleteSkillAndActionAsync(contact, newValue, Skills.ACQUAINTANCE, callback);
            } else {
                // Both the old and the new value are above 0.09, so no action is added or removed.
                setSkillAsync(contact.getLocalContactId(), newValue, Skills.ACQUAINTANCE, callback);
            }
        }
    }

    /**
     * Same three-way rule as setContactTemperatureAsync, applied to the COMMUNICATIONABLILITIES
     * skill and its stored value.
     */
    public synchronized void setCommunicationAbilitiesAsync(final ContactWrapper contact, final double newValue, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("%SET CONTACT COMMUNICATION ABILITIES : [" + contact.getFullName() + "] ,value: [" + newValue + "] contact has acquaintance : [" + contact.getCommunicationAblilities() + "]");
        if (contact.getCommunicationAblilities() == null || (contact.getCommunicationAblilitiesSafe() <= 0.09 && newValue > 0.09)) {
            if (newValue > 0.09) {
                setSkillAndActionAsync(contact, newValue, Skills.COMMUNICATIONABLILITIES, callback);
            } else {
                deleteSkillAndActionAsync(contact, newValue, Skills.COMMUNICATIONABLILITIES, callback);
            }
        } else {
            if (newValue <= 0.09) {
                deleteSkillAndActionAsync(contact, newValue, Skills.COMMUNICATIONABLILITIES, callback);
            } else {
                setSkillAsync(contact.getLocalContactId(), newValue, Skills.COMMUNICATIONABLILITIES, callback);
            }
        }
    }

    /**
     * Same three-way rule as setContactTemperatureAsync, applied to the PERSERVANCE skill and its
     * stored value.
     */
    public synchronized void setContactPerseveranceAsync(final ContactWrapper contact, final double newValue, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("%SET CONTACT PERSEVERANCE ABILITIES : [" + contact.getFullName() + "] ,value: [" + newValue + "] contact has acquaintance : [" + contact.getPerservance() + "]");
        if (contact.getPerservance() == null || (contact.getPerservanceSafe() <= 0.09 && newValue > 0.09)) {
            if (newValue > 0.09) {
                setSkillAndActionAsync(contact, newValue, Skills.PERSERVANCE, callback);
            } else {
                deleteSkillAndActionAsync(contact, newValue, Skills.PERSERVANCE, callback);
            }
        } else {
            if (newValue <= 0.09) {
                deleteSkillAndActionAsync(contact, newValue, Skills.PERSERVANCE, callback);
            } else {
                setSkillAsync(contact.getLocalContactId(), newValue, Skills.PERSERVANCE, callback);
            }
        }
    }


    /**
     * Same three-way rule as setContactTemperatureAsync, applied to the DILIGENCE skill and its
     * stored value.
     */
    public synchronized void setContactDiligenceAsync(final ContactWrapper contact, final double newValue, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("%SET CONTACT DILIGENCE ABILITIES : [" + contact.getFullName() + "] ,value: [" + newValue + "] contact has acquaintance : [" + contact.getDiligence() + "]");
        if (contact.getDiligence() == null || (contact.getDiligenceSafe() <= 0.09 && newValue > 0.09)) {
            if (newValue > 0.09) {
                setSkillAndActionAsync(contact, newValue, Skills.DILIGENCE, callback);
            } else {
                deleteSkillAndActionAsync(contact, newValue, Skills.DILIGENCE, callback);
            }
        } else {
            if (newValue <= 0.09) {
                deleteSkillAndActionAsync(contact, newValue, Skills.DILIGENCE, callback);
            } else {
                setSkillAsync(contact.getLocalContactId(), newValue, Skills.DILIGENCE, callback);
            }
        }
    }

    /**
     * Same three-way rule as setContactTemperatureAsync, applied to the ENTREPRENEURSHIP skill and
     * its stored value.
     */
    public synchronized void setEntrepreneurshipAsync(final ContactWrapper contact, final double newValue, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("%SET CONTACT ENTREPRENEURSHIP ABILITIES : [" + contact.getFullName() + "] ,value: [" + newValue + "] contact has acquaintance : [" + contact.getEntrepreneurship() + "]");
        if (contact.getEntrepreneurship() == null || (contact.getEntrepreneurshipSafe() <= 0.09 && newValue > 0.09)) {
            if (newValue > 0.09) {
                setSkillAndActionAsync(contact, newValue, Skills.ENTREPRENEURSHIP, callback);
            } else {
                deleteSkillAndActionAsync(contact, newValue, Skills.ENTREPRENEURSHIP, callback);
            }
        } else {
            if (newValue <= 0.09) {
                deleteSkillAndActionAsync(contact, newValue, Skills.ENTREPRENEURSHIP, callback);
            } else {
                setSkillAsync(contact.getLocalContactId(), newValue, Skills.ENTREPRENEURSHIP, callback);
            }
        }
    }

    /**
     * Returns non-deleted contacts linked through event_contacts to at least one event with
     * completed = 0. The IN subquery already yields each contact once even when it sits in several
     * open events. The link rows' own deleted column is not checked here.
     */
    public synchronized ArrayList<ContactWrapper> searchAllToDoContacts() {
        Logger.i("SEARCH ALL TODO CONTACTS");
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("Select distinct * from " + ContactsDAO.TABLE_NAME + " c " +
                "WHERE " +
                "c.deleted = 0 AND (c.local_contact_id in (SELECT ec.local_contact_id FROM event_contacts ec join events e on e.local_event_id = ec.local_event_id and e.completed = 0 )) ");
        ArrayList<ContactWrapper> result = client.executeQuery(query, ContactWrapper.class);
        return result == null ? new ArrayList<ContactWrapper>() : result;
    }

    /**
     * Adds a substring filter to searchAllToDoContacts: first name, last name and email are
     * joined, lower-cased and tested with LIKE '%search%', so "ann" matches a first name "Ann".
     * Because the fields are joined, a match can span them, for example "oan" matches "Jo" +
     * "Anna". In SQLite a NULL in any of the three makes the joined text NULL, so that row never
     * matches, and % or _ typed in the search act as LIKE wildcards.
     */
    public synchronized ArrayList<ContactWrapper> searchToDoContacts(final String search) {
        Logger.i("SEARCH ALL TODO CONTACTS");
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("Select distinct " +
                " * from " + ContactsDAO.TABLE_NAME + " c " +
                "WHERE " +
                "c.deleted = 0 " +
                "AND (c.local_contact_id in (SELECT ec.local_contact_id FROM event_contacts ec join events e on e.local_event_id = ec.local_event_id and e.completed = 0 )) " +
                "AND ( lower(c.first_name || c.last_name ||c.email) like '%" + escapeSql(search.toLowerCase()) + "%')");
        ArrayList<ContactWrapper> result = client.executeQuery(query, ContactWrapper.class);
        return result == null ? new ArrayList<ContactWrapper>() : result;
    }

    /**
     * Queues setSkill on the pool for the plain value-only path and hands its result to the
     * callback on the main thread.
     */
    private synchronized void setSkillAsync(final long id, final double newValue, final Skills skill, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("SET SKILL ASYNC  id [" + id + "] newValue : [" + newValue + "] skill : [" + skill + "]");
        new AsyncTask<Void, Void, UpdateCalibrationTO>() {
            @Override
            protected UpdateCalibrationTO doInBackground(Void... params) {
                return setSkill(id, newValue, skill);
            }

            @Override
            protected void onPostExecute(UpdateCalibrationTO result) {
                if (callback != null) {
                    callback.onUpdate(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs updateFavourites on the pool. The callback gets the updated wrapper, or null when the
     * write failed.
     */
    public synchronized void updateFavouritesAsync(final ContactWrapper contactWrapper, final boolean favourite, final OnUpdateObjectCallback<ContactWrapper> callback) {

        new AsyncTask<Void, Void, ContactWrapper>() {
            @Override
            protected ContactWrapper doInBackground(Void... params) {
                return updateFavourites(contactWrapper, favourite);
            }

            @Override
            protected void onPostExecute(ContactWrapper result) {
                if (callback != null) {
                    callback.onUpdate(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets favourite to 1 or 0 and dirty = 1 on a non-deleted row, then mirrors the flag on the
     * wrapper only after the commit. For a soft-deleted or unknown id the UPDATE touches no row,
     * yet the commit succeeds and the wrapper is still changed and returned.
     */
    public synchronized ContactWrapper updateFavourites(final ContactWrapper contactWrapper, boolean favourite) {
        SQLQuery update = new SQLQuery("UPDATE " + ContactsDAO.TABLE_NAME + " SET dirty = 1, favourite = " + (favourite ? 1 : 0) + " WHERE deleted = 0 AND local_contact_id = " + contactWrapper.getLocalContactId());
        DatabaseClient client = DatabaseClient.init(context);

        try {
            client.beginTransaction();
            client.execute(update);
            client.commitTransaction();
            contactWrapper.setFavourite(favourite);
        } catch (Exception e) {
            // This rollback sits outside any inner try, unlike the one in update, so an exception
            // it throws leaves this method.
            client.rollbackTransaction();
            e.printStackTrace();

            return null;
        }
        return contactWrapper;

    }

    /**
     * Logs the skill's actionPointsConfig along with the contact and value, then queues
     * setSkillAndAction on the pool.
     */
    private synchronized void setSkillAndActionAsync(final ContactWrapper contact, final double newValue, final Skills skill, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        Logger.i("SET SKILL AND ACTION ASYNC  id [" + contact.getLocalContactId() + "] , " +
                "name: [" + contact.getFullName() + "] , " +
                "newValue : [" + newValue + "] skill : [" + skill + "], action : [" + skill.actionPointsConfig + "]");
        new AsyncTask<Void, Void, UpdateCalibrationTO>() {
            @Override
            protected UpdateCalibrationTO doInBackground(Void... params) {
                return setSkillAndAction(contact, newValue, skill);
            }

            @Override
            protected void onPostExecute(UpdateCalibrationTO result) {
                if (callback != null) {
                    callback.onUpdate(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Queues deleteSkillAndAction on the pool and passes its result to the callback on the main
     * thread.
     */
    private synchronized void deleteSkillAndActionAsync(final ContactWrapper contact, final double newValue, final Skills skill, final OnUpdateObjectCallback<UpdateCalibrationTO> callback) {
        new AsyncTask<Void, Void, UpdateCalibrationTO>() {
            @Override
            protected UpdateCalibrationTO doInBackground(Void... params) {
                return deleteSkillAndAction(contact, newValue, skill);
            }

            @Override
            protected void onPostExecute(UpdateCalibrationTO result) {
                if (callback != null) {
                    callback.onUpdate(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * In one transaction: writes the new value, removes the calibration action for this contact
     * and skill, and flags that contact abilities changed. The returned object has its error flag
     * set only when something threw. The ActionsDAO call is given the open client so its delete is
     * part of the same transaction.
     */
    private synchronized UpdateCalibrationTO deleteSkillAndAction(final ContactWrapper contact, final double newValue, final Skills skill) {
        Logger.i("DELETE SKILL AND ACTION -- " + skill.name() + " NEWwalue ");
        SQLQuery query = getUpdateSkillQuery(contact.getLocalContactId(), newValue, skill.columnName);
        DatabaseClient client = DatabaseClient.init(context);
        UpdateCalibrationTO result = new UpdateCalibrationTO();
        try {
            client.beginTransaction();
            client.execute(query);

            ActionsDAO.getInstance(context).deleteCalibrationAction(client, contact.getLocalContactId(), skill);

            // The abilities-change flag is written to the properties store before the commit, so
            // it is not part of the database rollback.
            PropertiesManager.setContactsAbilitiesChange(true, context);

            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            client.rollbackTransaction();
            result.setError(true);
        }

        return result;
    }


    /**
     * Writes only the skill value, with dirty = 1, inside its own transaction; no action or
     * property changes.
     */
    private synchronized UpdateCalibrationTO setSkill(final long id, final double newValue, final Skills skill) {
        SQLQuery query = getUpdateSkillQuery(id, newValue, skill.columnName);
        DatabaseClient client = DatabaseClient.init(context);
        UpdateCalibrationTO result = new UpdateCalibrationTO();
        try {
            client.beginTransaction();
            client.execute(query);
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            client.rollbackTransaction();
            result.setError(true);
        }

        return result;
    }

    /**
     * In one transaction: writes the value, inserts the ability action built by ActionsFactory,
     * flags the abilities change and checks the "GOOD_TARGET" badge. The badge check receives the
     * open client, and the result asks for a notification only when that badge is not yet
     * completed.
     */
    private synchronized UpdateCalibrationTO setSkillAndAction(final ContactWrapper contact, final double newValue, final Skills skill) {
        SQLQuery query = getUpdateSkillQuery(contact.getLocalContactId(), newValue, skill.columnName);
        DatabaseClient client = DatabaseClient.init(context);
        UpdateCalibrationTO result = new UpdateCalibrationTO();
        try {
            client.beginTransaction();
            client.execute(query);

            ActionsDAO.getInstance(context).insertAction(client, ActionsFactory.getContactAbilitiesAction(contact, skill, context));

            PropertiesManager.setContactsAbilitiesChange(true, context);
            boolean completed = AchievementService.getInstance(context).isBadgeCompleted(client, "GOOD_TARGET");
            // Example: if isBadgeCompleted returns false, showNotification becomes true and the
            // caller can tell the user; if it returns true, no notification is asked for.
            result.setShowNotification(!completed);
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            client.rollbackTransaction();
            result.setError(true);
        }

        return result;
    }

    /**
     * Builds plain SQL rather than bound parameters: the column name comes from skill.columnName
     * and the boxed Double is appended through its toString. Example: id 7 and value 0.5 give
     * "UPDATE contacts SET  dirty = 1, <column> = 0.5 WHERE deleted = 0 AND local_contact_id = 7".
     * The deleted = 0 test means a soft-deleted row is never changed.
     */
    private SQLQuery getUpdateSkillQuery(long localContactId, Double value, String skill) {
        return new SQLQuery("UPDATE " + getTableName() + " SET " +
                " dirty = 1, " +
                skill + " = " + value +
                " WHERE deleted = 0 AND local_contact_id = " + localContactId);
    }

    /**
     * Returns one non-deleted row by local id through executeSingleRowQuery.
     */
    public synchronized ContactWrapper selectContactById(Long localContactId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_contact_id = " + localContactId);
        return client.executeSingleRowQuery(query, ContactWrapper.class);
    }

    /**
     * Looks up a non-deleted row by external_contact_id. The id is quoted as text after escapeSql,
     * so an id with a quote, such as a'b, becomes 'a''b'. The server merge and
     * insertOrUpdateGoogleContacts both rely on this skipping soft-deleted rows.
     */
    public synchronized ContactWrapper selectContactByExternalId(String externalContactId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND external_contact_id = '" + escapeSql(externalContactId) + "'");
        return client.executeSingleRowQuery(query, ContactWrapper.class);
    }

    /**
     * Loads non-deleted rows whose local ids are in the list. A null or empty list returns a new
     * empty list at once without a query, since "IN ()" would not be valid SQL.
     */
    public synchronized ArrayList<ContactWrapper> selectContactsByIds(List<Long> contactsIds) {
        final ArrayList<ContactWrapper> output;

        if (contactsIds == null || contactsIds.isEmpty()) {
            output = new ArrayList<>();
        } else {
            DatabaseClient client = DatabaseClient.init(context);
            StringBuilder queryBuilder = new StringBuilder();

            queryBuilder.append("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_contact_id IN (");

            // Builds the unquoted IN list: [3, 8, 12] gives "IN (3,8,12);". The last id closes the
            // bracket instead of adding a comma.
            for (int i = 0; i < contactsIds.size(); i++) {
                Long localContactId = contactsIds.get(i);
                queryBuilder.append(localContactId);

                if (i < contactsIds.size() - 1) {
                    queryBuilder.append(',');
                } else {
                    queryBuilder.append(");");
                }
            }

            SQLQuery query = new SQLQuery(queryBuilder.toString());

            output = client.executeQuery(query, ContactWrapper.class);
        }

        return output;
    }

    /**
     * Returns every non-deleted row that has an external_contact_id, ordered by that id.
     */
    public synchronized ArrayList<ContactWrapper> getGoogleContacts() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND external_contact_id IS NOT NULL ORDER BY external_contact_id");
        return client.executeQuery(query, ContactWrapper.class);
    }

    /**
     * Soft-deletes one contact. In one transaction it removes the contact's add-contact action,
     * refreshes the user's stats points, and only then marks the row deleted = 1 and dirty = 1 so
     * the deletion is sent at the next commit. All three commit or roll back together.
     */
    public synchronized void setDeletedFlagForContact(long localContactId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("UPDATE " + getTableName() + " SET  dirty = 1, deleted = 1 WHERE local_contact_id = " + localContactId);

        try {
            client.beginTransaction();
            ActionsDAO.getInstance(context).deleteAddContactAction(client, localContactId);
            ProfileDAO.getInstance(context).refreshUserStatsPoints(client);
            client.execute(query);
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            client.rollbackTransaction();
        }
    }

    /**
     * Soft-deletes several contacts the same way as setDeletedFlagForContact, with one IN update
     * and one batch action removal. The ids are written as quoted text: [3, 8] gives "IN
     * ('3','8');".
     */
    public synchronized void setDeletedFlagForContacts(List<Long> contactsIds) {
        DatabaseClient client = DatabaseClient.init(context);
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("UPDATE " + getTableName() + " SET  dirty = 1, deleted = 1 WHERE local_contact_id IN ('");

        for (int i = 0; i < contactsIds.size(); i++) {
            Long localContactId = contactsIds.get(i);
            queryBuilder.append(localContactId);

            if (i < contactsIds.size() - 1) {
                queryBuilder.append("','");
            } else {
                queryBuilder.append("');");
            }
        }

        SQLQuery query = new SQLQuery(queryBuilder.toString());

        try {
            client.beginTransaction();
            ActionsDAO.getInstance(context).deleteAddContactActions(client, contactsIds);
            ProfileDAO.getInstance(context).refreshUserStatsPoints(client);
            client.execute(query);
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            client.rollbackTransaction();
        }
    }

    /**
     * Soft-deletes rows whose external_contact_id is in the list, each value written as quoted
     * text, for example [5, 9] gives "IN ('5','9');". A null or empty list does nothing. Unlike
     * the two methods above it removes no actions and refreshes no points, and it opens the
     * database with the context parameter rather than the field.
     */
    public synchronized void deleteGoogleContacts(List<Long> contactsIds, Context context) {
        if (contactsIds != null && !contactsIds.isEmpty()) {
            DatabaseClient client = DatabaseClient.init(context);
            StringBuilder queryBuilder = new StringBuilder();

            queryBuilder.append("UPDATE " + getTableName() + " SET  dirty = 1, deleted = 1 WHERE external_contact_id IN ('");

            for (int i = 0; i < contactsIds.size(); i++) {
                Long localContactId = contactsIds.get(i);
                queryBuilder.append(localContactId);

                if (i < contactsIds.size() - 1) {
                    queryBuilder.append("','");
                } else {
                    queryBuilder.append("');");
                }
            }

            SQLQuery query = new SQLQuery(queryBuilder.toString());

            try {
                client.beginTransaction();
                client.execute(query);
                client.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                client.rollbackTransaction();
            }
        }
    }

    /**
     * Passes the contact as the task's execute argument and reads it back as params[0] on the pool
     * thread; the callback receives the UpdateUserTO.
     */
    public synchronized void insertOrUpdateContactAsync(final ContactWrapper contact, final OnInsertObjectCallback<UpdateUserTO> callback) {
        final AsyncTask<ContactWrapper, Void, UpdateUserTO> asyncTask = new AsyncTask<ContactWrapper, Void, UpdateUserTO>() {
            @Override
            protected UpdateUserTO doInBackground(ContactWrapper... params) {
                return insertOrUpdateContact(params[0]);
            }

            @Override
            protected void onPostExecute(UpdateUserTO result) {
                if (callback != null) {
                    callback.onInsert(result);
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contact);
    }

    /**
     * Inserts the contact when it has no local id, otherwise updates it by local id; both paths
     * write dirty = 1. Before the transaction it snapshots the LIST ability points, the level for
     * those points and this week's points, so the caller can compare them with the values after
     * the new action. A new row also gets an add-contact action in the same transaction.
     */
    public synchronized UpdateUserTO insertOrUpdateContact(ContactWrapper contact) {
        SQLQuery query;

        if (contact.getLocalContactId() == null) {
            query = new SQLQuery("INSERT INTO " + getTableName() + " ( " +
                    "contact_id, " +
                    "first_name, " +
                    "last_name, " +
                    "phone, " +
                    "external_contact_id, " +
                    "email, " +
                    "address, " +
                    "profession, " +
                    "note, " +
                    "photo, " +
                    "dirty_photo, " +
                    "favourite, " +
                    "acquaintance, " +
                    "communication_ablilities, " +
                    "entrepreneurship, " +
                    "perservance, " +
                    "diligence, " +
                    "company_name, " +
                    "version, " +
                    "entity_unique_key, " +
                    "timestamp, " +
                    "deleted, " +
                    "dirty) " +
                    "VALUES (" +
                    "[:contactId], " +
                    "[:firstName], " +
                    "[:lastName], " +
                    "[:phone], " +
                    "[:externalContactId], " +
                    "[:email], " +
                    "[:address], " +
                    "[:profession], " +
                    "[:note], " +
                    "[:photo], " +
                    "[:dirtyPhoto], " +
                    "[:favourite], " +
                    "[:acquaintance], " +
                    "[:communicationAblilities], " +
                    "[:entrepreneurship], " +
                    "[:perservance], " +
                    "[:diligence], " +
                    "[:companyName], " +
                    "[:version], " +
                    "[:entityUniqueKey], " +
                    "[:timestamp], " +
                    "[:deleted], " +
                    "1)");
        } else {
            query = new SQLQuery("UPDATE " + getTableName() + " SET " +
                    "first_name = [:firstName], " +
                    "last_name = [:lastName], " +
                    "phone = [:phone], " +
                    "external_contact_id = [:externalContactId], " +
                    "email = [:email], " +
                    "address = [:address], " +
                    "profession = [:profession], " +
                    "note = [:note], " +
                    "photo = [:photo], " +
                    "dirty_photo = [:dirtyPhoto], " +
                    "favourite = [:favourite], " +
                    "acquaintance = [:acquaintance], " +
                    "communication_ablilities = [:communicationAblilities], " +
                    "entrepreneurship = [:entrepreneurship], " +
                    "perservance = [:perservance], " +
                    "diligence = [:diligence], " +
                    "company_name = [:companyName], " +
                    "version = [:version], " +
                    "deleted = [:deleted], " +
                    "dirty = 1 " +
                    "WHERE local_contact_id = [:localContactId]");
        }

        // createEntityUniqueKeyIfNull must run before setParamsFromObject, or a new contact's
        // entity_unique_key would be bound as null.
        query.resetParams();
        contact.createEntityUniqueKeyIfNull(context);
        query.setParamsFromObject(contact);

        UpdateUserTO result = new UpdateUserTO();

        // Example: if the LIST points are 40, the level is looked up for 40 points, and both go
        // into the result as the before-values.
        int listPoints = LevelDAOImpl.getInstance(context).getAbilityLevelPoints(LevelTypes.LIST);
        LevelWrapper listLevel = LevelDAOImpl.getInstance(context).getAbilityLevelByPoints(listPoints, LevelTypes.LIST);
        long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
        result.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);
        result.setAbilityPointsBeforeInsertActions(listPoints);
        result.setAbilityLevelBeforeInsertActions(listLevel);


        DatabaseClient client = DatabaseClient.init(context);

        try {
            client.beginTransaction();

            // If the UPDATE matches no row it still succeeds, so success can be true without any
            // row changed.
            client.execute(query);

            // The local id is still null here for a new contact because it is assigned only below,
            // so this repeats the insert-or-update choice made above.
            if (contact.getLocalContactId() == null) {
                Long id = client.getLastInsertId(getTableName());

                // A new id must be positive. Anything else throws, which sends control to the
                // rollback, so neither the row nor the action is kept.
                if (id > 0) {
                    contact.setLocalContactId(id);

                    // insert new action
                    ActionWrapper action = ActionsFactory.getAddContactAction(contact, context);
                    // The action is inserted through the same client so it commits or rolls back
                    // with the contact row.
                    ActionsDAO.getInstance(context).insertAction(client, action);
                } else {
                    throw new IllegalArgumentException("Client database error new client  id is < 0 ");
                }
            }

            // Success is set before the commit; if the commit throws, the catch resets it to
            // false.
            result.setSuccess(true);

            client.commitTransaction();
        } catch (Exception e) {
            client.rollbackTransaction();

            e.printStackTrace();

            result.setSuccess(false);
        }

        return result;
    }

    /**
     * Same as the two-argument form with no per-contact callback.
     */
    public synchronized UpdateUserTO insertOrUpdateContacts(List<ContactWrapper> contacts) {
        return insertOrUpdateContacts(contacts, null);
    }

    /**
     * Batch form of insertOrUpdateContact. The before-values are taken once for the whole batch,
     * and all contacts share one transaction, so any failure rolls back every row and action and
     * returns success false. Wrappers that already got a local id keep it in memory even after
     * such a rollback.
     */
    public synchronized UpdateUserTO insertOrUpdateContacts(List<ContactWrapper> contacts, OnInsertObjectCallback<ContactWrapper> insertCallback) {
        UpdateUserTO result = new UpdateUserTO();

        int listPoints = LevelDAOImpl.getInstance(context).getAbilityLevelPoints(LevelTypes.LIST);
        LevelWrapper listLevel = LevelDAOImpl.getInstance(context).getAbilityLevelByPoints(listPoints, LevelTypes.LIST);
        long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
        result.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);
        result.setAbilityPointsBeforeInsertActions(listPoints);
        result.setAbilityLevelBeforeInsertActions(listLevel);

        DatabaseClient client = DatabaseClient.init(context);

        try {
            client.beginTransaction();

            for (ContactWrapper contact : contacts) {

                SQLQuery query;

                if (contact.getLocalContactId() == null) {
                    query = new SQLQuery("INSERT INTO " + getTableName() + " ( " +
                            "contact_id, " +
                            "first_name, " +
                            "last_name, " +
                            "phone, " +
                            "external_contact_id, " +
                            "email, " +
                            "address, " +
                            "profession, " +
                            "note, " +
                            "photo, " +
                            "dirty_photo, " +
                            "favourite, " +
                            "acquaintance, " +
                            "communication_ablilities, " +
                            "entrepreneurship, " +
                            "perservance, " +
                            "diligence, " +
                            "company_name, " +
                            "version, " +
                            "entity_unique_key, " +
                            "timestamp, " +
                            "deleted, " +
                            "dirty) " +
                            "VALUES (" +
                            "[:contactId], " +
                            "[:firstName], " +
                            "[:lastName], " +
                            "[:phone], " +
                            "[:externalContactId], " +
                            "[:email], " +
                            "[:address], " +
                            "[:profession], " +
                            "[:note], " +
                            "[:photo], " +
                            "[:dirtyPhoto], " +
                            "[:favourite], " +
                            "[:acquaintance], " +
                            "[:communicationAblilities], " +
                            "[:entrepreneurship], " +
                            "[:perservance], " +
                            "[:diligence], " +
                            "[:companyName], " +
                            "[:version], " +
                            "[:entityUniqueKey], " +
                            "[:timestamp], " +
                            "[:deleted], " +
                            "1)");
                } else {
                    query = new SQLQuery("UPDATE " + getTableName() + " SET " +
                            "first_name = [:firstName], " +
                            "last_name = [:lastName], " +
                            "phone = [:phone], " +
                            "external_contact_id = [:externalContactId], " +
                            "email = [:email], " +
                            "address = [:address], " +
                            "profession = [:profession], " +
                            "note = [:note], " +
                            "photo = [:photo], " +
                            "dirty_photo = [:dirtyPhoto], " +
                            "favourite = [:favourite], " +
                            "acquaintance = [:acquaintance], " +
                            "communication_ablilities = [:communicationAblilities], " +
                            "entrepreneurship = [:entrepreneurship], " +
                            "perservance = [:perservance], " +
                            "diligence = [:diligence], " +
                            "company_name = [:companyName], " +
                            "version = [:version], " +
                            "deleted = [:deleted], " +
                            "dirty = 1 " +
                            "WHERE local_contact_id = [:localContactId]");
                }

                // The key only needs to exist before setParamsFromObject, so its position relative
                // to resetParams does not matter.
                contact.createEntityUniqueKeyIfNull(context);

                query.resetParams();
                query.setParamsFromObject(contact);

                client.execute(query);

                if (contact.getLocalContactId() == null) {
                    Long id = client.getLastInsertId(getTableName());

                    if (id > 0) {
                        contact.setLocalContactId(id);

                        // insert new action
                        ActionWrapper action = ActionsFactory.getAddContactAction(contact, context);
                        ActionsDAO.getInstance(context).insertAction(client, action);
                    } else {
                        throw new IllegalArgumentException("Client database error new client  id is < 0 ");
                    }
                }

                // The callback runs inside the open transaction, before the commit, so it can see
                // a contact whose row is later rolled back.
                if (insertCallback != null) {
                    insertCallback.onInsert(contact);
                }
            }

            result.setSuccess(true);

            client.commitTransaction();
        } catch (Exception e) {
            client.rollbackTransaction();

            e.printStackTrace();

            result.setSuccess(false);
        }

        return result;
    }

    /**
     * Writes imported contacts with external ids: a row already holding the same
     * external_contact_id is updated, anything else is inserted, and every row gets dirty = 1 and
     * deleted = 0. An empty or null list returns before the database is opened. No add-contact
     * actions are written and new local ids are not read back onto the wrappers, unlike
     * insertOrUpdateContacts.
     */
    public synchronized void insertOrUpdateGoogleContacts(List<ContactWrapper> contacts, Context context, OnInsertObjectCallback<ContactWrapper> callback) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        DatabaseClient client = DatabaseClient.init(context);

        // The insert and update objects are built once and reused for every contact in the loop.
        SQLQuery insert = new SQLQuery("INSERT INTO " + getTableName() + " ( " +
                "contact_id, " +
                "first_name, " +
                "last_name, " +
                "phone, " +
                "external_contact_id, " +
                "email, " +
                "address, " +
                "profession, " +
                "note, " +
                "photo, " +
                "dirty_photo, " +
                "favourite, " +
                "acquaintance, " +
                "communication_ablilities, " +
                "entrepreneurship, " +
                "perservance, " +
                "diligence, " +
                "company_name, " +
                "version, " +
                "entity_unique_key, " +
                "timestamp, " +
                "deleted, " +
                "dirty) " +
                "VALUES (" +
                "[:contactId], " +
                "[:firstName], " +
                "[:lastName], " +
                "[:phone], " +
                "[:externalContactId], " +
                "[:email], " +
                "[:address], " +
                "[:profession], " +
                "[:note], " +
                "[:photo], " +
                "[:dirtyPhoto], " +
                "[:favourite], " +
                "[:acquaintance], " +
                "[:communicationAblilities], " +
                "[:entrepreneurship], " +
                "[:perservance], " +
                "[:diligence], " +
                "[:companyName], " +
                "[:version], " +
                "[:entityUniqueKey], " +
                "[:timestamp], " +
                "[:deleted], " +
                "1)");

        SQLQuery update = new SQLQuery("UPDATE " + getTableName() + " SET " +
                "first_name = [:firstName], " +
                "last_name = [:lastName], " +
                "phone = [:phone], " +
                "external_contact_id = [:externalContactId], " +
                "email = [:email], " +
                "address = [:address], " +
                "profession = [:profession], " +
                "note = [:note], " +
                "photo = [:photo], " +
                "dirty_photo = [:dirtyPhoto], " +
                "favourite = [:favourite], " +
                "acquaintance = [:acquaintance], " +
                "communication_ablilities = [:communicationAblilities], " +
                "entrepreneurship = [:entrepreneurship], " +
                "perservance = [:perservance], " +
                "diligence = [:diligence], " +
                "company_name = [:companyName], " +
                "version = [:version], " +
                "deleted = [:deleted], " +
                "dirty = 1 " +
                "WHERE local_contact_id = [:localContactId]");

        try {
            client.beginTransaction();

            for (ContactWrapper contact : contacts) {
                if (contact.getExternalContactId() != null) {
                    // Reusing the found row's local id sends the contact down the update path.
                    // Soft-deleted rows are not found by this lookup, so such a contact is
                    // inserted as a new row.
                    ContactWrapper oldContact = selectContactByExternalId(contact.getExternalContactId());

                    if (oldContact != null) {
                        Logger.i("found old contact when inserting google contact " + oldContact.getFullName());
                        contact.setLocalContactId(oldContact.getLocalContactId());
                    }
                }

                // Forced to false so each written row is visible to the deleted = 0 reads,
                // whatever the incoming wrapper held.
                contact.setDeleted(false);

                // Both queries are reset every iteration so no binding from the previous contact
                // is carried into the next statement.
                insert.resetParams();
                update.resetParams();

                if (contact.getLocalContactId() == null) {
                    contact.createEntityUniqueKeyIfNull(context);
                    insert.setParamsFromObject(contact);
                    client.execute(insert);
                } else {
                    contact.createEntityUniqueKeyIfNull(context);
                    update.setParamsFromObject(contact);
                    client.execute(update);
                }

                // Called once per contact inside the transaction, before the final commit.
                if (callback != null) {
                    callback.onInsert(contact);
                }
            }

            // One commit for the whole list; any exception rolls back every contact written in
            // this call.
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();

            client.rollbackTransaction();
        }
    }

    /**
     * Finds a non-deleted row by the server's contact_id rather than the local id.
     */
    public synchronized ContactWrapper selectContactByServerId(long contactId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND contact_id = " + contactId);
        return client.executeSingleRowQuery(query, ContactWrapper.class);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Same IN-list building as selectContactsByIds, but soft-deleted rows are included and the
     * method is not synchronized. A null or empty list again returns an empty list without a
     * query.
     */
    public ArrayList<ContactWrapper> selectAllContactsByIds(List<Long> contactsIds) {
        final ArrayList<ContactWrapper> output;

        if (contactsIds == null || contactsIds.isEmpty()) {
            output = new ArrayList<>();
        } else {
            DatabaseClient client = DatabaseClient.init(context);
            StringBuilder queryBuilder = new StringBuilder();

            queryBuilder.append("SELECT * FROM " + getTableName() + " WHERE local_contact_id IN (");

            for (int i = 0; i < contactsIds.size(); i++) {
                Long localContactId = contactsIds.get(i);
                queryBuilder.append(localContactId);

                if (i < contactsIds.size() - 1) {
                    queryBuilder.append(',');
                } else {
                    queryBuilder.append(");");
                }
            }

            SQLQuery query = new SQLQuery(queryBuilder.toString());

            output = client.executeQuery(query, ContactWrapper.class);
        }

        return output;
    }

    /**
     * Queues selectEventLinkedContacts for the event on the pool and passes the list to the
     * callback on the main thread.
     */
    public synchronized void selectEventLinkedContactsAsync(final long localEventId, final OnListSelectCallback<ContactWrapper> callback) {
        new AsyncTask<Void, Void, ArrayList<ContactWrapper>>() {
            @Override
            protected ArrayList<ContactWrapper> doInBackground(Void... params) {
                return selectEventLinkedContacts(localEventId);
            }

            @Override
            protected void onPostExecute(ArrayList<ContactWrapper> result) {
                if (callback != null) {
                    callback.onSelect(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the event's non-deleted link rows from event_contacts, collects their local contact
     * ids, and loads those contacts through selectAllContactsByIds, so contacts that were
     * soft-deleted after linking are still returned. An event with no links gives an empty id list
     * and an empty result without a second query.
     */
    public synchronized ArrayList<ContactWrapper> selectEventLinkedContacts(long localEventId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM event_contacts WHERE local_event_id = " + localEventId + " and deleted = 0");
        List<EventContactWrapper> eventContacts = client.executeQuery(query, EventContactWrapper.class);

        List<Long> eventContactsIds = new ArrayList<>();

        for (EventContactWrapper eventContact : eventContacts) {
            eventContactsIds.add(eventContact.getLocalContactId());
        }

        // getInstance returns this same singleton, and the lock is re-entrant, so the nested call
        // does not block.
        return ContactsDAO.getInstance(context).selectAllContactsByIds(eventContactsIds);
    }

    /**
     * Returns the application context stored by the constructor, not the one a caller first passed
     * in.
     */
    public Context getContext() {
        return context;
    }
}
