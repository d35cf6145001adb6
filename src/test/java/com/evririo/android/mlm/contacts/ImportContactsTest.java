/*
 * Checks importing from the phone's address book, which PhoneContactsProvider serves under the
 * ContactsContract authority with two phone contacts, ids 7 and 8. One test selects everything
 * offered, saves, and checks the stored fields. It then changes Finn's phone and checks that only
 * Finn is offered again and that saving updates his row rather than adding a new one. The other
 * test filters the list down to nothing and back, saves with no choice, and checks that no contact
 * was added. Stored rows are found by an external id built from DEVICE_ID and the phone id.
 */
package com.evririo.android.mlm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 23: import contacts from the phone's address book. */
@RunWith(RobolectricTestRunner.class)
public class ImportContactsTest extends ContactsTestBase {

    /**
     * The provider of the current test; calling setPhone on it changes what the next import screen
     * reads.
     */
    private PhoneContactsProvider phone;

    @Before
    public void addressBook() {
        // Registered before each test, so every test starts with the same two phone contacts; Finn
        // has no e-mail and no company, so he yields no rows for those queries.
        phone = Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        phone.add(7, "Eve Stone", "555 7", "eve@stone.io", "Stone Ltd");
        phone.add(8, "Finn Wolf", "555 8", null, null);
    }

    /**
     * Opens the import screen from the option menu and fails at once if a different activity
     * started.
     */
    private Activity openImport() throws Exception {
        menu(R.id.option_import_contacts);
        Activity screen = open(drawer);
        assertEquals(SelectContactsToImportActivity.class, screen.getClass());
        return screen;
    }

    /**
     * The number of rows the import list offers, read from the list's count.
     */
    private static int offered(Activity screen) {
        return ((ListView) screen.findViewById(android.R.id.list)).getCount();
    }

    private static ContactWrapper storedByExternalId(long phoneId) {
        SQLQuery query = new SQLQuery("SELECT * FROM contacts WHERE external_contact_id = [:id]");
        // The external id joins the device id and the phone contact id with "###"; for Eve it is
        // DEVICE_ID + "###7".
        query.setStringValue("id", DEVICE_ID + "###" + phoneId);
        return DatabaseClient.init(context()).executeSingleRowQuery(query, ContactWrapper.class);
    }

    @Test
    public void importsTheChosenContactsAndOffersOnlyChangedOnesLater() throws Exception {
        loggedIn();
        contact("Ann", "Lee", "", "");
        openContacts();
        Activity screen = openImport();
        // Ann is a local contact and not in the address book, so only Eve and Finn are offered.
        assertEquals(2, offered(screen));
        click(screen, R.id.select_all);
        click(screen, R.id.save_action);
        assertTrue(screen.isFinishing());
        back(screen);
        assertShown("Ann Lee", "Eve Stone", "Finn Wolf");
        ContactWrapper eve = storedByExternalId(7);
        assertEquals("Eve", eve.getFirstName());
        assertEquals("Stone", eve.getLastName());
        assertEquals("555 7", eve.getPhone());
        assertEquals("eve@stone.io", eve.getEmail());
        assertEquals("Stone Ltd", eve.getCompanyName());

        // Only Finn's phone changes, so Eve, already imported and unchanged, must drop out of the
        // offer.
        phone.setPhone(8, "555 9");
        screen = openImport();
        assertEquals("only Finn changed", 1, offered(screen));
        ((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        click(screen, R.id.save_action);
        back(screen);
        assertEquals("555 9", storedByExternalId(8).getPhone());
        // Ann, Eve and Finn make 3 contacts; a fourth row would mean Finn had been imported again.
        assertEquals("the import updates, it does not add", 3, ContactsDAO.getInstance(context()).selectContacts().size());
    }

    @Test
    public void aSearchWithNoMatchLosesNoContactAndSavingNothingClosesTheScreen() throws Exception {
        loggedIn();
        contact("Ann", "Lee", "", "");
        openContacts();
        Activity screen = openImport();
        click(screen, R.id.search_action);
        type(screen, R.id.import_contacts_search_bar, "zzz");
        // The count is read through soon with its expected value, because filtering need not
        // finish at once; "zzz" matches neither offered name.
        assertEquals(0, (int) soon(0, () -> offered(screen)));
        type(screen, R.id.import_contacts_search_bar, "");
        assertEquals(2, (int) soon(2, () -> offered(screen)));
        // Saving with nothing chosen still closes the screen, and the contact count stays at Ann's
        // 1.
        click(screen, R.id.save_action);
        assertTrue(screen.isFinishing());
        back(screen);
        assertShown("Ann Lee");
        assertEquals(1, ContactsDAO.getInstance(context()).selectContacts().size());
    }
}
