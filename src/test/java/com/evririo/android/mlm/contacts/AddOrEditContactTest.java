/*
 * Robolectric tests that drive the contact form from the contacts list and from the details
 * screen, then check the stored result by reading the contacts and actions tables directly. The
 * first test has a malformed e-mail refused and nothing stored. It then takes a photo by writing a
 * JPEG where the form's camera request points, answers the crop request, and saves. The second
 * test marks a favourite on the details screen, edits the phone through the form and checks that
 * the details screen and the stored row agree. Screens are chained with open(), answer() and
 * back(). back() only works on an activity that open() returned, because it looks up the opener
 * recorded there.
 */
package com.evririo.android.mlm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.details.AddOrEditContactActivity;
import com.evririo.android.mlm.contacts.details.ContactDetailsActivity;
import com.evririo.android.mlm.model.ContactWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Job 19: add a contact with a photo, edit it, mark a favourite. */
@RunWith(RobolectricTestRunner.class)
public class AddOrEditContactTest extends ContactsTestBase {

    /**
     * Matches the exact first name with no deleted filter, so deleted rows count too; the first
     * test expects null here when no contact has been saved.
     */
    private static ContactWrapper storedByName(String firstName) {
        SQLQuery query = new SQLQuery("SELECT * FROM contacts WHERE first_name = [:name]");
        query.setStringValue("name", firstName);
        return DatabaseClient.init(context()).executeSingleRowQuery(query, ContactWrapper.class);
    }

    @Test
    public void addsAContactWithAPhotoAfterAWrongEmailIsCaught() throws Exception {
        loggedIn();
        contact("Ann", "Lee", "ann@x.io", "");
        openContacts();
        menu(R.id.option_add_new);
        Activity form = open(drawer);
        assertEquals(AddOrEditContactActivity.class, form.getClass());
        type(form, R.id.first_name, "Dan");
        type(form, R.id.last_name, "Cole");
        type(form, R.id.phone, "555 123");
        // The value has no "@", so it is not a valid address and saving must be refused.
        type(form, R.id.email, "dan(at)cole");
        click(form, R.id.save_action);
        // The refusal shows up three ways: as the validation message in the latest dialog, as a
        // form that is not finishing, and as no stored row for Dan.
        assertEquals(form.getString(R.string.email_not_valid_message), latestDialogMessage());
        assertFalse(form.isFinishing());
        assertNull(storedByName("Dan"));

        // the photo: the camera writes it where it is told, then the crop screen squares it in place
        click(form, R.id.image);
        // The photo source chooser is the latest dialog; position 1 is clicked with id 1, and the
        // next started activity must be a camera capture, so that entry leads to the camera.
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        idle();
        Intent camera = Shadows.shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told where to write through EXTRA_OUTPUT; the test plays the camera by
        // writing a 40 by 30 red JPEG at that path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera is answered with RESULT_OK and no data; the form reacts by asking for the
        // crop, which the next answer() picks up and answers with the same Uri, so the cropped
        // image stays in the same file.
        answer(form, Activity.RESULT_OK, null);
        Intent crop = answer(form, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());

        // The form is still open, so only the e-mail is corrected; the other fields keep what was
        // typed before.
        type(form, R.id.email, "dan@cole.io");
        click(form, R.id.save_action);
        assertTrue(form.isFinishing());
        ContactWrapper dan = storedByName("Dan");
        assertEquals("dan@cole.io", dan.getEmail());
        assertEquals("555 123", dan.getPhone());
        // Saving a new contact earns exactly one ADDED_NEW_CONTACT action.
        assertEquals(1, actions(dan.getLocalContactId(), "ADDED_NEW_CONTACT"));
        // The new photo is flagged dirty, and the file named by getPhoto() must exist in the app's
        // images directory.
        assertTrue(dan.isDirtyPhoto());
        assertTrue(new File(MLMApplication.getImagesDirectory(context()), dan.getPhoto()).isFile());

        // back() resumes the drawer that opened the form, and the list must then show both
        // contacts, Ann above Dan.
        back(form);
        assertShown("Ann Lee", "Dan Cole");
    }

    @Test
    public void editsAContactAndMarksItAFavourite() throws Exception {
        loggedIn();
        ContactWrapper ann = contact("Ann", "Lee", "ann@x.io", "555 100");
        contact("Bob", "Ray", "", "");
        openContacts();
        // Row 0 is Ann, the first contact stored, and tapping it starts the details screen.
        tapRow(0);
        Activity details = open(drawer);
        assertEquals(ContactDetailsActivity.class, details.getClass());

        // One tap stores the favourite flag and selects the button.
        click(details, R.id.favorites);
        assertTrue(stored(ann.getLocalContactId()).isFavouriteSafe());
        assertTrue(details.findViewById(R.id.favorites).isSelected());

        click(details, R.id.edit);
        // The edit button starts the form, which comes up filled from the stored contact.
        Activity form = open(details);
        assertEquals("555 100", ((TextView) form.findViewById(R.id.phone)).getText().toString());
        type(form, R.id.phone, "555 200");
        click(form, R.id.save_action);
        // If the details screen started the form for a result, back() hands that result over
        // before resuming the details, which then show the new phone.
        back(form);
        assertEquals("555 200", ((TextView) details.findViewById(R.id.phone)).getText().toString());
        ContactWrapper edited = stored(ann.getLocalContactId());
        assertEquals("555 200", edited.getPhone());
        // The edit updates Ann's row in place: the favourite flag survives, no second add action
        // appears, and an entity unique key is set.
        assertTrue("the edit keeps the favourite", edited.isFavouriteSafe());
        assertEquals("an edit adds no contact", 1, actions(ann.getLocalContactId(), "ADDED_NEW_CONTACT"));
        assertNotNull(edited.getEntityUniqueKey());
    }
}
