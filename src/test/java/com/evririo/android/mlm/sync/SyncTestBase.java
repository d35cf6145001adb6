package com.evririo.android.mlm.sync;

import android.content.Context;
import android.graphics.Bitmap;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Rows on the server and on the device for the sync tests. */
abstract class SyncTestBase extends AppTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** A JSON object of the app's wrapper fields: name, value, name, value, ... */
    protected static JsonObject json(Object... namesAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.add((String) namesAndValues[i], new Gson().toJsonTree(namesAndValues[i + 1]));
        }
        return json;
    }

    /** A row the server holds for the user, made elsewhere (another device of the user, the server itself). */
    protected JsonObject put(String type, Object... namesAndValues) {
        return server.putEntity(userId, type, json(namesAndValues));
    }

    /** The user's row of that type on the server whose field has that value, or null. */
    protected JsonObject serverRow(String type, String field, Object value) {
        for (JsonObject row : server.getEntities(userId, type)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    protected JsonObject onServer(String type, String field, Object value) {
        JsonObject row = serverRow(type, field, value);
        if (row == null) {
            throw new AssertionError("the server has no " + type + " with " + field + " " + value);
        }
        return row;
    }

    protected static long id(JsonObject row, String field) {
        return row.get(field).getAsLong();
    }

    /** The number the query on the device's database gives. */
    protected long count(String sql) {
        return DatabaseClient.init(app).executeSingleLongValueQuery(new SQLQuery(sql));
    }

    /** A photo as the app keeps it: a file under the images directory, named by the returned path. */
    protected String photo(File name) throws IOException {
        File file = new File(MLMApplication.getImagesDirectory(app), name.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return name.getPath();
    }

    /** A contact the user adds in the app. */
    protected ContactWrapper addContact(String firstName, String lastName) {
        ContactWrapper contact = new ContactWrapper();
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setDeleted(false);
        ContactsDAO.getInstance(app).insertOrUpdateContact(contact);
        return contact;
    }
}
